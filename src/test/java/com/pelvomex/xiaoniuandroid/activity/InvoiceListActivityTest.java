/*
 * Drives InvoiceListActivity under Robolectric against the data held by
 * MDPLocationCollectionManager, where three invoices are listed unless a test swaps in other data.
 * Each test calls open() first, ticks rows and presses confirm through confirm(), then reads the
 * reloaded list back as a space-separated string of driver invoice codes from listed(). The
 * activity and list fields are set by open() and read by the other helpers, so open() must run
 * before them. confirmedElsewhere changes the manager's state behind the open screen, so the
 * activity's own confirm of that code then fails.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Invoice;
import com.pelvomex.xiaoniuandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListActivityTest {
    private InvoiceListActivity activity;
    private ListView list;

    @Before
    public void shippedInvoices() {
        // Resetting with null gives each test the default three-invoice set that the first test
        // counts; emptyListShowsTheEmptyLayout overrides it with "{}" before opening.
        MDPLocationCollectionManager.setData(null);
    }

    private void open() {
        activity = Robolectric.setupActivity(InvoiceListActivity.class);
        // Runs the main-thread work queued during setup, so the adapter is filled before the list
        // is read.
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.listView);
    }

    private String confirm(int... rows) {
        for (int row : rows) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        activity.findViewById(R.id.btnConfirm).performClick();
        // The confirm replies and the reload are posted to the main looper, so listed() would read
        // the old rows without this idle.
        ShadowLooper.idleMainLooper();
        return listed();
    }

    private String listed() {
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.append(((Invoice) list.getAdapter().getItem(i)).getDriverInvoiceCode()).append(' ');
        }
        // The trim drops the last separator; an empty list gives "".
        return codes.toString().trim();
    }

    /** Confirmed elsewhere meanwhile, as another device would. */
    private static void confirmedElsewhere(String code) {
        // Only the side effect on the manager matters here, so both callbacks are left empty.
        MDPLocationCollectionManager.confirmInvoice(null, code, new OnResultListener() {
            public void onSuccess() {
            }

            public void onFailure(String code, String message) {
            }
        });
    }

    @Test
    public void checkedInvoicesAreConfirmedAndTheRestReloaded() {
        open();
        assertEquals(3, list.getAdapter().getCount());
        // Rows 0 and 2 hold FP-INVOICE-1 and FP-INVOICE-3, so after confirming them only
        // FP-INVOICE-2 is reloaded.
        assertEquals("FP-INVOICE-2", confirm(0, 2));
        assertEquals("开票成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void emptyListShowsTheEmptyLayout() {
        MDPLocationCollectionManager.setData("{}");
        open();
        TextView empty = activity.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有匹配的数据", empty.getText().toString());
    }

    @Test
    public void failureOnTheFirstCodeShowsItsMessageAndSendsNoMore() {
        open();
        confirmedElsewhere("FP-INVOICE-1");
        // The first code sent fails, so the list is left as it was and FP-INVOICE-2 is never sent.
        assertEquals("FP-INVOICE-1 FP-INVOICE-2 FP-INVOICE-3", confirm(0, 1));
        assertEquals("E404发票不存在或已确认: FP-INVOICE-1", ShadowToast.getTextOfLatestToast());
        // Reopening shows FP-INVOICE-2 was not confirmed, and that FP-INVOICE-1 is gone only
        // through the earlier confirm elsewhere.
        open();
        assertEquals("FP-INVOICE-2 FP-INVOICE-3", listed());
    }

    @Test
    public void failureOnALaterCodeReloads() {
        open();
        confirmedElsewhere("FP-INVOICE-2");
        // FP-INVOICE-1 succeeds and FP-INVOICE-2 fails, yet the list is still reloaded and no
        // toast is shown.
        assertEquals("FP-INVOICE-3", confirm(0, 1));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
