package unnamed;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.EncodedImageOrigin;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;

/**
 * Request context for one individual image.
 */
public interface RequestContext {

  /** Returns callerContext of the request */
  Object getCallerContext();

  /** Returns extra value for the {@code key} */
  <E> E getExtraValue(String key);

  /** Sets the {@link RequestListener} */
  void setListener(RequestListener listener);

  /** Sets {@link EncodedImageOrigin} for the request */
  void setEncodedImageOrigin(EncodedImageOrigin encodedImageOrigin);

  /** Sets extra value for key. */
  <E> void putExtra(String key, E value);

  /** Sets extra value for the key */
  void putStringExtra(String key, String value);

  /** Puts all values for the map */
  void putAllExtras(Map<String, ?> extras);

  /** Returns the priority of the request. */
  Priority getPriority();

  /**
   * Removes the extra stored under the key.
   */
  void removeExtra(String key);

  /** Returns {@link ImageRequest} */
  ImageRequest getImageRequest();

  /**
   * Returns the RequestSource recorded for this request.
   */
  RequestSource getRequestSource();

  /** Returns true if request is prefetch. */
  boolean isPrefetch();

  /** Returns caller name. */
  String getCallerName();

  /**
   * Returns the EventLogger held by this request context.
   */
  EventLogger getDecodeOptions();

  /** Returns extras */
  Map<String, Object> getExtras();

  /** Retrieves the request id. */
  String getId();

  /**
   * Returns whether intermediate results are allowed for this request.
   */
  boolean isIntermediateAllowed();

  /** Returns {@link ImageRequest.RequestLevel} of the request. */
  ImageRequest.RequestLevel getRequestLevel();
}
