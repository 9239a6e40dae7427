/*
 * Checks that NewsListFragment lists the items published to the news SDK, and that clicking a row
 * opens a page chosen by the item's kind. Items are published before the fragment is added to a
 * bare AppCompatActivity. Each click is read back through the intent that activity started.
 */
package com.torvivo.busapp.framework.netease;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.widget.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    private static void publish(String infoType, String title) {
        NNFNewsInfo info = new NNFNewsInfo();
        info.infoType = infoType;
        info.title = title;
        NNewsFeedsSDK.getInstance().publishForTest(info);
    }

    /**
     * The position serves as both position and id; the result is the started page's class, or null
     * if none was started.
     */
    private static String clickedOpens(AppCompatActivity host, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void feedListsTheNewsAndOpensEachKindInItsPage() {
        publish(null, "untyped");
        publish("video", "a video");
        publish("picset", "a picture set");
        publish("article", "an article");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("行闻", ((TextView) ((CustomTitleBar) host.findViewById(R.id.toolbar)).getChildAt(0)).getText().toString());
        ListView list = (ListView) ((ViewGroup) host.findViewById(R.id.fl_news)).getChildAt(0);
        // The ListView makes its row views only on layout; without it, getChildAt returns null.
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getCount());
        // Row 0 holds the last item published, so rows run newest first: article, picture set,
        // video, untyped.
        assertEquals("an article", ((TextView) list.getChildAt(0)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleArticleActivity.class.getName(), article.getComponent().getClassName());
        // Building the page from the started intent hands it the list's extras, so its title bar
        // shows the article's title.
        SimpleArticleActivity page = Robolectric.buildActivity(SimpleArticleActivity.class, article).setup().get();
        assertEquals("an article", ((TextView) ((CustomTitleBar) page.findViewById(R.id.toolbar)).getChildAt(0)).getText().toString());

        assertEquals(SimplePicSetGalleryActivity.class.getName(), clickedOpens(host, list, 1));
        assertEquals(DefaultMoreVideosActivity.class.getName(), clickedOpens(host, list, 2));
        // The untyped item, last in the list, opens no page.
        assertNull(clickedOpens(host, list, 3));
    }
}
