/*
 * Builds a two-button confirmation dialog around a title resource. createContentView inflates the
 * confirm layout, and onCreate sets the title and touch feedback on both buttons. The setters
 * change the positive button, the negative listener and the optional content text. They look their
 * views up on every call instead of caching them, so each acts on whatever view hierarchy the
 * dialog holds at that moment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog extends BaseDialog {

    public final int titleRes;

    /**
     * titleRes must be a string resource id; it is read once, in onCreate.
     */
    public ConfirmDialog(Context context, int titleRes) {
        super(context);
        this.titleRes = titleRes;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), LayoutConstants.layout_confirm_dialog, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((TextView) findViewById(ViewIdConstants.title)).setText(titleRes);
        ViewUtilsKt.setAlphaOnTouch(findViewById(ViewIdConstants.neg_btn), findViewById(ViewIdConstants.pos_btn));
    }

    public final void setPositiveClickListener(View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(onClickListener, "l");
        ((TextView) findViewById(ViewIdConstants.pos_btn)).setOnClickListener(onClickListener);
    }

    public final void setPositiveButtonText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ((TextView) findViewById(ViewIdConstants.pos_btn)).setText(text);
    }

    public final void setPositiveButtonTextRes(@StringRes int textRes) {
        ((TextView) findViewById(ViewIdConstants.pos_btn)).setText(textRes);
    }

    public final void setNegativeClickListener(View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(onClickListener, "l");
        ((TextView) findViewById(ViewIdConstants.neg_btn)).setOnClickListener(onClickListener);
    }

    /**
     * Resolves colorRes through the dialog context's Resources with the single-argument getColor,
     * which applies no theme.
     */
    public final void setPositiveTextColor(@ColorRes int colorRes) {
        TextView textView = (TextView) findViewById(ViewIdConstants.pos_btn);
        textView.setTextColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * Empty text leaves the content view untouched; only non-empty text is set and made visible. A
     * null argument throws from length().
     */
    public final void setContentText(String str) {
        if (str.length() > 0) {
            TextView textView = (TextView) findViewById(ViewIdConstants.content);
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
