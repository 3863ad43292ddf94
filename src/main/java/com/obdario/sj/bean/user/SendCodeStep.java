/*
 * Two constants in order, each carrying a fixed int v of 1 and 2, read through getV.
 */
package com.obdario.sj.bean.user;

public enum SendCodeStep {
    GRAPHIC_VERIFICATION(1),
    SEND_BILL(2);

    public final int v;

    SendCodeStep(int v) {
        this.v = v;
    }

    public final int getV() {
        return this.v;
    }
}
