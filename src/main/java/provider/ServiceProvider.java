package provider;

/**
 * Provides a service to the components bound to it.
 */
public interface ServiceProvider {
}
