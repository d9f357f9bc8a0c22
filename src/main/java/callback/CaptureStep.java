package callback;

import future.ResultFuture;

/**
 * One step of opening a capture session: the future of what it needs.
 */
public interface CaptureStep {
    ResultFuture getRequest();
}
