package com.obdario.sj.bean;

public abstract class ZMUser {
    public abstract String getUid();

    public abstract String getSeq();

    public abstract String getIcon();

    public abstract String getNickname();

    public abstract String getRemark();

    public abstract String getShow_name();

    public abstract int getOl_status();

    /**
     * Boxed getters such as this one, getGender, getBan and getFriend may return null, unlike the
     * int getters.
     */
    public abstract Integer getUser_type();

    public abstract String getRole_id();

    public abstract Integer getGender();

    public abstract Integer getBan();

    public abstract String getArea();

    public abstract String getSignature();

    public abstract Long getFriend();

    public abstract String getServer_id();

    /**
     * The only setter; every other property is read-only here.
     */
    public abstract void setServer_id(String server_id);

    public abstract String getVersion_code();

    public abstract int getStatus();
}
