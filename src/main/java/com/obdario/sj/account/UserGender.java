/*
 * Pairs each gender with an integer key and a Chinese display label; UNKOWN has key 0. The
 * companion class declares no members.
 */
package com.obdario.sj.account;

public enum UserGender {
    // 男
    MALE(1, "男"),
    // 女
    FEMALE(2, "女"),
    // 未知
    UNKOWN(0, "未知");

    public static final UserGenderCompanion Companion = new UserGenderCompanion();
    public final int key;
    public final String value;

    UserGender(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public final int getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class UserGenderCompanion {
        public UserGenderCompanion() {
        }
    }
}
