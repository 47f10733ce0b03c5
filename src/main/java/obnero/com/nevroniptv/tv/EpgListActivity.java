/*
 * Shows one TV channel's EPG schedule as a list. Once the item loads, the cached entries from
 * EpgManager are copied into a list with a header entry inserted at each change of weekday. The
 * currently airing entry is then found and the list scrolls to it. The adapter draws headers and
 * programme rows from one layout by toggling two frames, and it adds a progress bar to the airing
 * entry.
 */
package obnero.com.nevroniptv.tv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.ModuleItemActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.util.EpgUtil;
import obnero.com.nevroniptv.widgets.ListAdapter;

public class EpgListActivity extends ModuleItemActivity<TvProgram> {
    @BindView(R.id.epgList)
    ListView epgList;

    public EpgListActivity() {
        super(R.layout.activity_epglist, R.string.moduleTv, false);
    }

    @Override
    protected void loadItem(int moduleId, int itemId, ApiCallEvents apiCallEvents) {
        conn.getTvProgram(moduleId, itemId, apiCallEvents);
    }

    @Override
    protected void itemLoaded(TvProgram tvProgramItem) {
        // An existing adapter means the list is already built, so later loads leave it and its
        // scroll position untouched.
        if (epgList.getAdapter() != null) {
            return;
        }

        setToolbarTitle(tvProgramItem.getName());

        epgList.setAdapter(epgListAdapter);

        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");

        List<EpgItem> epgItems = new ArrayList<>();
        // Starts below any weekday value, so the first dated entry sets the day without adding a
        // header.
        int lastDay = -1;
        for (EpgItem epgItem : App.getInstance().getEpgManager().getTvProgramEgps(tvProgramItem)) {
            // Example: entries at Mon 22:00, Mon 23:30 and Tue 00:30 become Mon 22:00, Mon 23:30,
            // a Tuesday header, then Tue 00:30. Entries without a start time keep their place and
            // do not change the day.
            if (epgItem.getStart() != null && epgItem.getStart().getDay() != lastDay) {
                if (lastDay >= 0) {
                    String dayText = sdf.format(epgItem.getStart());
                    epgItems.add(new EpgDay(dayText));
                }
                lastDay = epgItem.getStart().getDay();
            }
            epgItems.add(epgItem);
        }
        epgListAdapter.setItems(epgItems);

        // Kept in a field because getView compares each row's id against it to decide where the
        // progress bar goes.
        currentItem = App.getInstance().getEpgManager().getCurrentEpgItem(epgItems);

        int currentItemIndex = -1;
        if (currentItem != null) {
            currentItemIndex = epgItems.lastIndexOf(currentItem);
        }
        // When nothing is airing, the list scrolls to its last entry instead.
        if (currentItemIndex < 0) {
            currentItemIndex = epgItems.size() - 1;
        }
        epgList.setSelection(currentItemIndex);
    }

    EpgItem currentItem = null;

    private ListAdapter<EpgItem> epgListAdapter = new ListAdapter<EpgItem>() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every row contains both frames, so a recycled header row can be reused for a
            // programme and vice versa.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.epg_list_item, null);
            }

            EpgItem item = getItem(position);
            View listItemFrame = convertView.findViewById(R.id.epgListItemFrame);
            View listItemDayFrame = convertView.findViewById(R.id.epgListItemDayFrame);

            if (item instanceof EpgDay) {
                listItemFrame.setVisibility(View.GONE);
                listItemDayFrame.setVisibility(View.VISIBLE);
                TextView epgListItemDayText = convertView.findViewById(R.id.epgListItemDayText);
                epgListItemDayText.setText(((EpgDay) item).day);
            } else {
                listItemDayFrame.setVisibility(View.GONE);
                listItemFrame.setVisibility(View.VISIBLE);

                final TextView startTimeText = convertView.findViewById(R.id.epgListItemStartTime);
                final TextView titleText = convertView.findViewById(R.id.epgListItemTitle);
                final DefaultTimeBar progress = convertView.findViewById(R.id.epgListItemProgress);
                final ImageView timeshiftIcon = convertView.findViewById(R.id.epgListItemTimeshiftIcon);
                final ImageView moreIcon = convertView.findViewById(R.id.epgListItemMoreIcon);

                startTimeText.setText(EpgUtil.epgItemNiceTime(item.getStart()));
                titleText.setText(item.getName());
                timeshiftIcon.setVisibility(EpgUtil.epgTimeshiftEnabled(EpgListActivity.this.getItem(), item, App.getInstance().getTimeshiftSettings()) ? View.VISIBLE : View.GONE);

                // Programmes whose stop time has passed get the darker background; current and
                // future ones stay gray.
                int listItemColor = new Date().after(item.getStop()) ? R.color.darkDarkGray: R.color.gray;
                listItemFrame.setBackgroundColor(getResources().getColor(listItemColor));

                // Only the airing entry, matched by id, shows progress. The bar is hidden again if
                // the duration or position is negative.
                if (currentItem != null && currentItem.getId() == item.getId()) {
                    progress.setVisibility(View.VISIBLE);

                    final long length = EpgUtil.epgGetDurationMs(item);
                    final long progressPos = EpgUtil.epgGetCurrentPositionMs(item);
                    if (length < 0 || progressPos < 0) {
                        progress.setVisibility(View.GONE);
                    } else {
                        progress.setDuration(length);
                        progress.setPosition(progressPos);
                    }
                } else {
                    progress.setVisibility(View.GONE);
                }

                // Only programme rows set this listener; in header rows the frame holding the icon
                // is hidden.
                moreIcon.setOnClickListener(v -> showEpgItem(item));
            }

            return convertView;
        }
    };

    /**
     * Passes the entry under the key "epgItem", along with the current module, item and item list,
     * to TvProgramDetailsActivity.
     */
    final void showEpgItem(EpgItem epgItem) {
        Bundle params = new Bundle();
        params.putSerializable("epgItem", epgItem);
        startModuleItemActivity(TvProgramDetailsActivity.class, moduleId, item, (ArrayList) moduleItems, false, params);
    }

    /**
     * A header entry that carries only a weekday name. The adapter recognises it by type.
     */
    class EpgDay extends EpgItem {
        public EpgDay(String day) {
            this.day = day;
        }

        public String day;
    }
}
