/*
 * Drives StartUpActivity under Robolectric through its first-run and later-run paths, each chosen
 * by preferences written through PrefUtil before launch (privacy_allow, city_name,
 * first_start_date). The main looper's clock is advanced with idleFor to fire delayed navigation,
 * and the shadow activity's started-intent queue shows where launch went: WebPageActivity from the
 * privacy links, QuestionBankTypeActivity or MainAllActivity afterwards, or nothing after refusal.
 * Dialogs are found through ShadowDialog.getLatestDialog, and Robolectric gives each test a fresh
 * application, so stored preferences don't carry over.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.activity.MainAllActivity;
import com.symezo.subjectwyc.ui.activity.QuestionBankTypeActivity;
import com.symezo.subjectwyc.ui.activity.StartUpActivity;
import com.symezo.subjectwyc.ui.activity.WebPageActivity;
import com.symezo.subjectwyc.ui.widget.privacy.AuthorityDialog;
import com.symezo.subjectwyc.ui.widget.privacy.PrivacyDialog;
import com.symezo.subjectwyc.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Launch and consent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * The same application the activity uses, so PrefUtil calls here read and write the activity's
     * preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private StartUpActivity launch() {
        // setup runs create, start and resume, so any launch dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(StartUpActivity.class).setup().get();
    }

    @Test
    public void linksOpenWebPagesAndRefusingClosesAndStoresNothing() {
        StartUpActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);

        TextView privacy = dialog.findViewById(R.id.tv_privacy);
        // Collects every clickable span in the privacy text; exactly two are required.
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(privacy);
            // getNextStartedActivity consumes the queued intent, so each pass of the loop sees
            // only the intent its own link started.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        }

        dialog.findViewById(R.id.tv_refuse).performClick();
        // Advancing 3 seconds lets any delayed step run, so the null check below proves refusal
        // starts nothing even later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        // Reads the "driver_exam" file directly to prove refusal writes no privacy_allow key at
        // all, not merely false.
        assertFalse(app.getSharedPreferences("driver_exam", Context.MODE_PRIVATE).contains("privacy_allow"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeingWithoutCityGoesToQuestionBankTypeAfterTwoSeconds() {
        StartUpActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_know).performClick();
        // Consent is stored at the click itself, before any delay elapses.
        assertTrue(PrefUtil.getBoolean(app, "privacy_allow", false));

        // After 1 second nothing has started yet; 2 more seconds (3 in all) must bring the start,
        // bounding the delay between 1 and 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionBankTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_to_main", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithCitySkipsDialogAndSkipLeavesAtOnce() {
        PrefUtil.putBoolean(app, "privacy_allow", true);
        PrefUtil.putString(app, "city_name", "上海");
        StartUpActivity activity = launch();
        // With consent and a city already stored, no dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idle();
        // Only idle() runs here, with no time advanced, so skipping must navigate at once rather
        // than wait for the timer.
        activity.findViewById(R.id.skip_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAllActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionsDueAfterTheFirstDayShowAuthorityDialogFirst() {
        PrefUtil.putBoolean(app, "privacy_allow", true);
        // A first start two days back (2 × 24 × 60 × 60 × 1000 ms) is the case in which the
        // authority dialog appears in place of the privacy one.
        PrefUtil.putLong(app, "first_start_date", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        StartUpActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthorityDialog);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the authority dialog is open, 3 seconds pass with no navigation at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.btn_quit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Closing the dialog lets navigation proceed within 3 seconds, and with no city stored it
        // goes to QuestionBankTypeActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionBankTypeActivity.class.getName(), next.getComponent().getClassName());
    }
}
