/*
 * Mutable holder for one linked bank account: ids, provider name, account number, bank code and
 * balance, all kept as Strings.
 */
package com.zalvovel.zalvovel.Model;

public class Data_Bank {

    private String id;
    private String providerName;
    /**
     * providerId has only a setter, so it cannot be read back from this object.
     */
    private String providerId;
    /**
     * accountNo and bankCode are kept as text, so leading zeros survive; no format check is
     * applied.
     */
    private String accountNo;
    private String bankCode;
    /**
     * Balance is unparsed text, so arithmetic needs a conversion first.
     */
    private String balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
