/*
 * Collects watch statistics per module for the current account, grouping items into a
 * ModuleStatistics created on first use for each module id; callers read or clear the groups by
 * module.
 */
package obnero.com.nevroniptv;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obnero.com.nevroniptv.model.ModuleStatistics;
import obnero.com.nevroniptv.model.StatisticsItem;

public class Statistics {
    int accountId;
    Map<Integer, ModuleStatistics> modulesStatistics = new HashMap<>();


    public void add(int moduleId, int itemId, Date from, Date to) {
        // Without a positive account id this overload records nothing.
        if (accountId <= 0)
            return;
        add(moduleId, new StatisticsItem(accountId, itemId, from, to));
    }

    public void add(int moduleId, StatisticsItem ss) {
        if (!modulesStatistics.containsKey(moduleId)) {
            modulesStatistics.put(moduleId, new ModuleStatistics(moduleId));
        }
        // The item's account id is overwritten with the current one, whatever it held.
        ss.setAccountId(accountId);
        modulesStatistics.get(moduleId).getRequestList().add(ss);
    }

    public void clear() {
        this.modulesStatistics.clear();
    }

    public void clear(int moduleId) {
        this.modulesStatistics.remove(moduleId);
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public ModuleStatistics getModuleStatistics(int moduleId) {
        return modulesStatistics.get(moduleId);
    }

    /**
     * Returns the live map, so changes made through it affect this object.
     */
    public Map<Integer, ModuleStatistics> getModulesStatistics() {
        return modulesStatistics;
    }
}
