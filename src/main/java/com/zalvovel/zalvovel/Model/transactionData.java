/*
 * Mutable holder for one bank transaction with ids for user, bank and account, a date, a code, a
 * description, debit and credit amounts, a running balance and a transaction id, all Strings. Only
 * the date, description, debit, credit and balance have getters; id, userId, bankId, accountId,
 * transactionCode and transactionId are set-only.
 */
package com.zalvovel.zalvovel.Model;

public class transactionData {

    private String id;
    private String userId;
    private String bankId;
    private String accountId;
    /**
     * transactionDate is raw text, so ordering or grouping by date needs parsing by the caller.
     */
    private String transactionDate;
    private String transactionCode;
    private String transactionDesc;
    /**
     * Debit and credit are separate strings; nothing here checks that only one is filled or that
     * the balance follows from them.
     */
    private String transactionDebit;
    private String transactionCredit;
    private String transactionBalance;
    private String transactionId;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getTransactionDesc() {
        return transactionDesc;
    }

    public void setTransactionDesc(String transactionDesc) {
        this.transactionDesc = transactionDesc;
    }

    public String getTransactionDebit() {
        return transactionDebit;
    }

    public void setTransactionDebit(String transactionDebit) {
        this.transactionDebit = transactionDebit;
    }

    public String getTransactionCredit() {
        return transactionCredit;
    }

    public void setTransactionCredit(String transactionCredit) {
        this.transactionCredit = transactionCredit;
    }

    public String getTransactionBalance() {
        return transactionBalance;
    }

    public void setTransactionBalance(String transactionBalance) {
        this.transactionBalance = transactionBalance;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
