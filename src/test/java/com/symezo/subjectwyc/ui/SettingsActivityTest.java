/*
 * Drives SettingsActivity under Robolectric: the update check reads a remote app_version, supplied
 * here through a shadow of UMRemoteConfig, and either starts a chooser for the store page or shows
 * a toast. Other tests click the copy and agreement rows and check the clipboard, the toast and
 * the URL the opened WebPageActivity loads. Each test calls setup on the shared controller field,
 * and tearDown clears the shadowed version and destroys the activity.
 */
package com.symezo.subjectwyc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.activity.SettingsActivity;
import com.symezo.subjectwyc.ui.activity.WebPageActivity;
import com.symezo.subjectwyc.util.ResourceUtils;
import com.umeng.cconfig.UMRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsActivityTest.ShadowRemoteConfig.class)
public class SettingsActivityTest {

    /** The remote config service can't be reached here: app_version is given by the test. */
    @Implements(UMRemoteConfig.class)
    public static class ShadowRemoteConfig {
        /**
         * Static, so every shadow instance reads the same value; set by clickCheckUpdate before
         * the click and reset in tearDown so one test's version never leaks into the next.
         */
        static String appVersion;

        @Implementation
        protected String getConfigValue(String key) {
            // Every key other than app_version yields null, and a null appVersion makes the remote
            // version absent.
            return "app_version".equals(key) ? appVersion : null;
        }
    }

    /**
     * JUnit creates a new test instance per method, so each test gets its own controller; nothing
     * is created until the test calls setup.
     */
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);

    @After
    public void tearDown() {
        ShadowRemoteConfig.appVersion = null;
        controller.pause().stop().destroy();
    }

    /**
     * Must run after controller.setup(), since the click needs the inflated layout; returns the
     * next started intent, or null when the click started nothing.
     */
    private Intent clickCheckUpdate(String remoteVersion) {
        ShadowRemoteConfig.appVersion = remoteVersion;
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.ll_check_update).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void updateCheckOffersStoreWhenRemoteVersionIsNewer() {
        controller.setup();
        Intent chooser = clickCheckUpdate("2");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, so the market URI is read from there
        // rather than from the chooser itself.
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.symezo.subjectwyc", market.getDataString());
    }

    @Test
    public void updateCheckSaysLatestWhenRemoteVersionIsSameOrAbsent() {
        controller.setup();
        // Remote "1" and absent (null) both start nothing and show the same toast.
        assertNull(clickCheckUpdate("1"));
        assertEquals("已是最新版本~", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next assertion can't pass on the toast left by the
        // first click.
        ShadowToast.reset();
        assertNull(clickCheckUpdate(null));
        assertEquals("已是最新版本~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyPutsQqNumberOnClipboard() {
        SettingsActivity activity = controller.setup().get();
        activity.findViewById(R.id.ll_copy_qq).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementOpensWebPageThatLoadsIt() {
        SettingsActivity activity = controller.setup().get();
        activity.findViewById(R.id.ll_agreement).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Feeds the captured intent into a real WebPageActivity, so the test checks the URL the
        // page actually loads, not just the intent's extras.
        ActivityController<WebPageActivity> web = Robolectric.buildActivity(WebPageActivity.class, page).setup();
        WebView webView = web.get().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/011310324062.html", shadowOf(webView).getLastLoadedUrl());
        // Reading the asset directly shows the loaded file exists and holds the agreement heading
        // text.
        assertTrue(ResourceUtils.readAssetText(activity, "web/011310324062.html").contains("用户协议"));
        // This second controller belongs to the test alone; tearDown destroys only the settings
        // activity.
        web.pause().stop().destroy();
    }
}
