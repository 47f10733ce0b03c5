/*
 * Formats programme-guide times as 24-hour "HH:mm" text, orders guide entries by start, and
 * measures an entry's length and elapsed time in milliseconds. Timeshift eligibility combines the
 * programme's own flag with a time window. The entry must already have started. It must also have
 * ended no more than the configured number of days ago.
 */
package obnero.com.nevroniptv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import obnero.com.nevroniptv.model.EpgItem;
import obnero.com.nevroniptv.model.TimeshiftSettings;
import obnero.com.nevroniptv.model.TvProgram;

public class EpgUtil {

    /**
     * One formatter is shared by every method here and uses the device's default time zone.
     */
    public static final SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");

    public static String epgItemNiceDuration(EpgItem epg){
        // Returns null here when a bound is missing, while epgItemNiceTime returns an empty string
        // for a null date.
        if(epg.getStart()==null || epg.getStop()==null)return null;
        return sdf.format(epg.getStart())+" - "+sdf.format(epg.getStop());
    }

    public static String epgItemNiceTime(Date date){
        if(date==null)return "";
        return sdf.format(date);
    }

    public static List<EpgItem> sortEpgItems(List<EpgItem> items){
        if(items==null)return null;
        // Items with a null start go after all others. The list is sorted in place and returned.
        Collections.sort(items, (epgItem, t1) -> {
            if(epgItem.getStart()!=null && t1.getStart()!=null){
                return epgItem.getStart().compareTo(t1.getStart());
            }
            // Boolean.compare(false, true) is -1, so a non-null start ranks before a null one, and
            // two null starts compare equal.
            return Boolean.compare(epgItem.getStart()==null, t1.getStart()==null);
        });
        return items;
    }
    public static long epgGetDurationMs(EpgItem epgItem){
        if(epgItem.getStop()!=null && epgItem.getStart()!=null){
            return epgItem.getStop().getTime()-epgItem.getStart().getTime();
        }
        return -1;
    }
    public static long epgGetCurrentPositionMs(EpgItem epgItem){
        if(epgItem.getStart()==null)return -1;
        // Negative while the start is still in the future.
        return new Date().getTime()-epgItem.getStart().getTime();
    }
    public static boolean epgTimeshiftEnabled(TvProgram tvProgram, EpgItem epgItem, TimeshiftSettings timeshiftSettings){
        if(tvProgram==null || epgItem==null || epgItem.getStart()==null || epgItem.getStop()==null)return false;
        boolean enabled=tvProgram.timeshiftEnabled();
        if(enabled){
            //Check time restrictions
            Calendar c=Calendar.getInstance();
            // The cutoff is now minus maxDays; e.g. with 7 days, an entry that ended 8 days ago is
            // refused. The settings are read only when the programme allows timeshift.
            c.add(Calendar.DAY_OF_MONTH, -timeshiftSettings.getMaxDays());
            // An entry that has not started yet is refused even when it lies inside the window.
            if(new Date().before(epgItem.getStart()) ||
                    epgItem.getStop().before(c.getTime())){
                enabled=false;
            }
        }
        return enabled;
    }
}
