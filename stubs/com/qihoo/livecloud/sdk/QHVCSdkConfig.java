// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.sdk.QHVCSdkConfig), which no registry
// serves: the configuration bean and its builder, holding the values given.
package com.qihoo.livecloud.sdk;

import android.app.Application;

import java.util.Map;

/**
 * A plain holder with no checks: build returns the builder's single instance each time, so setters
 * called after build still change a config already handed out.
 */
public final class QHVCSdkConfig {
    private final Application application;
    private String appId;
    private String appVersion;
    private String machineId;
    private DebugUtils debugUtils;
    private Map<String, Object> options;

    private QHVCSdkConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMachineId() {
        return machineId;
    }

    public DebugUtils getDebugUtils() {
        return debugUtils;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public static final class Builder {
        private final QHVCSdkConfig config;

        public Builder(Application application) {
            config = new QHVCSdkConfig(application);
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setMachineId(String machineId) {
            config.machineId = machineId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            config.debugUtils = debugUtils;
            return this;
        }

        public Builder setOptions(Map<String, Object> options) {
            config.options = options;
            return this;
        }

        public QHVCSdkConfig build() {
            return config;
        }
    }
}
