package quirks;

/**
 * A camera whose YUV frames are shifted by one pixel; image analysis then corrects them.
 */
public interface AnalysisQuirk {
}
