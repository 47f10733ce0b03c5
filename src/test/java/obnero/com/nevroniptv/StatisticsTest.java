/*
 * Checks that watch records are kept per module and posted only under their rules. The end-to-end
 * test signs in, opens the clips module, plays a clip once below and once above the server minimum
 * through play, closes the module, and waits for one statistics body on the server. The second
 * test uses its own Statistics to show that add needs an account id. It then shows that closing a
 * module with nothing recorded posts nothing. The app's Statistics is shared through App, so
 * settings and modules must load before playing.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import obnero.com.nevroniptv.player.PlayerActivity;
import obnero.com.nevroniptv.videoclips.VideoClipsListActivity;

/** A play longer than the server's minimum is recorded and posted when the module closes. */
public class StatisticsTest extends AppDriver {

    /** Taps the first clip of the first group and plays it for that long. */
    private void play(VideoClipsListActivity clips, long millis) throws InterruptedException {
        // The cast reaches the groups list declared on PlayableGroupsListActivity.
        ListView groups = ((PlayableGroupsListActivity<?>) clips).videoClipsGroupsList;
        // Waits until the first group row is laid out and its horizontal strip holds a clip view.
        // The lambda keeps nothing, so the strip is looked up again below.
        waitFor("a clip", () -> groups.getChildCount() > 0
                && ((RecyclerView) groups.getChildAt(0).findViewById(R.id.videoClipGroupListItemItems)).getChildCount() > 0);
        RecyclerView strip = groups.getChildAt(0).findViewById(R.id.videoClipGroupListItemItems);
        strip.getChildAt(0).findViewById(R.id.videoClipListItemFrame).performClick();
        // The player is built from the Intent that the clips screen started and fully set up, so
        // the test can end its lifecycle by hand.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, next(clips, PlayerActivity.class)).setup();
        // The sleep is the watched time that is compared with the server's minimum.
        Thread.sleep(millis);
        player.pause().stop().destroy();
    }

    @Test
    public void longPlayIsRecordedAndPostedWhenModuleCloses() throws Exception {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // Playing only after this setting is present keeps the 2 s threshold in force for both
        // plays.
        waitFor("settings", () -> App.getInstance().getSettings().getSettingValueInt("STATISTIC_MINIMUM_WATCH_TIME") != null);
        waitFor("modules", () -> main.modulesList.getAdapter().getCount() == 3);
        // Position 1 opens the clips module, whose records are kept under module id 2.
        main.modulesList.performItemClick(null, 1, 1);
        ActivityController<VideoClipsListActivity> clips =
                Robolectric.buildActivity(VideoClipsListActivity.class, next(main, VideoClipsListActivity.class)).setup();
        Statistics statistics = App.getInstance().getStatistics();

        // Shorter than the server's 2 seconds: nothing is recorded.
        play(clips.get(), 100);
        assertNull(statistics.getModuleStatistics(2));
        // Not .m3u8: the player fetches the file itself.
        assertTrue(server.requests.contains("GET /api/media/clip202.mp3"));

        play(clips.get(), 3200);
        // The 3.2 s play exceeds the 2 s minimum and gives exactly one request. The earlier 0.1 s
        // play added none.
        assertEquals(1, statistics.getModuleStatistics(2).getRequestList().size());

        clips.pause().stop().destroy();
        // Both conditions are awaited together: the server holds one body, and the local entry for
        // module 2 has been removed after sending.
        waitFor("statistics on the server and cleared here", () -> server.statistics.size() == 1
                && statistics.getModuleStatistics(2) == null);
        JsonObject record = server.statistics.get(0).getAsJsonArray("requestList").get(0).getAsJsonObject();
        assertEquals(2, server.statistics.get(0).get("moduleId").getAsInt());
        assertEquals(10, record.get("accountId").getAsInt());
        // Item 202 is the clip whose media request was checked above.
        assertEquals(202, record.get("itemId").getAsInt());
        // Only the start time's presence is checked, because its value depends on the clock.
        assertFalse(record.get("from").getAsString().isEmpty());
    }

    @Test
    public void noAccountNoRecordAndEmptyModuleNotPosted() {
        Statistics statistics = new Statistics();
        // With no account id set, add keeps nothing.
        statistics.add(2, 201, new Date(0), new Date());
        assertNull(statistics.getModuleStatistics(2));
        statistics.setAccountId(10);
        // The same add is kept once setAccountId has run, so the account id is what allows
        // recording.
        statistics.add(2, 201, new Date(0), new Date());
        assertEquals(1, statistics.getModuleStatistics(2).getRequestList().size());

        MainActivity main = signIn(EMAIL, PASSWORD);
        waitFor("modules", () -> main.modulesList.getAdapter().getCount() == 3);
        main.modulesList.performItemClick(null, 1, 1);
        Robolectric.buildActivity(VideoClipsListActivity.class, next(main, VideoClipsListActivity.class))
                .setup().pause().stop().destroy();
        // Waiting for the module's most-watched request gives the app time to post before the
        // check that it did not. The app's own Statistics is separate from the one built above and
        // holds nothing for this module.
        waitFor("a while", () -> server.requests.contains("GET /api/protected/clips/2/most/watched"));
        assertFalse(server.requests.contains("POST /api/protected/statistics/watch"));
    }
}
