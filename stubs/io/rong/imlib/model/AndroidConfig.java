// Stands in for the RongCloud IM SDK (io.rong.*, not served): vendor push channel ids of a message. Push is not
// delivered here; the values are only kept.
package io.rong.imlib.model;

public class AndroidConfig {
    private String channelIdHW;
    private String channelIdOPPO;
    private String channelIdMi;

    public static class Builder {
        private final AndroidConfig config = new AndroidConfig();

        public Builder setChannelIdHW(String id) {
            config.channelIdHW = id;
            return this;
        }

        public Builder setChannelIdOPPO(String id) {
            config.channelIdOPPO = id;
            return this;
        }

        public Builder setChannelIdMi(String id) {
            config.channelIdMi = id;
            return this;
        }

        public AndroidConfig build() {
            return config;
        }
    }
}
