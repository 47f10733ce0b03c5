/*
 * Binds PlayableGroupsListActivity's single annotated ListView field to the view with the same id
 * under the window's decor view. On unbind it clears that field, and it may be unbound only once.
 */
package obnero.com.nevroniptv;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlayableGroupsListActivity_ViewBinding implements Unbinder {
    private PlayableGroupsListActivity target;

    @UiThread
    public PlayableGroupsListActivity_ViewBinding(PlayableGroupsListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayableGroupsListActivity_ViewBinding(PlayableGroupsListActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a ListView.
        target.videoClipsGroupsList = Utils.findRequiredViewAsType(source, R.id.videoClipsGroupsList, "field 'videoClipsGroupsList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayableGroupsListActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoClipsGroupsList = null;
    }
}
