// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.LiveCloudConfig), which no registry serves:
// the SDK's session configuration bean.
package com.qihoo.livecloud.tools;

/**
 * A plain holder; uid, ver, bid, mid, net and sn can be set but never read, and toString omits
 * them and the sign.
 */
public class LiveCloudConfig {
    private String cid;
    private String sname;
    private String sid;
    private String appKey;
    private String sign;
    private String uid, ver, bid, mid, net, sn;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getSname() { return sname; }
    public void setSname(String sname) { this.sname = sname; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }

    public void setUid(String uid) { this.uid = uid; }
    public void setVer(String ver) { this.ver = ver; }
    public void setBid(String bid) { this.bid = bid; }
    public void setMid(String mid) { this.mid = mid; }
    public void setNet(String net) { this.net = net; }
    public void setSn(String sn) { this.sn = sn; }

    @Override
    public String toString() {
        return "LiveCloudConfig{cid=" + cid + ", sname=" + sname + ", sid=" + sid + ", appKey=" + appKey + "}";
    }
}
