/*
 * Shows a swipeable carousel of slides built from three parallel resource arrays (titles, texts,
 * images). The slide list is a comma-separated string of 1-based ids chosen by the launch extras.
 * The content colour depends on the SDK session's layout type. The pages go into a ViewPager tied
 * to a circle indicator, and the activity closes if either view is missing. Back always goes to
 * MainActivity.
 */
package com.syvoto.time4eid.app.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.models.CarouselPage;
import com.viewpagerindicator.CirclePageIndicator;

import f.o_2;

import app.remote.callbacks.T4ID;

import java.util.ArrayList;

import app.listeners.CarouselVisibilityListener;

import app.tokens.CarouselPagerAdapter;

public class CarouselActivity extends o_2 {

    public String carouselSource;

    public boolean fromHelp;
    public boolean fromLogin;

    public CirclePageIndicator pageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.carousel_layout);

        //Recupero info per creazione carousel

        Intent launchedBy = getIntent();
        // A null layout type becomes "", so only an exact "Base" selects white content.
        carouselSource = T4ID.getSdkSession().layoutType;
        if (carouselSource == null)
            carouselSource = "";
        // If both extras are true, the help list wins over the intro list.
        fromHelp = launchedBy.getBooleanExtra("carouselFromHelp", false);
        fromLogin = launchedBy.getBooleanExtra("carouselFromLogin", false);

        ArrayList<CarouselPage> pageData = new ArrayList<>();

        String slideFrom = null;
        int contentColor = (carouselSource.equals("Base") ? R.color.white : R.color.extralight_grey);

        //Definisco la tipologia di Carosello
        if (fromHelp) {
            slideFrom = getString(R.string.carousel_pages);
        } else if (fromLogin) {
            slideFrom = getString(R.string.carousel_intro_pages);
        } else {
            // With neither extra set, only the first slide is shown.
            slideFrom = "1";
        }

        // Each id must parse as an integer between 1 and the length of the arrays. Otherwise
        // parsing or indexing throws.
        String[] slideIds = slideFrom.split(",");
        String[] title = getResources().getStringArray(R.array.carousel_title);
        String[] message = getResources().getStringArray(R.array.carousel_text);
        TypedArray images = getResources().obtainTypedArray(R.array.carousel_drawing);
        // For an intro list "1,2,3", lastId is 2, so only the third page gets the last-page flag.
        int lastId = Integer.valueOf(slideIds[slideIds.length - 1]) - 1;
        for (String index : slideIds) {
            int curId = Integer.valueOf(index) - 1;
            // The flag compares indexes rather than positions, so a repeated id such as "2,1,2"
            // flags both pages built from index 1.
            CarouselPage carouselPage = new CarouselPage(
                    title[curId], message[curId],
                    images.getResourceId(curId, 0),
                    contentColor, (fromLogin && curId == lastId));

            pageData.add(carouselPage);
        }
        // The TypedArray is recycled only after every resource id has been read, since it cannot
        // be used after recycling.
        images.recycle();


        CarouselPagerAdapter adapter = new CarouselPagerAdapter(k(), pageData);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        if (viewPager == null) {
            finish();
        } else {
            // Setting the offscreen limit to the slide count keeps every page alive while swiping.
            viewPager.setOffscreenPageLimit(slideIds.length);
            viewPager.setAdapter(adapter);
            this.pageIndicator = findViewById(R.id.indicator);
            if (pageIndicator == null) {
                finish();
            } else {
                pageIndicator.setViewPager(viewPager);
                this.pageIndicator.setOnPageChangeListener(new CarouselVisibilityListener(this));
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
