/*
 * Checks the bundled question bank against the database and against the screens that show its
 * counts, using Robolectric activities and the one DatabaseManager instance that all three tests
 * share. Expected numbers come from parsing res/raw/question_bank.json directly in
 * bankCategoryCounts and bankTotal, so a failure means the imported database and the raw file
 * disagree. The first test begins before any update, when the count is still negative. The first
 * two tests let a screen start the update and then poll: they sleep on the test thread and idle
 * the main looper until the result shows. The third test loads the bank itself with
 * updateQuestionBank.
 */
package com.symezo.subjectwyc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.ui.activity.MainAllActivity;
import com.symezo.subjectwyc.ui.activity.MainOneFourActivity;
import com.symezo.subjectwyc.ui.activity.QuestionBankTypeActivity;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The question bank, its counts and the answer records.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    /**
     * A single shared instance, so an update started by an activity is visible to the counts read
     * here, and the second test can lock on this object.
     */
    private final DatabaseManager db = DatabaseManager.getInstance();

    /**
     * A negative count means the bank is not loaded yet. The screen's dialog starts the update,
     * and a lookup that yields an empty city leaves the label at 北京 with a local count of 0.
     */
    @Test
    public void bankScreenUpdatesThenShowsNationalAndLocalCounts() throws Exception {
        // The IP lookup goes to a closed port on this machine (the pom's setting) and fails: event 1004 with ""
        assertTrue(db.getQuestionCount(8, 1, "", -1) < 0);
        // setup() runs create through resume, so the dialog that the screen shows is already the
        // latest dialog when the next line reads it.
        ActivityController<QuestionBankTypeActivity> controller = Robolectric.buildActivity(
                QuestionBankTypeActivity.class, new Intent().putExtra("is_to_main", true)).setup();
        QuestionBankTypeActivity activity = controller.get();
        // Clicking the first button is what the loop below waits on: the count turns non-negative
        // once the update has stored the bank.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        // Waits at most 400 × 50 ms = 20 s. The looper is not idled here, yet the count still
        // changes, so the update runs on another thread.
        for (int i = 0; i < 400 && db.getQuestionCount(8, 1, "", -1) < 0; i++) {
            Thread.sleep(50);
        }
        TextView city = activity.findViewById(R.id.tv_city_name);
        // The city label is set by work delivered on the main looper, so each pass also idles it,
        // again for at most 20 s.
        for (int i = 0; i < 400 && city.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs main-looper tasks due within the next 2 s, so the count text is settled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView count = activity.findViewById(R.id.tv_count);
        // The expected national total comes from the raw JSON, not from the database. For example,
        // categories holding 3 and 5 questions with city "" give 8.
        long national = bankTotal("");
        assertEquals("北京", city.getText().toString());
        // With no located city, the second, local slot of question_count is 0.
        assertEquals(activity.getString(R.string.question_count, national, 0L), count.getText().toString());

        // Posting a 1004 event, as the lookup would, switches the screen to 上海. The assertion
        // follows with no idle, so the text must change during post itself.
        RxBus.getInstance().post(CodedResult.of(1004, "上海"));
        assertEquals(activity.getString(R.string.question_count, national, bankTotal("上海")), count.getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Both home screens must keep their ViewPager adapters null while the update is blocked, then
     * build two pages each once it finishes.
     */
    @Test
    public void homeScreensBuildTheirPagesOnlyOnceTheUpdateHasFinished() throws Exception {
        // The saved city decides the second page: 上海 has local questions, so it gets a local
        // subject page.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "city_name", "上海");
        ActivityController<MainAllActivity> home;
        ActivityController<MainOneFourActivity> oneFour;
        ViewPager subjects;
        ViewPager oneFourPages;
        // an update that takes longer than the 2 s wait: it waits for the bank while the test holds it
        synchronized (db) {
            home = Robolectric.buildActivity(MainAllActivity.class).setup();
            oneFour = Robolectric.buildActivity(MainOneFourActivity.class).setup();
            subjects = home.get().findViewById(R.id.viewpager);
            oneFourPages = oneFour.get().findViewById(R.id.activity_layout_main_one_four_view_pager);
            // Iterates over a copy because clicking a button may dismiss its dialog and so change
            // the shown-dialog list while it is being walked.
            for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                dialog.findViewById(R.id.btn_first).performClick();
            }
            // 3 s of looper time is longer than the screens' 2 s wait, so adapters that are still
            // null show the screens wait for the update itself, not for a timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(subjects.getAdapter());
            assertNull(oneFourPages.getAdapter());
        }
        // Once the monitor is released the update can finish. Each pass sleeps 50 ms and idles 100
        // ms of looper time, for at most 400 passes.
        for (int i = 0; i < 400 && (subjects.getAdapter() == null || oneFourPages.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 全国题 and the local questions of 上海
        assertEquals(2, subjects.getAdapter().getCount());
        assertEquals(2, oneFourPages.getAdapter().getCount());
        oneFour.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /**
     * Per-category counts from getSpecialTypes must match both getQuestionCount and the raw JSON.
     * Subject 1 is checked against the national questions (city ""), and subject 2 against those
     * of the saved city 上海.
     */
    @Test
    public void categoriesMatchTheBankAndOnlyCitiesWithQuestionsGetALocalSubject() throws Exception {
        db.updateQuestionBank();
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "city_name", "上海");
        for (int subject = 1; subject <= 2; subject++) {
            String city = subject == 1 ? "" : "上海";
            // Sorted by category, so a failing equality prints both maps in the same order.
            Map<Integer, Long> counts = new TreeMap<>();
            for (SpecialType type : db.getSpecialTypes(8, subject)) {
                counts.put(type.getCategory(), type.getItemNum());
                // The city argument is "" even for subject 2, so the local count has to come from
                // the saved city_name preference.
                assertEquals(type.getItemNum(), db.getQuestionCount(8, subject, "", type.getCategory()));
            }
            assertEquals(bankCategoryCounts(city), counts);
        }
        // Only cities that have questions in the bank get LOCAL_SUBJECT; 广州 has none and gets -1.
        assertEquals(AppInfo.LOCAL_SUBJECT, AppInfo.getCitySubjectType("北京"));
        assertEquals(AppInfo.LOCAL_SUBJECT, AppInfo.getCitySubjectType("上海"));
        assertEquals(-1, AppInfo.getCitySubjectType("广州"));
    }

    /**
     * Question counts per category in res/raw/question_bank.json for a city ("" for national)
     */
    private static Map<Integer, Long> bankCategoryCounts(String city) throws Exception {
        // Counts questions per category, starting each key at 1 through merge. For example, two
        // questions in category 3 and one in category 5 give {3=2, 5=1}.
        Map<Integer, Long> counts = new TreeMap<>();
        try (InputStreamReader reader = new InputStreamReader(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.question_bank), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                // An exact match on the city field, so "" selects only national questions. Every
                // question is expected to carry both city and category.
                if (city.equals(q.get("city").getAsString())) {
                    counts.merge(q.get("category").getAsInt(), 1L, Long::sum);
                }
            }
        }
        return counts;
    }

    /**
     * Sums the per-category counts; for example {3=2, 5=1} gives 3.
     */
    private static long bankTotal(String city) throws Exception {
        long total = 0;
        for (long n : bankCategoryCounts(city).values()) {
            total += n;
        }
        return total;
    }
}
