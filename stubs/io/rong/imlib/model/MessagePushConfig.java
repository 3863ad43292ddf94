// Stands in for the RongCloud IM SDK (io.rong.*, not served): push settings of a message. Push is not delivered
// here; the values are only kept.
package io.rong.imlib.model;

public class MessagePushConfig {
    private String pushTitle;
    private String pushData;
    private boolean forceShowDetailContent;
    private AndroidConfig androidConfig;

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushData() {
        return pushData;
    }

    public static class Builder {
        private final MessagePushConfig config = new MessagePushConfig();

        public Builder setPushTitle(String title) {
            config.pushTitle = title;
            return this;
        }

        public Builder setPushData(String data) {
            config.pushData = data;
            return this;
        }

        public Builder setForceShowDetailContent(boolean force) {
            config.forceShowDetailContent = force;
            return this;
        }

        public Builder setAndroidConfig(AndroidConfig androidConfig) {
            config.androidConfig = androidConfig;
            return this;
        }

        public MessagePushConfig build() {
            return config;
        }
    }
}
