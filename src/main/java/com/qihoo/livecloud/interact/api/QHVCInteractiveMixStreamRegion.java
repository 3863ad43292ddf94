package com.qihoo.livecloud.interact.api;

/**
 * Describes where one user's video sits in the mixed output. It has no constructor, so userID
 * starts null and the position, size and zOrder fields start at 0, while alpha defaults to fully
 * opaque 1.0 and renderMode to 1. Each field has a plain getter and setter that perform no checks,
 * and toString prints them on one line for logging.
 */
public class QHVCInteractiveMixStreamRegion{
    /**混流后输出的视频中某一路视频的用户ID*/
    public String userID;
    /**混流后输出的视频中某一路视频的X*/
    public int x;
    /**混流后输出的视频中某一路视频的Y*/
    public int y;
    /**混流后输出的视频中某一路视频的宽度*/
    public int width;
    /**混流后输出的视频中某一路视频的高度*/
    public int height;
    /**混流后输出的视频中某一路视频的层级*/
    public int zOrder;
    /**混流后输出的视频中某一路视频的透明度*/
    public double alpha = 1.0;
    /**混流后输出的视频中某一路视频的内容裁剪方式（0 或 1），详见 QHVCInteractiveRenderMode 定义。*/
    public int renderMode = 1;

    public double getAlpha() {
        return alpha;
    }

    public int getHeight() {
        return height;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public String getUserID() {
        return userID;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Named with a lowercase z after "get"; its matching setter is setzOrder, so callers must use
     * these exact spellings.
     */
    public int getzOrder() {
        return zOrder;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setzOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * Uses spaces instead of commas, e.g. "userID:u1 x: 0 y: 0 w: 320 h: 240 z: 1 alpha: 1.0
     * renderMode: 1".
     */
    public String toString() {
        return new StringBuffer()
                .append("userID:" + userID)
                .append(" x: " + this.x)
                .append(" y: " + this.y)
                .append(" w: " + this.width)
                .append(" h: " + this.height)
                .append(" z: " + this.zOrder)
                .append(" alpha: " + this.alpha)
                .append(" renderMode: " + this.renderMode)
                .toString();
    }


}
