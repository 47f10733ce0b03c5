/*
 * Builds the dashboard screen: an account drawer, a cover image and a list of the content modules
 * the user can open. On each start, the activity reloads settings, tags, device and timeshift
 * data. It then fetches the server's modules and dashboard entries, filters them into modules, and
 * hands that list to the adapter on the UI thread. A one-shot global layout listener sizes the
 * cover image from the visible screen height. It also sets moduleListItemHeight, which getView
 * later applies to each row. Tapping a row opens the list activity that matches the module type.
 */
package obnero.com.nevroniptv;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.model.DashboardModule;
import obnero.com.nevroniptv.model.Module;
import obnero.com.nevroniptv.tv.TvListActivity;
import obnero.com.nevroniptv.util.System;
import obnero.com.nevroniptv.videoclips.VideoClipsListActivity;
import obnero.com.nevroniptv.vod.VodListActivity;
import obnero.com.nevroniptv.widgets.ListAdapter;

public class MainActivity extends LogoToolbarActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.accountName)
    TextView accountName;

    @BindView(R.id.accountImage)
    ImageView accountImage;

    @BindView(R.id.accountInfo)
    TextView accountInfo;

    @BindView(R.id.appInfo)
    TextView appInfo;

    @BindView(R.id.logoToolbar)
    View logoToolbar;

    @BindView(R.id.coverImage)
    ImageView coverImage;

    @BindView(R.id.modulesList)
    ListView modulesList;

    /**
     * Only modules whose type is in this array survive filterDashboardModules; onStart's click
     * listener also handles exactly these three types.
     */
    private String[] ENABLED_MODULES = {"TV_RADIO",
            "VIDEO_CLIPS",
            "VIDEO_ON_DEMAND"
    };

    // params
    int moduleListItemHeight = 0;

    // data
    List<Module> modules = new ArrayList<>();

    /**
     * Row adapter for modules. Its rows use moduleListItemHeight only once initGui has set it
     * above zero; before that, rows keep their layout's own height.
     */
    ListAdapter<Module> modulesListAdapter = new ListAdapter<Module>() {
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused as they are, and every field below is set again so that no
            // stale data from an earlier position remains.
            if (view == null) {
                view = inflater.inflate(R.layout.module_list_item, null);
            }
            Module module = getItem(position);
            ImageView moduleIcon = view.findViewById(R.id.moduleListItemIcon);
            TextView moduleTitle = view.findViewById(R.id.moduleListItemTitle);
            TextView moduleSubtitle = view.findViewById(R.id.moduleListItemSubtitle);
            moduleTitle.setText(module.getName());
            // Only TV_RADIO gets the TV text and icon; every other type, including
            // VIDEO_ON_DEMAND, falls into the video clips text and movie icon.
            if ("TV_RADIO".equals(module.getType())) {
                moduleSubtitle.setText(R.string.moduleTvDescription);
                moduleIcon.setImageResource(R.drawable.ic_tv_icon);
            } else {
                moduleSubtitle.setText(R.string.moduleVideoClipsDescription);
                moduleIcon.setImageResource(R.drawable.ic_movie_icon);
            }
            // The drawable set above is a default that is shown until conn.loadImage fills the
            // icon; a non-positive icon id keeps the default.
            if (module.getIconId() > 0) {
                runOnUiThread(() -> {
                    conn.loadImage(module.getIconId(), moduleIcon);
                });
            }
            // Zero means initGui has not run yet.
            if (moduleListItemHeight > 0) {
                LinearLayout moduleLinearLayout = view.findViewById(R.id.moduleListItemFrame);
                if (moduleLinearLayout.getLayoutParams() != null) {
                    moduleLinearLayout.getLayoutParams().height = moduleListItemHeight;
                }
            }
            return view;
        }
    };

    public MainActivity() {
        super();
        hockeyAppActivity = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onStart() {
        // The steps here run on every start, not only on creation, so returning to the screen
        // refetches modules and re-registers the layout listener.
        super.onStart();

        showSignupLink(false);

        reloadSettings(true);
        reloadTags(true);

        App.getInstance().reloadDevice();
        App.getInstance().reloadTimeshiftSettings();

        accountName.setText(user.getName());
        accountInfo.setText(user.getEmail());

        appInfo.setText("App version v" + System.getVersion(this));

        modulesList.setAdapter(modulesListAdapter);
        // Rows with any type outside the three known ones do nothing when tapped, although
        // filterDashboardModules already drops such types.
        modulesList.setOnItemClickListener((parent, view, position, id) -> {
            Module module = modulesListAdapter.getItem(position);
            Log.i(TAG, "Module clicked: " + module.getId() + ", " + module.getName() + ", " + module.getType());

            if ("TV_RADIO".equals(module.getType())) {
                startModuleActivity(TvListActivity.class, module.getId(), module.getName(), false);
            } else if ("VIDEO_CLIPS".equals(module.getType())) {
                startModuleActivity(VideoClipsListActivity.class, module.getId(), module.getName(), false);
            } else if ("VIDEO_ON_DEMAND".equals(module.getType())) {
                startModuleActivity(VodListActivity.class, module.getId(), module.getName(), false);
            }
        });

        // Views have no measured height until layout, so sizing waits for the first global layout
        // pass.
        coverImage.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself before initGui runs, so initGui runs once
                        // per registration. This keeps its own layout-param change from
                        // re-triggering it in a loop.
                        coverImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        initGui();
                    }
                });

        reloadModules();
    }

    @Override
    protected void onSettingsUpdated() {
        super.onSettingsUpdated();
        // The cover image is only replaced when the settings hold MOBILE_DASHBOARD_IMG_ID; without
        // it, the layout's image stays.
        Integer img = App.getInstance().getSettings().getSettingValueInt("MOBILE_DASHBOARD_IMG_ID");
        if (img != null) {
            runOnUiThread(() -> conn.loadImage(img, coverImage));
        }
    }

    /**
     * Splits the visible window height so that two module rows fit under the cover. For example, a
     * 1200px frame with a 100px logo toolbar gives rows of 200px and a cover of 1200 - 400 - 100 =
     * 700px. If the module count is not two, the cover becomes 700 - 40 = 660px.
     */
    private void initGui() {
        Log.i(TAG, "Init gui. Items: " + modules.size());
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = rect.height();
        int logoHeight = logoToolbar.getHeight();
        int modulesToRender = 2;
        moduleListItemHeight = screenHeight / 6;
        int coverImageHeight = screenHeight - moduleListItemHeight * modulesToRender - logoHeight;
        // Reads modules.size() at layout time, which may still be the empty list if reloadModules
        // has not yet returned; reloadModules runs this again once the modules arrive.
        if (modules.size() != modulesToRender) {
            coverImageHeight = coverImageHeight - moduleListItemHeight / 5;
        }
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.height = coverImageHeight;
        coverImage.setLayoutParams(layoutParams);
    }

    /**
     * The two requests are chained: dashboard entries are only fetched after the module list
     * succeeds, and both results are needed by filterDashboardModules. A failed dashboard request
     * leaves the current list unchanged and shows an error.
     */
    private void reloadModules() {
        conn.getModules(new ApiCallEvents() {
            @Override
            public void onSuccess(Object resultList) {
                conn.getDashboardModules(new ApiCallEvents() {
                    @Override
                    public void onSuccess(Object dashboardModules) {
                        List<DashboardModule> dashList = (List<DashboardModule>) dashboardModules;
                        // Ascending orderNo. The list order of modules is not changed by this, but
                        // it decides which entry filterDashboardModules finds first when a module
                        // id appears more than once.
                        Collections.sort(dashList, (DashboardModule o1, DashboardModule o2) -> o1.getOrderNo() - o2.getOrderNo());
                        // The filter removes entries from the server's list in place and returns
                        // that same list, so modules keeps the server's order.
                        modules = filterDashboardModules((List<Module>) resultList, dashList);

                        Log.d(TAG, "Modules loaded & filtered: " + modules.size());

                        // The adapter is only touched on the UI thread, because this callback may
                        // arrive elsewhere.
                        runOnUiThread(() -> {
                            modulesListAdapter.setItems(modules);
                            // The cover's height depends on the number of modules.
                            initGui();
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        runOnUiThread(() -> showErrorMessage("Error loading modules from server."));
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                runOnUiThread(() -> showErrorMessage("Error loading modules from server."));
            }
        });
    }

    // Keeps only enabled modules whose first matching dashboard entry is visible; that entry supplies the icon.
    final List<Module> filterDashboardModules(List<Module> modules, List<DashboardModule> dashList) {
        // An explicit iterator is needed because removing through a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<Module> iterator = modules.iterator();
        while (iterator.hasNext()) {
            Module module = iterator.next();
            String type = module.getType();
            boolean enabled = false;

            for (String enabledType : ENABLED_MODULES) {
                if (enabledType.equals(type)) {
                    enabled = true;
                    break;
                }
            }

            boolean show = false;
            for (DashboardModule dashboardModule : dashList) {
                // Only the first entry with this module id counts. For example, entries for id 5
                // sorted as (orderNo 1, hidden) then (orderNo 2, visible) drop module 5.
                if (dashboardModule.getModuleId() == module.getId()) {
                    if (dashboardModule.isVisible()) {
                        show = true;
                        module.setIconId(dashboardModule.getIconId());
                    }
                    break;
                }
            }
            // A module is kept only if its type is enabled and a visible dashboard entry exists. A
            // module with no dashboard entry is always removed.
            show = show && enabled;
            if (!show) {
                iterator.remove();
            }
        }
        return modules;
    }

    @OnClick(R.id.accountButton)
    public void showAccount() {
        // The account drawer is attached to the end edge, so it is opened with Gravity.END rather
        // than START.
        drawerLayout.openDrawer(Gravity.END);
    }


    @OnClick(R.id.logoutButton)
    public void logout() {
        // Navigation to the login screen happens only inside the callback, after the server has
        // answered the logout call.
        conn.logout(resp -> {
            Log.i("Main", "Logged out. ");
            startActivity(LoginActivity.class, true);
        });
    }

}
