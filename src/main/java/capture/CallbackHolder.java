package capture;

/**
 * The camera result a capture request was made from, kept with the request.
 */
public interface CallbackHolder {
}
