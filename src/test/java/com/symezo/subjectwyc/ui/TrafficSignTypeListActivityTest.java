/*
 * Opens TrafficSignTypeListActivity on screen and checks that its TabLayout shows the five sign
 * categories in order and that the first tab's page is a RecyclerView of six signs whose first row
 * has the expected name and a loaded image.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.activity.TrafficSignTypeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Traffic signs.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSignTypeListActivityTest {

    @Test
    public void tabsFollowJsonAndPagesShowTheirSigns() {
        ActivityController<TrafficSignTypeListActivity> controller =
                Robolectric.buildActivity(TrafficSignTypeListActivity.class).setup().visible();
        TrafficSignTypeListActivity activity = controller.get();
        // Runs posted work, such as adapter setup and layout passes, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = {"警告标志", "禁令标志", "指示标志", "指路标志", "辅助标志"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // Takes the first fragment the manager holds and expects its root view to be the sign list
        // for the first tab.
        RecyclerView signs = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(6, signs.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = signs.findViewHolderForAdapterPosition(0);
        assertEquals("注意行人", ((TextView) first.itemView.findViewById(R.id.tv_sign_name)).getText().toString());
        // A non-null drawable shows the row's image resolved, not just its name.
        assertNotNull(((ImageView) first.itemView.findViewById(R.id.iv_sign)).getDrawable());
        controller.pause().stop().destroy();
    }
}
