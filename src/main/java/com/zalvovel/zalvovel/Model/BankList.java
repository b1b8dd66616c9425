/*
 * Read-only record of a bank entry with id, name, institution name and provider logo, all set once
 * in the constructor and never changed, since no setters exist.
 */
package com.zalvovel.zalvovel.Model;

import java.io.Serializable;

/**
 * Serializable holds because every field is a String, itself serializable.
 */
public class BankList implements Serializable {

    private String id;
    private String name;
    private String Institutionname;
    private String ProviderLogo;

    public BankList(String id, String name, String Institutionname, String ProviderLogo) {
        this.id = id;
        this.name = name;
        this.Institutionname = Institutionname;
        this.ProviderLogo = ProviderLogo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInstitutionname() {
        return Institutionname;
    }

    public String getProviderLogo() {
        return ProviderLogo;
    }
}
