/*
 * Shows the TV channels of a module as a searchable list. Each row gives the channel name and icon
 * and, when the EPG manager knows the programme airing now, that programme's time span and title.
 * loadModule fetches the channels. moduleLoaded stores them once, fills the adapter, asks the EPG
 * manager for the guides and refreshes the rows when they arrive. Typing in the search box narrows
 * the adapter to matching channels, always taken from the full stored list. Tapping a row plays
 * the channel, while the row's info icon passes the channel to showModulItem.
 */
package obnero.com.nevroniptv.tv;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.ModuleActivity;
import obnero.com.nevroniptv.R;
import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.util.EpgUtil;
import obnero.com.nevroniptv.widgets.ListAdapter;

public class TvListActivity extends ModuleActivity<TvProgram> {

    @BindView(R.id.tvProgramList)
    ListView tvProgramList;

    /**
     * Full channel list from the first load, and null until then, which filterTvPrograms checks.
     * Filtering never changes it, only the adapter's items.
     */
    private ArrayList<TvProgram> tvPrograms;

    /**
     * Rows are recycled, so every branch below sets each view's text or visibility; skipping one
     * would leave another channel's values on screen.
     */
    private ListAdapter<TvProgram> tvProgramsListAdapter = new ListAdapter<TvProgram>() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tvprogram_list_item, null);
            }

            final TvProgram item = getItem(position);
            ImageView icon = convertView.findViewById(R.id.tvProgramListItemIcon);
            TextView title = convertView.findViewById(R.id.tvProgramListItemTitle);
            TextView subtitle = convertView.findViewById(R.id.tvProgramListItemSubtitle);
            TextView subtitle2 = convertView.findViewById(R.id.tvProgramListItemSubtitle2);
            ImageView infoIcon = convertView.findViewById(R.id.tvProgramListItemInfoIcon);

            title.setText(item.getName());

            // This is looked up on every bind, so rows show EPG data as soon as
            // notifyDataSetChanged runs after the guides load.
            EpgItem currentEpgItem = App.getInstance().getEpgManager().getCurrentEpgItem(item);

            if (currentEpgItem != null) {
                subtitle.setText(EpgUtil.epgItemNiceDuration(currentEpgItem));
                subtitle2.setText(currentEpgItem.getName());

                subtitle.setVisibility(View.VISIBLE);
                subtitle2.setVisibility(View.VISIBLE);

                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setOnClickListener((v) -> showModulItem(item));
            } else {
                infoIcon.setVisibility(View.GONE);

                subtitle.setVisibility(View.GONE);
                subtitle2.setVisibility(View.GONE);
            }

            // An image id of zero or less means no icon is loaded, and a recycled row's icon is
            // cleared.
            if (item.getImageId() > 0) {
                runOnUiThread(() -> conn.loadImage(item.getImageId(), icon));
            } else {
                icon.setImageDrawable(null);
            }

            return convertView;
        }
    };

    public TvListActivity() {
        super(R.layout.activity_tvlist, R.string.moduleTv, true, EpgListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter and click listener are attached only on the first start; later starts keep
        // them and any filtered items.
        if (tvProgramList.getAdapter() == null) {
            tvProgramList.setAdapter(tvProgramsListAdapter);

            tvProgramList.setOnItemClickListener((parent, v, position, id) -> {
                // The position indexes the adapter's current items, which after a search are the
                // filtered ones, not tvPrograms.
                TvProgram tvProgram = tvProgramsListAdapter.getItem(position);
                startPlayerActivity(tvProgram, 0, true);
            });
        }
    }

    @Override
    protected void loadModule(int moduleId, boolean showOnlyPermitted, ApiCallEvents apiCallEvents) {
        conn.getTvPrograms(moduleId, showOnlyPermitted, apiCallEvents);
    }

    @Override
    protected void moduleLoaded(ArrayList<TvProgram> items) {
        // Only the first loaded list is kept; later calls, from each return to the screen, are
        // ignored and the EPGs are not loaded again.
        if (this.tvPrograms != null)
            return;

        this.tvPrograms = items;

        // The adapter is changed on the UI thread, as list adapters require.
        runOnUiThread(() -> tvProgramsListAdapter.setItems(items));

        TimeshiftSettings timeshiftSettings = App.getInstance().getTimeshiftSettings();
        Log.i(TAG, "Programs Loaded. Loading EPGs");

        App.getInstance().getEpgManager().loadEpgs(conn, tvPrograms, timeshiftSettings.getMaxDays(), 1, result -> {
            Log.i(TAG, "EPGs loaded");

            // Redrawing makes getView fetch each channel's current EPG entry again.
            runOnUiThread(() -> tvProgramsListAdapter.notifyDataSetChanged());
        });
    }

    private void filterTvPrograms(String query) {
        // Nothing to filter until the channels are loaded.
        if (tvPrograms == null)
            return;

        List<TvProgram> filteredPrograms = new ArrayList<>();

        // A blank or whitespace-only query restores the whole list, and the same list object is
        // handed to the adapter.
        if (query == null || query.trim().isEmpty()) {
            filteredPrograms = tvPrograms;
        } else {
            // Matching is a case-insensitive substring test on name or description. The query
            // itself is not trimmed, so "news " with a trailing space only matches text containing
            // that space. For example, "ne" matches a channel named "News 24".
            query = query.toLowerCase();

            for (TvProgram program : tvPrograms) {
                if (program.getName().toLowerCase().contains(query)
                        || program.getDescription().toLowerCase().contains(query)) {

                    filteredPrograms.add(program);
                }
            }
        }

        tvProgramsListAdapter.setItems(filteredPrograms);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.i(TAG, "Filtering tv programs: " + newText);
        filterTvPrograms(newText);
        // Returning false lets the search view also perform its default action, such as showing
        // suggestions.
        return false;
    }
}
