package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.standin.ServerTest;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectCardAdapter;
import com.tordevia.tangshan.bean2.StringPair;
import com.tordevia.tangshan.util.IntentNavigator;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectActivityTest extends ServerTest {

    /**
     * Opens the list and waits until the server's answer has set the adapter.
     */
    private static ListView openList() throws Exception {
        ListView list = open(IntentNavigator::openCollect).findViewById(R.id.collect);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Returns the first row's pair: its key is the card number and its value the nickname.
     */
    private static StringPair row(ListView list) {
        return (StringPair) list.getAdapter().getItem(0);
    }

    @Test
    public void renameThenDeleteTheCollectedCard() throws Exception {
        ListView list = openList();
        assertEquals("3100130200000001", row(list).getKey());
        list.performItemClick(null, 0, 0);
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.et_content)).setText("妈妈的卡");
        nickname.findViewById(R.id.btn_add).performClick();
        // The rename goes to the server, and the row changes only once the server answers, hence
        // the wait.
        waitFor(() -> "妈妈的卡".equals(row(list).getValue()));

        // A fresh screen reloads from the server, which shows the nickname was stored there and
        // not only in the view.
        ListView again = openList();
        assertEquals("妈妈的卡", row(again).getValue());
        again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
        // Confirms the delete. The list empties once the server answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.getAdapter().getCount() == 0);

        open(IntentNavigator::openCollect); // none left: the server answers 9100
        waitFor(() -> "没有收藏的卡".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTapRenamesAfterTheDeleteDialogIsCancelled() throws Exception {
        ListView list = openList();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back: its buttons are blank, so hidden
        // Runs the work the cancel queued, so the list is back in its normal state before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_content));
    }

    @Test
    public void aRecycledRowShowsNoEarlierNickname() {
        StringPair named = new StringPair(), unnamed = new StringPair();
        named.setKey("3100130200000001");
        named.setValue("妈妈的卡");
        unnamed.setKey("3100130200000002");
        unnamed.setValue("");
        CollectCardAdapter adapter = new CollectCardAdapter(Arrays.asList(named, unnamed), RuntimeEnvironment.getApplication());
        // Row 0's view is passed back as the convert view for row 1, whose nickname is blank. The
        // nick text must be cleared, not left at the first row's name.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.nick)).getText().toString());
    }

    @Test
    public void serverDownClosesTheLoadingDialog() throws Exception {
        // With the server stopped, the request times out. The timeout toast shows, and the loading
        // dialog must be dismissed as well.
        server.stop();
        open(IntentNavigator::openCollect);
        waitFor(() -> "连接服务器超时，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
