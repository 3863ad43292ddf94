/*
 * Supplies a fixed content type of 6 and no message data, returning null.
 */
package unnamed;

public final class DefaultContentTypeSource implements ContentTypeSource {
    @Override
    public int getContentType() {
        return 6;
    }

    @Override
    public MsgData getMsgData() {
        return null;
    }
}
