package obnero.com.nevroniptv.model;

import java.util.List;

/**
 * A titled group of module items, shown as one row of a groups list.
 */
public class BaseGroup {
    private String name;
    private List items;

    public BaseGroup(String name, List items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List getItems() {
        return items;
    }
}
