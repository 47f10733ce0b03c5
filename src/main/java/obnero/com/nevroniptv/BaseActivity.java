/*
 * Base class for the app's activities that connects each one to the shared App state, launches
 * other activities with extras, and shows message and error dialogs. onCreate takes the Connection
 * and the stored user, passes the user's account id to Statistics and reads the minimum watch time
 * setting. onStart binds ButterKnife views, and onResume calls onSettingsUpdated, the hook
 * subclasses override to refresh from settings. HockeyApp update and crash registration happen
 * only when a subclass sets hockeyAppActivity. Failed server reloads can be reported to the user
 * through a dialog posted with runOnUiThread.
 */
package obnero.com.nevroniptv;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.ApiFinishedEvent;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.ModuleItem;
import obnero.com.nevroniptv.model.PlayableItem;
import obnero.com.nevroniptv.model.ServerLog;
import obnero.com.nevroniptv.model.User;
import obnero.com.nevroniptv.player.PlayerActivity;
import obnero.com.nevroniptv.util.Properties;

public class BaseActivity extends AppCompatActivity {
    /**
     * Not static, so each subclass logs under its own simple class name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Read once in onCreate; a later reloadSettings leaves it unchanged unless a subclass's
     * onSettingsUpdated reads it again.
     */
    protected int statisticsMinimalTimeSpan;
    public Connection conn;
    protected User user;
    /**
     * onCreate reads this, so a subclass must set it to true in a field initializer or
     * constructor, which run before onCreate; set any later, update registration is skipped.
     */
    protected boolean hockeyAppActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conn = App.getInstance().getConnection();
        // The stored user must be present, because the next line reads its account id with no null
        // check.
        user = Properties.getInstance().load(this).getUser();
        App.getInstance().getStatistics().setAccountId(user.getAccountId());

        // Statistics
        statisticsMinimalTimeSpan = App.getInstance().getSettings().getSettingValueInt("STATISTIC_MINIMUM_WATCH_TIME", 66);

        if (hockeyAppActivity) {
            checkForUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding here rather than in onCreate means views set by the subclass's setContentView in
        // onCreate get bound, but bound fields cannot be used inside onCreate itself.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a subclass's refresh logic also runs when the user returns to
        // the screen, not only after a reload.
        onSettingsUpdated();

        if (hockeyAppActivity) {
            checkForCrashes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (hockeyAppActivity) {
            unregisterManagers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (hockeyAppActivity) {
            unregisterManagers();
        }
    }

    protected void setSystemToolbarColor(int colorRes, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));

            // Icon color
            int uiOptions = window.getDecorView().getSystemUiVisibility();
            // Clearing with &= ~ removes only the light-status-bar bit and keeps the other
            // visibility flags; the else branch sets that bit with |=.
            if (darkIcons) {
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    protected void hideSystemToolbar() {
        // Below API 16 the window flag is used; from 16 on, the decor view's visibility is
        // replaced by FULLSCREEN alone, which drops any other visibility flags already set.
        if (Build.VERSION.SDK_INT < 16) { //ye olde method
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // Jellybean and up, new hotness
            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void startActivity(Class<?> cls, boolean finish) {
        startActivity(cls, null, finish);
    }

    public void startActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);

        // finish runs after the new activity has been started, which removes the current one from
        // the back stack.
        if (finish) {
            finish();
        }
    }

    public void startModuleActivity(Class<?> cls, Integer moduleId, String moduleName, boolean finish) {
        Bundle bundle = new Bundle();
        // putInt unboxes moduleId, so a null Integer throws NullPointerException.
        bundle.putInt("moduleId", moduleId);
        bundle.putString("moduleName", moduleName);
        startActivity(cls, bundle, finish);
    }

    public void startModuleItemActivity(Class<?> cls,
            Integer moduleId, ModuleItem selectedModuleItem, ArrayList moduleItems, boolean finish) {
        startModuleItemActivity(cls, moduleId, selectedModuleItem, moduleItems, finish, null);
    }

    public void startModuleItemActivity(Class<?> cls,
                                        Integer moduleId, ModuleItem selectedModuleItem, ArrayList moduleItems, boolean finish,
                                        Bundle extraParameters) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", moduleId);
        bundle.putInt("moduleItemId", selectedModuleItem.getId());
        bundle.putSerializable("moduleItem", selectedModuleItem);
        bundle.putSerializable("moduleItems", moduleItems);
        if (extraParameters != null) {
            // Copies only entries whose getSerializable value is non-null; because this runs after
            // the standard keys, an extra with the same key, such as "moduleItem", overwrites it.
            for (String key : extraParameters.keySet()) {
                Serializable object = extraParameters.getSerializable(key);
                if (object != null) {
                    bundle.putSerializable(key, object);
                }
            }
        }
        startActivity(cls, bundle, finish);
    }

    public void startPlayerActivity(Integer moduleId, PlayableItem selectedPlayableItem, ArrayList<PlayableItem> playableItems, long resumePosition, boolean showItemList) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", moduleId);
        bundle.putLong("resumePosition", resumePosition);
        bundle.putSerializable("item", selectedPlayableItem);
        bundle.putSerializable("moduleItems", playableItems);
        bundle.putBoolean("showList", showItemList);

        // The player is always opened on top of the caller, which is never finished.
        startActivity(PlayerActivity.class, bundle, false);
    }

    protected void reloadTags(final boolean showError) {
        App.getInstance().reloadTags(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                if (showError) {
                    // Posting through runOnUiThread lets the dialog be built whichever thread the
                    // Connection calls back on; when showError is false, a failure stays silent.
                    runOnUiThread(
                            () -> showErrorMessage("Error loading tags from server. Please check server settings!")
                    );
                }
            }
        });
    }

    protected void reloadSettings(final boolean showError) {
        App.getInstance().reloadSettings(new ApiCallEvents() {
            @Override
            public void onSuccess(Object object) {
                // Only a successful reload triggers the hook; a failure leaves the current
                // settings and notifies nothing.
                onSettingsUpdated();
            }

            @Override
            public void onFailed(int statusCode, String errorMessage) {
                if (showError) {
                    runOnUiThread(
                            () -> showErrorMessage("Error loading settings from server. Please check server settings!")
                    );
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(int messageId) {
        showErrorMessage(getResources().getString(messageId), null);
    }

    public void showErrorMessage(String message) {
        showErrorMessage(message, null);
    }

    public void showErrorMessage(String message, final DialogEvents dialogEvents) {
        showMessageDialog("Error", message, true, dialogEvents);
    }

    public void showMessageDialog(int titleId, int messageId, boolean error, DialogEvents dialogEvents) {

    }

    public void showMessageDialog(String title, String message, boolean error, final DialogEvents dialogEvents) {
        AlertDialog.Builder builder;
        // On Lollipop and later the Material alert theme is given explicitly; older versions use
        // the activity's theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // onClosed fires only from this button, so closing the dialog another way,
                    // such as with Back, does not call it.
                    dialog.cancel();

                    if (dialogEvents != null) {
                        dialogEvents.onClosed();
                    }
                })
                .setIcon(error ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Sends the entry to the server; only success is logged locally, as a warning.
     */
    void addToServerLog(String category, String message) {
        conn.addToServerLog(new ServerLog(category, message), new ApiFinishedEvent() {
            @Override
            public void onSuccess(Object object) {
                Log.w(TAG, "Log saved");
            }
        });
    }

    /**
     * Callback for when the user confirms a message dialog with its positive button.
     */
    public interface DialogEvents {
        void onClosed();
    }

    /* Settings updated */
    protected void onSettingsUpdated() {
    }

    /* Hockey app */
    private void checkForCrashes() {
        // Called from onResume, so the crash check repeats each time a HockeyApp activity resumes.
        CrashManager.register(this);
    }

    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    private void unregisterManagers() {
        // Only the update manager is unregistered; the crash registration is not undone here.
        UpdateManager.unregister();
    }
}
