/*
 * Robolectric tests for AppUtils' date range, relative time and reading history, run against the
 * real app resources. Inputs are built from the current clock, so the cases move with the day
 * instead of using fixed dates.
 */
package biz.melrato.cncnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void fillLabels() {
        // Refilled before each test because the code under test reads keys from AppState.labels,
        // and the history test reads its result back under one of them.
        AppState.labels = context.getResources().getStringArray(R.array.labels);
    }

    private static String day(int offset) {
        // Calendar.add rolls over month and year, so day(1) on the last day of a month gives the
        // first of the next.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    @Test
    public void dateRangeHoldsTodayOnlyBetweenItsEnds() {
        assertTrue(AppUtils.isDateInRange(day(-1), day(1)));
        assertTrue(AppUtils.isDateInRange(day(0), day(0)));
        assertFalse(AppUtils.isDateInRange(day(-10), day(-1)));
        assertFalse(AppUtils.isDateInRange(day(1), day(10)));
        // A start that is not a full yyyyMMdd value makes the test expect false, not an exception.
        assertFalse(AppUtils.isDateInRange("2026", day(1)));
    }

    private static String ago(long minutes) {
        // Builds times in the day-month-year, 12-hour AM/PM form that getRelativeTime must parse
        // for these checks to hold.
        return new SimpleDateFormat("dd-MM-yyyy hh:mma", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    @Test
    public void relativeTimeNamesMinutesAndHoursForTheLastEightHoursOnly() {
        AppUtils utils = AppUtils.getInstance();
        assertEquals("1 minute ago", utils.getRelativeTime(context, ago(1)));
        assertEquals("25 minutes ago", utils.getRelativeTime(context, ago(25)));
        // 61 minutes switches to hours, 200 minutes rounds down to 3 hours, and 9 hours falls
        // outside the window, so the input comes back unchanged.
        assertEquals("1 hour ago", utils.getRelativeTime(context, ago(61)));
        assertEquals("3 hours ago", utils.getRelativeTime(context, ago(200)));
        String old = ago(9 * 60);
        assertEquals(old, utils.getRelativeTime(context, old));
        assertEquals("not a date", utils.getRelativeTime(context, "not a date"));
    }

    @Test
    public void historyKeepsTheTenLatestWithoutRepeatsNewestLast() throws Exception {
        AppUtils utils = AppUtils.getInstance();
        for (int id = 1; id <= 12; id++) {
            utils.addToHistory(context, new JSONObject().put("id", id).put("title", "News " + id));
        }
        // After twelve adds the cap drops ids 1 and 2; re-adding 5 moves it to the end, leaving 3
        // at index 0, 12 at index 8 and 5 at index 9.
        utils.addToHistory(context, new JSONObject().put("id", 5).put("title", "News 5"));
        JSONArray history = new JSONArray(AppUtils.readCachedText(context, AppState.labels[48]));
        assertEquals(10, history.length());
        assertEquals(3, history.getJSONObject(0).getInt("id"));
        assertEquals(5, history.getJSONObject(9).getInt("id"));
        assertEquals(12, history.getJSONObject(8).getInt("id"));
    }
}
