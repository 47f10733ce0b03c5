package obnero.com.nevroniptv.model;

import java.util.Date;

/**
 * A video clip with its release date.
 */
public class VideoClipItem extends PlayableItem {
    private Date releaseDate;

    public Date getReleaseDate() {
        return releaseDate;
    }
}
