package unnamed;

/** Another user in the voice room, by uid and stream name (sn). */
public class RemoteUser {
    private String uid;
    private String sn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
