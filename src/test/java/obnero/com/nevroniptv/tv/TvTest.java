/*
 * Drives the TV screens end to end against the test server. Most tests start from openTv, which
 * waits until the channel list and every day of programme guide have loaded, then read rows built
 * straight from the adapters and follow the intents that clicks raise into the guide, the
 * programme details and the player. The server's request log is shared by every test: it counts
 * EPG and recording requests. Synchronizing on that log stalls the server's handler, which must
 * add to it before answering, so a test can act while answers are held back.
 */
package obnero.com.nevroniptv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.AppDriver;
import obnero.com.nevroniptv.MainActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.player.PlayerActivity;
import obnero.com.nevroniptv.util.EpgUtil;

/** TV channels, the programme guide, programme details with live and timeshift. */
public class TvTest extends AppDriver {

    /** Signs in, taps the TV module and waits for the channels and their EPG. */
    private TvListActivity openTv() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // The number of EPG days is derived from the timeshift days, so they must be known before
        // the count below can be right.
        waitFor("timeshift days", () -> App.getInstance().getTimeshiftSettings().getMaxDays() > 0);
        TvListActivity tv = openModule(main, 0, TvListActivity.class);
        // The guide covers the timeshift days back, today, and a fixed span ahead; with the 3 days
        // of the test account that is 2 + 3 = 5 date requests.
        int days = 2 + App.getInstance().getTimeshiftSettings().getMaxDays();
        // The log is copied before streaming because server threads keep appending to it. The copy
        // goes through the synchronized list, while a stream over the live list could meet a
        // concurrent change. The last check expects four shows per day for the first channel, so
        // 20 for five days.
        waitFor("channels and EPG", () -> tv.tvProgramList.getAdapter().getCount() > 0
                && new ArrayList<>(server.requests).stream().filter(r -> r.contains("/protected/epg/date/")).count() == days
                && App.getInstance().getEpgManager().getTvProgramEgps(channel(tv, 0)).size() == 4 * days);
        return tv;
    }

    private static TvProgram channel(TvListActivity tv, int position) {
        // The position is in the adapter as it stands, so after a search it counts only the
        // channels that matched.
        return (TvProgram) tv.tvProgramList.getAdapter().getItem(position);
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter inflate and bind a fresh row, so the test can
        // read it without any layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found, or null when
     * there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void channelsShowCurrentShowSearchPlayAndGuide() {
        TvListActivity tv = openTv();
        assertEquals(4, tv.tvProgramList.getAdapter().getCount());
        // The EPG follows the account's 3 timeshift days: today, 2 ahead and 2 back.
        assertTrue(server.requests.contains("GET /api/protected/epg/date/"
                + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/language/1"));

        EpgItem now = App.getInstance().getEpgManager().getCurrentEpgItem(channel(tv, 0));
        View news = row(tv.tvProgramList, 0);
        assertEquals("News 24", text(news, R.id.tvProgramListItemTitle));
        assertEquals(now.getName(), text(news, R.id.tvProgramListItemSubtitle2));
        assertEquals(EpgUtil.epgItemNiceDuration(now), text(news, R.id.tvProgramListItemSubtitle));
        assertEquals("Hits nonstop", text(row(tv.tvProgramList, 2), R.id.tvProgramListItemSubtitle2));
        // Local TV has no EPG: no show, no guide icon.
        assertEquals(View.GONE, row(tv.tvProgramList, 3).findViewById(R.id.tvProgramListItemInfoIcon).getVisibility());

        SearchView[] search = new SearchView[1];
        // The search box appears only once the screen's menu exists, so it is polled for. The
        // one-element array lets the lambda hand the view out.
        waitFor("search", () -> (search[0] = searchView(tv.getWindow().getDecorView())) != null);
        // The match ignores case, and the filtered count is checked at once, so the filtering has
        // to happen synchronously.
        search[0].setQuery("SPORT", false);
        assertEquals(1, tv.tvProgramList.getAdapter().getCount());
        assertEquals("Sport One", channel(tv, 0).getName());
        // No channel's name holds "your town", yet Local TV matches, so the search must look
        // beyond the name.
        search[0].setQuery("your town", false);
        assertEquals("Local TV", channel(tv, 0).getName());
        // An empty query restores all four channels.
        search[0].setQuery("", false);
        assertEquals(4, tv.tvProgramList.getAdapter().getCount());

        // With the filter cleared, position 1 is Sport One again.
        tv.tvProgramList.performItemClick(null, 1, 1);
        Intent play = next(tv, PlayerActivity.class);
        assertEquals("Sport One", ((PlayableItem) play.getSerializableExtra("item")).getName());
        // The player gets the whole channel list of the module, not just the chosen item, which
        // goes with the showList flag.
        assertEquals(4, ((ArrayList<?>) play.getSerializableExtra("moduleItems")).size());
        assertTrue(play.getBooleanExtra("showList", false));

        row(tv.tvProgramList, 0).findViewById(R.id.tvProgramListItemInfoIcon).performClick();
        Intent guide = next(tv, EpgListActivity.class);
        // 101 is the id of the first channel; the recording requests below use the same id.
        assertEquals(101, guide.getIntExtra("moduleItemId", 0));
    }

    /** Opens the guide of the channel at that position, as its info icon does. */
    private EpgListActivity openGuide(TvListActivity tv, int position) {
        row(tv.tvProgramList, position).findViewById(R.id.tvProgramListItemInfoIcon).performClick();
        return follow(tv, EpgListActivity.class);
    }

    @Test
    public void guideShowsDaysRunningShowPastShowsAndTimeshift() {
        TvListActivity tv = openTv();
        EpgListActivity guide = openGuide(tv, 0);
        ListView list = guide.epgList;
        // 5 days of 4 shows, with a header before each day after the first.
        assertEquals(24, list.getAdapter().getCount());
        // Position 4 is the header just after the first day's four shows, and it names the weekday
        // of the show that follows it at position 5.
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.epgListItemDayFrame).getVisibility());
        assertEquals(new java.text.SimpleDateFormat("EEEE").format(((EpgItem) list.getAdapter().getItem(5)).getStart()),
                text(row(list, 4), R.id.epgListItemDayText));

        EpgItem running = App.getInstance().getEpgManager().getCurrentEpgItem(channel(tv, 0));
        assertEquals(running.getId(), guide.currentItem.getId());
        int selected = 0;
        while (((EpgItem) list.getAdapter().getItem(selected)).getId() != running.getId()) selected++;
        View runningRow = row(list, selected);
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.epgListItemProgress).getVisibility());
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.epgListItemTimeshiftIcon).getVisibility());
        // A running show is drawn on gray and a finished one on dark gray.
        int gray = app.getResources().getColor(R.color.gray);
        int dark = app.getResources().getColor(R.color.darkDarkGray);
        assertEquals(gray, ((ColorDrawable) runningRow.findViewById(R.id.epgListItemFrame).getBackground()).getColor());
        // The row just before the running show is taken to be a finished show of the same channel.
        View past = row(list, selected - 1);
        assertEquals(dark, ((ColorDrawable) past.findViewById(R.id.epgListItemFrame).getBackground()).getColor());
        assertEquals(View.GONE, past.findViewById(R.id.epgListItemProgress).getVisibility());
        // Shows to come have no timeshift.
        assertEquals(View.GONE, row(list, list.getAdapter().getCount() - 1).findViewById(R.id.epgListItemTimeshiftIcon).getVisibility());

        row(list, selected).findViewById(R.id.epgListItemMoreIcon).performClick();
        Intent details = next(guide, TvProgramDetailsActivity.class);
        assertEquals(running.getId(), ((EpgItem) details.getSerializableExtra("epgItem")).getId());
        assertEquals(101, ((TvProgram) details.getSerializableExtra("moduleItem")).getId());
    }

    @Test
    public void guideOfChannelWithoutTimeshiftShowsNoIcon() {
        // The channel at position 2 has no timeshift. Day headers are skipped because they carry
        // no timeshift icon to check.
        EpgListActivity guide = openGuide(openTv(), 2);
        for (int i = 0; i < guide.epgList.getAdapter().getCount(); i++) {
            if (guide.epgList.getAdapter().getItem(i) instanceof EpgListActivity.EpgDay) continue;
            View icon = row(guide.epgList, i).findViewById(R.id.epgListItemTimeshiftIcon);
            assertEquals(View.GONE, icon.getVisibility());
        }
    }

    /** Opens the details of the show in the channel's guide that the choice picks. */
    private TvProgramDetailsActivity openDetails(TvListActivity tv, java.util.function.Predicate<EpgItem> choice) {
        EpgListActivity guide = openGuide(tv, 0);
        for (int i = 0; i < guide.epgList.getAdapter().getCount(); i++) {
            EpgItem show = (EpgItem) guide.epgList.getAdapter().getItem(i);
            // The null check drops rows without a start before the choice is tested; the choices
            // compare start or stop times.
            if (show.getStart() != null && choice.test(show)) {
                row(guide.epgList, i).findViewById(R.id.epgListItemMoreIcon).performClick();
                return follow(guide, TvProgramDetailsActivity.class);
            }
        }
        // Fails the test when no row of the first channel's guide satisfies the choice.
        throw new AssertionError("no such show");
    }

    @Test
    public void runningShowOffersLiveAndFromStart() {
        TvListActivity tv = openTv();
        EpgItem running = App.getInstance().getEpgManager().getCurrentEpgItem(channel(tv, 0));
        TvProgramDetailsActivity details = openDetails(tv, show -> show.getId() == running.getId());

        assertEquals(running.getName(), text(details.getWindow().getDecorView(), R.id.videoClipsItemDetailsTitle));
        // The subtitle joins the channel name and the show's formatted time span.
        assertEquals("News 24, " + EpgUtil.epgItemNiceDuration(running), text(details.getWindow().getDecorView(), R.id.videoClipsItemDetailsSubtitle));
        assertEquals(running.getDescription(), text(details.getWindow().getDecorView(), R.id.videoClipsItemDetailsDescription));
        assertEquals("Live", text(details.getWindow().getDecorView(), R.id.playButtonText));
        assertEquals("From start", text(details.getWindow().getDecorView(), R.id.resumeButtonText));
        assertEquals(View.VISIBLE, details.playButton.getVisibility());
        // From start appears only once the recording URL has come back, hence the wait rather than
        // an immediate check.
        waitFor("From start", () -> details.resumeButton.getVisibility() == View.VISIBLE);
        String recording = new ArrayList<>(server.requests).stream().filter(r -> r.contains("/recording/channels/101/content")).findFirst().get();
        // Device ids from the server run from 501 up. The stop is empty because the show is still
        // running, and the server then ends the span at the present moment.
        assertTrue(recording, recording.matches(".*device=50\\d&start=.*Z&stop=$"));

        click(details, R.id.resumeButton);
        Intent fromStart = next(details, PlayerActivity.class);
        assertEquals(details.timeshiftUrl, ((PlayableItem) fromStart.getSerializableExtra("item")).getSource());
        // The timeshift URL is the recording path the server returned for channel 101.
        assertTrue(details.timeshiftUrl.startsWith(server.baseUrl() + "recordings/101-"));

        click(details, R.id.playButton);
        Intent live = next(details, PlayerActivity.class);
        // Live plays the channel's own stream, which the server serves under its base URL.
        assertEquals(server.baseUrl() + "media/news24.m3u8", ((PlayableItem) live.getSerializableExtra("item")).getSource());
    }

    @Test
    public void pastShowPlaysThroughTimeshift() {
        TvListActivity tv = openTv();
        // 86,400,000 ms is 24 hours, so the choice below takes a show that ended more than a day
        // ago. That is still inside the 3 timeshift days.
        long dayAgo = new Date().getTime() - 86400000L;
        TvProgramDetailsActivity details;
        // The server answers nothing meanwhile: until the recording's URL is here, nothing offers it.
        synchronized (server.requests) {
            details = openDetails(tv, show -> show.getStop().getTime() < dayAgo);
            assertEquals(View.GONE, details.playButton.getVisibility());
        }

        // Releasing the lock lets the recording request be answered, and only then does Play show.
        waitFor("Play", () -> details.playButton.getVisibility() == View.VISIBLE);
        assertEquals("Play", text(details.getWindow().getDecorView(), R.id.playButtonText));
        assertEquals(View.GONE, details.resumeButton.getVisibility());
        // A finished show is requested with a real stop time, unlike the running show's empty one.
        assertTrue(new ArrayList<>(server.requests).stream().anyMatch(r -> r.contains("/recording/channels/101/content") && r.matches(".*&stop=\\d.*Z$")));

        click(details, R.id.playButton);
        assertEquals(details.timeshiftUrl, ((PlayableItem) follow(details, PlayerActivity.class).getIntent().getSerializableExtra("item")).getSource());
        // The request log keeps paths from /api/ on, prefixed by the method, so the expected entry
        // is cut from the URL that way.
        String recording = "GET " + details.timeshiftUrl.substring(details.timeshiftUrl.indexOf("/api/"));
        // The player has to fetch both the playlist and its single segment, which shares the
        // playlist's name with an .mp3 ending.
        waitFor("the recording", () -> server.requests.contains(recording) && server.requests.contains(recording.replace(".m3u8", ".mp3")));
    }

    @Test
    public void searchBeforeChannelsArriveKeepsScreen() {
        MainActivity main = signIn(EMAIL, PASSWORD);
        // The module list must be filled before a module can be opened by position.
        waitFor("modules", () -> ((ListView) main.findViewById(R.id.modulesList)).getAdapter().getCount() > 0);
        TvListActivity tv;
        // Holding the log lock keeps the channel list from arriving until the query has been
        // typed.
        synchronized (server.requests) {
            tv = openModule(main, 0, TvListActivity.class);
            SearchView[] search = new SearchView[1];
            waitFor("search", () -> (search[0] = searchView(tv.getWindow().getDecorView())) != null);
            search[0].setQuery("sport", false);
        }
        // After the early search, the screen must still end up showing all four channels.
        waitFor("channels", () -> tv.tvProgramList.getAdapter().getCount() == 4);
    }

    @Test
    public void failedEpgIsAskedForAgain() {
        Connection conn = App.getInstance().getConnection();
        conn.init(null);
        EpgManager epg = App.getInstance().getEpgManager();
        // Not signed in: the server refuses the EPG.
        Object[] result = {"none"};
        epg.loadEpgs(conn, new ArrayList<>(), 1, 1, r -> result[0] = r);
        // A refused EPG request reaches the callback as null.
        waitFor("the failure", () -> result[0] == null);

        epg.loadEpgs(conn, new ArrayList<>(), 1, 1, r -> { });
        // The second call has to send a new request rather than reuse the failed one, making two
        // in the log.
        waitFor("a second request", () -> new ArrayList<>(server.requests).stream().filter(r -> r.contains("/protected/epg/date/")).count() == 2);
    }

    @Test
    public void failedTimeshiftRequestHidesButton() {
        TvListActivity tv = openTv();
        // With the server stopped, the recording request for the chosen show cannot succeed.
        server.stop();
        long dayAgo = new Date().getTime() - 86400000L;
        TvProgramDetailsActivity details = openDetails(tv, show -> show.getStop().getTime() < dayAgo);

        // The button is polled because the failure arrives asynchronously; afterwards no timeshift
        // URL may have been kept.
        waitFor("hidden Play", () -> details.playButton.getVisibility() == View.GONE);
        assertEquals(null, details.timeshiftUrl);
    }
}
