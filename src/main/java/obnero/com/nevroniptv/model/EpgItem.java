/*
 * A read-only record of one guide show: its id, title, description and the start and stop Dates of
 * its airing. Only getters exist, so the fields are filled by whatever creates or deserialises the
 * object.
 */
package obnero.com.nevroniptv.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One show of a channel's programme guide.
 */
public class EpgItem implements Serializable {
    private int id;
    private String name;
    private String description;
    private Date start;
    private Date stop;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getStart() {
        return start;
    }

    public Date getStop() {
        return stop;
    }
}
