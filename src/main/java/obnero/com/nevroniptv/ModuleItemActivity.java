/*
 * Base screen for showing one item of a module: it reads the module id, item id, optional item
 * list and optional preloaded item from the launching intent. On resume it either uses the
 * preloaded item or asks the subclass to fetch it. In both cases it then hands the item to the
 * subclass on the UI thread.
 */
package obnero.com.nevroniptv;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

import obnero.com.nevroniptv.api.ApiCallEvents;

public abstract class ModuleItemActivity<T> extends ToolbarActivity {

    public static final String EXTRAS_MODULE_ITEM_ID = "moduleItemId";
    public static final String EXTRAS_MODULE_ID = "moduleId";
    public static final String EXTRAS_MODULE_ITEMS = "moduleItems";
    public static final String EXTRAS_MODULE_ITEM = "moduleItem";
    protected int moduleId;
    protected int itemId;
    /**
     * Read from the intent extras and left null when the launcher did not pass a list; subclasses
     * pass it on unchanged.
     */
    protected List<T> moduleItems;
    /**
     * Set either from the intent in onCreate or from the load callback in onResume; once set,
     * later resumes reuse it instead of loading again.
     */
    protected T item;

    public ModuleItemActivity(int layoutId, int titleResId, boolean displayUpButton) {
        super(layoutId, titleResId, displayUpButton);
    }


    protected abstract void loadItem(int moduleId, int itemId, ApiCallEvents eventCallback);

    protected abstract void itemLoaded(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Both ids are required; without them the activity finishes before any field is set, so
        // onResume must not rely on them.
        if (extras == null || !extras.containsKey(EXTRAS_MODULE_ITEM_ID) || !extras.containsKey(EXTRAS_MODULE_ID)) {
            Log.e(TAG, "ItemId or moduleId not set. Not starting.");
            finish();
            return;
        }

        moduleId = extras.getInt(EXTRAS_MODULE_ID);
        moduleItems = (List<T>) extras.getSerializable(EXTRAS_MODULE_ITEMS);
        itemId = extras.getInt(EXTRAS_MODULE_ITEM_ID);
        if (extras.containsKey(EXTRAS_MODULE_ITEM))
            item = (T) extras.getSerializable(EXTRAS_MODULE_ITEM);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A preloaded item skips the network call entirely.
        if (item != null) {
            runOnUiThread(() -> {
                itemLoaded(item);
            });
        } else {

            loadItem(moduleId, itemId, new ApiCallEvents() {

                @Override
                public void onSuccess(Object data) {
                    // The callback may run off the UI thread, so the result is stored first and
                    // view updates are posted with runOnUiThread.
                    item = (T) data;
                    runOnUiThread(() -> {
                        itemLoaded(item);
                    });
                }

                @Override
                public void onFailed(int returnCode, String description) {
                    // On failure item stays null, so the next onResume tries the load again.
                    runOnUiThread(() -> showErrorMessage("Error loading item " + itemId));
                }
            });
        }
    }


    public T getItem() {
        return item;
    }
}
