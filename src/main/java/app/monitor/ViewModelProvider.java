package app.monitor;

import android.app.Activity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q0_2;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Gives an activity its view models: one per class for as long as the activity lives, made by
 * the factory the first time.
 */
public final class ViewModelProvider {
    private static final WeakHashMap<Activity, HashMap<Class, ViewModel>> stores = new WeakHashMap<>();

    public final Activity owner;
    public final q0_2 factory;

    public ViewModelProvider(Activity owner, q0_2 factory) {
        this.owner = owner;
        this.factory = factory;
    }

    public ViewModel get(Class cls) {
        synchronized (stores) {
            HashMap<Class, ViewModel> store = stores.computeIfAbsent(owner, key -> new HashMap<>());
            ViewModel model = store.get(cls);
            if (model == null) {
                model = factory.b(cls);
                store.put(cls, model);
            }
            return model;
        }
    }
}
