/*
 * Opens help as a logged-in user and walks through its pages. The main menu's help action only
 * records an intent under Robolectric, and StartApp.open starts CarouselActivity from it. On each
 * page the pager's index must match the loop counter, the page's fragment must show its entry from
 * the carousel_title array, its exit view must be gone and the indicator visible. A leftward drag
 * then moves on. Back leads to the main screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tokens.CarouselPagerAdapter;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.CarouselActivity;
import com.syvoto.time4eid.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppTest;
import host.StartApp;

/** Help: the main menu's pages about the app, swiped one by one under their indicator. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    @Test
    public void helpShowsItsPagesUnderTheIndicator() {
        HistoryTest.login("help");
        Activity main = StartApp.launch();
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_help, 0);
        CarouselActivity help = (CarouselActivity) StartApp.open(shadowOf(main).getNextStartedActivity());
        ViewPager pager = help.findViewById(R.id.pager);
        CarouselPagerAdapter pages = (CarouselPagerAdapter) pager.getAdapter();
        String[] titles = help.getResources().getStringArray(R.array.carousel_title);
        // The adapter must hold one page per title in the resource array.
        assertEquals(titles.length, pages.c());
        for (int page = 0; page < titles.length; page++) {
            assertEquals(page, pager.getCurrentItem());
            View shown = ((Fragment) pages.fragments.get(page)).getView();
            assertEquals(titles[page], ((TextView) shown.findViewById(R.id.carouselTitle)).getText().toString());
            assertEquals(View.GONE, shown.findViewById(R.id.carouselExit).getVisibility());
            assertEquals(View.VISIBLE, help.pageIndicator.getVisibility());
            // The drag goes left by 0.8 of the pager's width. On the last page there is nothing
            // further, so the check after the loop expects the index to stay at titles.length - 1.
            HistoryTest.drag(pager, -0.8f * pager.getWidth(), 0);
        }
        assertEquals(titles.length - 1, pager.getCurrentItem());
        help.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
