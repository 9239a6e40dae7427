/*
 * Drives the intro screen. It checks that the title bar is hidden, that there are three pages with
 * one radio dot each, and that the checked dot follows the pager. It also checks that only the
 * last page's click opens MainActivity and finishes the intro. A second case sets manifest
 * meta-data holding only a channel key and expects the page count to stay the same.
 */
package com.torvivo.busapp.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.torvivo.busapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guidePagesEndInMainScreenFromTheLastPage() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.guide_viewpager);
        RadioGroup dots = activity.findViewById(R.id.guide_radiogroup);
        assertEquals(View.GONE, activity.findViewById(R.id.title_layout).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());

        // With smoothScroll false the pager switches at once, so the dot has moved by the next
        // assertion.
        pager.setCurrentItem(2, false);
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
        pager.getChildAt(0).performClick(); // only the last page listens
        assertNull(shadowOf(activity).getNextStartedActivity());

        // ViewPager keeps only some pages as children and their child index need not match the
        // page index. The clickable page is therefore found by its listener, not by position.
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        assertFalse(activity.isFinishing());
        last.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void metaDataWithoutAGuideKeyKeepsTheThreePages() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", "test");
        // Put in place before buildActivity, so the meta-data is already present while the
        // activity is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
    }
}
