// Stand-in for the old Zego LiveRoom SDK (com.zego.zegoavkit2), which no registry serves and which runs only on
// devices: the members that the interactive SDK's Zego engine calls, with no media and no Zego server.
package com.zego.zegoavkit2;

public class ZegoAvConfig {
    public enum Level { High, VeryHigh }

    private int width, height, fps, bitrate;

    public ZegoAvConfig(Level level) { }

    public void setVideoBitrate(int bitrate) { this.bitrate = bitrate; }
    public void setVideoCaptureResolution(int width, int height) { this.width = width; this.height = height; }
    public void setVideoEncodeResolution(int width, int height) { this.width = width; this.height = height; }
    public void setVideoFPS(int fps) { this.fps = fps; }
}
