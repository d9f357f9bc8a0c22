/*
 * Shows or hides a carousel activity's page indicator whenever a page is selected, using the
 * activity's source and whether it was opened from help or from login. Scroll callbacks are
 * ignored.
 */
package app.listeners;

import android.view.View;

import app.pager.PageChangeListener;

import com.syvoto.time4eid.app.activity.CarouselActivity;

public final class CarouselVisibilityListener implements PageChangeListener {

    public final CarouselActivity activity;

    public CarouselVisibilityListener(CarouselActivity carouselActivity) {
        this.activity = carouselActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(float f, int i, int i2) {
    }

    @Override
    public final void onPageSelected(int position) {
        CarouselActivity activity = this.activity;
        if (activity.carouselSource.equals("Base")) {
            // For the "Base" source the indicator is visible on pages 0 to 4 when opened from
            // help, but only on page 0 when opened from login; e.g. position 2 opened from login
            // hides it.
            if ((position < 5 && activity.fromHelp) || (position < 1 && activity.fromLogin)) {
                activity.pageIndicator.setVisibility(View.VISIBLE);
            } else {
                activity.pageIndicator.setVisibility(View.GONE);
            }
        } else {
            // Any other source keeps the help limit at pages 0 to 4 but widens the login limit to
            // pages 0 to 3.
            if ((position < 5 && activity.fromHelp) || (position < 4 && activity.fromLogin)) {
                activity.pageIndicator.setVisibility(View.VISIBLE);
            } else {
                activity.pageIndicator.setVisibility(View.GONE);
            }
        }
    }
}
