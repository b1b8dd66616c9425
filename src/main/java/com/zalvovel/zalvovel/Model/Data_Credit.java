/*
 * Mutable holder for one credit card record: cardholder name, card number, expiry month and year,
 * credit limit, available balance, card name and id, and provider details. Every field is a String
 * with a getter and setter except providerId, which has a setter only. The class applies no
 * validation, so the limit and balance are never compared and the expiry is never checked; any
 * such rule lives in the code that fills or reads the object.
 */
package com.zalvovel.zalvovel.Model;

public class Data_Credit {

    private String id;
    private String nameOnCard;
    private String cardNumber;
    /**
     * Expiry is split into separate month and year strings; a caller building a date must join and
     * parse both.
     */
    private String expirationM;
    private String expirationY;
    private String creditLimit;
    private String availableBalance;
    private String cardName;
    /**
     * cardId is separate from id; both are plain strings and this class never compares them.
     */
    private String cardId;
    private String providerName;
    private String providerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpirationM() {
        return expirationM;
    }

    public void setExpirationM(String expirationM) {
        this.expirationM = expirationM;
    }

    public String getExpirationY() {
        return expirationY;
    }

    public void setExpirationY(String expirationY) {
        this.expirationY = expirationY;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
