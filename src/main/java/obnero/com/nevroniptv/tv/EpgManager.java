/*
 * Caches EPG entries per TV program id in memory and limits refetching. loadEpgs sends a request
 * at most once per six-hour window, unless the last request failed. Storing entries is a separate
 * step through setEpgItems, which matches programs to EPG records by EPG id. Readers then get a
 * program's list or the entry airing now. clearEpgItems empties the cache but does not reset the
 * timestamp.
 */
package obnero.com.nevroniptv.tv;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnero.com.nevroniptv.api.ApiFinishedEvent;
import obnero.com.nevroniptv.api.Connection;
import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TvProgram;
import obnero.com.nevroniptv.model.TvProgramEpgItem;
import obnero.com.nevroniptv.util.EpgUtil;

public class EpgManager {
    /**
     * Keyed by TvProgram.getId(). Each list holds that program's entries as sorted by setEpgItems.
     */
    private Map<Integer, List<EpgItem>> epgItems = new HashMap<>();
    static final private int CACHE_TIME = 1000 * 60 * 60 * 6; // 6 hrs
    private Date timestamp;

    public void loadEpgs(Connection conn, List<TvProgram> tvPrograms, int daysCount, int languageId, ApiFinishedEvent callback) {
        // The timestamp is set when the request is sent and cleared when it fails (a null
        // result), so only a successful load blocks refetching for six hours.
        if (timestamp == null || timestamp.getTime() + CACHE_TIME < new Date().getTime()) {
            timestamp = new Date();
            conn.getTvProgramsEpgs(tvPrograms, daysCount, languageId, result -> {
                if (result == null)
                    timestamp = null;
                callback.onSuccess(result);
            });
        } else {
            Log.i("EpgManager", "EPGsFrom memory");
            // On a cache hit, the callback receives the program list passed in rather than a fresh
            // API result.
            callback.onSuccess(tvPrograms);
        }
    }

    public List<EpgItem> getTvProgramEgps(TvProgram tvProgram) {
        if (!epgItems.containsKey(tvProgram.getId())) {
            // Unknown programs get a new empty list. Known programs get the cached list itself, so
            // callers' changes to it reach the cache.
            return new ArrayList<>();
        }
        return epgItems.get(tvProgram.getId());
    }

    public void clearEpgItems() {
        epgItems.clear();
    }

    public void setEpgItems(List<TvProgram> tvPrograms, List<TvProgramEpgItem> epgObject) {
        for (TvProgram tvProgram : tvPrograms) {
            for (TvProgramEpgItem item : epgObject) {
                if (tvProgram.getIdEpg() != null && tvProgram.getIdEpg().equals(item.getIdEpg())) {
                    // A program matched again by a later call has the new entries appended and the
                    // whole list re-sorted. The break means only the first matching EPG record is
                    // used for each program.
                    if (epgItems.containsKey(tvProgram.getId())) {
                        epgItems.get(tvProgram.getId()).addAll(item.getEpgs());
                    } else {
                        epgItems.put(tvProgram.getId(), item.getEpgs());
                    }

                    EpgUtil.sortEpgItems(this.epgItems.get(tvProgram.getId()));
                    break;
                }
            }
        }
    }

    public EpgItem getCurrentEpgItem(TvProgram tvProgram) {
        if (!epgItems.containsKey(tvProgram.getId())) {
            return null;
        }
        return getCurrentEpgItem(epgItems.get(tvProgram.getId()));
    }

    public EpgItem getCurrentEpgItem(List<EpgItem> epgList) {
        Date now = new Date();
        for (EpgItem item : epgList) {
            // Bounds are exclusive: an entry counts as current only strictly between its start and
            // stop. The first such entry in list order wins.
            if (item.getStart() != null && item.getStop() != null && now.before(item.getStop()) && now.after(item.getStart())){
                return item;
            }
        }
        return null;
    }
}
