/*
 * Shared click handler for the mask view that closes the voice action window first and then the
 * mask window, each through VoiceWindowManager.instance.
 */
package com.obdario.sj.voice;

import android.view.View;

import unnamed.VoiceWindowManager;

public final class MaskClickListener implements View.OnClickListener {
    public static final MaskClickListener INSTANCE = new MaskClickListener();

    public MaskClickListener() {
    }

    @Override
    public final void onClick(View view) {

        VoiceWindowManager manager = VoiceWindowManager.instance;
        manager.removeVoiceActionWindow();
        manager = VoiceWindowManager.instance;
        manager.removeMaskWindow();
    }
}
