package feature;

/**
 * A camera whose analysis surfaces must be closed by force.
 */
public interface AnalysisFeature {
}
