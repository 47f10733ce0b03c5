/*
 * Generic base for RecyclerView adapters over a list of items, holding the list, an inflater built
 * from the given context, and an optional click callback that subclasses reach through mClickEvent
 * or its getter. Subclasses still create and bind the view holders.
 */
package obnero.com.nevroniptv.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class HorizontalListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ClickEvent mClickEvent = null;
    private Context context;
    private List<T> mItems = null;
    private LayoutInflater mInflater;
    private int itemLayoutId;

    public HorizontalListAdapter(Context context, List<T> items) {
        this.context = context;
        this.mItems = items;
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Swaps the list reference and redraws every row, since no finer change is reported.
     */
    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mItems != null)
            return mItems.size();
        return 0;
    }

    /**
     * Returns null for a null list or an out-of-range index, such as position 3 in a three-item
     * list.
     */
    public T getItem(int position) {
        if (mItems != null)
            if (position >= 0 && position < mItems.size())
                return mItems.get(position);

        return null;
    }

    public Context getContext() {
        return this.context;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public ClickEvent getClickEventListener() {
        return this.mClickEvent;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setClickEventListener(ClickEvent event) {
        this.mClickEvent = event;
    }

    public interface ClickEvent {
        void onClicked(Object item, View view, int position, Object tagData);
    }
}
