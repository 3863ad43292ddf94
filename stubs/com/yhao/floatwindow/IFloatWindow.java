// Stands in for the yhao FloatWindow library (com.yhao.floatwindow.IFloatWindow), which no registry serves:
// the handle of the one floating window, with the members the app calls.
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    void show();

    void hide();

    View getContentView();
}
