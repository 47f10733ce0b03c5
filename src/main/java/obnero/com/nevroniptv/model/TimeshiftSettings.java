/*
 * Holds a maximum day count setting for timeshift, with accessors.
 */
package obnero.com.nevroniptv.model;

public class TimeshiftSettings {
    int maxDays;

    public int getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }
}
