/*
 * Shows one EPG entry of a TV channel and offers live or timeshift playback of it. onCreate reads
 * the chosen entry from the intent, and onStart sets the default button labels. Once the channel
 * loads, itemLoaded decides whether live is offered by comparing the entry with the channel's
 * current one, and asks EpgUtil whether timeshift is offered. It then fetches a timeshift URL from
 * the server, and the matching button appears only on success. playClicked and resumeClicked read
 * the liveEnabled, timeshiftEnabled and timeshiftUrl fields set along this path.
 */
package obnero.com.nevroniptv.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import java.util.ArrayList;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.PlayableDetailsActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.Device;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.model.Timeshift;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.VodItem;
import obnero.com.nevroniptv.util.EpgUtil;

public class TvProgramDetailsActivity extends PlayableDetailsActivity<TvProgram> {
  public static final String EXTRAS_EPG_ITEM = "epgItem";

  /**
   * The entry passed in through EXTRAS_EPG_ITEM. It stays null when the intent has none, and
   * itemLoaded then leaves the screen as the base class set it.
   */
  private EpgItem epgItem;
  private boolean timeshiftEnabled;

  /**
   * Set by the timeshift request's success callback and read when timeshift playback starts.
   */
  String timeshiftUrl;
  boolean liveEnabled;

  public TvProgramDetailsActivity() {
    super(R.string.tvProgramTitle, true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null && extras.containsKey(EXTRAS_EPG_ITEM)) {
      epgItem = (EpgItem)extras.getSerializable(EXTRAS_EPG_ITEM);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    playButtonText.setText(R.string.live);
    // For a live entry the resume button is reused for timeshift playback, hence the "from start"
    // label.
    resumeButtonText.setText(R.string.fromStart);
    resumeButton.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void loadItem(int moduleId, int itemId, ApiCallEvents apiCallEvents) {
    conn.getTvProgram(moduleId, itemId, apiCallEvents);
  }

  @Override
  protected void itemLoaded(final TvProgram item) {
    super.itemLoaded(item);

    if (epgItem == null)
      return;

    // This local is the entry airing now and shadows the field; this.epgItem is the entry that was
    // opened.
    EpgItem epgItem = App.getInstance().getEpgManager().getCurrentEpgItem(item);
    TimeshiftSettings timeshiftSettings = App.getInstance().getTimeshiftSettings();

    // Live is offered only when the opened entry is the one airing now, matched by id.
    liveEnabled = epgItem != null && this.epgItem.getId() == epgItem.getId();
    timeshiftEnabled = EpgUtil.epgTimeshiftEnabled(item, this.epgItem, timeshiftSettings);

    String subtitleText = item.getName() + ", " + EpgUtil.epgItemNiceDuration(this.epgItem);

    title.setText(this.epgItem.getName());
    title.setVisibility(View.VISIBLE);

    subtitle.setText(subtitleText);
    subtitle.setVisibility(View.VISIBLE);

    // Both buttons start hidden and are shown below only for what is available, so an entry with
    // neither live nor timeshift shows no play button.
    playButton.setVisibility(View.GONE);
    resumeButton.setVisibility(View.GONE);

    if (this.epgItem.getDescription() != null && !this.epgItem.getDescription().isEmpty()) {
      description.setText(this.epgItem.getDescription());
      description.setVisibility(View.VISIBLE);
    }
    else {
      description.setVisibility(View.INVISIBLE);
    }

    if (liveEnabled) {
      long duration = EpgUtil.epgGetDurationMs(this.epgItem);
      long position = EpgUtil.epgGetCurrentPositionMs(this.epgItem);

      // A negative duration or position from EpgUtil hides the bar instead of drawing a wrong
      // fill.
      if (duration < 0 || position < 0) {
        progressBar.setVisibility(View.GONE);
      } else {
        progressBar.setDuration(duration);
        progressBar.setPosition(position);
        progressBar.setVisibility(View.VISIBLE);
      }

      playButtonText.setText(R.string.live);
      playButton.setVisibility(View.VISIBLE);
    }

    if (timeshiftEnabled) {
      Device device = App.getInstance().getDevice();
      // Without a known device no URL is requested, and no timeshift button appears.
      if (device != null) {
        // The URL arrives asynchronously, so the timeshift button is shown only once it is here.
        conn.getTimeshiftItem(item.getId(), device.getId(), this.epgItem, new ApiCallEvents() {
          @Override
          public void onSuccess(Object callResult) {
            timeshiftUrl = ((Timeshift) callResult).getUrl();
            runOnUiThread(() -> {
              // For a live entry timeshift is the second button; for any other entry it takes over
              // the play button, relabelled.
              if (liveEnabled) {
                resumeButton.setVisibility(View.VISIBLE);
              } else {
                playButtonText.setText(R.string.play);
                playButton.setVisibility(View.VISIBLE);
              }
            });
          }

          @Override
          public void onFailed(int errorCode, String errorMessage) {
            Log.e(TAG, "Error loading timeshift URL from server: " + errorMessage);
            // On failure the timeshift button stays hidden: resume when live is also offered,
            // otherwise play.
            runOnUiThread(() -> {
              if (liveEnabled) {
                resumeButton.setVisibility(View.GONE);
              } else {
                playButton.setVisibility(View.GONE);
              }
            });
          }
        });
      }
    }
  }

  private void startTimeshiftPlayback() {
    // Timeshift plays as a one-off VOD item whose source is the fetched URL, with an empty list
    // and a start position of 0.
    VodItem timeshiftItem = new VodItem();
    timeshiftItem.setName(epgItem.getName());
    timeshiftItem.setSource(timeshiftUrl);

    startPlayerActivity(moduleId, timeshiftItem, new ArrayList<>(), 0, false);
  }

  @Override
  @OnClick(R.id.playButton)
  public void playClicked() {
    // Live takes precedence, so the play button leads to timeshift only when live is not offered.
    if (liveEnabled) {
      super.playClicked();
    } else if (timeshiftEnabled) {
      startTimeshiftPlayback();
    }
  }

  @Override
  @OnClick(R.id.resumeButton)
  public void resumeClicked() {
    // Within this class the resume button is shown only after the timeshift URL has arrived.
    startTimeshiftPlayback();
  }
}
