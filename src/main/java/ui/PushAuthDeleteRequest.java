package ui;

/**
 * The id of a push authentication whose stored row a realm write removes.
 */
public final class PushAuthDeleteRequest {
    public final String pushId;

    public PushAuthDeleteRequest(String pushId) {
        this.pushId = pushId;
    }
}
