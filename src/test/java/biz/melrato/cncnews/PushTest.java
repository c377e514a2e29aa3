/*
 * Robolectric tests of push messages against the local news server from NewsServerRule. Starting
 * Home registers the device with the server once, and the stored "gcm" preferences stop a second
 * start from registering again. push() plays the push service's part: it broadcasts a RECEIVE
 * intent, checks that GCMIntentService was started, runs that service and returns the notification
 * it posted. The other tests open the notification's saved intent and follow Main to Home, and to
 * Detail when the message names an article.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.HomeTest.page;
import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPhoneState() {
        // Without this permission the app cannot read the device id below, and the register
        // record's deviceid would not match.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    @Test
    public void startRegistersOncePerAppVersion() throws Exception {
        startHome();
        // Both conditions are needed: the server record proves the request was sent, and the
        // non-empty "gcm" preferences prove the registration was stored before the second start
        // reads it.
        waitFor(() -> news.server.records("register").length() == 1
                && !app.getSharedPreferences("gcm", Context.MODE_PRIVATE).getAll().isEmpty());
        JSONArray registrations = news.server.records("register");
        assertEquals("1", registrations.getJSONObject(0).getString("platform"));
        assertTrue(registrations.getJSONObject(0).getString("regid").length() > 0);
        assertEquals("356938035643809", registrations.getJSONObject(0).getString("deviceid"));
        startHome();
        // One second of real time passes so that a second registration, if one were sent, would
        // reach the server before the count is checked.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, news.server.records("register").length());
    }

    /**
     * Fetches the body of /update?id=key from the local server; the "\A" delimiter makes Scanner
     * return the whole stream as one token.
     */
    private static String token(String key) throws Exception {
        try (InputStream in = new URL("http://localhost:8080/update?id=" + key).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Delivers a push message as the push service would and runs the service it starts. */
    private Notification push(String message, int id) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg", message);
        app.sendBroadcast(push);
        // The condition is already true, so this only gives the pending broadcast a turn before
        // the started service is read.
        waitFor(() -> true);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // The intent service runs on this thread, so any notification it posts exists once this
        // line returns.
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the number the caller expects: the message's first field (97
        // here) or -1 for a text-only push.
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void aPushedArticleIsNotifiedAndItsNotificationOpensMainHomeAndTheArticle() throws Exception {
        // No activity has started in this test, so the labels the app keeps in AppState are loaded
        // from resources here.
        AppState.labels = app.getResources().getStringArray(R.array.labels);
        // Fields are separated by "{s;}": id 97, the notification text, a token fetched from the
        // server for article 1, and a final "1".
        Notification notification = push("97{s;}Session 33 ends{s;}" + token("1") + "{s;}1", 97);
        assertEquals("Session 33 ends", shadowOf(notification).getContentText().toString());
        // The saved intent is the Intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Main main = Robolectric.buildActivity(Main.class, open).setup().get();
        Home home = next(main, Home.class);
        Detail detail = next(home, Detail.class);
        assertEquals("Parliament session 33", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aPushForAnArticleOfTheCachedVersionIsTakenFromTheCache() throws Exception {
        page(startHome(), 0);
        int before = news.server.requests.size();
        Notification notification = push("96{s;}Session 32 ends{s;}" + token("1") + "{s;}1", 96);
        // The only new request is the one token() makes before push() runs, so the pushed article
        // was read from the cache that page() filled.
        assertEquals(before + 1, news.server.requests.size());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        @SuppressWarnings("unchecked")
        java.util.HashMap<String, String> extras = (java.util.HashMap<String, String>) open.getSerializableExtra("map");
        // The article travels in the "map" extra keyed by AppState.labels, and the value under
        // label 19 must carry the cached title.
        assertTrue(extras.get(AppState.labels[19]).contains("Parliament session 32"));
    }

    @Test
    public void aTextOnlyPushOpensHome() throws Exception {
        AppState.labels = app.getResources().getStringArray(R.array.labels);
        Notification notification = push("Polls open at eight", -1);
        assertEquals("Polls open at eight", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Main main = Robolectric.buildActivity(Main.class, open).setup().get();
        Home home = next(main, Home.class);
        // A text-only message stops at Home and starts no Detail.
        assertNull(shadowOf(home).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening Home removed the text-only notification.
        assertNull(shadowOf(manager).getNotification(-1));
    }
}
