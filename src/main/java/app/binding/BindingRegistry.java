package app.binding;

import app.fragment.UserSession;

import java.util.HashMap;
import java.util.Set;

public final class BindingRegistry {
    public final HashMap bindings = new HashMap<>();

    public BindingRegistry(Set set) {
        // Every binding's provider is stored under the UserSession key.
        for (Binding binding : (Set<Binding>) set) {
            // A null element throws NullPointerException here; each later put replaces the earlier
            // one.
            binding.getClass();
            bindings.put(UserSession.class, binding.provider);
        }
    }
}
