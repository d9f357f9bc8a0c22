package detection;

/**
 * Where a detector gets its input.
 */
public interface DetectorSource {
}
