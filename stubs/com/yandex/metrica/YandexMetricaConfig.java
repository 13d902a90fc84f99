// Stand-in for Yandex AppMetrica's YandexMetricaConfig (com.yandex.android:mobmetricalib), not run here.
package com.yandex.metrica;

/** Activation settings: the API key and which reports are on. */
public class YandexMetricaConfig {

    final String apiKey;
    /**
     * These flags are only stored and nothing here reads them, while the SDK would report crashes.
     */
    final boolean crashReporting;
    final boolean nativeCrashReporting;
    final boolean logs;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        crashReporting = builder.crashReporting;
        nativeCrashReporting = builder.nativeCrashReporting;
        logs = builder.logs;
    }

    public static Builder newConfigBuilder(String apiKey) {
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API key is empty");
        }
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean crashReporting = true;
        private boolean nativeCrashReporting = true;
        private boolean logs;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            nativeCrashReporting = enabled;
            return this;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
