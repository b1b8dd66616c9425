/*
 * Mutable holder for one alert row: nine String fields filled through setters, of which only
 * message and historyId can be read back. Dates and amounts stay as text, so any parsing or
 * formatting happens in the caller.
 */
package com.zalvovel.zalvovel.Model;

public class Alert_datum {

    /**
     * id, userid, billid, billName, duedate, dueAmount and type have setters only; this class
     * offers no way to read them back.
     */
    private String id;
    private String userid;
    private String billid;
    private String billName;
    private String duedate;
    private String dueAmount;
    private String type;
    private String message;
    private String historyId;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }
}
