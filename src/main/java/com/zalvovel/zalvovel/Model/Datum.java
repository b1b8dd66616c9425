/*
 * Mutable holder for one budget line: name, id, a category id, an amount, a leftover amount and
 * three month-related strings, all kept as text with paired getters and setters.
 */
package com.zalvovel.zalvovel.Model;

public class Datum {

    private String name;
    private String id;
    private String catid;
    private String amount;
    /**
     * monthType and monthTypes are two distinct fields differing only by a trailing s; setting one
     * leaves the other untouched.
     */
    private String monthType;
    /**
     * leftoverAmount is stored as given and is not computed from amount here.
     */
    private String leftoverAmount;
    /**
     * everyFewMonths is text, so a numeric interval has to be parsed by the reader.
     */
    private String everyFewMonths;
    private String monthTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMonthType() {
        return monthType;
    }

    public void setMonthType(String monthType) {
        this.monthType = monthType;
    }

    public String getLeftoverAmount() {
        return leftoverAmount;
    }

    public void setLeftoverAmount(String leftoverAmount) {
        this.leftoverAmount = leftoverAmount;
    }

    public String getEveryFewMonths() {
        return everyFewMonths;
    }

    public void setEveryFewMonths(String everyFewMonths) {
        this.everyFewMonths = everyFewMonths;
    }

    public String getMonthTypes() {
        return monthTypes;
    }

    public void setMonthTypes(String monthTypes) {
        this.monthTypes = monthTypes;
    }
}
