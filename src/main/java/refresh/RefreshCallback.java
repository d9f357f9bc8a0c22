package refresh;

import swipe.RefreshListener;

/**
 * Refresh actions of a callback: reloading the history (what a pull to refresh does) and
 * repeating a certificate request.
 */
public interface RefreshCallback extends RefreshListener {
    void refreshHistory();

    void retryRequest();

    @Override
    default void onRefresh() {
        refreshHistory();
    }
}
