/*
 * Mutable holder for one history record with a paid bill id, amount, bank and card ids, type,
 * timestamps and user id, all Strings.
 */
package com.zalvovel.zalvovel.Model;

public class Myhistory {

    private String id;
    /**
     * Only id, amount and createdAt have getters; paidBillId, bankId, cardId, type, updatedAt and
     * userId can be set but not read back through this class.
     */
    private String paidBillId;
    private String amount;
    private String bankId;
    private String cardId;
    private String type;
    /**
     * createdAt is raw text, so any date sort or display must parse it first.
     */
    private String createdAt;
    private String updatedAt;
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaidBillId(String paidBillId) {
        this.paidBillId = paidBillId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
