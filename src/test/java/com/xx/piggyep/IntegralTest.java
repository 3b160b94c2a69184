/*
 * Checks the weighing screen of IntegralActivity (type 2). Weights typed per rubbish type update
 * the total weight and points. Submitting settles the order on the test backend and posts a
 * refresh event, while empty totals are refused. Weight input is clipped, and rows reused while
 * scrolling keep their own text. Each test fills Constans.rubbishList before building the
 * activity, because the screen takes its rows from there.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xx.piggyep.activitys.IntegralActivity;
import com.xx.piggyep.backend.BackendServer;
import com.xx.piggyep.base.Constans;
import com.xx.piggyep.entity.NotRecBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class IntegralTest extends AppTestBase {

    private IntegralActivity screen;

    /** Opens the weighing of order 104 (taken, with 废纸 at 0.8 and 塑料瓶 at 0.5). */
    private void open() {
        BackendServer.Order order = order(104);
        // Round-trips the backend's rubbish_details through Gson, so the screen gets the same
        // RubbishType objects a server reply would give.
        Constans.rubbishList = new Gson().fromJson(new Gson().toJson(order.rubbish_details),
                new TypeToken<List<NotRecBean.RubbishType>>() { }.getType());
        // type 2 selects weighing, and order_id is passed as text.
        Intent intent = new Intent().putExtra("type", 2).putExtra("order_id", "104");
        screen = Robolectric.buildActivity(IntegralActivity.class, intent).setup().get();
        // Idling runs layout, so the list's rows exist before inRow looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText weight(int row) {
        return (EditText) inRow(screen.findViewById(R.id.intergral_list), row, R.id.pop_item_num);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void weighingSubmitsTotalsAndClosesWithRefresh() throws Exception {
        login();
        open();
        assertEquals("废纸", ((TextView) inRow(screen.findViewById(R.id.intergral_list), 0, R.id.pop_item_name)).getText().toString());
        weight(0).setText("2.5");
        weight(1).setText("1");
        // Totals worked out: the weight is 2.5 + 1 = 3.5, and the points are 2.5 × 0.8 + 1 × 0.5 =
        // 2.0 + 0.5 = 2.5.
        assertEquals("3.5", text(R.id.totleRubishWeight));
        assertEquals("2.5", text(R.id.totleRubishcash));
        screen.findViewById(R.id.finish_order).performClick();
        // The submit is an HTTP request, so the test idles until the screen closes itself.
        waitFor(() -> screen.isFinishing());
        BackendServer.Order order = order(104);
        // The backend stores status 1 for a settled order; order 104 starts at 2, as
        // nothingWeighedIsNotSubmitted checks.
        assertEquals(1, order.status);
        assertEquals("3.5", order.weight);
        assertEquals("2.5", order.score);
        assertEquals("2.5", order.details.stream().filter(d -> d.rubbish_name.equals("废纸")).findFirst().get().weight);
        assertEquals(Constans.RefreshCode, events.get(0).getCode());
        // remove stays false, because a settled order only reloads the lists, unlike push
        // messages, which set it.
        assertFalse(events.get(0).isRemove());
    }

    @Test
    public void nothingWeighedIsNotSubmitted() {
        open();
        screen.findViewById(R.id.finish_order).performClick();
        assertEquals("没有可提交的数量", toast());
        weight(0).setText("0");
        // An explicit 0 shows the total as "0.0" and is refused just like an untouched list.
        assertEquals("0.0", text(R.id.totleRubishWeight));
        screen.findViewById(R.id.finish_order).performClick();
        assertEquals("没有可提交的数量", toast());
        assertFalse(screen.isFinishing());
        // The order is still at status 2, so no settle request reached the backend.
        assertEquals(2, order(104).status);
    }

    @Test
    public void weightInputIsLimited() {
        open();
        // Each setText passes through the screen's input rules: at most two decimals, a lone dot
        // becomes "0.", a leading zero cannot be followed by a digit, and values are capped at
        // 999.99.
        EditText weight = weight(0);
        weight.setText("1.234");
        assertEquals("1.23", weight.getText().toString());
        weight.setText(".");
        assertEquals("0.", weight.getText().toString());
        weight.setText("05");
        assertEquals("0", weight.getText().toString());
        weight.setText("1000");
        assertEquals("999.99", weight.getText().toString());
        assertEquals("999.99", text(R.id.totleRubishWeight));
        // 999.99 × 0.8 = 799.992, so the points total keeps all three decimals; only the input is
        // limited to two.
        assertEquals("799.992", text(R.id.totleRubishcash));
        assertTrue(weight.getText().length() > 0);
    }

    @Test
    public void scrolledRowsShowTheirOwnWeightWithOneWatcher() {
        StringBuilder types = new StringBuilder("[");
        // Twenty types at price 1 make more rows than fit on screen, so scrolling forces row views
        // to be recycled.
        for (int i = 0; i < 20; i++) {
            types.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"t").append(i).append("\",\"prices\":\"1\"}");
        }
        Constans.rubbishList = new Gson().fromJson(types + "]", new TypeToken<List<NotRecBean.RubbishType>>() { }.getType());
        screen = Robolectric.buildActivity(IntegralActivity.class, new Intent().putExtra("type", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        weight(0).setText("5");
        RecyclerView list = screen.findViewById(R.id.intergral_list);
        for (int step = 0; step < 40; step++) {
            // Scrolls 20 steps down and then 20 steps back up, 60 px each, checking every visible
            // row after each step.
            list.scrollBy(0, step < 20 ? 60 : -60);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
                EditText weight = row.itemView.findViewById(R.id.pop_item_num);
                // Only row 0 may show 5, because a recycled row must not carry another position's
                // text.
                assertEquals(row.getLayoutPosition() == 0 ? "5" : "", weight.getText().toString());
                // Rebinding a recycled row must not add a second text watcher to its field.
                assertEquals(1, shadowOf(weight).getWatchers().size());
            }
        }
        // The total still counts the 5 typed in row 0, even after that row's view was recycled.
        assertEquals("5.0", text(R.id.totleRubishWeight));
    }
}
