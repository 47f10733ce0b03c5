/*
 * Lists a module's groups as vertical rows, each showing its playable items in a horizontal strip.
 * ModuleActivity delivers the groups to moduleLoaded, which drops empty groups and hands the rest
 * to a ListView adapter. For each row, that adapter builds a fresh horizontal RecyclerView adapter
 * for the group's items and registers this activity as its click listener. A tap on an item comes
 * back to onClicked. Items that have a source go to the subclass through onItemClicked; the others
 * only show a toast.
 */
package obnero.com.nevroniptv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.BaseGroup;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.VideoClipItem;
import obnero.com.nevroniptv.util.DateUtil;
import obnero.com.nevroniptv.util.ModelUtil;
import obnero.com.nevroniptv.widgets.HorizontalListAdapter;
import obnero.com.nevroniptv.widgets.ListAdapter;

/**
 * Groups are BaseGroup, and their items are cast to T when shown.
 */
public abstract class PlayableGroupsListActivity<T extends PlayableItem> extends ModuleActivity<BaseGroup> implements HorizontalListAdapter.ClickEvent {
    @BindView(R.id.videoClipsGroupsList)
    ListView videoClipsGroupsList;

    public PlayableGroupsListActivity(int titleResId, boolean displayUpButton, Class<?> cls) {
        super(R.layout.activity_videoclipslist, titleResId, displayUpButton, cls);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The adapter is attached on every start, so rows are rebuilt whenever the activity is
        // started again.
        videoClipsGroupsList.setAdapter(videoCLipsGroupsListAdapter);
    }

    @Override
    protected void moduleLoaded(ArrayList<BaseGroup> modelItems) {
        // remove empty groups
        ModelUtil.filterEmtpyGroups(modelItems);
        // setItems receives the already filtered list, which was modified in place.
        videoCLipsGroupsListAdapter.setItems(modelItems);
    }

    /**
     * Each row gets its title and a new horizontal adapter for that group's items.
     */
    private ListAdapter<BaseGroup> videoCLipsGroupsListAdapter = new ListAdapter<BaseGroup>() {

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its inflated layout, but its inner list gets a new layout
            // manager and adapter every time.
            if (convertView == null) {
                convertView = vi.inflate(R.layout.videoclip_group_list_item, null);
            }
            BaseGroup group = getItem(position);
            ((TextView) convertView.findViewById(R.id.videoClipGroupListItemTitle)).setText(group.getName());

            RecyclerView innerList = convertView.findViewById(R.id.videoClipGroupListItemItems);
            innerList.setLayoutManager(new LinearLayoutManager(PlayableGroupsListActivity.this, RecyclerView.HORIZONTAL, false));
            // The cast is unchecked; group.getItems() is assumed to hold items of type T.
            @SuppressWarnings("unchecked") VideoClipsAdapter adapter = new VideoClipsAdapter(PlayableGroupsListActivity.this, group.getItems());
            adapter.setClickEventListener(PlayableGroupsListActivity.this);
            innerList.setAdapter(adapter);

            return convertView;
        }
    };

    private class VideoClipsAdapter extends HorizontalListAdapter<T, VideoClipsAdapter.VideoClipViewHolder> {

        public VideoClipsAdapter(Context context, List<T> items) {
            super(context, items);
        }


        @NonNull
        @Override
        public VideoClipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getInflater().inflate(R.layout.videoclip_list_item, parent, false);
            return new VideoClipViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoClipViewHolder holder, int position) {

            T item = getItem(position);

            // Images load only for ids above zero. A reused holder with no image id is cleared.
            if (item.getImageId() > 0)
                runOnUiThread(() -> { conn.loadImage(item.getImageId(), holder.image); });
            else
                holder.image.setImageDrawable(null);

            holder.title.setText(item.getName());
            String subtitle = "";
            if (item.getLength() > 0) {
                // Integer division gives whole minutes: a length of 150 gives "2 min" and 59 gives
                // "0 min". A length of 0 or below leaves the subtitle empty.
                subtitle = (item.getLength() / 60) + " min";
            }
            if (item instanceof VideoClipItem) {
                VideoClipItem vci = (VideoClipItem) item;
                if (vci.getReleaseDate() != null) {
                    // The comma is added only when a length is already present, giving for example
                    // "90 min, " followed by the release text.
                    if (!subtitle.isEmpty())
                        subtitle += ", ";
                    subtitle += DateUtil.dateToAgoString(vci.getReleaseDate());
                }
            }

            holder.subtitle.setText(subtitle);
        }

        class VideoClipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;
            TextView title;
            TextView subtitle;

            public VideoClipViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.videoClipListItemCover);
                title = view.findViewById(R.id.videoClipListItemTitle);
                subtitle = view.findViewById(R.id.videoClipListItemSubtitle);
                View frame = view.findViewById(R.id.videoClipListItemFrame);
                frame.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects the adapter's current order.
                int position = getAdapterPosition(); // gets item position
                Object clickedItem = VideoClipsAdapter.this.getItem(position);
                if (mClickEvent != null) {
                    // The whole item list of this group is sent as tagData; onClicked casts it to
                    // ArrayList.
                    mClickEvent.onClicked(clickedItem, view, position, VideoClipsAdapter.this.getItems());
                }
            }
        }
    }

    @Override
    public void onClicked(Object item, View view, int position, Object tagData) {

        PlayableItem playable = (PlayableItem) item;
        // An item is playable only when its source is non-null and non-empty.
        if (playable.getSource() != null && !playable.getSource().isEmpty()) {
            onItemClicked(playable, (ArrayList<PlayableItem>) tagData);
            return;
        }
        // Items without a source stop here with a toast and never reach onItemClicked.
        showToast("Video URL for this content not set.");
    }

    protected abstract void onItemClicked(PlayableItem playable, ArrayList<PlayableItem> items);

    @Override
    protected abstract void loadModule(int moduleId, boolean showOnlyPermitted, ApiCallEvents apiCallEvents);
}
