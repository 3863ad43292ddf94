// Stands in for the old Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoAVKitCommon), which no registry serves:
// the latency modes the interactive SDK's configuration keeps, the remote view slots and the view modes.
package com.zego.zegoavkit2;

public final class ZegoAVKitCommon {
    private ZegoAVKitCommon() {
    }

    public enum ZegoLatencyMode {
        Normal, Low, Normal2, Low2, Low3, Normal3
    }

    public enum ZegoRemoteViewIndex {
        First(0), Second(1), Third(2), Fourth(3), Fifth(4), Sixth(5), Seventh(6), Eighth(7), Ninth(8), Tenth(9),
        Eleventh(10), Twelveth(11), Thirteenth(12), Fourteenth(13), Fifteenth(14), Sixteenth(15), Seventeenth(16),
        Eighteenth(17), Nineteenth(18), Twentieth(19), ThirtySecond(31);

        public final int code;

        ZegoRemoteViewIndex(int code) {
            this.code = code;
        }
    }

    public enum ZegoVideoViewMode {
        ScaleAspectFill, ScaleAspectFit
    }
}
