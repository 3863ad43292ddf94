/*
 * Lets Retrofit service methods return CompletableFuture by turning each Call into a future that
 * the call's asynchronous callback completes. get inspects the declared return type and picks one
 * of two adapters. One yields the response body and fails on unsuccessful statuses; the other
 * yields the whole Response for any status. Both put the call in a CallFuture so that cancelling
 * the future can reach the HTTP request.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapter factory for {@link CompletableFuture} return types.
 */
@IgnoreJRERequirement
public final class CompletableFutureCallAdapterFactory extends CallAdapter.Factory {
  public static final CallAdapter.Factory INSTANCE = new CompletableFutureCallAdapterFactory();

  /**
   * Returning null tells Retrofit this factory does not handle the type, so the other factories
   * are tried.
   */
  @Override public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
    if (CallAdapter.Factory.getRawType(type) != CompletableFuture.class) {
      return null;
    }
    if (!(type instanceof ParameterizedType)) {
      throw new IllegalStateException("CompletableFuture return type must be parameterized"
          + " as CompletableFuture<Foo> or CompletableFuture<? extends Foo>");
    }

    // Taking the upper bound resolves wildcards: CompletableFuture<? extends User> gives User,
    // while CompletableFuture<Response<User>> continues below and unwraps to User.
    Type resultType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) type);
    if (CallAdapter.Factory.getRawType(resultType) != Response.class) {
      return new BodyCallAdapter<>(resultType);
    }
    if (!(resultType instanceof ParameterizedType)) {
      throw new IllegalStateException("Response must be parameterized"
          + " as Response<Foo> or Response<? extends Foo>");
    }
    Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) resultType);
    return new ResponseCallAdapter<>(responseType);
  }

  @IgnoreJRERequirement
  public static final class BodyCallAdapter<R>
      implements CallAdapter<R, CompletableFuture<R>> {
    public final Type responseType;

    public BodyCallAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type responseType() {
      return responseType;
    }

    /**
     * enqueue starts the request asynchronously, and the future is returned at once; the callback
     * completes it later.
     */
    @Override public CompletableFuture<R> adapt(final Call<R> call) {
      CallFuture<R> future = new CallFuture<>(call);
      call.enqueue(new BodyCallback(future));
      return future;
    }

    @IgnoreJRERequirement
    public class BodyCallback implements Callback<R> {
      public final CompletableFuture<R> future;

      public BodyCallback(CompletableFuture<R> future) {
        this.future = future;
      }

      @Override public void onResponse(Call<R> call, Response<R> response) {
        // Successful responses complete with body(), which may be null; other statuses complete
        // exceptionally with an HttpException wrapping the response.
        if (response.isSuccessful()) {
          future.complete(response.body());
        } else {
          future.completeExceptionally(new HttpException(response));
        }
      }

      @Override public void onFailure(Call<R> call, Throwable t) {
        future.completeExceptionally(t);
      }
    }
  }

  @IgnoreJRERequirement
  public static final class ResponseCallAdapter<R>
      implements CallAdapter<R, CompletableFuture<Response<R>>> {
    public final Type responseType;

    public ResponseCallAdapter(Type responseType) {
      this.responseType = responseType;
    }

    @Override
    public Type responseType() {
      return responseType;
    }

    @Override public CompletableFuture<Response<R>> adapt(final Call<R> call) {
      CallFuture<Response<R>> future = new CallFuture<>(call);
      call.enqueue(new ResponseCallback(future));
      return future;
    }

    @IgnoreJRERequirement
    public class ResponseCallback implements Callback<R> {
      public final CompletableFuture<Response<R>> future;

      public ResponseCallback(CompletableFuture<Response<R>> future) {
        this.future = future;
      }

      /**
       * Every HTTP status, error codes included, completes normally; only I/O or conversion
       * failures reach onFailure.
       */
      @Override public void onResponse(Call<R> call, Response<R> response) {
        future.complete(response);
      }

      @Override public void onFailure(Call<R> call, Throwable t) {
        future.completeExceptionally(t);
      }
    }
  }

  /**
   * Cancels the underlying {@link Call} when the future is cancelled with interruption allowed.
   */
  @IgnoreJRERequirement
  public static final class CallFuture<T> extends CompletableFuture<T> {
    public final Call<?> call;

    public CallFuture(Call<?> call) {
      this.call = call;
    }

    /**
     * With false the future is still marked cancelled but the request keeps running; its later
     * complete call has no effect because the future is already done.
     */
    @Override public boolean cancel(boolean mayInterruptIfRunning) {
      if (mayInterruptIfRunning) {
        call.cancel();
      }
      return super.cancel(mayInterruptIfRunning);
    }
  }
}
