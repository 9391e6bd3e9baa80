/*
 * Checks under Robolectric that a TitlePageIndicator attached to a five-page ViewPager passes page
 * selections on to a listener that was also set directly on the pager. The listener must see a
 * switch to page 3 once, not twice, and the adapter must title page 3 "Playlists".
 */
package com.jk.viewpagerindicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.jk.audioPlayer.JK_Adapter_PageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitlePageIndicatorTest {

    @Test
    public void followsThePagerAndPassesEachPageChangeOnOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 5; i++)
            pages.add(new FrameLayout(activity));
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new JK_Adapter_PageAdapter(pages));
        final List<Integer> selected = new ArrayList<Integer>();
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        };
        // As JK_Music_ContentList does: its listener on the pager first, then the indicator.
        pager.setOnPageChangeListener(listener);
        TitlePageIndicator indicator = new TitlePageIndicator(activity, null);
        indicator.setViewPager(pager);
        // The same listener now reaches the pager both directly and through the indicator. A
        // duplicate delivery would show up in the list as [3, 3] and fail the first assertion
        // below.
        indicator.setOnPageChangeListener(listener);

        // Moving to page 3 from the starting page 0 is a real change, so exactly one
        // onPageSelected call is expected.
        pager.setCurrentItem(3);
        assertEquals("[3]", selected.toString());
        assertEquals("Playlists", pager.getAdapter().getPageTitle(3));
    }
}
