package obnero.com.nevroniptv.model;

/**
 * A video on demand title with its director and stars.
 */
public class VodItem extends PlayableItem {
    private String director;
    private String stars;

    public String getDirector() {
        return director;
    }

    public String getStars() {
        return stars;
    }
}
