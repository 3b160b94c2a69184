/*
 * Tests the four order lists on MainActivity's task pager against the in-memory server orders.
 * Status selects the list: 0 is to-take (tab 0), 2 is taken (tab 1), 1 is settled (tab 2) and -1
 * is removed (tab 3). Tests change server.orders before or during a run, then wait for row counts
 * to settle. The main field is shared with openAllTabs, which reuses it if a test already opened
 * the screen.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xx.piggyep.activitys.IntegralActivity;
import com.xx.piggyep.activitys.MainActivity;
import com.xx.piggyep.activitys.WorkerActivity;
import com.xx.piggyep.backend.BackendServer;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.EventMessage;
import com.xx.piggyep.fragment.TaskFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class OrderListsTest extends AppTestBase {

    private MainActivity main;

    /** Opens tab 3, so that all four lists exist, and waits for its rows. */
    private RecyclerView openAllTabs() throws Exception {
        if (main == null) {
            main = openMain();
        }
        ((ViewPager) main.findViewById(R.id.task_pager)).setCurrentItem(3);
        // Selecting tab 3 is what makes this list exist; looking it up before setCurrentItem would
        // not find it.
        RecyclerView removed = main.findViewById(R.id.remove_recyclerview);
        waitForRows(removed, 2);
        return removed;
    }

    /** Adds to the backend a copy of its first order under the id. */
    private BackendServer.Order addCopyOfFirstOrder(int id) {
        Gson gson = new Gson();
        // A Gson round trip gives a deep copy, so changing the copy's id or status leaves the
        // first order and its nested lists untouched.
        BackendServer.Order copy = gson.fromJson(gson.toJson(server.orders.get(0)), BackendServer.Order.class);
        copy.id = id;
        server.orders.add(copy);
        return copy;
    }

    @Test
    public void takingAnOrderReloadsBothLists() throws Exception {
        main = openMain();
        RecyclerView toTake = main.findViewById(R.id.nef_listview);
        RecyclerView taken = main.findViewById(R.id.rf_recyclerview);
        // Waiting on the taken list guarantees both lists have loaded; each starts with three
        // rows.
        waitFor(() -> taken.getAdapter().getItemCount() == 3);
        clickInRow(toTake, 0, R.id.nri_recbtn);
        // Taking the first order moves one row: to-take goes from 3 to 2, taken from 3 to 4.
        waitFor(() -> toTake.getAdapter().getItemCount() == 2 && taken.getAdapter().getItemCount() == 4);
        assertEquals(2, server.orders.get(0).status);
        assertEquals("接单成功", toast());
    }

    @Test
    public void eachListShowsItsButtons() throws Exception {
        main = openMain();
        RecyclerView toTake = main.findViewById(R.id.nef_listview);
        RecyclerView taken = main.findViewById(R.id.rf_recyclerview);
        waitForRows(taken, 3);
        assertEquals("接单", ((TextView) inRow(toTake, 0, R.id.nri_recbtn)).getText().toString());
        assertEquals(View.VISIBLE, inRow(toTake, 0, R.id.nri_send_order).getVisibility());
        assertEquals(View.GONE, inRow(toTake, 0, R.id.his_order_view).getVisibility());
        assertEquals("发放积分", ((TextView) inRow(taken, 0, R.id.nri_recbtn)).getText().toString());
        BackendServer.Order first = server.orders.get(0);
        assertEquals(first.address_account, ((TextView) inRow(toTake, 0, R.id.nri_cus_name)).getText().toString());
        assertEquals("废纸、塑料瓶", ((TextView) inRow(toTake, 0, R.id.nri_rubbish)).getText().toString());
        RecyclerView removed = openAllTabs();
        RecyclerView settled = main.findViewById(R.id.fs_recyclerview);
        waitForRows(settled, 2);
        // Settled rows swap the action row for the history button.
        assertEquals(View.GONE, inRow(settled, 0, R.id.rec_view).getVisibility());
        assertEquals(View.VISIBLE, inRow(settled, 0, R.id.his_order_view).getVisibility());
        // Removed rows keep only the call button.
        assertEquals(View.GONE, inRow(removed, 0, R.id.nri_recbtn).getVisibility());
        assertEquals(View.GONE, inRow(removed, 0, R.id.nri_send_order).getVisibility());
        assertEquals(View.VISIBLE, inRow(removed, 0, R.id.nri_makecall).getVisibility());
    }

    @Test
    public void awardPointsOpensWeighingWithTheOrdersTypes() throws Exception {
        main = openMain();
        RecyclerView taken = main.findViewById(R.id.rf_recyclerview);
        waitForRows(taken, 3);
        clickInRow(taken, 0, R.id.nri_recbtn);
        Intent intent = nextStarted();
        assertEquals(IntegralActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        // The first row of the taken list is the fourth server order, so the intent must carry
        // that order's id as a string.
        BackendServer.Order order = server.orders.get(3);
        assertEquals("" + order.id, intent.getStringExtra("order_id"));
        // Both sides are compared as JSON text, so equal contents pass even when the element
        // objects differ.
        assertEquals(new Gson().toJson(order.rubbish_details), new Gson().toJson(Constans.rubbishList));
    }

    @Test
    public void settledOrderDetailShowsRecordedWeights() throws Exception {
        main = openMain();
        ((ViewPager) main.findViewById(R.id.task_pager)).setCurrentItem(2);
        RecyclerView settled = main.findViewById(R.id.fs_recyclerview);
        waitForRows(settled, 2);
        clickInRow(settled, 0, R.id.his_order_view);
        Intent intent = nextStarted();
        assertEquals(1, intent.getIntExtra("type", 0));
        IntegralActivity detail = org.robolectric.Robolectric.buildActivity(IntegralActivity.class, intent).setup().get();
        // The settled list's first row is server.orders.get(6).
        BackendServer.Order order = server.orders.get(6);
        assertEquals(order.weight, ((TextView) detail.findViewById(R.id.totleRubishWeight)).getText().toString());
        assertEquals(order.score, ((TextView) detail.findViewById(R.id.totleRubishcash)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.finish_order).getVisibility());
        RecyclerView weights = detail.findViewById(R.id.intergral_list);
        // Idling the main looper runs the posted work that fills the weights list before its count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(order.details.size(), weights.getAdapter().getItemCount());
        TextView weight = (TextView) inRow(weights, 0, R.id.pop_item_num);
        assertEquals(order.details.get(0).weight, weight.getText().toString());
        // Recorded weights are shown read-only, so the row's field must not take focus.
        assertTrue(!weight.isFocusable());
    }

    @Test
    public void pushMessageReloadsListsAndMarksRemovedTab() throws Exception {
        RecyclerView removed = openAllTabs();
        View point = TaskFragment.tabLayout.getTabAt(3).getCustomView().findViewById(R.id.red_point);
        assertEquals(View.GONE, point.getVisibility());
        // Setting status -1 before the broadcast means the reload triggered by the push finds the
        // order in the removed list.
        server.orders.get(0).status = -1;
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "订单已移除"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, point.getVisibility());
        RecyclerView toTake = main.findViewById(R.id.nef_listview);
        // The moved order takes removed from 2 to 3 rows and to-take from 3 to 2.
        waitFor(() -> removed.getAdapter().getItemCount() == 3 && toTake.getAdapter().getItemCount() == 2);
    }

    @Test
    public void rowButtonsDialAndHandOn() throws Exception {
        main = openMain();
        clickInRow(main.findViewById(R.id.nef_listview), 0, R.id.nri_send_order);
        Intent handOn = nextStarted();
        assertEquals(WorkerActivity.class.getName(), handOn.getComponent().getClassName());
        assertEquals("" + server.orders.get(0).id, handOn.getStringExtra("orderId"));
        clickInRow(main.findViewById(R.id.nef_listview), 0, R.id.nri_makecall);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.orders.get(0).address_phone, dial.getDataString());
    }

    @Test
    public void pagesAdvanceOnlyAfterRowsAndStopAtAnEmptyPage() throws Exception {
        // 32 copies plus the 3 to-take orders already present give 35 to-take rows.
        for (int i = 0; i < 32; i++) {
            addCopyOfFirstOrder(1000 + i);
        }
        login();
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView toTake = main.findViewById(R.id.nef_listview);
        // The first page holds 30 rows; scrolling to row 29 asks for the next page, which adds the
        // remaining 5.
        waitFor(() -> toTake.getAdapter().getItemCount() == 30);
        toTake.scrollToPosition(29);
        waitFor(() -> toTake.getAdapter().getItemCount() == 35);
        toTake.scrollToPosition(34);
        // Counts the responses logged under the tag whose data array was empty; each one marks a
        // page request that found nothing.
        Callable<Long> emptyPages = () -> ShadowLog.getLogsForTag("数据").stream().filter(l -> l.msg.contains("\"data\":[]")).count();
        waitFor(() -> emptyPages.call() == 1);
        // About half a second of idling gives any extra page request time to show up before the
        // final checks.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(35, toTake.getAdapter().getItemCount());
        // Exactly one empty page means loading stopped after the first empty answer instead of
        // retrying.
        assertEquals(1, (long) emptyPages.call());
    }

    @Test
    public void refreshWhileScrolledKeepsEachListConsistent() throws Exception {
        int[] statuses = {0, 2, 1, -1};
        int[] lists = {R.id.nef_listview, R.id.rf_recyclerview, R.id.fs_recyclerview, R.id.remove_recyclerview};
        for (int i = 0; i < 40; i++) {
            // Statuses cycle over the 40 copies, adding 10 orders to each list.
            addCopyOfFirstOrder(2000 + i).status = statuses[i % 4];
        }
        login();
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        EventMessage refresh = new EventMessage();
        refresh.setCode(Constans.RefreshCode);
        for (int tab = 0; tab < 4; tab++) {
            ((ViewPager) main.findViewById(R.id.task_pager)).setCurrentItem(tab);
            RecyclerView list = main.findViewById(lists[tab]);
            // Adding 10 to the starting counts (3, 3, 2, 2) gives 13 rows for tabs 0 and 1 and 12
            // for tabs 2 and 3.
            int rows = tab < 2 ? 13 : 12;
            waitForRows(list, rows);
            // The refresh is posted while the list is scrolled far down, then it scrolls back; the
            // same row count afterwards shows the reload neither duplicated nor lost rows.
            list.scrollBy(0, 5000);
            EventBus.getDefault().post(refresh);
            list.scrollBy(0, -5000);
            waitForRows(list, rows);
        }
    }
}
