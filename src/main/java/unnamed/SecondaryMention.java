/*
 * Builds a channel mention on MentionSpan, passing kind 3 with the id, name and colour; its
 * overrides give the typed prefix '#', the text shown and the form sent.
 */
package unnamed;

/** A channel's mention, shown as "#name " and sent as "<@c!id>". */
public final class SecondaryMention extends MentionSpan {
    public SecondaryMention(String id, String name, Integer _mentionColor) {
        super(3, id, name, _mentionColor);
    }

    @Override
    public char getPrefixChar() {
        return '#';
    }

    @Override
    public String toDisplayString() {
        return "#" + this.getMentionName() + " ";
    }

    @Override
    public String toPlainText() {
        // For id 42 this sends <@c!42>.
        return "<@c!" + this.getMentionId() + ">";
    }
}
