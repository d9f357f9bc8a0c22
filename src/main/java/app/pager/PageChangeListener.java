package app.pager;

/**
 * Told when a pager's page scrolls, settles or is selected.
 */
public interface PageChangeListener {
    /**
     * offset is the fraction of the next page shown, offsetPixels the same in pixels.
     */
    void onPageScrolled(float offset, int position, int offsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
