/*
 * Holds a phone contact's name, phone, avatar and nickname as mutable strings that may be null.
 * The class also implements Parcelable, so instances can be put into Intents and Bundles and
 * rebuilt through CREATOR.
 */
package com.obdario.sj.friends.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContactFriendEntity implements Parcelable {

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so this
     * field's name must not change.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator(null);

    public String avatar;

    public String name;

    public String nickname;

    public String phone;


    public ContactFriendEntity() {}

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public static final class ParcelCreator implements Parcelable.Creator<ContactFriendEntity> {

        public ParcelCreator() {}

        public ParcelCreator(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public ContactFriendEntity createFromParcel(Parcel parcel) {
            return new ContactFriendEntity(parcel);
        }

        /**
         * Returns an array of nulls of size i, as the platform expects for typed Parcelable
         * arrays.
         */
        public ContactFriendEntity[] newArray(int i) {
            return new ContactFriendEntity[i];
        }
    }

    /**
     * A Parcel stores no field names, so the reads must follow the exact order of writeToParcel:
     * name, phone, avatar, nickname. Swapping two reads would silently put the values into the
     * wrong fields.
     */
    public ContactFriendEntity(Parcel parcel) {
        this();
        this.name = parcel.readString();
        this.phone = parcel.readString();
        this.avatar = parcel.readString();
        this.nickname = parcel.readString();
    }

    /**
     * The write order here is the contract for the Parcel constructor; null strings round-trip as
     * null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.phone);
        parcel.writeString(this.avatar);
        parcel.writeString(this.nickname);
    }
}
