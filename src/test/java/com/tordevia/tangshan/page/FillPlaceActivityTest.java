/*
 * Checks the recharge-places list and its map. The three seeded places are listed, and the map
 * button passes them on as the place extra. The map screen then starts from that intent and stays
 * open. An empty list and a stopped server each end in their own toast.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean2.OrderRecord;
import com.tordevia.tangshan.util.IntentNavigator;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FillPlaceActivityTest extends ServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void listsThePlacesAndOpensTheMapWithThem() throws Exception {
        FillPlaceActivity page = open(IntentNavigator::openFillPlace);
        ListView list = page.findViewById(R.id.rechange_unit_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        page.findViewById(R.id.img_map).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Index 1 is the second place. Its type and amount fields are compared as the server sent
        // them.
        OrderRecord station = ((List<OrderRecord>) intent.getSerializableExtra("place")).get(1);
        assertEquals("火车站", station.getType());
        assertEquals("118.143200", station.getAmount());
        // The map screen must accept the intent built above and not finish.
        assertFalse(Robolectric.buildActivity(FillPlaceMap.class, intent).setup().get().isFinishing());
    }

    @Test
    public void emptyListAndServerDownAreReported() throws Exception {
        // Emptying the server's place list brings out the no-places toast.
        places().clear();
        open(IntentNavigator::openFillPlace);
        waitFor(() -> "暂无补登网点".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        open(IntentNavigator::openFillPlace);
        waitFor(() -> "连接服务器超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
