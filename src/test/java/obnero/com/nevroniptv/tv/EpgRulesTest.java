/*
 * Checks the TV rules under Robolectric: EpgUtil's timeshift window, EpgManager's per-channel
 * merging and running-show lookup, and Connection's refusal of bad timeshift requests. show builds
 * an EpgItem whose start and stop are offsets from the current time. These are written and parsed
 * with Connection's date pattern so that Gson reads them as the app does. Because every time is
 * relative to the clock when the item is built, the checks hold whenever the tests run.
 */
package obnero.com.nevroniptv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.TvProgramEpgItem;
import obnero.com.nevroniptv.util.EpgUtil;

/** The rules the TV jobs rest on: timeshift windows, the running show, EPG merging. */
@RunWith(RobolectricTestRunner.class)
public class EpgRulesTest {
    private static final long HOUR = 3600000L;
    /**
     * Gson and the formatter share Connection's pattern, so the strings written by show parse back
     * into the same dates.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(Connection.DATE_TIME_FORMAT).create();
    private final SimpleDateFormat format = new SimpleDateFormat(Connection.DATE_TIME_FORMAT);

    private EpgItem show(int id, long startFromNow, long stopFromNow) {
        long now = new Date().getTime();
        return gson.fromJson("{id:" + id + ",start:'" + format.format(new Date(now + startFromNow))
                + "',stop:'" + format.format(new Date(now + stopFromNow)) + "'}", EpgItem.class);
    }

    @Test
    public void timeshiftOnlyForStartedShowsWithinTheAccountsDays() {
        // One channel lists TIMESHIFT among its recording options; the other lists only PVR.
        TvProgram timeshift = gson.fromJson("{recordingOption:'PVR,TIMESHIFT'}", TvProgram.class);
        TvProgram pvrOnly = gson.fromJson("{recordingOption:'PVR'}", TvProgram.class);
        TimeshiftSettings twoDays = gson.fromJson("{maxDays:2}", TimeshiftSettings.class);

        // Worked cases with maxDays 2, which is 48 hours. A show running now passes, and one from
        // 49 to 47 hours ago passes. One from 50 to 49 hours ago fails, and one starting in an
        // hour fails.
        assertTrue(EpgUtil.epgTimeshiftEnabled(timeshift, show(1, -HOUR, HOUR), twoDays));
        assertTrue(EpgUtil.epgTimeshiftEnabled(timeshift, show(1, -49 * HOUR, -47 * HOUR), twoDays));
        assertFalse(EpgUtil.epgTimeshiftEnabled(timeshift, show(1, HOUR, 2 * HOUR), twoDays));
        assertFalse(EpgUtil.epgTimeshiftEnabled(timeshift, show(1, -50 * HOUR, -49 * HOUR), twoDays));
        // A channel without TIMESHIFT is refused even when no settings are given.
        assertFalse(EpgUtil.epgTimeshiftEnabled(pvrOnly, show(1, -HOUR, HOUR), null));
        // An item with no start or stop is refused.
        assertFalse(EpgUtil.epgTimeshiftEnabled(timeshift, new EpgItem(), twoDays));
    }

    @Test
    public void epgMergesDaysByIdEpgAndFindsTheRunningShow() {
        List<TvProgram> channels = gson.fromJson("[{id:1,idEpg:'a'},{id:2},{id:3,idEpg:'c'}]",
                new TypeToken<ArrayList<TvProgram>>() {}.getType());
        EpgManager epg = new EpgManager();
        // Show 14 comes from JSON without times, and shows 11 and 12 are appended after it, so
        // list order differs from start order.
        TvProgramEpgItem today = gson.fromJson("{idEpg:'a',epgs:[{id:14}]}", TvProgramEpgItem.class);
        today.getEpgs().addAll(Arrays.asList(show(11, HOUR, 2 * HOUR), show(12, -HOUR, HOUR)));
        TvProgramEpgItem yesterday = gson.fromJson("{idEpg:'a',epgs:[]}", TvProgramEpgItem.class);
        yesterday.getEpgs().add(show(13, -25 * HOUR, -23 * HOUR));

        epg.setEpgItems(channels, Arrays.asList(today));
        // The second call adds yesterday's shows to channel a and keeps today's.
        epg.setEpgItems(channels, Arrays.asList(yesterday));

        // Both days under the channel, in start order, a show without a start last; channels
        // without idEpg or data get none.
        List<EpgItem> a = epg.getTvProgramEgps(channels.get(0));
        // Sorted by start time: 13 at -25 h, 12 at -1 h, 11 at +1 h, then 14, which has no start.
        assertEquals(Arrays.asList(13, 12, 11, 14), Arrays.asList(a.get(0).getId(), a.get(1).getId(), a.get(2).getId(), a.get(3).getId()));
        // Channel 2 has no idEpg, and channel 3's idEpg c was given no EPG data.
        assertTrue(epg.getTvProgramEgps(channels.get(1)).isEmpty());
        assertTrue(epg.getTvProgramEgps(channels.get(2)).isEmpty());
        // Show 12 is the only one that spans the current time.
        assertEquals(12, epg.getCurrentEpgItem(channels.get(0)).getId());
        assertNull(epg.getCurrentEpgItem(channels.get(1)));

        epg.clearEpgItems();
        // After clearEpgItems the running show is no longer found.
        assertNull(epg.getCurrentEpgItem(channels.get(0)));
    }

    @Test
    public void timeshiftRequestRefusedWithoutTimesOrBeforeStart() {
        Connection conn = new Connection(RuntimeEnvironment.getApplication());
        // Both failures are asserted straight after the calls, so these refusals reach onFailed
        // synchronously.
        String[] failures = new String[2];
        // An item without times fails because its start or stop is missing.
        conn.getTimeshiftItem(1, 2, new EpgItem(), new ApiCallEvents() {
            public void onSuccess(Object result) { }
            public void onFailed(int code, String error) { failures[0] = error; }
        });
        // A show that begins in an hour fails because it has not started.
        conn.getTimeshiftItem(1, 2, show(1, HOUR, 2 * HOUR), new ApiCallEvents() {
            public void onSuccess(Object result) { }
            public void onFailed(int code, String error) { failures[1] = error; }
        });
        assertEquals("Start or stop not set", failures[0]);
        assertEquals("Start in the future", failures[1]);
    }
}
