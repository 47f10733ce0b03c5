/*
 * Plays one catalogue item full screen with ExoPlayer, optionally beside a list of the module's
 * other items to switch between. The item, list and flags come from intent extras or, after
 * recreation, from saved state, and onCreate only reads them. The player is built in onStart or
 * onResume and released in onStop or onPause, depending on API level, and its window, position and
 * play flag are saved on release so the next build resumes there. play() is the one path for every
 * switch: it records statistics for the outgoing item, updates the on-screen texts, picks an HLS
 * or progressive source and prepares the player. The side list is sized and wired in initGui after
 * the first layout, and its visibility follows the player controls.
 */
package obnero.com.nevroniptv.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.BaseActivity;
import obnero.com.nevroniptv.Configuration;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.VideoClipItem;
import obnero.com.nevroniptv.model.VodItem;
import obnero.com.nevroniptv.util.DateUtil;
import obnero.com.nevroniptv.util.EpgUtil;
import obnero.com.nevroniptv.util.ModelUtil;
import obnero.com.nevroniptv.widgets.ListAdapter;

/**
 * Relies on BaseActivity for TAG, conn, showToast, showErrorMessage, hideSystemToolbar and
 * statisticsMinimalTimeSpan, which it uses but does not define.
 */
public class PlayerActivity extends BaseActivity {


    //Keys & Extras
    private static final String KEY_AUTO_PLAY = "auto_play";
    /**
     * Saved-state keys for the resume point. The item and list are saved under the EXTRAS_ keys,
     * so onCreate reads saved state and intent extras with the same names.
     */
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";


    /**
     * Intent extras read in onCreate: the item to play, the module's list, its id (passed on to
     * statistics), a resume position in milliseconds, and whether the side list is shown.
     */
    public static final String EXTRAS_ITEM = "item";
    public static final String EXTRAS_MODULE_ITEMS = "moduleItems";
    public static final String EXTRAS_MODULE_ID = "moduleId";
    public static final String EXTRAS_RESUME_POSITION = "resumePosition";
    public static final String EXTRAS_SHOW_MODULE_ITEMS_LIST = "showList";


    //State
    protected PlayableItem item;
    protected int moduleId;
    /**
     * Position of item in moduleItems. play finds it by id and playNextPrevious moves it; it is 0
     * when the item is not in the list. It is not saved, because play recomputes it.
     */
    protected int itemIndex;
    protected ArrayList<PlayableItem> moduleItems;
    protected boolean showModuleItemsList;

    /**
     * When the current item began playing. play sets it, and it is cleared once statistics are
     * recorded, so the same play is never counted twice.
     */
    private Date itemPlayStartTime;


    //Views
    @BindView(R.id.player)
    PlayerView playerView;
    @BindView(R.id.playerTitleText)
    TextView titleText;
    @BindView(R.id.playerFromToText)
    TextView playerFromToText;
    @BindView(R.id.playerMediaPicture)
    ImageView playerMediaPicture;
    @BindView(R.id.playerItemsList)
    ListView playerItemsList;
    @BindView(R.id.exo_duration)
    View playerDuration;
    @BindView(R.id.exo_position)
    View playerPosition;

    @BindView(R.id.playPauseButtons)
    View playPauseButtons;


    //Player
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private MediaSource videoSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Static, so every instance shares one meter; it is passed to both the HTTP factory and the
     * wrapping data source factory.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();


    /**
     * Resume point. A startWindow of C.INDEX_UNSET means no seek; updateStartPosition fills these
     * fields from the live player before release or saving.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemToolbar();

        setContentView(R.layout.activity_player);

        //Saved state
        if (savedInstanceState != null)
        {
            item = (PlayableItem) savedInstanceState.getSerializable(EXTRAS_ITEM);
            moduleId = savedInstanceState.getInt(EXTRAS_MODULE_ID);
            moduleItems = (ArrayList<PlayableItem>) savedInstanceState.getSerializable(EXTRAS_MODULE_ITEMS);
            showModuleItemsList = savedInstanceState.getBoolean(EXTRAS_SHOW_MODULE_ITEMS_LIST);

            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        }
        else
        {
            // A fresh launch starts with autoplay on and no resume point, unless the resume extra
            // below sets one. getLong returns 0 when the extra is missing, which replaces
            // TIME_UNSET but leaves startWindow unset, so no seek follows.
            clearStartPosition();

            //Extras
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                item = (PlayableItem) extras.getSerializable(EXTRAS_ITEM);
                moduleId =  extras.getInt(EXTRAS_MODULE_ID);
                moduleItems = (ArrayList<PlayableItem>) extras.getSerializable(EXTRAS_MODULE_ITEMS);

                // A resume position above zero sets the first window as the start window, so
                // initializePlayer seeks to it.
                startPosition = extras.getLong(EXTRAS_RESUME_POSITION);
                if (startPosition > 0)
                    startWindow = 0;

                showModuleItemsList = extras.getBoolean(EXTRAS_SHOW_MODULE_ITEMS_LIST);
            }
            // A details screen opened without the module's list, or no extras, pass none on.
            if (moduleItems == null)
                moduleItems = new ArrayList<>();

            // When Configuration.DEV_TEST_VIDEO is set, a launch without an item gets a
            // placeholder clip, and the next check points whatever item is present at that source.
            if (item == null && Configuration.DEV_TEST_VIDEO != null)
            {
                item = new VideoClipItem();
                item.setSource(Configuration.DEV_TEST_VIDEO);
                item.setName("Test item");
            }

            if (Configuration.DEV_TEST_VIDEO != null)
                item.setSource(Configuration.DEV_TEST_VIDEO);
        }

        // Reached with no item when extras are missing and DEV_TEST_VIDEO is null.
        if (item == null)
        {
            Log.e(TAG, "No item provided. Finishing...");
            finish();
            return;
        }

        // A blank source is refused here with an error that closes the activity once the message
        // calls back.
        if (item.getSource() == null || item.getSource().isEmpty())
        {
            showErrorAndExit("No media source found for this item.");
            return;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // On API levels above 23 the player is built here and released in onStop; onResume and
        // onPause handle the lower levels.
        if (Util.SDK_INT > 23)
        {
            initializePlayer(item);
        }


        // initGui needs measured sizes, so it waits for the first global layout. The listener
        // unregisters itself at once, so later layouts do not rebuild the list and its listeners.
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        playerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        initGui();

                    }
                });
    }

    /**
     * Row height for the side list in pixels, a fifth of the root height. It stays 0 until initGui
     * runs, and the adapter leaves row heights alone while it is 0.
     */
    int moduleListItemHeight = 0;

    @Override
    protected void onResume()
    {
        super.onResume();

        //Load current item
        if (Util.SDK_INT <= 23 || player == null)
        {
            initializePlayer(item);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();

        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }

        // From API 27 the activity requests sensor portrait orientation when it leaves the
        // foreground.
        if (Build.VERSION.SDK_INT >= 27)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();

        if (Util.SDK_INT > 23)
        {
            releasePlayer();
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Records statistics for the item still playing when the screen closes.
        onPlayItemStoppedPlaying();
    }


    public void initializePlayer(PlayableItem item)
    {
        // A blank source leaves player null; togglePlayback and releasePlayer then do nothing.
        if (item.getSource() == null || item.getSource().isEmpty()) {
            showToast("Video URL for this content not set.");
            return;
        }

        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        // The selector is rebuilt with default parameters for every new player.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);

        //Create player
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this,
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);

        // Extension renderers are off, so only the built-in decoders are used.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(new DefaultLoadControl()).build();
        player.setPlayWhenReady(startAutoPlay);

        // Set player event listener
        player.addListener(this.playerEventListener);

        // The listener goes first: setPlayer already shows the controls, and the list follows them.
        playerView.setControllerVisibilityListener(controllerVisibilityListener);
        playerView.setPlayer(player);

        //Data source
        DataSource.Factory dsf = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        this.dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, dsf);

        //Init video source
        this.videoSource = new ProgressiveMediaSource.Factory(this.dataSourceFactory)
                .createMediaSource(Uri.parse(item.getSource()));

        this.videoSource.addEventListener(new Handler(), mediaSourceEventListener);

        //Load item
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;

        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }

        play(item, !haveStartPosition);
    }

    /**
     * Runs once after the first layout, when sizes are real. Example: a 1920 by 1080 root gives
     * 216 px rows, five per screen. With a 480 px list, the controller is narrowed to 1440 px so
     * it does not sit under the list.
     */
    private void initGui()
    {
        View root = findViewById(R.id.rootPlayerView);
        int rootHeight = root.getHeight();
        int rootWidth = root.getWidth();
        moduleListItemHeight = rootHeight / 5;

        if (showModuleItemsList)
        {
            int playerViewWidth = rootWidth - playerItemsList.getWidth();

            View controller = findViewById(R.id.playerController);
            if (controller.getLayoutParams() != null)
            {
                controller.getLayoutParams().width = playerViewWidth;
            }
        }


        // A click restarts the chosen item from its beginning. The DEV_TEST_VIDEO override is
        // applied here too, so clicked items also play the test source.
        this.itemsListAdapter.setItems(moduleItems);
        playerItemsList.setAdapter(this.itemsListAdapter);
        playerItemsList.setOnItemClickListener((adapterView, view, i, l) -> {

            PlayableItem clickedItem = itemsListAdapter.getItem(i);
            if (Configuration.DEV_TEST_VIDEO != null)
                clickedItem.setSource(Configuration.DEV_TEST_VIDEO);

            play(clickedItem, true);
        });
        // Touching the list shows the controller, which keeps the list visible through
        // controllerVisibilityListener. Returning false lets the list still scroll and handle
        // clicks.
        playerItemsList.setOnTouchListener((v, event) -> {

            playerView.showController();
            return false;
        });

        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.e(TAG, "On fling: " + velocityY); // negative = up, positive = down

                // Only when the list is shown, a downward swipe (positive velocityY) goes to the
                // previous item and an upward swipe to the next. The fling is consumed either way.
                if (PlayerActivity.this.showModuleItemsList)
                {
                    playerView.showController();
                    PlayerActivity.this.playNextPrevious(velocityY > 0 ? -1 : 1);
                }

                return true;
            }
        });

        playerView.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));
    }


    /**
     * Used on the first build, on list clicks and on flings. Statistics for the outgoing item are
     * recorded first, while this.item still points to it, before it is replaced.
     */
    protected void play(PlayableItem item, boolean resetPosition) {
        if (this.item != null)
        {
            onPlayItemStoppedPlaying();
        }

        // Update current index (in order to scroll the list and get next item)
        this.itemIndex = 0;
        // Matches by id rather than by reference. An id not in the list leaves itemIndex at 0, so
        // next and previous then step from the first entry.
        for (int i = 0; i < moduleItems.size(); i++) {
            if (item.getId() == moduleItems.get(i).getId())
            {
                this.itemIndex = i;
                break;
            }
        }

        this.playerItemsList.smoothScrollToPosition(this.itemIndex);

        this.item = item;
        updateOsd(this.item);

        Log.i(TAG, "Loading video from " + item.getSource());

        MediaSourceFactory mediaSourceFactory;
        // The test is a case-insensitive substring match, so a source like stream.M3U8?t=1 plays
        // as HLS; anything else uses the progressive factory.
        if (item.getSource() != null && item.getSource().toLowerCase().contains(".m3u8"))
        {
            Log.i(TAG, "Creating HLS media source factory...");
            mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
        }
        else
        {
            Log.i(TAG, "Source not ending with '.m3u8'. Creating default media source factory...");
            mediaSourceFactory = new ProgressiveMediaSource.Factory(this.dataSourceFactory);
        }

        this.videoSource = mediaSourceFactory.createMediaSource(Uri.parse(item.getSource()));

        this.videoSource.addEventListener(new Handler(), this.mediaSourceEventListener);

        // With resetPosition false, a seek done just before is kept, as initializePlayer does for
        // a resume point; with true, playback starts from the default position.
        player.prepare(videoSource, resetPosition, false);

        // The start time is taken at prepare, not at the first frame, so buffering time counts
        // toward statistics.
        this.onPlayItemStartPlaying();
    }

    protected void updateOsd(PlayableItem item)
    {
        // Update OSD
        String title = ModelUtil.getDefaultLocalizationString(item, item.getName());
        if (title == null)
        {
            title = item.getName();
        }

        Integer imageId = -1;
        String from = null;

        // For a TV program, the current EPG entry, when found, replaces the title and supplies the
        // from–to text. The pause and seek controls are hidden for TV programs.
        if (item instanceof TvProgram)
        {
            TvProgram tvProgram = (TvProgram) item;

            EpgItem epgItem = App.getInstance().getEpgManager().getCurrentEpgItem(tvProgram);
            if (epgItem != null)
            {
                from = EpgUtil.epgItemNiceDuration(epgItem);
                title = epgItem.getName();
            }

            imageId = tvProgram.getImageId();

            // Hide play/pause
            playPauseButtons.setVisibility(View.GONE);
            playerPosition.setVisibility(View.GONE);
            playerDuration.setVisibility(View.GONE);
        }
        else
        {
            if (item instanceof VodItem)
                imageId = item.getImageId();
            playPauseButtons.setVisibility(View.VISIBLE);
            playerPosition.setVisibility(View.VISIBLE);
            playerDuration.setVisibility(View.VISIBLE);
        }

        this.titleText.setText(title);
        if (from != null)
        {
            playerFromToText.setText(from);
            playerFromToText.setVisibility(View.VISIBLE);
        }
        else
        {
            playerFromToText.setVisibility(View.GONE);
        }

        final Integer finalImageId = imageId;
        // Only positive ids load an image; 0 and -1 hide the view.
        if (imageId > 0)
        {
            runOnUiThread(()-> {
                conn.loadImage(finalImageId, playerMediaPicture);
            });

            playerMediaPicture.setVisibility(View.VISIBLE);
        }
        else
        {
            playerMediaPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps around at both ends. Example with 5 items: index 4 plus 1 gives 0, and index 0 minus 1
     * gives 4.
     */
    protected void playNextPrevious(int direction)
    {
        int index = this.itemIndex + direction;
        if (index < 0)
            index = moduleItems.size() - 1;

        if (index >= moduleItems.size())
            index = 0;

        this.itemIndex = index;

        play(moduleItems.get(index), true);
    }



    /**
     * Saves the resume point before release, so the next initializePlayer seeks back there.
     * Setting player to null is what the null checks elsewhere test.
     */
    private void releasePlayer() {
        if (player != null) {
            updateStartPosition();
            player.release();

            player = null;
            videoSource = null;
            trackSelector = null;
        }
    }
    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }
    /**
     * Resets to autoplay with no resume point; it is called only on a fresh launch.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }
    /**
     * The resume point is refreshed from the live player first, so a recreated activity restarts
     * at the same position; onCreate reads these keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        updateStartPosition();
        outState.putSerializable(EXTRAS_ITEM, this.item);
        outState.putSerializable(EXTRAS_MODULE_ITEMS, this.moduleItems);
        outState.putInt(EXTRAS_MODULE_ID, this.moduleId);
        outState.putBoolean(EXTRAS_SHOW_MODULE_ITEMS_LIST, this.showModuleItemsList);

        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    /**
     * player is null between a release and the next build, so a click in that gap does nothing.
     */
    @OnClick(R.id.btnPlayPause)
    public void togglePlayback()
    {
        if (this.player == null)
            return;

        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    /**
     * Hides the player view, and the callback given to showErrorMessage finishes the activity.
     */
    private void showErrorAndExit(final String error)
    {
        Log.w(TAG, "Player error: " + error);

        if (playerView != null)
        {
            playerView.setVisibility(View.GONE);
        }

        showErrorMessage(error, () -> finish());
    }


    /**
     * Attached to each media source that is built. The Handler, created on the main thread,
     * delivers these callbacks there.
     */
    private MediaSourceEventListener mediaSourceEventListener = new MediaSourceEventListener() {
        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
        {
            Log.i(TAG, "onLoadStarted");
        }

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
        {
            Log.i(TAG, "onLoadCompleted");
        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
        {
            Log.i(TAG, "onLoadCanceled");
        }

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled)
        {
            // A failed load shows a toast and stops playback without a reset.
            PlayerActivity.this.showToast("Channel not available");

            PlayerActivity.this.player.stop(false);
        }

    };

    /**
     * Only the state change is handled; it is forwarded without the playWhenReady flag.
     */
    private Player.EventListener playerEventListener = new Player.EventListener()
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            PlayerActivity.this.onPlayerStateChanged(playbackState);
        }
    };

    protected void onPlayerStateChanged(int playbackState)
    {
        Log.d(TAG, "onPlayerStateChanged: " + playbackState);

        // Reaching the end records statistics. A later onDestroy then finds itemPlayStartTime
        // cleared and records nothing more.
        if (playbackState == Player.STATE_ENDED)
        {
            this.onPlayItemStoppedPlaying();
        }
    }

    private void onPlayItemStartPlaying()
    {
        this.itemPlayStartTime = new Date();
    }

    private void onPlayItemStoppedPlaying()
    {
        this.updateModuleItemStatistics();
    }

    /**
     * Records a view only if it lasted strictly longer than statisticsMinimalTimeSpan seconds: for
     * a span of 10, 11 seconds counts and 10 does not. The start time is cleared either way, so
     * each play is recorded at most once.
     */
    private void updateModuleItemStatistics()
    {
        if (this.itemPlayStartTime == null || this.item == null)
            return;

        //Update statistics
        if (DateUtil.getSecondsAgo(this.itemPlayStartTime) > this.statisticsMinimalTimeSpan) {
            App.getInstance().getStatistics().add(this.moduleId, item.getId(), this.itemPlayStartTime, new Date());
        }

        this.itemPlayStartTime = null;
    }

    /**
     * When the list is enabled, the controller's visibility is passed straight to it, so the list
     * appears and hides with the controls.
     */
    private PlayerControlView.VisibilityListener controllerVisibilityListener = new PlayerControlView.VisibilityListener() {

        @Override
        public void onVisibilityChange(int controllerVisibility) {
            //Show module list items also
            if (PlayerActivity.this.showModuleItemsList)
                playerItemsList.setVisibility(controllerVisibility);
            else
                playerItemsList.setVisibility(View.GONE);
        }
    };



    /**
     * Rows for the side list. The adapter reads moduleListItemHeight and conn from the activity,
     * so row sizing depends on initGui having run.
     */
    private ListAdapter<PlayableItem> itemsListAdapter = new ListAdapter<PlayableItem>()
    {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused as they come, and the height and image are set again for
            // each position. A row with no image id is cleared of the recycled view's image.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.player_list_item, null);
            }

            final PlayableItem item = getItem(position);

            if (PlayerActivity.this.moduleListItemHeight > 0) {
                RelativeLayout frame = convertView.findViewById(R.id.playerListItemFrame);

                if (frame.getLayoutParams() != null) {
                    frame.getLayoutParams().height = PlayerActivity.this.moduleListItemHeight;
                }
            }

            ImageView img = convertView.findViewById(R.id.playerListItemImage);

            if (item.getImageId() > 0)
            {
                PlayerActivity.this.runOnUiThread(()-> {

                    PlayerActivity.this.conn.loadImage(item.getImageId(), img);
                });
            }
            else
            {
                img.setImageDrawable(null);
            }

            return convertView;
        }
    };
}
