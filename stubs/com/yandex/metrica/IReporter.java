// Stand-in for Yandex AppMetrica's IReporter (com.yandex.android:mobmetricalib); the analytics
// service is not reached.
package com.yandex.metrica;

/**
 * Reports events under one API key.
 */
public interface IReporter {
    void resumeSession();
}
