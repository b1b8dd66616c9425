/*
 * Holder for one spending line with name, id, amount and a percent-spent value; only perSpent can
 * be read back, while the other three are set only.
 */
package com.zalvovel.zalvovel.Model;

public class Spending {

    private String name;
    private String id;
    private String amount;
    private String perSpent;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPerSpent() {
        return perSpent;
    }

    public void setPerSpent(String perSpent) {
        this.perSpent = perSpent;
    }
}
