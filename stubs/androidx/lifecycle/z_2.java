// Stand-in for androidx.lifecycle MutableLiveData: holds a value and hands it to the observers of
// owners that are still alive, on the main thread.
package androidx.lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class z_2 {
    private static final Object NOT_SET = new Object();

    private final ArrayList<Object[]> observers = new ArrayList<>();
    private Object value = NOT_SET;

    /** Observes for as long as the owner is not destroyed; a value already set is delivered at once. */
    public void e(Activity owner, Observer observer) {
        observers.add(new Object[]{owner, observer});
        if (value != NOT_SET) {
            observer.onChanged(value);
        }
    }

    /** Sets the value; from another thread it is posted to the main thread. */
    public void h(Object newValue) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> h(newValue));
            return;
        }
        value = newValue;
        for (Object[] entry : new ArrayList<>(observers)) {
            if (((Activity) entry[0]).isDestroyed()) {
                observers.remove(entry);
            } else {
                ((Observer) entry[1]).onChanged(newValue);
            }
        }
    }
}
