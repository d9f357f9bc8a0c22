package feature;

/**
 * A camera whose flash needs a workaround for still captures.
 */
public interface FlashFeature {
}
