/*
 * Holds two int status codes, ONLINE as 0 and OFFLINE as 1, plus an empty Companion whose marker
 * constructor just calls the no-argument one.
 */
package com.obdario.sj.bean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnlineStatus {
    public static final Companion Companion = new Companion(null);
    public static final int OFFLINE = 1;
    public static final int ONLINE = 0;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
