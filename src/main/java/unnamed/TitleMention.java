package unnamed;

/** The "everyone" mention: no id, sent as "<@a!>". */
public final class TitleMention extends MentionSpan {
    public TitleMention(String title, Integer _mentionColor) {
        super(1, "", title, _mentionColor);
    }

    @Override
    public String toPlainText() {
        return "<@a!>";
    }
}
