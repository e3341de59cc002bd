/*
 * Checks that DividerDecoration draws a divider after each visible item except the adapter's last,
 * in both orientations. It counts the rectangle draws that Robolectric's legacy canvas shadow
 * records. In a 100 px list of 40 px items, three children are laid out at the start: 0–40, 40–80
 * and 80–120. None of them is item 4, so all three get a divider. Scrolled to the end, items 2, 3
 * and 4 are shown, at −20–20, 20–60 and 60–100, and only two dividers are expected.
 */
package com.velsadex.demo.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DividerDecorationTest {

    /** A 100 px list of 5 items of 40 px each, laid out in the given orientation. */
    private static RecyclerView list(int orientation) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        list.addItemDecoration(new DividerDecoration(orientation));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // EXACTLY 100 in both dimensions makes the list 100 by 100 in either orientation.
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 100, 100);
        return list;
    }

    private static int dividersDrawn(RecyclerView list) {
        Canvas canvas = new Canvas();
        // onDrawOver is called directly with a null state, which works only while the decoration
        // never reads the state. Each divider is counted as one drawRect call.
        list.getItemDecorationAt(0).onDrawOver(canvas, list, null);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getRectPaintHistoryCount();
    }

    @Test
    public void dividerAfterEveryItemButTheLastInBothOrientations() {
        for (int orientation : new int[] {RecyclerView.VERTICAL, RecyclerView.HORIZONTAL}) {
            RecyclerView list = list(orientation);
            // Scrolled to the start, the last visible child is not the last item: each gets one.
            assertEquals(3, list.getChildCount());
            assertEquals(3, dividersDrawn(list));

            // The 1000 px scroll overshoots, and the layout manager moves only along its own axis
            // and stops at the end. The extra layout pass refreshes the children before counting.
            list.scrollBy(1000, 1000);
            list.layout(0, 0, 100, 100);
            assertEquals(list.getChildCount() - 1, dividersDrawn(list));
        }
    }
}
