/*
 * Wraps a Retrofit client for the IPTV backend and exposes one method per server call, each
 * reporting through ApiCallEvents or ApiFinishedEvent listeners. init builds the client from a
 * given URL or from the one stored in the session, and must succeed before the request methods are
 * used, since apiService stays null until then. Login, user and logout results are written to the
 * shared Properties store, and the OkHttp interceptor reads the session token back from it on
 * every request. Module item lists are loaded in chained requests: items, then tags, and for video
 * clips and VOD also favorites and most-watched lists, which are merged into titled groups.
 */
package obnero.com.nevroniptv.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import obnero.com.nevroniptv.App;
import obnero.com.nevroniptv.BuildConfig;
import obnero.com.nevroniptv.Configuration;
import obnero.com.nevroniptv.Tags;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.LoginRequest;
import obnero.com.nevroniptv.model.ModuleStatistics;
import obnero.com.nevroniptv.model.ServerLog;
import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.model.Tag;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.TvProgramEpgItem;
import obnero.com.nevroniptv.model.VideoClipGroup;
import obnero.com.nevroniptv.model.VodGroup;
import obnero.com.nevroniptv.model.VodItem;
import obnero.com.nevroniptv.util.ModelUtil;
import obnero.com.nevroniptv.util.Properties;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * An instance holds one client at a time; calling init with a different URL replaces it.
 */
public class Connection {

    /**
     * Pattern Gson uses in init to parse JSON dates; Z expects a numeric offset such as +0100.
     */
    public final static String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public final static String DATE_FORMAT = "yyyy-MM-dd";
    public final static String TIME_SHORT_FORMAT = "HH:mm";
    public final static String TIME_FULL_FORMAT = "HH:mm:ss";

    /**
     * The quoted 'Z' is literal text, so this pattern only yields correct instants when the
     * formatter is set to UTC, as getTimeshiftItem does.
     */
    public final static String DATE_TIME_FORMAT_TIMESHIFT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public final static String TAG = "Connection";

    /**
     * Date-only formatter in the default time zone, shared by every instance and used to name each
     * EPG day requested from the server.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Stays null until init builds the client successfully; it is package-visible, so other
     * classes in this package can reach the service directly.
     */
    ObneroService apiService;
    private Retrofit retrofit;

    /**
     * Together with baseUrl, lets init skip rebuilding when it is called again with the same URL.
     */
    private boolean initialized = false;
    private String baseUrl = null;
    private Context context;

    public Connection(Context context) {
        this.context = context;
    }

    /**
     * Returns true when a client for the resolved URL exists, and false when no URL is given or
     * stored, or when Retrofit rejects the URL. Passing null reuses the URL saved in the session,
     * for example after a restart.
     */
    public boolean init(String baseUrlParam) {
        // Load Session object and set base url from session if needed
        Session session = Properties.getInstance().load(context).getSession();
        if (baseUrlParam == null) {
            baseUrlParam = session.getBaseUrl();
        }

        if (baseUrlParam == null) {
            return false;
        }

        // A first call, or any different URL, falls through and builds a fresh OkHttp client and
        // Retrofit instance, replacing the earlier apiService.
        if (initialized && baseUrlParam.equals(baseUrl)) {
            Log.i(TAG, "Already initialized with url " + baseUrlParam);
            return true;
        } else {
            baseUrl = baseUrlParam;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Configuration.HTTP_LOG_LEVEL);

        // Date format used to convert JSON dates to Date objects
        Gson gson = new GsonBuilder().setDateFormat(DATE_TIME_FORMAT).create();

        // HTTP response cache in the app cache directory.
        Cache cache = new Cache(App.getInstance().getCacheDir(), Configuration.HTTP_CACHE_SIZE_BYTES);

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        // Application interceptor: it runs once per call, before the cache and the network, so
        // both the cache and the server see the headers it adds.
        Interceptor authorizationInterceptor = chain -> {
            Request.Builder requestBuilder = chain.request().newBuilder();

            // Add Authorization header except for public routes
            if (!chain.request().url().encodedPath().contains("/public/")) {
                // The token is read from the stored session on each request, so a session saved by
                // login is used without rebuilding the client.
                String authHeader = "Bearer " + Properties.getInstance().load(context).getSession().getAccess_token();
                requestBuilder.header("Authorization", authHeader);
                Log.i("Authorization", "Bearer token set");
            }

            // Add Content-Type header
            requestBuilder.header("Content-Type", "application/json");

            return chain.proceed(requestBuilder.build());
        };

        // Network interceptor: it runs only for requests that actually go to the network, after
        // the cache has been consulted.
        Interceptor networkInterceptor = chain -> {

            Request request = chain.request();
            if (request.url().encodedPath().contains("/protected/epg")) {
                // 1000 * 60 * 60 gives 3600000, and that number is placed unchanged into the
                // max-age value below.
                int time = 1000 * 60 * 60;
                Log.i(TAG, "EPG Cache");
                request = request.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, max-age=" + time).build();
            }
            return chain.proceed(request);
        };
        httpClient = httpClient.cache(cache)
                .readTimeout(Configuration.HTTP_READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(Configuration.HTTP_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(authorizationInterceptor);

        // add cache interceptor for EPG requests
        httpClient.addNetworkInterceptor(networkInterceptor);

        // Added after the authorization interceptor, and application interceptors run in the order
        // added, so the logged request already carries the headers set above.
        httpClient.addInterceptor(logging);

        OkHttpClient client = httpClient.build();

        try {
            // Retrofit.Builder throws on a URL it cannot parse. The exception is caught here and
            // init returns false; initialized is cleared, since baseUrl already holds that URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

            apiService = retrofit.create(ObneroService.class);
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
            Log.e(TAG, "Retrying after 5s ...");
            initialized = false;
            return false;
        }

        initialized = true;

        return true;
    }

    /**
     * ANDROID_ID from secure settings; it is sent as the serial number on login and used to look
     * up this device in getDevice.
     */
    public String getSerialNumber() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Add new log to log table
     */
    public void addToServerLog(ServerLog log, ApiFinishedEvent finishedEvent) {
        // Requires a successful init first, because apiService is dereferenced directly.
        new ApiTask<ServerLog>().run(apiService.writeLog(log), finishedEvent);
    }

    public void sendModuleStatistics(ModuleStatistics moduleStatistics, ApiCallEvents events) {
        new ApiTask<ModuleStatistics>().run(apiService.saveStatistics(moduleStatistics), events);
    }

    public void loadImage(int id, ImageView into) {
        // Does nothing until init has succeeded. For id 42, the loaded path is the base URL
        // followed by /public/image/42.
        if (!initialized) return;

        Picasso.get().load(baseUrl + "/public/image/" + id).into(into);
    }

    public void getLogedUser(ApiCallEvents finishedEvent) {
        // Subscribed on the io scheduler without observeOn, so the user is stored and the listener
        // is called on a background thread. Any error reaches onFailed with code 1.
        apiService.getMe()
            .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                    Properties.getInstance().setUser(user);
                    Properties.getInstance().save(context);
                    finishedEvent.onSuccess(user);
                }, error -> finishedEvent.onFailed(1, error.toString()));
    }

    public void login(String serverUrl, String email, String password, ApiCallEvents listener) {
        // If init fails, the listener is told of the failure.
        if (!init(serverUrl)) {
            // The listener only learns code 1 and "Error loading"; the exception message from init
            // appears only in the log.
            Log.i(TAG, "Error initilizing REST with base url " + serverUrl);
            listener.onFailed(1, "Error loading");
            return;
        }

        String firmware = "Android " + Build.VERSION.RELEASE;
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(email);
        loginRequest.setPassword(password);
        // The app's version name is sent with every login, beside the firmware and serial number.
        loginRequest.setApk(BuildConfig.VERSION_NAME);
        loginRequest.setFirmware(firmware);
        loginRequest.setSerialNumber(getSerialNumber());

        // Subscribed on an io thread with no observeOn, so both listener callbacks arrive there
        // rather than on the main thread.
        apiService.login(loginRequest).subscribeOn(Schedulers.io())
                .subscribe(session -> {
                    // Expiry is computed before saving, so the stored session carries it.
                    session.updateExpiresAt();
                    // The URL the client was built with is stored with the session so a later
                    // init(null) can rebuild the client from it.
                    session.setBaseUrl(baseUrl);
                    Properties.getInstance().setSession(session);
                    Properties.getInstance().save(context);
                    Log.i(TAG, "Response: " + session.toString());
                    listener.onSuccess(session);
                }, error -> {
                    Log.w(TAG, "Error: " + error.toString());
                    listener.onFailed(1, error.toString());
                }) ;
    }

    public void logout(ApiFinishedEvent event) {
        // Session and user are cleared whether or not the server call succeeds, so the device is
        // logged out locally either way.
        new ApiTask<String>().run(apiService.logout(), new ApiCallEvents() {
            @Override
            public void onSuccess(Object data) {
                Properties.getInstance().clearUserAndSession(context);
                event.onSuccess(data);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                Properties.getInstance().clearUserAndSession(context);
                // A failed logout is still reported through onSuccess, with null in place of the
                // server response.
                event.onSuccess(null);
            }
        });
    }

    public void getSettings(ApiCallEvents listener) {
        // Before a successful init, these getters return without calling the listener at all, so a
        // caller waiting on it gets no callback.
        if (apiService == null) {
            return;
        }

        new ApiTask<>().run(apiService.getSettings(), listener);
    }

    public void getDevice(ApiCallEvents listener) {
        if (apiService == null) {
            return;
        }

        new ApiTask<>().run(apiService.getDevice(getSerialNumber()), listener);
    }

    public void getTimeshiftSettings(ApiCallEvents listener) {
        if (apiService == null) {
            return;
        }

        new ApiTask<>().run(apiService.getTimeshiftSettings(), listener);
    }

    public void getTags(ApiCallEvents callEvents) {
        if (apiService == null) {
            return;
        }

        new ApiTask<>().run(apiService.getTags(), callEvents);
    }

    public void getDashboardModules(ApiCallEvents listener) {
        // Unlike the getters above, this method and getModules dereference apiService without a
        // check, so they need a prior successful init.
        new ApiTask<>().run(apiService.getDashboardModules(), listener);
    }

    public void getModules(ApiCallEvents listener) {
        new ApiTask<>().run(apiService.getModules(), listener);
    }

    protected void getTagsForModuleItems(int moduleId, List modelItems, ApiCallEvents callEvents) {
        ApiTask<List> apiTask = new ApiTask<>();

        // Second request: it fetches tags for all items of the module. ModelUtil matches them onto
        // the already loaded items, and then the same list object is passed on.
        apiTask.run(apiService.getModuleItemsTags(moduleId), new ApiCallEvents() {
            @Override
            public void onSuccess(Object data) {
                List moduleItemTags = (List) data;

                // match tags to items
                ModelUtil.setModuleItemsTags(modelItems, moduleItemTags);

                callEvents.onSuccess(modelItems);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                Log.e(TAG, "Error loading tags for items for module " + moduleId);
                callEvents.onFailed(errorCode, error);
            }
        });
    }

    /**
     * Load module items, optionally with their tags, and pass them to UI over ApiCallEvents
     * @param userModuleItems - task that runs the module items request
     * @param loadTags - if true, load module items tags
     * @param callEvents - receives the loaded items
     */
    protected void getModuleItems(ApiTask userModuleItems, Observable userModuleItemsObservable, int moduleId, boolean loadTags, final ApiCallEvents callEvents) {

        // A failure of the item request reaches callEvents directly. With loadTags set, a failure
        // of the tag request also reaches it, through getTagsForModuleItems.
        userModuleItems.run(userModuleItemsObservable, new ApiCallEvents() {
            @Override
            public void onSuccess(Object data) {
                List modelItems = (List)data;

                if(loadTags) {
                    getTagsForModuleItems(moduleId, modelItems, callEvents);

                } else {
                    // return module items without tags
                    callEvents.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int errorCode, String error) {
                callEvents.onFailed(errorCode, error);
            }
        });
    }

    public void getTvPrograms(int moduleId, boolean showOnlyPermitted, ApiCallEvents callEvents) {
        // Either "permitted" or an empty string is passed as the filter argument of the request.
        String param = showOnlyPermitted ? "permitted" : "";
        ApiTask<List<TvProgram>> userModuleItems = new ApiTask<>();
        // Tags are always loaded for TV programs, so callEvents receives the program list only
        // after the tag request has also finished.
        getModuleItems(userModuleItems, apiService.getTvPrograms(moduleId, param), moduleId, true, callEvents);
    }

    public void getTvProgram(int moduleId, int itemId, ApiCallEvents listener) {
        new ApiTask<TvProgram>().run(apiService.getTvProgram(moduleId, itemId), listener);
    }

    /**
     * Get timeshift info for specified program
     */
    public void getTimeshiftItem(int tvProgramId, int deviceId, EpgItem epgItem, ApiCallEvents callEvents) {
        Date now = new Date();

        // Checked first, because the date comparisons below would otherwise fail on a null start
        // or stop.
        if(epgItem.getStart()==null || epgItem.getStop()==null) {
            callEvents.onFailed(1, "Start or stop not set");
            return;
        }

        // program still not started
        if(now.before(epgItem.getStart())) {
            callEvents.onFailed(1, "Start in the future");
            return;
        }

        // A new UTC formatter is created per call, separate from the shared static sdf. For a
        // program running 12:00 to 13:00 UTC, a query at 12:30 sends start 12:00 with an empty
        // stop. A query at 14:00 sends both, and one at 11:00 has already failed above with "Start
        // in the future".
        SimpleDateFormat sdf = new SimpleDateFormat(Connection.DATE_TIME_FORMAT_TIMESHIFT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String start = sdf.format(epgItem.getStart());
        String stop = "";
        // ongoing program has no stop parameter
        if(now.before(epgItem.getStop())) {
        } else {
            // Finished program, set stop parameter
            stop = sdf.format(epgItem.getStop());
        }

        // The result and any error go straight to callEvents through ApiTask.
        new ApiTask<>().run(apiService.getTimeshiftUrl(tvProgramId, deviceId, start, stop), callEvents);
    }

    public void getTvProgramsEpgs(List<TvProgram> tvPrograms, int daysCount, int languageId, ApiFinishedEvent finishedEvent) {
        // Load 2 days forward and (daysCount - 1) days back, current day first
        List<Observable<List<TvProgramEpgItem>>> epgs = new ArrayList<>();
        // Trace for daysCount 3: d runs from -2 to 2, and adding -d days gives today+2, today+1,
        // today, today-1 and today-2. Today goes to index 0, so the requests are ordered today,
        // +2, +1, -1, -2.
        for (int d = -2; d < daysCount; d++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -d);
            String date = sdf.format(c.getTime());

            if(d == 0) {
                epgs.add(0, apiService.getTvProgramsEpgsItems(date, languageId));
            } else {
                epgs.add(apiService.getTvProgramsEpgsItems(date, languageId));
            }
        }

        // Earlier EPG data is cleared before any request completes, so the EPG manager holds
        // nothing until the first day arrives.
        App.getInstance().getEpgManager().clearEpgItems();
        // concat subscribes to one day at a time in list order, so the current day is fetched
        // first. Each finished day adds its items and calls finishedEvent.onSuccess with the same
        // program list, so the listener fires once per loaded day.
        Observable.concat(epgs).subscribeOn(Schedulers.io()).
                    doOnNext(epgItems -> {
                        App.getInstance().getEpgManager().setEpgItems(tvPrograms, epgItems);
                        finishedEvent.onSuccess(tvPrograms);
                    }).subscribe(epgItems -> {}, error -> {
                        // A failed day ends the loading and is reported as success with null,
                        // as ApiTask does.
                        Log.w(TAG, "Error: " + error);
                        finishedEvent.onSuccess(null);
                    });
    }

    public void getVideoClipsGroups(int moduleId, boolean showOnlyPermitted, ApiCallEvents callEvents) {
        String param = showOnlyPermitted ? "permitted" : "";
        ApiTask<List> userModuleItems = new ApiTask<>();
        // Three requests run one after another: items with tags, then module favorites, then
        // most-watched items. Groups are built only when all three are done.
        getModuleItems(userModuleItems, apiService.getVideoClips(moduleId, param), moduleId, true, new ApiCallEvents() {
            @Override
            public void onSuccess(Object data) {
                List videoClips = (List)data;

                // The favorites returned here select the items for the first group; getVodGroups
                // issues the same favorites call for VOD.
                new ApiTask().run(apiService.getModuleFavoriteItems(moduleId), new ApiFinishedEvent() {
                    @Override
                    public void onSuccess(Object data) {
                        List favorites = (List) data;

                        // most watched
                        new ApiTask().run(apiService.getVideoClipsMostWatchedItems(moduleId), new ApiFinishedEvent() {
                            @Override
                            public void onSuccess(Object data) {
                                List mostWatched = (List) data;
                                List groups = new ArrayList();

                                // The two fixed groups are added first, whether or not filterItems
                                // finds any matching clips.
                                groups.add(new VideoClipGroup("My favorites", ModelUtil.filterItems(videoClips, favorites)));
                                groups.add(new VideoClipGroup("Most watched", ModelUtil.filterItems(videoClips, mostWatched)));

                                // groups for tagged items (collect items with the same tag)
                                // use tags from Tags from App object - we assume that tags are loaded already
                                Tags appTags = App.getInstance().getTags();
                                // Groups the clips by tag id; each key is unboxed to int below.
                                Map itemTagGroups = ModelUtil.arrangeItemsIntoTagGroups(videoClips);

                                Set tagGroups = itemTagGroups.entrySet();

                                for (Iterator i = tagGroups.iterator(); i.hasNext();) {
                                    Map.Entry entry = (Map.Entry) i.next();

                                    int tagId = (int) entry.getKey();

                                    // Module tag
                                    Tag appTag = appTags.getTag(tagId);
                                    // A tag id missing from the app-wide Tags gets no group, so
                                    // its items appear in no group for that tag.
                                    if (appTag == null) {
                                        continue;
                                    }

                                    List items = (List) entry.getValue();

                                    VideoClipGroup moduleGroup = new VideoClipGroup(appTag.getName(), items);
                                    moduleGroup.setTagId(appTag.getId());
                                    groups.add(moduleGroup);
                                }

                                // The resulting list is My favorites, then Most watched, then one
                                // group per tag known to the app.
                                callEvents.onSuccess(groups);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String error) {
                callEvents.onFailed(errorCode, error);
            }
        });
    }

    public void getVideoClip(int moduleId, int itemId, ApiCallEvents listener) {
        new ApiTask<>().run(apiService.getVideoClip(moduleId, itemId), listener);
    }


    public void getVodGroups(int moduleId, boolean showOnlyPermitted, ApiCallEvents callEvents) {
        String param = showOnlyPermitted ? "permitted" : "";
        ApiTask<List<VodItem>> userModuleItems = new ApiTask<>();
        // Same three-stage chain as getVideoClipsGroups, but it builds VodGroup objects and labels
        // the second group Most popular.
        getModuleItems(userModuleItems, apiService.getVodItems(moduleId, param), moduleId, true, new ApiCallEvents() {
            @Override
            public void onSuccess(Object data) {
                List<VodItem> vodItems = (List<VodItem>)data;

                new ApiTask().run(apiService.getModuleFavoriteItems(moduleId), new ApiFinishedEvent() {
                    @Override
                    public void onSuccess(Object data) {
                        List favorites = (List) data;

                        // most watched
                        new ApiTask().run(apiService.getVodMostWatchedItems(moduleId), new ApiFinishedEvent() {
                            @Override
                            public void onSuccess(Object data) {
                                List mostWatched = (List) data;
                                List groups = new ArrayList();

                                groups.add(new VodGroup("My favorites", ModelUtil.filterItems(vodItems, favorites)));
                                groups.add(new VodGroup("Most popular", ModelUtil.filterItems(vodItems, mostWatched)));

                                // groups for tagged items (collect items with the same tag)
                                // use tags from Tags from App object - we assume that tags are loaded already
                                Tags appTags = App.getInstance().getTags();
                                Map itemTagGroups = ModelUtil.arrangeItemsIntoTagGroups(vodItems);

                                Set tagGroups = itemTagGroups.entrySet();

                                for (Iterator i = tagGroups.iterator(); i.hasNext();) {
                                    Map.Entry entry = (Map.Entry) i.next();

                                    int tagId = (int) entry.getKey();

                                    // Module tag
                                    Tag appTag = appTags.getTag(tagId);
                                    // As with video clips, tags unknown to the app's Tags are
                                    // skipped and produce no group.
                                    if (appTag == null) {
                                        continue;
                                    }

                                    List items = (List) entry.getValue();

                                    VodGroup moduleGroup = new VodGroup(appTag.getName(), items);
                                    moduleGroup.setTagId(appTag.getId());
                                    groups.add(moduleGroup);
                                }

                                callEvents.onSuccess(groups);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String error) {
                callEvents.onFailed(errorCode, error);
            }
        });
    }

    public void getVodItem(int moduleId, int itemId, ApiCallEvents listener) {
        // Fetches a single VOD item; ApiTask passes it to the listener as the server returns it.
        new ApiTask<VodItem>().run(apiService.getVodItem(moduleId, itemId), listener);
    }
}
