/*
 * Tests CommonDialog shown over a plain Activity. The show helper builds each dialog with fixed
 * content text and shows it at once, and each test then inspects its views. Button visibility
 * follows the length of the names array, listeners are matched to buttons by index, and
 * setBackPressFail can block back.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.widget.common.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CommonDialog's title, text, buttons, ad slot and back rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * A bare Activity is enough as the host; JUnit builds one for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CommonDialog show(String title, String[] names, View.OnClickListener[] listeners, boolean ad) {
        CommonDialog dialog = new CommonDialog(activity, title, "内容", names, listeners, ad);
        dialog.show();
        return dialog;
    }

    @Test
    public void buttonsFollowTheNamesAndListenersByIndex() {
        // One click counter per listener index. An array is used so the lambdas can change the
        // values.
        final int[] clicked = new int[2];
        View.OnClickListener[] listeners = {v -> clicked[0]++, v -> clicked[1]++};

        CommonDialog two = show("标题", new String[]{"取消", "确定"}, listeners, false);
        assertEquals(View.VISIBLE, two.findViewById(R.id.btn_second).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.view_line).getVisibility());
        // Clicking the second button must reach listener 1 and leave listener 0 untouched.
        two.findViewById(R.id.btn_second).performClick();
        assertEquals(1, clicked[1]);
        assertEquals(0, clicked[0]);

        // An empty title hides the title view. A single name shows only the first button and hides
        // the divider line.
        CommonDialog one = show("", new String[]{"知道了"}, listeners, false);
        assertEquals(View.GONE, one.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.btn_first).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.btn_second).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.view_line).getVisibility());

        // Null names and null listeners hide both buttons.
        CommonDialog none = show("标题", null, null, false);
        assertEquals(View.GONE, none.findViewById(R.id.btn_first).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.btn_second).getVisibility());
    }

    @Test
    public void adSlotStaysHiddenWithoutAnAd() {
        // With the ad flag set to true and no ad loaded, the slot still stays gone.
        CommonDialog dialog = show("标题", new String[]{"确定"}, null, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.nt_ad_layout).getVisibility());
    }

    @Test
    public void backCanBeBlocked() {
        // setBackPressFail(true) keeps the dialog showing on back; without it, back dismisses the
        // dialog as usual.
        CommonDialog blocked = show("标题", new String[]{"确定"}, null, false);
        blocked.setBackPressFail(true);
        blocked.onBackPressed();
        assertTrue(blocked.isShowing());

        CommonDialog open = show("标题", new String[]{"确定"}, null, false);
        open.onBackPressed();
        assertFalse(open.isShowing());
    }
}
