/*
 * A chat entity that always reports item type 3 and no message data.
 */
package unnamed;

public final class DefaultOptions implements ChatEntityInterface {
    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public MsgData getMsgData() {
        return null;
    }
}
