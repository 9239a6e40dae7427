/*
 * Checks the common-questions list. The three seeded questions are listed with the first title
 * shown, and with an empty list or a stopped server the loading dialog still closes.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.IntentNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommonQuestionActivityTest extends ServerTest {

    @Test
    public void listsTheQuestions() throws Exception {
        ListView list = open(IntentNavigator::openCommonQuestion).findViewById(R.id.common_question_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.question_title);
        assertEquals("如何给卡充值？", first.getText().toString());
    }

    @Test
    public void emptyListAndServerDownCloseTheLoadingDialog() throws Exception {
        // With no questions the adapter is never set, so the test waits for the dialog to close
        // instead.
        questions().clear();
        ListView list = open(IntentNavigator::openCommonQuestion).findViewById(R.id.common_question_lv);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(list.getAdapter());

        // A stopped server gives the timeout toast, and again the loading dialog must close.
        server.stop();
        open(IntentNavigator::openCommonQuestion);
        waitFor(() -> "连接服务器超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
