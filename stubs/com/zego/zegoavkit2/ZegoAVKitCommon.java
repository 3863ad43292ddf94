// Stands in for the old Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoAVKitCommon), which no registry serves:
// the latency modes the interactive SDK's configuration keeps.
package com.zego.zegoavkit2;

public final class ZegoAVKitCommon {
    private ZegoAVKitCommon() {
    }

    public enum ZegoLatencyMode {
        Normal, Low, Normal2, Low2, Low3, Normal3
    }
}
