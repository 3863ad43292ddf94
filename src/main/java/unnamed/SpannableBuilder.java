package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public final class SpannableBuilder {
    public static final SpannableBuilder INSTANCE = new SpannableBuilder();

    public SpannableBuilder() {
    }

    /**
     * Each span covers the whole text with SPAN_EXCLUSIVE_EXCLUSIVE. Empty text gives zero-length spans.
     */
    public final Spannable applySpans(CharSequence source, Object... spans) {
        SpannableString string = SpannableString.valueOf(source);
        for (Object span : spans) {
            string.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }
}
