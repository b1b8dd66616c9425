/*
 * Gson target for one month-type option: the JSON keys id and text fill the two fields, which have
 * getters only.
 */
package com.zalvovel.zalvovel.Model.monthtype_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthType {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("text")
    @Expose
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
