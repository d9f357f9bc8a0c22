package app.listenable;

import future.ResultFuture;

/**
 * The result of asynchronous camera work, as a future that tells listeners when it is done.
 */
public interface AsyncResult extends ResultFuture {
}
