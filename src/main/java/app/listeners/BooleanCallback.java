/*
 * Receives a value from a WebView callback and casts it to Boolean.
 */
package app.listeners;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback {
    @Override
    public void onReceiveValue(Object o) {
        Boolean receivedValue = (Boolean) o ;
    }
}
