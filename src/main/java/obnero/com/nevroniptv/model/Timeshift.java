/*
 * Holds one URL string for timeshift playback, with accessors.
 */
package obnero.com.nevroniptv.model;

public class Timeshift {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
