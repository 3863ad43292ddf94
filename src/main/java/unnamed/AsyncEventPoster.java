/*
 * Runs event delivery on the dispatcher's executor: enqueue wraps the subscription and event in a
 * pending post, queues it and submits this runnable once, so each run polls one post and
 * dispatches it.
 */
package unnamed;

/**
 * Posts events in background.
 */
public class AsyncEventPoster implements Runnable, Poster {
   public final PendingPostQueue pendingQueue;
   public final Dispatcher dispatcher;

   public AsyncEventPoster(Dispatcher dispatcher) {
      this.dispatcher = dispatcher;
      this.pendingQueue = new PendingPostQueue();
   }

   @Override
   public void enqueue(Subscription subscription, Object event) {
      PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
      pendingQueue.enqueue(pendingPost);
      // One submission per queued post keeps runs and posts paired.
      dispatcher.getExecutor().execute(this);
   }

   @Override
   public void run() {
      PendingPost pendingPost = pendingQueue.poll();
      if (pendingPost == null) {
         throw new IllegalStateException("No pending post available");
      } else {
         dispatcher.dispatch(pendingPost);
      }
   }

}
