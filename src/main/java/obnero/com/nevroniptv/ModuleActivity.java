/*
 * Base for screens that show the items of one server-side module, with T as the item type. The
 * module id and name arrive as intent extras in onCreate. On each start, the subclass's loadModule
 * fetches items. The result is stored in moduleItems and passed to moduleLoaded on the UI thread.
 * Detail and player launches reuse the stored list, and module statistics are sent when the
 * activity is destroyed.
 */
package obnero.com.nevroniptv;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.ModuleItem;
import obnero.com.nevroniptv.model.ModuleStatistics;
import obnero.com.nevroniptv.model.PlayableItem;

public abstract class ModuleActivity<T> extends ToolbarActivity {

    public static final String EXTRAS_MODULE_ID = "moduleId";
    public static final String EXTRAS_MODULE_NAME = "moduleName";

    /**
     * Always true here, so every load asks for permitted items only.
     */
    private static boolean SHOW_ONLY_PERMITED = true;

    protected int moduleId;
    protected String moduleName;
    /**
     * Stays null until the first load succeeds. showModulItem and startPlayerActivity pass this
     * list on, so they see null if they are called before then.
     */
    ArrayList<T> moduleItems;

    private Class<?> detailsActivityClass;

    public ModuleActivity(int layoutId, int idToolbar, boolean toolbarEnabled, Class<?> detailsActivityClass) {
        super(layoutId, idToolbar, toolbarEnabled);
        this.detailsActivityClass = detailsActivityClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without a module id there is nothing to load, so the activity closes itself.
        if (extras == null || !extras.containsKey(EXTRAS_MODULE_ID)) {
            Log.e(TAG, "Module id not set. Not starting.");
            finish();
        } else {
            moduleId = extras.getInt(EXTRAS_MODULE_ID);

            if (extras.containsKey(EXTRAS_MODULE_NAME)) {
                moduleName = extras.getString(EXTRAS_MODULE_NAME);
            }
        }

        if (moduleName != null) {
            setToolbarTitle(moduleName);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen refetches the items.
        loadModule(moduleId, SHOW_ONLY_PERMITED, new ApiCallEvents() {
            @Override
            public void onSuccess(Object resultList) {
                runOnUiThread(() -> {
                    // The field is assigned before the hook runs, so moduleLoaded implementations
                    // can already open items that rely on moduleItems.
                    moduleItems = (ArrayList<T>) resultList;
                    moduleLoaded(moduleItems);
                });
            }

            @Override
            public void onFailed(int errorCode, String responseBody) {
                runOnUiThread(() -> showErrorMessage("Error loading module " + moduleId));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendModuleStatistics();
    }

    public void showModulItem(ModuleItem item) {
        Log.d(TAG, "Showing module item: " + item.getId() + " of type " + item.getClass().getSimpleName());
        startModuleItemActivity(detailsActivityClass, moduleId, item, moduleItems, false);
    }

    /**
     * Variant for callers that pass their own item list instead of the whole module's list.
     */
    protected void showModulItem(ModuleItem item, ArrayList channels) {
        Log.e(TAG, "Showing module item: " + item.getId() + " of type " + item.getClass().getSimpleName());
        startModuleItemActivity(detailsActivityClass, moduleId, item, channels, false);
    }

    public void startPlayerActivity(PlayableItem item, long startFrom, boolean background) {
        // Casts the stored list to PlayableItem, so it only suits modules whose T items are
        // PlayableItem.
        super.startPlayerActivity(moduleId, item, (ArrayList<PlayableItem>) moduleItems, startFrom, background);
    }

    protected abstract void loadModule(int moduleId, boolean showOnlyPermitted, ApiCallEvents callback);

    protected abstract void moduleLoaded(ArrayList<T> moduleItems);

    private void sendModuleStatistics() {
        ModuleStatistics moduleStatistics = App.getInstance().getStatistics().getModuleStatistics(moduleId);
        // The request is skipped when there are no recorded requests for this module.
        if (moduleStatistics != null && moduleStatistics.getRequestList().size() > 0) {
            conn.sendModuleStatistics(moduleStatistics, new ApiCallEvents() {
                @Override
                public void onSuccess(Object result) {
                    Log.i(TAG, "Module statistics saved.");
                    // The statistics are cleared only after the server accepts them; a failed send
                    // leaves them stored in App.
                    App.getInstance().getStatistics().clear(moduleId);
                }

                @Override
                public void onFailed(int errorCode, String responseBody) {
                    Log.e(TAG, "Error sending module statistics: " + errorCode + ", " + responseBody);
                }
            });
        }
    }
}
