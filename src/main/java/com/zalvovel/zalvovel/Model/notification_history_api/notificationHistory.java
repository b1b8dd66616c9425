/*
 * Mutable holder for one notification history row: id, creation time, a type, bill and history
 * ids, a read flag, message text and user id.
 */
package com.zalvovel.zalvovel.Model.notification_history_api;

public class notificationHistory {

    private String id;
    private String createdAt;
    /**
     * pnType is a plain String with no fixed set of values here.
     */
    private String pnType;
    /**
     * billid and userid have setters but no getters.
     */
    private String billid;
    private String history_id;
    /**
     * isread is a String rather than a boolean, so a read check has to compare text values.
     */
    private String isread;
    private String message;
    private String userid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPnType() {
        return pnType;
    }

    public void setPnType(String pnType) {
        this.pnType = pnType;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getHistory_id() {
        return history_id;
    }

    public void setHistory_id(String history_id) {
        this.history_id = history_id;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
