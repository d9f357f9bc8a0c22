package app.messaging;

import app.tasks.TaskCompletionSource;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Work queued on the messaging executor. Kind 10 fetches the push token and completes the source
 * with it, or with the failure.
 */
public final class FcmTokenRunnable implements Runnable {
    public final FirebaseMessaging messaging;
    public final int kind;
    public final TaskCompletionSource source;

    public FcmTokenRunnable(FirebaseMessaging messaging, int kind, TaskCompletionSource source) {
        this.messaging = messaging;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void run() {
        try {
            source.setResult(messaging.blockingGetToken());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
