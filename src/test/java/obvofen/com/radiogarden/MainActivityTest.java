/*
 * Robolectric tests for MainActivity. They check the web view setup, the share chooser, where
 * links are routed, the ongoing notification posted on pause and removed on leaving, and that back
 * ends the process. Every test starts from launch(), which builds a fully set-up activity and
 * caches its WebView and the shadow notification manager. Tests then drive the shared controller
 * through lifecycle steps and read results back through Robolectric shadows. One test passes the
 * notification's saved stop intent to NotificationActivity to check cancellation end to end.
 */
package obvofen.com.radiogarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;
    ShadowNotificationManager notifications;

    @Before
    public void launch() {
        // LoadWebView's background step runs in place of a pool thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start, resume and makes the activity visible, so the page load and
        // the screen flag are in place before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.WebView);
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void launchLoadsTheSiteAndKeepsTheScreenOn() {
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://radio.garden/", shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUseWideViewPort());
        assertTrue(webView.getSettings().getLoadsImagesAutomatically());
        // The client is matched by its simple class name, so renaming that class breaks this
        // assertion.
        assertEquals("MyBrowser", shadow.getWebViewClient().getClass().getSimpleName());
        // A nonzero AND with the flag means the keep-screen-on bit is set in the window
        // attributes.
        assertNotEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void assertShareChooserStarted() {
        // getNextStartedActivity consumes the head of the started-activity queue, so each call
        // checks a separate start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose sharing method", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.mText, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareButtonAndSocialLinksOpenTheShareChooser() {
        activity.findViewById(R.id.imageButton).performClick();
        assertShareChooserStarted();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true return means the client handled the link itself instead of letting the WebView
        // load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.facebook.com/sharer"));
        assertShareChooserStarted();
    }

    @Test
    public void liveLinksStayInsideAndOthersOpenOutside() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://radio.garden/live/london/x"));
        // The client loads live links into the same view, so the last loaded URL changes and no
        // activity is queued.
        assertEquals("http://radio.garden/live/london/x", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://radio.garden/about"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://radio.garden/about", view.getDataString());

        // a link that no installed app handles is not fatal
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that nothing resolves throws in
        // Robolectric, so this passes only if no exception escapes and the client still returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "magnet:?xt=urn:btih:1"));
    }

    @Test
    public void pausingPostsTheOngoingNotification() {
        controller.pause();
        // getNotification returns null when nothing with that id is posted, which the later tests
        // rely on.
        Notification notification = notifications.getNotification(MainActivity.NOTIFICATION_ID);
        assertEquals("World Radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(1, notification.actions.length);
        assertEquals("stop", notification.actions[0].title);
    }

    @Test
    public void stopActionCancelsTheNotification() {
        controller.pause();
        Notification notification = notifications.getNotification(MainActivity.NOTIFICATION_ID);
        // getSavedIntent recovers the Intent wrapped inside the action's PendingIntent.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertNotEquals(0, stop.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Building NotificationActivity with that intent runs its onCreate, which cancels by the
        // id carried in the extra.
        Robolectric.buildActivity(NotificationActivity.class, stop).setup();
        assertNull(notifications.getNotification(MainActivity.NOTIFICATION_ID));
    }

    @Test
    public void leavingCancelsTheNotificationAndClearsTheWebView() {
        // Each chained step returns the controller, so the full leave sequence runs in order.
        controller.pause().stop().destroy();
        assertNull(notifications.getNotification(MainActivity.NOTIFICATION_ID));
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void backEndsTheProcess() {
        // catches System.exit so the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            // The empty override lets every other permission check pass, so installing this
            // manager blocks nothing but exit.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        controller.pause().resume();
        try {
            activity.onBackPressed();
            fail("the process was not ended");
        } catch (SecurityException exit) {
            // checkExit builds the message, so "exit 0" confirms the process was asked to end with
            // status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Resetting in finally removes the manager even when an assertion fails, so later
            // tests in the same JVM are unaffected.
            System.setSecurityManager(null);
        }
        assertNull(notifications.getNotification(MainActivity.NOTIFICATION_ID));
    }
}
