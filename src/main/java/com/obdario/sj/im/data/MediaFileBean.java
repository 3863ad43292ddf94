/*
 * Holds one media attachment's metadata (type code, storage key, thumbnail key, duration, width,
 * height) for JSON and Parcel transport, and turns it into a displayable address.
 * getUrlByMediaFile and getVideoByMediaFile first look the key up in the MultiMediaUploadHelper
 * cache, fall back to the raw key, return it unchanged when it starts with "/" or "http", and
 * otherwise pass it to FileUrlHelper to make it absolute. writeToParcel and the Parcel constructor
 * must keep the same field order: type, key, thumb, then duration, width and height as decimal
 * strings.
 */
package com.obdario.sj.im.data;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import unnamed.FileUrlHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.JsonField;
import unnamed.MultiMediaUploadHelper;

public class MediaFileBean implements Parcelable, Serializable {

    @JsonField
    public final String type;

    @JsonField
    public String key;

    /**
     * Not annotated for JSON and not written to the Parcel, so a Parcel round-trip comes back with
     * keyPath null; the same holds for thumbPath.
     */
    public String keyPath;

    public String thumbPath;

    @JsonField
    public String thumb;

    @JsonField
    public final Long duration;

    @JsonField
    public final Integer w;

    @JsonField
    public final Integer h;

    public MediaFileBean(String type, String key, String thumb, Long duration, Integer w, Integer h) {
        this.type = type;
        this.key = key;
        this.thumb = thumb;
        this.duration = duration;
        this.w = w;
        this.h = h;
    }

    public final Long getDuration() {
        return duration;
    }

    public final Integer getH() {
        return h;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getKeyPath() {
        return keyPath;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final String getThumbPath() {
        return thumbPath;
    }

    public final String getType() {
        return type;
    }

    /**
     * Type "i" resolves from key, and any other type, null included, resolves from thumb. Example:
     * thumb "a/b.jpg" with no cache entry goes to toAbsoluteUrl("a/b.jpg"), while "/sdcard/x.jpg"
     * or an "https" address is returned as is. A null source gives "" instead of null.
     */
    public final String getUrlByMediaFile() {
        String sourceString;
        if (Intrinsics.areEqual(type, "i")) {
            String it = (String) MultiMediaUploadHelper.Companion.getCache().get(key);
            if (it == null) {
                it = key;
            }
            sourceString = it;
        } else {
            String it = (String) MultiMediaUploadHelper.Companion.getCache().get(thumb);
            if (it == null) {
                it = thumb;
            }
            sourceString = it;
        }
        if (sourceString == null) return "";
        if (StringsKt.startsWith(sourceString, "/", false) || StringsKt.startsWith(sourceString, "http", false)) {
            return sourceString;
        }
        return FileUrlHelper.INSTANCE.toAbsoluteUrl(sourceString);
    }

    /**
     * Same resolution as getUrlByMediaFile, but it reads key whatever the type is.
     */
    public final String getVideoByMediaFile() {
        String it = (String) MultiMediaUploadHelper.Companion.getCache().get(key);
        if (it == null) {
            it = key;
        }

        String sourceString = it;
        if (sourceString == null) return "";
        if (StringsKt.startsWith(sourceString, "/", false) || StringsKt.startsWith(sourceString, "http", false)) {
            return sourceString;
        }
        return FileUrlHelper.INSTANCE.toAbsoluteUrl(sourceString);
    }

    public final Integer getW() {
        return w;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The name CREATOR is what the Android Parcelable mechanism looks up to rebuild instances.
     */
    public static final Creator CREATOR = new Creator(null);

    /**
     * A null duration, width or height is written as "0", so it reads back as 0 and not as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, this.type);
        ParcelUtils.writeToParcel(parcel, this.key);
        ParcelUtils.writeToParcel(parcel, this.thumb);
        String duration;
        Long durationValue = this.duration;
        if (durationValue == null || (duration = String.valueOf(durationValue.longValue())) == null) {
            duration = "0";
        }
        ParcelUtils.writeToParcel(parcel, duration);
        String width;
        Integer sizeValue;
        sizeValue = this.w;
        if (sizeValue == null || (width = String.valueOf(sizeValue.intValue())) == null) {
            width = "0";
        }
        ParcelUtils.writeToParcel(parcel, width);
        String height;
        sizeValue = this.h;
        if (sizeValue == null || (height = String.valueOf(sizeValue.intValue())) == null) {
            height = "0";
        }
        ParcelUtils.writeToParcel(parcel, height);
    }

    // Fields are read in the order writeToParcel wrote them; numbers travel as strings.
    public MediaFileBean(Parcel parcel) {
        this(ParcelUtils.readFromParcel(parcel), ParcelUtils.readFromParcel(parcel), ParcelUtils.readFromParcel(parcel), parseLongOrNull(ParcelUtils.readFromParcel(parcel)), parseIntOrNull(ParcelUtils.readFromParcel(parcel)), parseIntOrNull(ParcelUtils.readFromParcel(parcel)));
    }

    /**
     * Long.parseLong throws NumberFormatException on non-numeric text, which fails the whole
     * Parcel read; only a null string maps to null.
     */
    private static Long parseLongOrNull(String value) {
        return value != null ? Long.valueOf(Long.parseLong(value)) : null;
    }

    private static Integer parseIntOrNull(String value) {
        return value != null ? Integer.valueOf(Integer.parseInt(value)) : null;
    }

    public static final class Creator implements Parcelable.Creator<MediaFileBean> {
        public Creator() { }

        public Creator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public MediaFileBean createFromParcel(Parcel parcel) {
            // Rejects a null parcel with an exception before building the bean.
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new MediaFileBean(parcel);
        }

        @Override
        public MediaFileBean[] newArray(int size) {
            return new MediaFileBean[size];
        }
    };
}
