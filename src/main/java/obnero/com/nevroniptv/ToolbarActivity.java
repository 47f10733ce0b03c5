/*
 * Base screen with a primary-colored toolbar whose up arrow closes the screen; subclasses pass the
 * layout, an optional title resource and whether a search field is added to the menu. Search text
 * changes and submits are only logged here and reported as unhandled, so subclasses override them.
 */
package obnero.com.nevroniptv;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

public class ToolbarActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    protected Toolbar toolbar;

    int layoutResId;
    int titleResId;
    boolean search;
    protected SearchView searchView;

    public ToolbarActivity(int layoutResId) {
        // A title id of -1 means no title is set, since onCreate sets it only for ids above zero.
        this(layoutResId, -1, false);
    }

    public ToolbarActivity(int layoutResId, int titleResId, boolean search) {
        this.layoutResId = layoutResId;
        this.titleResId = titleResId;
        this.search = search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the toolbar is looked up in this layout, and the action bar used for
        // the title and up arrow exists only after setSupportActionBar.
        setContentView(layoutResId);
        setSystemToolbarColor(R.color.colorPrimary, true);

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (titleResId > 0)
            setToolbarTitle(titleResId);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_go_back_icon);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    protected void setToolbarTitle(int resId) {
        setToolbarTitle(getResources().getString(resId));
    }

    protected void setToolbarTitle(String title) {
        // Titles are shown upper-cased; null is passed through unchanged.
        getSupportActionBar().setTitle(title != null ? title.toUpperCase() : null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (search) {
            // Built from the action bar's themed context so it matches the toolbar; its text and
            // hint are then turned white and its icons replaced.
            searchView = new SearchView(getSupportActionBar().getThemedContext());
            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(this);
            EditText searchEditText = this.searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.white));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white));
            ImageView icon = searchView.findViewById(R.id.search_button);
            icon.setImageResource(R.drawable.ic_search_icon);
            icon = searchView.findViewById(R.id.search_close_btn);
            icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

            MenuItem mi = menu.add(Menu.NONE, 1, Menu.NONE, "Search");
            // Always shown as an action view so the search field sits in the toolbar instead of
            // the overflow menu.
            mi.setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.i(TAG, "Search submit: " + query);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.i(TAG, "Search change: " + newText);
        return false;
    }
}
