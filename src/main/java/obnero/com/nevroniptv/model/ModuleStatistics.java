/*
 * Collects the watch records of one module. getRequestList returns the list field itself, so
 * callers add records to it directly; the list starts empty and is never null.
 */
package obnero.com.nevroniptv.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch records of one module, sent together.
 */
public class ModuleStatistics {
    private int moduleId;
    private List<StatisticsItem> requestList = new ArrayList<>();

    public ModuleStatistics(int moduleId) {
        this.moduleId = moduleId;
    }

    public List<StatisticsItem> getRequestList() {
        return requestList;
    }
}
