/*
 * Describes one mentioned user inside an input field. It builds the "@name " text that stands for
 * the mention, coloured when a colour is given. It can also tell whether the text under its own
 * span still matches that form.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import kotlin.jvm.internal.Intrinsics;

/**
 * 输入框@char 对应的数据
 **/
public class MentionSpan implements OriginText, PrefixText {

    /**
     * Numeric id kept beside the string mentionId; getUid returns the string one, not this.
     */
    public final int userId;
    static {
        new Companion();
    }
    public final String mentionId;
    public final String mentionName;
    public final Integer color;

    public final int getUserId() {
        return this.userId;
    }

    /** The mentioned user's id (a robot's starts with "C_"). */
    public final String getUid() {
        return getMentionId();
    }

    public final String getMentionId() {
        return this.mentionId;
    }

    public final String getMentionName() {
        return this.mentionName;
    }

    public char getPrefixChar() {
        return '@';
    }

    public String toDisplayString() {
        return "@" + this.mentionName + " ";
    }

    /**
     * Plain-text form equals the display form, trailing space included.
     */
    public String toPlainText() {
        return this.toDisplayString();
    }

    @Override
    public boolean isStale(Spannable text) {
        // Both positions are -1 when this object is not attached to the text, which makes the
        // result false.
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        // True when the covered text was edited, for example a span over "@Ann" after the trailing
        // space of "@Ann " was deleted.
        return start >= 0 && end >= 0 && !Intrinsics.areEqual(text.subSequence(start, end).toString(), toDisplayString());
    }

    public final Spannable createSpannable() {
        SpannableString text = new SpannableString(this.toDisplayString());
        Integer color = this.color;
        if (color != null) {
            int colorValue = color.intValue();
            // Exclusive at both ends, so text typed at either edge is not coloured. With
            // no colour, the plain display text is returned unstyled.
            text.setSpan(new ForegroundColorSpan(colorValue), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public MentionSpan(int userId, String mentionId, String mentionName, Integer color) {
        Intrinsics.checkNotNullParameter(mentionId, "id");
        Intrinsics.checkNotNullParameter(mentionName, "name");
        this.userId = userId;
        this.mentionId = mentionId;
        this.mentionName = mentionName;
        this.color = color;
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
