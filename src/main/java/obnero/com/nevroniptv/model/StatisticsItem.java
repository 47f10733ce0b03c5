/*
 * One watched span of an item by an account, with from and to as Dates. Only accountId has a
 * setter, so the account can be filled in after the record is built.
 */
package obnero.com.nevroniptv.model;

import java.util.Date;

/**
 * One watched span of an item by an account.
 */
public class StatisticsItem {
    private int accountId;
    private int itemId;
    private Date from;
    private Date to;

    public StatisticsItem(int accountId, int itemId, Date from, Date to) {
        this.accountId = accountId;
        this.itemId = itemId;
        this.from = from;
        this.to = to;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
