/*
 * Exercises PlayerActivity when it is started from the TV channel list and when it is started
 * directly from the dashboard. playChannel signs in, opens module 0, and waits for four channels
 * and the first channel's running show. It then taps a row and returns the player once its side
 * list has an adapter. ListViewRows wraps the channel ListView for this. The tests check what the
 * player fetches, its controls, switching by side-list tap and vertical fling, failing or missing
 * sources, and the start position.
 */
package obnero.com.nevroniptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.AppDriver;
import obnero.com.nevroniptv.MainActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.VideoClipItem;
import obnero.com.nevroniptv.tv.TvListActivity;

/** The player, started from a channel row. */
public class PlayerTest extends AppDriver {

    private PlayerActivity playChannel(int position) {
        MainActivity main = signIn(EMAIL, PASSWORD);
        TvListActivity tv = openModule(main, 0, TvListActivity.class);
        ListViewRows rows = new ListViewRows(tv);
        waitFor("channels and today's EPG", () -> rows.count() == 4
                && App.getInstance().getEpgManager().getCurrentEpgItem(rows.channel(0)) != null);
        rows.click(position);
        PlayerActivity player = follow(tv, PlayerActivity.class);
        // The test waits for the side list's adapter before using the list.
        waitFor("the list beside the player", () -> player.playerItemsList.getAdapter() != null);
        return player;
    }

    /** The channel list as the TV screen shows it. */
    private static class ListViewRows {
        final android.widget.ListView list;

        ListViewRows(TvListActivity tv) {
            list = tv.findViewById(R.id.tvProgramList);
        }

        int count() {
            // Returns 0 while no adapter is attached, so a wait can poll before the list loads.
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        }

        TvProgram channel(int position) {
            return (TvProgram) list.getAdapter().getItem(position);
        }

        void click(int position) {
            // No row view is passed, and the position doubles as the row id.
            list.performItemClick(null, position, position);
        }
    }

    private static void fling(View view, float fromY, float toY) {
        // All three events share one down time and are 10 ms apart, so they form a single gesture.
        // x stays at 100, so only vertical movement counts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void channelPlaysHlsWithEpgLineListAndFlings() {
        PlayerActivity player = playChannel(1);
        // For a channel the player fetches the .m3u8 playlist and then its segment.
        waitFor("playlist and segment", () -> server.requests.contains("GET /api/media/sport1.m3u8")
                && server.requests.contains("GET /api/media/sport1.mp3"));

        EpgItem now = App.getInstance().getEpgManager().getCurrentEpgItem((TvProgram) player.item);
        // The title shows the running show's name, not the channel's.
        assertEquals(now.getName(), player.titleText.getText().toString());
        assertEquals(View.VISIBLE, player.playerFromToText.getVisibility());
        // A live channel hides the play/pause buttons but shows the from-to line and the picture.
        assertEquals(View.GONE, player.playPauseButtons.getVisibility());
        assertEquals(View.VISIBLE, player.playerMediaPicture.getVisibility());
        // Each row of the side list takes a fifth of the player's height.
        waitFor("the list's rows", () -> player.playerItemsList.getChildCount() > 0);
        // moduleListItemHeight is the height each row should get, and it is compared with the
        // first laid-out row.
        assertEquals(player.moduleListItemHeight, player.playerItemsList.getChildAt(0).getHeight());
        // The list follows the controls, as asked; a tap on the player toggles play/pause.
        View controls = player.findViewById(R.id.playerController);
        // Two taps cover both states: each tap flips playWhenReady, and the list's visibility must
        // match the controls before and after.
        for (int tap = 0; tap < 2; tap++) {
            assertEquals(controls.isShown() ? View.VISIBLE : View.GONE, player.playerItemsList.getVisibility());
            boolean playing = player.playerView.getPlayer().getPlayWhenReady();
            click(player, R.id.player);
            assertEquals(!playing, player.playerView.getPlayer().getPlayWhenReady());
        }
        assertEquals(controls.isShown() ? View.VISIBLE : View.GONE, player.playerItemsList.getVisibility());

        player.playerItemsList.performItemClick(null, 3, 3);
        waitFor("Local TV", () -> server.requests.contains("GET /api/media/local.m3u8"));
        // Tapping row 3 makes Local TV the current item at index 3.
        assertEquals(3, player.itemIndex);

        // Channels run News 24, the sport channel, the offline channel and Local TV. From index 3,
        // the last, an upward fling wraps to index 0, and a downward fling wraps back to 3.
        fling(player.playerView, 400, 50);
        assertEquals("News 24", player.item.getName());
        waitFor("News 24", () -> server.requests.contains("GET /api/media/news24.m3u8"));
        fling(player.playerView, 50, 400);
        assertEquals("Local TV", player.item.getName());
    }

    @Test
    public void failingSourceShowsChannelNotAvailable() {
        PlayerActivity player = playChannel(2);
        // Channel 2's source fails to load, and the failure is reported as this toast.
        waitFor("load error", () -> "Channel not available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.contains("GET /api/media/offline.m3u8"));

        // The next channel in the list still plays.
        player.playerItemsList.performItemClick(null, 0, 0);
        waitFor("News 24", () -> server.requests.contains("GET /api/media/news24.mp3"));
    }

    @Test
    public void resumePositionIsWherePlayStarts() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        VideoClipItem clip = new VideoClipItem();
        clip.setName("Concert highlights");
        clip.setSource(server.baseUrl() + "media/clip202.mp3");
        // 5000 is the start position in milliseconds, and the list of module items is empty.
        main.startPlayerActivity(2, clip, new ArrayList<>(), 5000, false);
        PlayerActivity player = follow(main, PlayerActivity.class);

        waitFor("the clip", () -> server.requests.contains("GET /api/media/clip202.mp3"));
        // The check is at least 5000, not exactly 5000, because playback may already have moved
        // past the start.
        assertTrue(player.playerView.getPlayer().getCurrentPosition() >= 5000);
    }

    @Test
    public void itemWithoutSourceShowsErrorAndCloses() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        VideoClipItem noSource = new VideoClipItem();
        noSource.setName("Backstage");
        // A clip with only a name has no media source.
        main.startPlayerActivity(2, noSource, new ArrayList<>(), 0, false);
        PlayerActivity player = follow(main, PlayerActivity.class);

        assertEquals("No media source found for this item.", dialogMessage());
        pressOk();
        // Pressing OK on the error dialog finishes the player.
        assertTrue(player.isFinishing());
    }
}
