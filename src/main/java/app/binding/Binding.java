package app.binding;

import provider.ServiceProvider;

/**
 * Holds a {@link ServiceProvider} that is registered by {@link BindingRegistry}.
 */
public final class Binding {
    public final ServiceProvider provider;

    /**
     * Stores the provider as given; a null provider is accepted here.
     */
    public Binding(ServiceProvider provider) {
        this.provider = provider;
    }
}
