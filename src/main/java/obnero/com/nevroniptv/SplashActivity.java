/*
 * Picks the first screen at startup from the saved session: a missing base URL gets the default,
 * the shared connection is set up with it, and only a saved access token followed by a successful
 * settings reload and user fetch leads to MainActivity. Every other outcome leads to
 * LoginActivity, and each move goes through showActivity.
 */
package obnero.com.nevroniptv;

import android.os.Bundle;
import android.util.Log;

import obnero.com.nevroniptv.api.ApiCallEvents;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.util.Properties;

public class SplashActivity extends BaseActivity {

    /**
     * Minimum time the splash stays visible, counted from onCreate; at 0 the next screen opens at
     * once.
     */
    private static final long SPLASH_TIME = 0; //in ms
    private long starttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        starttime = System.currentTimeMillis();

        Session session = Properties.getInstance().load(this).getSession();

        //load server url
        if (session.getBaseUrl() == null) {
            String url = getString(R.string.server_base_url);
            Log.i(TAG, "Setting server base url to " + url);
            session.setBaseUrl(url);
            // Persisted so later starts find the URL saved and skip this branch.
            Properties.getInstance().save(this);
        }

        Connection conn = App.getInstance().getConnection();
        // If the connection cannot be set up for this URL, the user goes to login without the
        // token being checked.
        if (!conn.init(session.getBaseUrl())) {
            showActivity(LoginActivity.class);
            return;
        }

        if (session.getAccess_token() == null) {
            showActivity(LoginActivity.class);
        } else {
            App.getInstance().reloadSettings(new ApiCallEvents() {
                @Override
                public void onSuccess(Object result) {
                    // The user fetch starts only after settings have loaded; its failure, whatever
                    // the code, sends the user to login.
                    conn.getLogedUser(
                            new ApiCallEvents() {
                                @Override
                                public void onSuccess(Object result) {
                                    showActivity(MainActivity.class);
                                }

                                @Override
                                public void onFailed(int code, String error) {
                                    showActivity(LoginActivity.class);
                                }
                            }
                    );
                }

                @Override
                public void onFailed(int code, String error) {
                    // Posted to the UI thread because this callback may arrive on a background
                    // thread; the last argument opens login from the dialog.
                    runOnUiThread(() -> {
                        showMessageDialog("Error", "Error loading settings from server. Please check server settings!",
                                true, () -> showActivity(LoginActivity.class));
                    });
                }
            });
        }
    }

    final void showActivity(Class<?> activity) {
        // Remaining wait, e.g. a 2000 ms minimum with 500 ms elapsed gives 1500 ms, posted on the
        // logo view; zero or less starts the activity immediately.
        long waitFor = SPLASH_TIME - (System.currentTimeMillis() - starttime);
        if (waitFor <= 0) {
            startActivity(activity, true);
        } else {
            findViewById(R.id.splashLogo).postDelayed(() -> {
                Log.i("Splash", "Starting  " + activity.getSimpleName());
                startActivity(activity, true);
            }, waitFor);
        }
    }
}
