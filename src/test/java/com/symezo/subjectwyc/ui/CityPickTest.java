/*
 * Tests IP-based city location and city picking against a local HTTP server that IpInfoServer
 * starts for each test; the app finds it through the subjectwyc.api.server system property. Every
 * CodedResult posted on RxBus is recorded in events, so a test reads the latest one to see which
 * code and city a screen emitted. Activities are built through launch, which records their
 * controllers. tearDown then destroys them, drops the bus subscription, stops the server and
 * restores the old property value. Lookup responses arrive off the main thread, so await sleeps
 * and idles the main looper until a condition holds or 10 s pass.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.db.DatabaseManager;
import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;
import com.symezo.subjectwyc.stub.IpInfoServer;
import com.symezo.subjectwyc.ui.activity.CityPickActivity;
import com.symezo.subjectwyc.ui.activity.MainAllActivity;
import com.symezo.subjectwyc.ui.activity.QuestionBankTypeActivity;
import com.symezo.subjectwyc.util.AppInfo;
import com.symezo.subjectwyc.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

/**
 * The IP-located city (stand-in server in stubs/), city picking, the question bank screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest {

    /**
     * The property that sets the API base URL. It is saved and restored around each test, so other
     * test classes keep their own value.
     */
    private static final String SERVER = "subjectwyc.api.server";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every CodedResult posted since setUp, oldest first.
     */
    private final List<CodedResult> events = new ArrayList<>();
    /**
     * Controllers created by launch, destroyed in tearDown in the order they were launched.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Disposable bus;
    private String oldServer;
    private int port;

    @Before
    public void setUp() throws Exception {
        // stubs/ip-cities.properties maps 127.0.0.1 to 上海
        port = IpInfoServer.start(0);
        oldServer = System.getProperty(SERVER);
        System.setProperty(SERVER, "http://127.0.0.1:" + port);
        bus = RxBus.getInstance().toObservable(CodedResult.class).subscribe(events::add);
        // Loads the bank up front, so the screens under test find it already loaded.
        DatabaseManager.getInstance().updateQuestionBank();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        bus.dispose();
        IpInfoServer.stop();
        // Clears the property instead of setting it when it was absent, because System.setProperty
        // throws on a null value.
        if (oldServer == null) {
            System.clearProperty(SERVER);
        } else {
            System.setProperty(SERVER, oldServer);
        }
    }

    /**
     * Builds and resumes the activity, registers it for tearDown, and runs 100 ms of main-looper
     * work so that work posted during startup is applied before the test reads views.
     */
    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        frame();
        return controller.get();
    }

    /**
     * Runs main-looper tasks that fall due within the next 100 ms of looper time.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the response on Schedulers.io(), then for its delivery on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 10 s wall-clock limit. Each pass sleeps 20 ms on the test thread and then idles the
        // looper, so a result handed over from a worker thread gets delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            frame();
        }
        // Checks again after the loop, so a timeout fails with "timed out" instead of a later,
        // less clear assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Only rows that are laid out have holders; for a position off screen the holder is null
        // and this call throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private static int rowCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private CodedResult lastEvent() {
        // Throws if nothing has been posted yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void locatedCityReachesQuestionBankScreenAndConfirmSavesIt() throws Exception {
        QuestionBankTypeActivity activity = launch(QuestionBankTypeActivity.class,
                new Intent().putExtra("is_to_main", true));
        await(() -> "上海".equals(text(activity, R.id.tv_city_name)));
        DatabaseManager db = DatabaseManager.getInstance();
        // Fills the two slots of question_count from getCityQuestionCount for subject 1 and for
        // LOCAL_SUBJECT. For example, 50 national and 12 local questions give the text built from
        // (50, 12).
        assertEquals(activity.getString(R.string.question_count, db.getCityQuestionCount(8, 1, "", -1, "上海"),
                db.getCityQuestionCount(8, AppInfo.LOCAL_SUBJECT, "", -1, "上海")), text(activity, R.id.tv_count));

        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("上海", PrefUtil.getString(app, "city_name"));
        assertEquals(8, PrefUtil.getInt(app, "vehicle_type", 0));
        assertEquals(1005, lastEvent().getCode());
        assertEquals(MainAllActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * A failed lookup leaves 定位失败 in the location row, and clicking that row keeps the screen
     * open. A retry against the working address shows 上海. Picking a city row then saves it, posts
     * 1003 with the city and finishes.
     */
    @Test
    public void failedThenRetriedLookupReachesLocationRowAndPickingSavesAndPosts1003() throws Exception {
        // The table lacks ::1, so the server answers code 1 (without IPv6 the request fails: also a failed lookup)
        System.setProperty(SERVER, "http://[::1]:" + port);
        CityPickActivity activity = launch(CityPickActivity.class, null);
        await(() -> "定位失败".equals(rowText(activity, 0, R.id.tv_area_name)));
        // Clicking a failed location picks nothing, so the activity must stay open.
        row(activity, 0).findViewById(R.id.tv_area_name).performClick();
        assertFalse(activity.isFinishing());

        // Points back at the reachable address before retrying, so the second request succeeds.
        System.setProperty(SERVER, "http://127.0.0.1:" + port);
        row(activity, 0).findViewById(R.id.tv_retry_location).performClick();
        await(() -> "上海".equals(rowText(activity, 0, R.id.tv_area_name)));

        // the list of cities with questions: location row, 北京, 上海
        row(activity, 1).performClick();
        assertEquals("北京", PrefUtil.getString(app, "city_name"));
        assertEquals(1003, lastEvent().getCode());
        assertEquals("北京", lastEvent().getData());
        assertTrue(activity.isFinishing());
    }

    /**
     * When CityPickActivity is opened from the bank screen's city link, the picked city returns to
     * that screen as event 1004 and updates its label. city_name stays empty, unlike the
     * standalone pick in the previous test.
     */
    @Test
    public void cityPickedFromQuestionBankScreenComesBackAs1004() throws Exception {
        QuestionBankTypeActivity bank = launch(QuestionBankTypeActivity.class, null);
        await(() -> "上海".equals(text(bank, R.id.tv_city_name)));
        bank.findViewById(R.id.tv_city_pick).performClick();
        // Reuses the intent the bank screen started, so the picker receives the same extras it
        // gets in the app.
        CityPickActivity pick = launch(CityPickActivity.class, shadowOf(bank).getNextStartedActivity());

        // Row 0 is the location row, so row 1 is the first city, 北京.
        row(pick, 1).performClick();
        // Lets the bank screen handle the result on the main looper before its label is read.
        frame();
        assertEquals(1004, lastEvent().getCode());
        assertEquals("北京", text(bank, R.id.tv_city_name));
        assertEquals("", PrefUtil.getString(app, "city_name"));
        assertTrue(pick.isFinishing());
    }

    /**
     * After a failed lookup the bank screen receives an empty city and shows 北京 as its default,
     * and confirm saves no city.
     */
    @Test
    public void failedLookupShowsBeijingAndSavesNoCity() throws Exception {
        // code 1, as above
        System.setProperty(SERVER, "http://[::1]:" + port);
        QuestionBankTypeActivity bank = launch(QuestionBankTypeActivity.class, null);
        // The first event on the bus is the lookup's result.
        await(() -> !events.isEmpty());
        assertEquals("", lastEvent().getData());
        assertEquals("北京", text(bank, R.id.tv_city_name));
        bank.findViewById(R.id.btn_confirm).performClick();
        assertEquals("", PrefUtil.getString(app, "city_name"));
    }

    /**
     * With no active network the lookup fails before any request is sent, so the labels are
     * already set when launch returns and no await is needed.
     */
    @Test
    public void noNetworkFailsAtOnceWithoutRequest() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // the server would answer 上海; NetException comes before any request
        QuestionBankTypeActivity bank = launch(QuestionBankTypeActivity.class, null);
        assertEquals("北京", text(bank, R.id.tv_city_name));
        CityPickActivity pick = launch(CityPickActivity.class, null);
        assertEquals("定位失败", rowText(pick, 0, R.id.tv_area_name));
    }

    /**
     * By default the list holds the location row plus the two cities with questions. The switch
     * changes it to all cities and stores show_city_has_questions as false, and a newly launched
     * picker keeps that choice.
     */
    @Test
    public void switchSwapsListsAndIsRememberedSearchFiltersSideBarScrolls() {
        CityPickActivity activity = launch(CityPickActivity.class, null);
        assertEquals(3, rowCount(activity));
        ((SwitchButton) activity.findViewById(R.id.switch_button)).toggle();
        // Idles a full second, longer than frame(), before the stored flag and the new list are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PrefUtil.getBoolean(app, "show_city_has_questions", true));
        int all = rowCount(activity);
        // More than 60 rows shows that the full list replaced the three-row one.
        assertTrue(all > 60);

        EditText search = activity.findViewById(R.id.et_search);
        // Search matches by character (杭 finds 杭州) and by an uppercase pinyin prefix (GUANGZ finds
        // 广州), and empty text restores the full list.
        search.setText("杭");
        frame();
        assertEquals(1, rowCount(activity));
        assertEquals("杭州", rowText(activity, 0, R.id.tv_city_name));
        search.setText("GUANGZ");
        frame();
        assertEquals(1, rowCount(activity));
        assertEquals("广州", rowText(activity, 0, R.id.tv_city_name));
        search.setText("");
        frame();
        assertEquals(all, rowCount(activity));

        // "S" is the 20th of #, A-Z; the first S city is 三亚
        View sideBar = activity.findViewById(R.id.side_bar);
        // The touch lands in the middle of the 20th of 27 equal bands, at 19.5 / 27 of the bar's
        // height; for example, a 1080 px bar is touched at 780 px.
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                sideBar.getWidth() / 2f, sideBar.getHeight() * 19.5f / 27, 0));
        frame();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The list must scroll so that the first S city is the top visible row.
        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("三亚", rowText(activity, first, R.id.tv_city_name));

        // A new picker opens with the full list, because the switch state was saved.
        assertEquals(all, rowCount(launch(CityPickActivity.class, null)));
    }
}
