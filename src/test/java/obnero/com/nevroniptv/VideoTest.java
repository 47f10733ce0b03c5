/*
 * Drives the clips and VOD modules through their screens against the test server. Each test signs
 * in and either opens a module by position or launches a details screen by Intent. It then waits
 * for data and checks group names, row texts, and the Intent handed to the player. groups,
 * groupNames and item read the list field that both module screens share. item scrolls a group
 * into view and waits until its strip has laid out the wanted child, because rows exist only while
 * on screen.
 */
package obnero.com.nevroniptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.BaseGroup;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.player.PlayerActivity;
import obnero.com.nevroniptv.util.DateUtil;
import obnero.com.nevroniptv.videoclips.VideoClipsDetailsActivity;
import obnero.com.nevroniptv.videoclips.VideoClipsListActivity;
import obnero.com.nevroniptv.vod.VodDetailsActivity;
import obnero.com.nevroniptv.vod.VodListActivity;

/** Video clips, a clip's details, video on demand. */
public class VideoTest extends AppDriver {

    private static ListView groups(PlayableGroupsListActivity<?> screen) {
        // Both list screens expose this field, so the helpers work for clips and VOD alike.
        return screen.videoClipsGroupsList;
    }

    private static List<String> groupNames(ListView groups) {
        List<String> names = new ArrayList<>();
        // Reading the adapter instead of child views includes groups that are scrolled off screen.
        // Every adapter item is a BaseGroup.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            names.add(((BaseGroup) groups.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The laid-out item at that index of the named group's horizontal strip. */
    private static View item(ListView groups, String group, int index) {
        // A one-element array lets the lambda hand back the view it found.
        View[] found = new View[1];
        // Scrolls the group's row into view, as a user would.
        groups.setSelection(groupNames(groups).indexOf(group));
        waitFor(group + " item " + index, () -> {
            for (int i = 0; i < groups.getChildCount(); i++) {
                View row = groups.getChildAt(i);
                // Rows are matched by title because a ListView reuses row views, so a child index
                // need not equal the adapter position.
                if (((TextView) row.findViewById(R.id.videoClipGroupListItemTitle)).getText().toString().equals(group)) {
                    RecyclerView strip = row.findViewById(R.id.videoClipGroupListItemItems);
                    // getChildAt gives null until the strip has laid out that index, which keeps
                    // the wait polling.
                    found[0] = strip.getChildAt(index);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void clipGroupsRowsAndPlay() throws Exception {
        MainActivity main = signIn(EMAIL, PASSWORD);
        VideoClipsListActivity clips = openModule(main, 1, VideoClipsListActivity.class);
        ListView groups = groups(clips);
        waitFor("groups", () -> groups.getAdapter().getCount() > 0);

        // No clip was watched yet, so "Most watched" is empty and dropped; tag 9 is unknown.
        assertEquals("[My favorites, News, Sport, Music]", groupNames(groups).toString());
        View goal = item(groups, "Sport", 0);
        assertEquals("Goal of the week", text(goal, R.id.videoClipListItemTitle));
        // The expected age comes from the same DateUtil call on the release time, so the check
        // holds on any day. The subtitle joins the duration and the age with a comma.
        Date released = new SimpleDateFormat(Connection.DATE_TIME_FORMAT).parse("2026-12-10T18:00:00+0000");
        assertEquals("2 min, " + DateUtil.dateToAgoString(released), text(goal, R.id.videoClipListItemSubtitle));
        // This subtitle has only a duration, with no comma or age.
        assertEquals("10 min", text(item(groups, "News", 0), R.id.videoClipListItemSubtitle));

        goal.findViewById(R.id.videoClipListItemFrame).performClick();
        Intent play = next(clips, PlayerActivity.class);
        // The source is an absolute URL under the test server, and the two module items are passed
        // along for the player's list.
        assertEquals(server.baseUrl() + "media/clip201.mp3", ((PlayableItem) play.getSerializableExtra("item")).getSource());
        assertEquals(2, ((ArrayList<?>) play.getSerializableExtra("moduleItems")).size());

        item(groups, "Music", 1).findViewById(R.id.videoClipListItemFrame).performClick();
        // The second Music clip has no video URL, so tapping it shows this toast.
        assertEquals("Video URL for this content not set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchedClipRisesInMostWatched() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        Statistics statistics = App.getInstance().getStatistics();
        // Records one watch of clip 203 in module 2.
        statistics.add(2, 203, new Date(0), new Date());
        boolean[] sent = new boolean[1];
        // The record is sent directly through Connection rather than by closing a module. The test
        // waits for onSuccess so the server has counted the watch before the module loads.
        App.getInstance().getConnection().sendModuleStatistics(statistics.getModuleStatistics(2), new ApiCallEvents() {
            public void onSuccess(Object result) { sent[0] = true; }
            public void onFailed(int code, String error) { }
        });
        waitFor("statistics", () -> sent[0]);

        VideoClipsListActivity clips = openModule(main, 1, VideoClipsListActivity.class);
        waitFor("groups", () -> groups(clips).getAdapter().getCount() > 0);
        // With one watch counted, Most watched is no longer empty and appears second.
        assertEquals("[My favorites, Most watched, News, Sport, Music]", groupNames(groups(clips)).toString());
        assertEquals("Evening news recap", text(item(groups(clips), "Most watched", 0), R.id.videoClipListItemTitle));
    }

    @Test
    public void clipDetailsLoadFromServerAndPlay() {
        signIn(EMAIL, PASSWORD);
        // Tags must be present before the details screen opens, so the tag line can show names.
        waitFor("tags", () -> App.getInstance().getTags().getTags().size() == 4);
        // The screen is opened by Intent with only module and item ids, so every field shown comes
        // from the server.
        Intent open = new Intent(app, VideoClipsDetailsActivity.class).putExtra("moduleId", 2).putExtra("moduleItemId", 202);
        VideoClipsDetailsActivity details = launch(VideoClipsDetailsActivity.class, open);
        waitFor("clip", () -> details.title.getText().length() > 0);

        assertEquals("Concert highlights (EN)", details.title.getText().toString());
        assertEquals("Music", details.tags.getText().toString());
        assertEquals("Live on stage", details.description.getText().toString());
        assertEquals("Play", details.playButtonText.getText().toString());
        // This clip has no director, so that row is hidden.
        assertEquals(View.GONE, details.director.getVisibility());

        click(details, R.id.playButton);
        follow(details, PlayerActivity.class);
        // The media request shows that the player started loading this clip.
        waitFor("the clip's media", () -> server.requests.contains("GET /api/media/clip202.mp3"));
    }

    @Test
    public void vodGroupsDetailsAndPlay() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        VodListActivity vod = openModule(main, 2, VodListActivity.class);
        ListView groups = groups(vod);
        waitFor("groups", () -> groups.getAdapter().getCount() > 0);
        assertEquals("[My favorites, Sport, Drama]", groupNames(groups).toString());

        // A VOD item opens its details screen first, not the player.
        item(groups, "Drama", 0).findViewById(R.id.videoClipListItemFrame).performClick();
        VodDetailsActivity details = follow(vod, VodDetailsActivity.class);
        waitFor("details", () -> details.title.getText().length() > 0);
        assertEquals("The Long Road", details.title.getText().toString());
        assertEquals("Director: Mia Berg", details.director.getText().toString());
        assertEquals("Stars: Tom Lee, Eva Mor", details.stars.getText().toString());
        assertEquals("Drama", details.tags.getText().toString());

        click(details, R.id.playButton);
        Intent play = next(details, PlayerActivity.class);
        // getBooleanExtra defaults to true here, so the last check only passes if showList was
        // explicitly set to false.
        assertEquals(301, ((PlayableItem) play.getSerializableExtra("item")).getId());
        assertEquals(3, ((ArrayList<?>) play.getSerializableExtra("moduleItems")).size());
        assertTrue(!play.getBooleanExtra("showList", true));
    }
}
