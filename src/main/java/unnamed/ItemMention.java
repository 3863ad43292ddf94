/*
 * A mention span that passes 4 to its parent and serializes its id in plain text.
 */
package unnamed;

public final class ItemMention extends MentionSpan {
    public ItemMention(String id, String name, Integer _mentionColor) {
        super(4, id, name, _mentionColor);
    }

    @Override
    public String toPlainText() {
        // For id "42" this yields "<@i!42>".
        return "<@i!" + this.getMentionId() + ">";
    }
}
