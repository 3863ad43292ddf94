/*
 * Holds the output settings for a mixed stream. Canvas size and destination address come through
 * the constructor, while frame rate, bitrates, keyframe interval, background color and audio
 * parameters start at fixed defaults. Every field is public and also has a getter, but only the
 * defaulted settings have setters. Writes through a field or its setter therefore change the same
 * value, and no setter validates its input.
 */
package com.qihoo.livecloud.interact.api;

public class QHVCInteractiveMixStreamConfig {
    /**混流后输出的视频宽度
     */
    public int canvasWidth;
    /**混流后输出的视频高度
     */
    public int canvasHeight;
    /**混流后输出的视频地址*/
    public String mixStreamAddr;
    /**混流后输出的视频帧率*/
    public int videoFps = 15;
    /**混流后输出的视频码率*/
    public int videoBitrate = 600;
    /**I帧间隔*/
    public int mIframeInterval = 2;
    /**输出视频的背景色*/
    public  String backgroundColor = "#000000";
    /**输出的音频格式*/
    public String audioFormat = "aac";
    /**
     * Audio defaults: 44100 Hz sample rate, a bitrate of 48 and one channel, used unless a setter
     * or direct write replaces them.
     */
    public int audioSampleRate = 44100;
    public int audioBitrate = 48;
    public int audioNumsChannel = 1;

    /**
     * Sets only the three required values; everything else keeps the defaults above, so a new
     * config gives 15 fps video at 600 with a black "#000000" background.
     */
    public QHVCInteractiveMixStreamConfig(int canvasWidth, int canvasHeight, String mixStreamAddr ){
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.mixStreamAddr = mixStreamAddr;
    }

    /**
     * Prints all eleven settings as "name: value, " pairs, ending with audioNumsChannel without a
     * trailing separator.
     */
    public String toString() {
        return new StringBuffer()
                .append("mixStreamAddr: " + this.mixStreamAddr + ", ")
                .append("canvasWidth: " + this.canvasWidth + ", ")
                .append("canvasHeight: " + this.canvasHeight + ", ")
                .append("videoFps: " + this.videoFps + ", ")
                .append("videoBitrate: " + this.videoBitrate + ", ")
                .append("mIframeInterval: " + this.mIframeInterval + ", ")
                .append("backgroundColor: " + this.backgroundColor + ", ")
                .append("audioFormat: " + this.audioFormat + ", ")
                .append("audioSampleRate: " + this.audioSampleRate + ", ")
                .append("audioBitrate: " + this.audioBitrate + ", ")
                .append("audioNumsChannel: " + this.audioNumsChannel)
                .toString();
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public int getAudioNumsChannel() {
        return audioNumsChannel;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    /**
     * The getter and setter drop the m prefix but read and write the same mIframeInterval field.
     */
    public int getIframeInterval() {
        return mIframeInterval;
    }

    public String getMixStreamAddr() {
        return mixStreamAddr;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAudioNumsChannel(int audioNumsChannel) {
        this.audioNumsChannel = audioNumsChannel;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIframeInterval(int mIframeInterval) {
        this.mIframeInterval = mIframeInterval;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

}
