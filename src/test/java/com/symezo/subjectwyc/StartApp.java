package com.symezo.subjectwyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.symezo.subjectwyc.stub.IpInfoServer;
import com.symezo.subjectwyc.ui.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app in its host here, Robolectric, as Android does: it launches StartUpActivity,
 * prints the texts the user sees and saves a PNG of the screen under target/, with the IP-info
 * server's stand-in (stubs/) started and the app pointed at it. Not a test (surefire
 * skips the name); run it with `mvn -q test -Dtest=StartApp`. Optional: -Dtaps="同意,确定" taps the
 * views on screen with those texts in turn, following each screen that a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shot;
    /**
     * The back stack, top last.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // the IP-info server's stand-in, on this machine
        System.setProperty("subjectwyc.api.server", "http://127.0.0.1:" + IpInfoServer.start(0));
        stack.add(Robolectric.buildActivity(StartUpActivity.class).setup());
        Activity activity = stack.getLast().get();
        show(activity);
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            View view = find(text);
            if (view == null) {
                System.out.println("== no visible view shows \"" + text + "\"");
                continue;
            }
            System.out.println("== tap \"" + text + "\"");
            view.performClick();
            activity = follow(activity);
            show(activity);
        }
        IpInfoServer.stop();
    }

    /**
     * Lets the app run for 3 s, then builds the screen it started, if any, as Android would, and
     * drops a screen that finished, going back to the one below.
     */
    private Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && stack.size() > 1 || activity.isFinishing() && next != null) {
            stack.removeLast().pause().stop().destroy();
        }
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, next).setup());
        } else if (stack.getLast().get() != activity) {
            stack.getLast().resume();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stack.getLast().get();
    }

    /**
     * The shown windows, bottom first.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> shown = new ArrayList<>();
        for (View root : (List<View>) views.get(instance)) {
            if (root.isShown()) {
                shown.add(root);
            }
        }
        // activity windows below dialogs
        shown.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return shown;
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        List<View> roots = windows();
        // the screens below the top one are covered
        roots.removeIf(root -> root != decor
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("  " + String.join(" | ", texts));
            canvas.save();
            if (root != decor) {
                // a dialog: dim what is below and centre it, as the window manager would
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File("target", "screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Shown and at least partly inside its window: not on a pager's off-screen page.
     */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * The top-most view on screen whose text is the given one, a clickable one first.
     */
    private static View find(String text) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            roots.get(i).findViewsWithText((ArrayList<View>) (List<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            View match = null;
            for (View view : found) {
                if (onScreen(view) && ((TextView) view).getText().toString().equals(text)
                        && (match == null || view.isClickable())) {
                    match = view;
                }
            }
            if (match != null) {
                return match;
            }
        }
        return null;
    }
}
