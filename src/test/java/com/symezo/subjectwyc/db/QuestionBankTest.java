package com.symezo.subjectwyc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.database.entity.ExamQuestions;
import com.symezo.subjectwyc.entity.SpecialType;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.ui.activity.QuestionBankTypeActivity;
import com.symezo.subjectwyc.ui.adapter.ExerciseModePagerAdapter;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Issue 3: the question bank, its counts and the answer records.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    private final DatabaseManager db = DatabaseManager.getInstance();

    @Test
    public void bankScreenUpdatesThenShowsNationalAndLocalCounts() throws Exception {
        // The IP lookup goes to a closed port on this machine and fails: event 1004 with ""
        System.setProperty("subjectwyc.api.server", "http://127.0.0.1:9");
        assertTrue(db.getQuestionCount(8, 1, "", -1) < 0);
        ActivityController<QuestionBankTypeActivity> controller = Robolectric.buildActivity(
                QuestionBankTypeActivity.class, new Intent().putExtra("is_to_main", true)).setup();
        QuestionBankTypeActivity activity = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        for (int i = 0; i < 100 && db.getQuestionCount(8, 1, "", -1) < 0; i++) {
            Thread.sleep(50);
        }
        TextView city = activity.findViewById(R.id.tv_city_name);
        for (int i = 0; i < 100 && city.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView count = activity.findViewById(R.id.tv_count);
        long national = bankTotal("");
        assertEquals("北京", city.getText().toString());
        assertEquals(activity.getString(R.string.question_count, national, 0L), count.getText().toString());

        RxBus.getInstance().post(CodedResult.of(1004, "上海"));
        assertEquals(activity.getString(R.string.question_count, national, bankTotal("上海")), count.getText().toString());
        controller.pause().stop().destroy();
        System.clearProperty("subjectwyc.api.server");
    }

    @Test
    public void secondAnswerReplacesTheFirstAndWrongAnswerIsAMistake() {
        db.updateQuestionBank();
        // Two practice pages over the same question, both read before any answer
        List<ExamQuestions> first = db.getQuestions(8, 1, "", -1);
        List<ExamQuestions> second = db.getQuestions(8, 1, "", -1);
        ExamQuestions q = first.get(0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager1 = new ViewPager(activity);
        ViewPager pager2 = new ViewPager(activity);
        pager1.setId(1);
        pager2.setId(2);
        root.addView(pager1, 400, 400);
        root.addView(pager2, 400, 400);
        activity.setContentView(root);
        pager1.setAdapter(new ExerciseModePagerAdapter(activity, first, 0, "", -1));
        pager2.setAdapter(new ExerciseModePagerAdapter(activity, second, 0, "", -1));
        shadowOf(Looper.getMainLooper()).idle();

        int right = "A".equals(q.getAnswer()) ? R.id.optionACheck : R.id.optionBCheck;
        int wrong = right == R.id.optionACheck ? R.id.optionBCheck : R.id.optionACheck;
        pager1.getChildAt(0).findViewById(wrong).performClick();
        assertEquals(1, db.getQuestionCount(8, 1, "mistake", -1));
        assertEquals(-1, (int) db.getQuestions(8, 1, "mistake", -1).get(0).getRecord().getResult());

        pager2.getChildAt(0).findViewById(right).performClick();
        List<ExamQuestions> after = db.getQuestions(8, 1, "", -1);
        assertEquals(first.size(), after.size());
        assertEquals(1, (int) after.get(0).getRecord().getResult());
        assertEquals(q.getAnswer(), after.get(0).getRecord().getUserAnswer());
        assertEquals(1, db.getQuestionCount(8, 1, "mistake", -1));
    }

    @Test
    public void categoriesMatchTheBankAndOnlyCitiesWithQuestionsGetALocalSubject() throws Exception {
        db.updateQuestionBank();
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "city_name", "上海");
        for (int subject = 1; subject <= 2; subject++) {
            String city = subject == 1 ? "" : "上海";
            Map<Integer, Long> counts = new TreeMap<>();
            for (SpecialType type : db.getSpecialTypes(8, subject)) {
                counts.put(type.getCategory(), type.getItemNum());
                assertEquals(type.getItemNum(), db.getQuestionCount(8, subject, "", type.getCategory()));
            }
            assertEquals(bankCategoryCounts(city), counts);
        }
        assertEquals(AppInfo.LOCAL_SUBJECT, AppInfo.getCitySubjectType("北京"));
        assertEquals(AppInfo.LOCAL_SUBJECT, AppInfo.getCitySubjectType("上海"));
        assertEquals(-1, AppInfo.getCitySubjectType("广州"));
    }

    /**
     * Question counts per category in res/raw/question_bank.json for a city ("" for national)
     */
    private static Map<Integer, Long> bankCategoryCounts(String city) throws Exception {
        Map<Integer, Long> counts = new TreeMap<>();
        try (InputStreamReader reader = new InputStreamReader(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.question_bank), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (city.equals(q.get("city").getAsString())) {
                    counts.merge(q.get("category").getAsInt(), 1L, Long::sum);
                }
            }
        }
        return counts;
    }

    private static long bankTotal(String city) throws Exception {
        long total = 0;
        for (long n : bankCategoryCounts(city).values()) {
            total += n;
        }
        return total;
    }
}
