// Stand-in for the old Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves and which runs only on
// devices: the members that the interactive SDK's Zego engine calls, with no media and no Zego server.
package com.zego.zegoavkit2.entities;

public class ZegoPlayStreamQuality {
    public int quality;
    public double videoFPS, vnetFps, videoBitrate, vkbps, akbps, audioBytes;
    public int rtt, pktLostRate, width, height;
    public double cpuAppUsage, cpuTotalUsage, memoryAppUsage, memoryAppUsed, memoryTotalUsage;
}
