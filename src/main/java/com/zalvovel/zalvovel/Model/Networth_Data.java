/*
 * Mutable holder for one net worth entry: a name, an income type, an amount and a date, plus ids
 * and timestamps, all as Strings.
 */
package com.zalvovel.zalvovel.Model;

public class Networth_Data {

    private String id;
    /**
     * userId, createdAt and updatedAt have setters but no getters.
     */
    private String userId;
    private String networhName;
    /**
     * typeofIncome is a free String; no allowed set of values is enforced here.
     */
    private String typeofIncome;
    /**
     * amount and date stay as text, so totals or date ordering need parsing by the caller.
     */
    private String amount;
    private String date;
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNetworhName() {
        return networhName;
    }

    public void setNetworhName(String networhName) {
        this.networhName = networhName;
    }

    public String getTypeofIncome() {
        return typeofIncome;
    }

    public void setTypeofIncome(String typeofIncome) {
        this.typeofIncome = typeofIncome;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
