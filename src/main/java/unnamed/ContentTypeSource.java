package unnamed;

/**
 * A list row's content type and its data.
 */
public interface ContentTypeSource {
    int getContentType();

    MsgData getMsgData();
}
