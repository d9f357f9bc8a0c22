package service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A push-service sync that waits for the network: it runs once the device is connected.
 */
public final class ServiceHolder {
    public final Component component;

    public ServiceHolder(Context context) {
        this.component = new Component(context);
    }

    /** Whether the device has a connected network now. */
    public boolean isActive() {
        ConnectivityManager manager = (ConnectivityManager) component.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The messaging component the sync belongs to, with its application context. */
    public static final class Component {
        public final Context context;

        public Component(Context context) {
            this.context = context;
        }
    }
}
