package listeners;

import android.view.View;

import com.syvoto.time4eid.app.activity.MainActivity;

/**
 * The "got it" buttons of the main screen's tutorials. Kind 0 dismisses the code tutorial, 1 the
 * notification tutorial and 2 the plus tutorial; the dismissal is stored, so the tutorial stays
 * hidden.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.codeGone = true;
                activity.prefs.edit().putBoolean("isCodeGone", true).apply();
                activity.codeTutorial.setVisibility(View.GONE);
                break;
            case 1:
                activity.huNotificationGone = true;
                activity.prefs.edit().putBoolean("isHuNotificationGone", true).apply();
                activity.huNotificationTutorial.setVisibility(View.GONE);
                break;
            default:
                activity.plusGone = true;
                activity.prefs.edit().putBoolean("isPlusGone", true).apply();
                activity.plusTutorial.setVisibility(View.GONE);
                break;
        }
        activity.updateBarrierVisibility();
    }
}
