package obnero.com.nevroniptv.widgets;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter for vertical lists; subclasses supply getView. The item list may be null, in which
 * case the adapter reports no items.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    private List<T> items;

    /**
     * Replaces the list reference and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
