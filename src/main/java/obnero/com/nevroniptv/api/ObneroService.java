package obnero.com.nevroniptv.api;

import io.reactivex.Observable;

import java.util.List;

import obnero.com.nevroniptv.model.DashboardModule;
import obnero.com.nevroniptv.model.Device;
import obnero.com.nevroniptv.model.ItemTags;
import obnero.com.nevroniptv.model.LoginRequest;
import obnero.com.nevroniptv.model.ModuleStatistics;
import obnero.com.nevroniptv.model.Response;
import obnero.com.nevroniptv.model.ServerLog;
import obnero.com.nevroniptv.model.Session;
import obnero.com.nevroniptv.model.Setting;
import obnero.com.nevroniptv.model.Tag;
import obnero.com.nevroniptv.model.Timeshift;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.TvProgramEpg;
import obnero.com.nevroniptv.model.TvProgramEpgItem;
import obnero.com.nevroniptv.model.User;
import obnero.com.nevroniptv.model.VideoClipItem;
import obnero.com.nevroniptv.model.VodItem;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface that defines Obnero Iptv API end points
 */
public interface ObneroService {
    /**
     * Logins user
     *
     * @param loginRequest Credentials
     * @return Session
     */
    @POST("public/users/device/login")
    Observable<Session> login(@Body LoginRequest loginRequest);

    /**
     * Gets modules
     *
     * @return Modules list
     */
    @GET("protected/modules")
    Observable<List<obnero.com.nevroniptv.model.Module>> getModules();

    /**
     * Gets current loged user info
     *
     * @return The loged user info
     */
    @GET("protected/users/me")
    Observable<User> getMe();

    /**
     * Sends logout request
     *
     * @return Empty response if success
     */
    @POST("protected/users/me/logout")
    Observable<Void> logout();

    /**
     * Gets dashboard modules
     *
     * @return Dashboard modules
     */
    @GET("protected/dashboards?device=MOBILE")
    Observable<List<DashboardModule>> getDashboardModules();

    /**
     * Gets module VOD items
     *
     * @param moduleId Module id
     * @param filter   Item filter
     * @return VOD items filtered by item param
     */
    @GET("protected/modules/{moduleId}/items/{filter}")
    Observable<List<VodItem>> getVodItems(@Path("moduleId") int moduleId, @Path("filter") String filter);

    /**
     * Gets favorite items on server for module
     *
     * @param moduleId Module id
     * @return Favorite item ids
     */
    @GET("protected/modules/{moduleId}/items/favorite")
    Observable<List<Integer>> getModuleFavoriteItems(@Path("moduleId") int moduleId);

    /**
     * Gets item tags on server for the module
     *
     * @param moduleId Module id
     * @return List of ids of the tags of ItemTags class
     */
    @GET("protected/modules/{moduleId}/items/tags")
    Observable<List<ItemTags>> getModuleItemsTags(@Path("moduleId") int moduleId);

    /**
     * Gets VOD item details from server
     *
     * @param moduleId Module id
     * @param itemId   Item id
     * @return VOD item details
     */
    @GET("protected/modules/{moduleId}/items/{itemId}")
    Observable<VodItem> getVodItem(@Path("moduleId") int moduleId, @Path("itemId") int itemId);

    /**
     * Gets video clip items from server
     *
     * @param moduleId Module id
     * @param filter   Item filter
     * @return Filtered video clip items
     */
    @GET("protected/modules/{moduleId}/items/{filter}")
    Observable<List<VideoClipItem>> getVideoClips(@Path("moduleId") int moduleId, @Path("filter") String filter);

    /**
     * Gets video clip item details from server
     *
     * @param moduleId Module id
     * @param itemId   Item id
     * @return VideoClip details
     */
    @GET("protected/modules/{moduleId}/items/{itemId}")
    Observable<VideoClipItem> getVideoClip(@Path("moduleId") int moduleId, @Path("itemId") int itemId);

    /**
     * Gets "Most watched" items for VOD module
     *
     * @param moduleId Module id
     * @return Most watched items
     */
    @GET("protected/vod/{moduleId}/most/watched")
    Observable<List<Integer>> getVodMostWatchedItems(@Path("moduleId") int moduleId);

    /**
     * Gets "Most watched" items for Video Clip module
     *
     * @param moduleId Module id
     * @return Most watched items
     */
    @GET("protected/clips/{moduleId}/most/watched")
    Observable<List<Integer>> getVideoClipsMostWatchedItems(@Path("moduleId") int moduleId);

    /**
     * Gets tags from server
     *
     * @return Tags
     */
    @GET("protected/tags")
    Observable<List<Tag>> getTags();

    /**
     * Gets device from server
     *
     * @param serialNo Device serial number
     * @return Device
     */
    @GET("protected/devices/serial/{serial}")
    Observable<Device> getDevice(@Path("serial") String serialNo);

    /**
     * Gets settings
     *
     * @return Settings list
     */
    @GET("public/settings")
    Observable<List<Setting>> getSettings();

    /**
     * Send log to the server
     *
     * @param log The log to write
     * @return Result
     */
    @POST("public/logs/client")
    Observable<Response> writeLog(@Body ServerLog log);

    /**
     * Gets TV Programs list
     *
     * @param moduleId Module Id
     * @param filter   Item filter
     * @return List of TV Programs
     */
    @GET("protected/modules/{moduleId}/items/{filter}")
    Observable<List<TvProgram>> getTvPrograms(@Path("moduleId") int moduleId, @Path("filter") String filter);

    /**
     * Gets TV Program details
     *
     * @param moduleId Module Id
     * @param itemId   TV Program Id
     * @return TV Program details
     */
    @GET("protected/modules/{moduleId}/items/{itemId}")
    Observable<TvProgram> getTvProgram(@Path("moduleId") int moduleId, @Path("itemId") int itemId);

    /**
     * Gets the channels that have EPG data.
     */
    @GET("protected/epg/channels")
    Observable<List<TvProgramEpg>> getTvProgramsEpgs();

    /**
     * Gets EPG entries for all channels for one date and language; the date format is whatever the
     * server accepts as a path segment.
     */
    @GET("protected/epg/date/{date}/language/{languageId}")
    Observable<List<TvProgramEpgItem>> getTvProgramsEpgsItems(@Path("date") String date,
                                                              @Path("languageId") int languageId);

    /**
     * Gets a recorded stream URL for a channel and device between the start and stop times, given
     * as query strings.
     */
    @GET("protected/recording/channels/{tvProgramId}/content")
    Observable<Timeshift> getTimeshiftUrl(@Path("tvProgramId") int tvProgramId,
                                          @Query("device") int deviceId,
                                          @Query("start") String start,
                                          @Query("stop") String stop);

    /**
     * Gets the account's timeshift recording status.
     */
    @GET("protected/recording/channels/account/status")
    Observable<TimeshiftSettings> getTimeshiftSettings();

    /**
     * Sends one module's collected watch statistics.
     */
    @POST("protected/statistics/watch")
    Observable<Response> saveStatistics(@Body ModuleStatistics statistics);
}
