package chain;

import future.ResultFuture;

/**
 * One asynchronous step of a capture: takes the previous step's value, returns its own future.
 */
public interface AsyncStep {
    ResultFuture apply(Object input);
}
