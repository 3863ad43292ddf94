/*
 * Small TextView helpers: apply a font resource, show a count capped at "99+", and apply the
 * number font.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

public final class TextViewUtilsKt {
    public static final void setFontResource(TextView textView, @FontRes int resource) {
        // When getFont returns null, the TextView keeps its current typeface.
        Typeface font = ResourcesCompat.getFont(textView.getContext(), resource);
        if (font != null) {
            textView.setTypeface(font);
        }
    }

    public static final void setNumberText(TextView textView, int number) {
        // Counts above 99 are capped: 100 shows "99+", 99 shows "99", and -5 shows "-5".
        textView.setText(number > 99 ? "99+" : String.valueOf(number));
    }

    public static final void applyNumberFont(TextView textView) {
        // Uses the Fonts.d_din_bold resource.
        setFontResource(textView, Fonts.d_din_bold);
    }
}
