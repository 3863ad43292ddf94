package unnamed;

/**
 * 空回调实现
 */
public class EmptyCallback implements FileFetcher.FetchListener {
}
