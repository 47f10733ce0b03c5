/*
 * Turns pairs of dates into whole-second or whole-minute differences, and builds a coarse English
 * "time ago" label measured from now. A null date makes either difference -1.
 */
package obnero.com.nevroniptv.util;

import java.util.Date;

public class DateUtil {

    /**
     * Minutes in a day (1440); DAY_SECONDS follows as 86400.
     */
    public static int DAY_MINUTES=24*60;
    public static int DAY_SECONDS=DAY_MINUTES*60;

    /** Return diff from parameter date and current in seconds*/
    public static long getSecondsAgo(Date date){
        return getSecondsDiff(new Date(), date);
    }
    public static long getSecondsDiff(Date date1, Date date2){
        if(date1 != null && date2 != null){
            // Positive when date1 is later. Integer division drops any part of a second, e.g. 1999
            // ms gives 1.
            return (date1.getTime() - date2.getTime()) / 1000;
        }
        return -1;
    }
    public static int getMinutesDiff(Date date1, Date date2){
        if(date1 != null && date2 != null){
            return (int)((date1.getTime() - date2.getTime()) / 60000);
        }
        return -1;
    }

    public static String dateToAgoString(Date date) {
        // A null date yields -1 minutes, which falls through every branch to "Few seconds ago".
        int minutes=getMinutesDiff(new Date(), date);
        int hours=minutes/60;
        int days=minutes/DAY_MINUTES;
        // Months count as 30 days and years as 365, e.g. 400 days gives years 1 and "1 year ago".
        int months=days/30;
        int years=days/365;

        String ago=null;
        if(years>1){
            ago=years +" years ago";
        }else if(years==1){
            ago=years +" year ago";
        }else if(months>1){
            ago=months+" months ago";
        }else if(months==1){
            ago=months+" month ago";
        }else if(days>1){
            ago=days+" days ago";
        }else if(days==1){
            ago="Yesterday";
        }else if(hours>1){
            ago=hours+" hours ago";
        }else if(minutes>1){
            ago=minutes+" minutes ago";
        }else{
            ago="Few seconds ago";
        }
        return ago;
    }

}
