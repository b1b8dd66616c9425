/*
 * Mutable bean for an upcoming bill with the same fourteen String fields as Bill_Data, but only
 * billname, amount, month, day, due and amountNew have getters. The other eight fields, including
 * id and dueDate, can be set yet not read back through this class. The two types share no
 * supertype, so one cannot stand in for the other.
 */
package com.zalvovel.zalvovel.Model;

public class UpcomingBill {

    private String id;
    private String billname;
    private String amount;
    private String month;
    private String day;
    private String intervalday;
    private String billType;
    private String dueDate;
    private String howToPay;
    private String howname;
    private String historyId;
    /**
     * due is stored as text and is not checked against dueDate.
     */
    private String due;
    /**
     * amountNew sits beside amount as a separate string; neither is derived from the other here.
     */
    private String amountNew;
    private String markAsPaid;

    public void setId(String id) {
        this.id = id;
    }

    public String getBillname() {
        return billname;
    }

    public void setBillname(String billname) {
        this.billname = billname;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setIntervalday(String intervalday) {
        this.intervalday = intervalday;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setHowToPay(String howToPay) {
        this.howToPay = howToPay;
    }

    public void setHowname(String howname) {
        this.howname = howname;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getAmountNew() {
        return amountNew;
    }

    public void setAmountNew(String amountNew) {
        this.amountNew = amountNew;
    }

    public void setMarkAsPaid(String markAsPaid) {
        this.markAsPaid = markAsPaid;
    }
}
