/*
 * Mutable holder for one investment entry: category, amount invested, timeframe, duration, return
 * and percentage return, plus ids and timestamps, all as Strings. userId, catid, createdAt and
 * updatedAt have setters only; the rest can be read back. No value is derived here, so
 * returnOnInvestment and percentageReturn hold whatever the caller sets and nothing keeps them
 * consistent with amountInvested.
 */
package com.zalvovel.zalvovel.Model;

public class Investment_Data {

    private String id;
    private String categoryName;
    private String userId;
    /**
     * catid is settable alongside categoryName, but only the name can be read back.
     */
    private String catid;
    private String amountInvested;
    /**
     * timeframe and howLongTime are separate strings; this class does not combine or parse them.
     */
    private String timeframe;
    private String howLongTime;
    private String returnOnInvestment;
    private String percentageReturn;
    /**
     * createdAt and updatedAt are write-only here and stay as unparsed text.
     */
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getAmountInvested() {
        return amountInvested;
    }

    public void setAmountInvested(String amountInvested) {
        this.amountInvested = amountInvested;
    }

    public String getTimeframe() {
        return timeframe;
    }

    public void setTimeframe(String timeframe) {
        this.timeframe = timeframe;
    }

    public String getHowLongTime() {
        return howLongTime;
    }

    public void setHowLongTime(String howLongTime) {
        this.howLongTime = howLongTime;
    }

    public String getReturnOnInvestment() {
        return returnOnInvestment;
    }

    public void setReturnOnInvestment(String returnOnInvestment) {
        this.returnOnInvestment = returnOnInvestment;
    }

    public String getPercentageReturn() {
        return percentageReturn;
    }

    public void setPercentageReturn(String percentageReturn) {
        this.percentageReturn = percentageReturn;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
