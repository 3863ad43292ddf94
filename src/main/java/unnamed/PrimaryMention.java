/*
 * Sends a user mention as "<@u!" plus the mention id and ">", so id 42 goes out as "<@u!42>".
 */
package unnamed;

/** A user's mention, sent as "<@u!id>". */
public final class PrimaryMention extends MentionSpan {
    public PrimaryMention(String id, String name, Integer _mentionColor) {
        super(2, id, name, _mentionColor);
    }

    @Override
    public String toPlainText() {
        return "<@u!" + this.getMentionId() + ">";
    }
}
