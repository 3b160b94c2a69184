/*
 * Tests handing order 101 to another worker from WorkerActivity. The test pulls the list to
 * refresh, taps a worker row, cancels the confirmation dialog, then taps again and confirms. It
 * checks the server order's worker_id after each choice, along with the finishing screen, the
 * toast and the single recorded event.
 */
package com.xx.piggyep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xx.piggyep.activitys.WorkerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class WorkerTest extends AppTestBase {

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly; it
     * returns null if none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void handingAnOrderOnNeedsConfirmation() throws Exception {
        login();
        WorkerActivity screen = Robolectric.buildActivity(WorkerActivity.class,
                new Intent().putExtra("orderId", "101")).setup().get();
        RecyclerView workers = screen.findViewById(R.id.aw_listview);
        // Waiting until row 1 has a bound view holder, not just a count of 3, makes the row lookup
        // below non-null.
        waitFor(() -> workers.getAdapter().getItemCount() == 3 && workers.findViewHolderForAdapterPosition(1) != null);
        // Pull to refresh: the list is loaded again from page 1 after 1 s.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.worker_swiperefreshview))).onRefresh();
        // Advancing the main looper clock by one second runs the delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> workers.getAdapter().getItemCount() == 3 && workers.findViewHolderForAdapterPosition(1) != null);
        View row = workers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.wi_phone)).getText().toString());

        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "取消").performClick();
        // Cancelling must close the dialog and keep the order on worker 1.
        assertFalse(dialog.isShowing());
        assertEquals(1, order(101).worker_id);

        row.performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // After confirming, the screen finishes and the order moves to worker 2, the worker on row
        // 1.
        waitFor(() -> screen.isFinishing());
        assertEquals(2, order(101).worker_id);
        assertEquals("转单成功", toast());
        assertEquals(1, events.size());
        // The list asked for page 2 when its last row showed, got none, and stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // The row count stays 3, so no second page was added.
        assertEquals(3, workers.getAdapter().getItemCount());
    }
}
