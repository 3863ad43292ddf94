package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.HttpException;

/**
 * Adapter factory for {@link CompletableFuture} return types.
 */
@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends HttpCallAdapter.Factory {
  public static final HttpCallAdapter.Factory INSTANCE = new CompletableFutureCallAdapterFactory();

  @Override public HttpCallAdapter<?, ?> getCallAdapter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Returning null means this factory does not handle the type, so other factories can be asked.
    if (HttpCallAdapter.Factory.getRawType(type) != CompletableFuture.class) {
      return null;
    }
    if (!(type instanceof ParameterizedType)) {
      throw new IllegalStateException("CompletableFuture return type must be parameterized"
          + " as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
    }

    // The upper bound makes CompletableFuture<? extends Foo> resolve to Foo.
    Type resultType = HttpCallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) type);
    // A plain body type completes with the body alone. An unsuccessful response becomes an
    // HttpException.
    if (HttpCallAdapter.Factory.getRawType(resultType) != HttpResponse2.class) {
      return new BodyCallAdapter<>(resultType);
    }
    if (!(resultType instanceof ParameterizedType)) {
      throw new IllegalStateException("Response must be parameterized"
          + " as Response<Foo> or Response<? extends Foo>");
    }
    // For CompletableFuture<Response<Foo>> the type to convert is Foo.
    Type responseType = HttpCallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) resultType);
    return new ResponseCallAdapter<>(responseType);
  }

  @IgnoreJRERequirement
  public static final class BodyCallAdapter<R>
      implements HttpCallAdapter<R, CompletableFuture<R>> {
    public final Type responseType;

    public BodyCallAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type getResponseType() {
      return responseType;
    }

    @Override public CompletableFuture<R> adapt(final HttpCall<R> call) {
      // The future holds the call before enqueue, so cancelling it can reach the call.
      CallFuture<R> future = new CallFuture<>(call);
      call.enqueue(new BodyCallback(future));
      return future;
    }

    @IgnoreJRERequirement
    public class BodyCallback implements HttpCallback<R> {
      public final CompletableFuture<R> future;

      public BodyCallback(CompletableFuture<R> future) {
        this.future = future;
      }

      @Override public void onResponse(HttpCall<R> call, HttpResponse2<R> response) {
        if (response.isSuccessful()) {
          // A successful response may still carry a null body, which completes the future with
          // null.
          future.complete(response.body());
        } else {
          future.completeExceptionally(new HttpException(response));
        }
      }

      @Override public void onFailure(HttpCall<R> call, Throwable t) {
        future.completeExceptionally(t);
      }
    }
  }

  @IgnoreJRERequirement
  public static final class ResponseCallAdapter<R>
      implements HttpCallAdapter<R, CompletableFuture<HttpResponse2<R>>> {
    public final Type responseType;

    public ResponseCallAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type getResponseType() {
      return responseType;
    }

    @Override public CompletableFuture<HttpResponse2<R>> adapt(final HttpCall<R> call) {
      CallFuture<HttpResponse2<R>> future = new CallFuture<>(call);
      call.enqueue(new ResponseCallback(future));
      return future;
    }

    @IgnoreJRERequirement
    public class ResponseCallback implements HttpCallback<R> {
      public final CompletableFuture<HttpResponse2<R>> future;

      public ResponseCallback(CompletableFuture<HttpResponse2<R>> future) {
        this.future = future;
      }

      @Override public void onResponse(HttpCall<R> call, HttpResponse2<R> response) {
        // Completes normally for any status. Only onFailure makes this future exceptional.
        future.complete(response);
      }

      @Override public void onFailure(HttpCall<R> call, Throwable t) {
        future.completeExceptionally(t);
      }
    }
  }

  /**
   * Cancels the underlying {@link HttpCall} when the future is cancelled with interruption allowed.
   */
  @IgnoreJRERequirement
  public static final class CallFuture<T> extends CompletableFuture<T> {
    public final HttpCall<?> call;

    public CallFuture(HttpCall<?> call) {
      this.call = call;
    }

    @Override public boolean cancel(boolean mayInterruptIfRunning) {
      // cancel(false) marks the future cancelled but leaves the HTTP call running.
      if (mayInterruptIfRunning) {
        call.cancel();
      }
      return super.cancel(mayInterruptIfRunning);
    }
  }
}
