/*
 * A service that accepts no binding: onBind throws UnsupportedOperationException, and no other
 * lifecycle method is overridden.
 */
package com.quanodor.vasya.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LoadingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
