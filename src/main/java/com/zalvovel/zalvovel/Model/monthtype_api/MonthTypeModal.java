/*
 * Gson wrapper whose JSON key data holds the list of MonthType entries.
 */
package com.zalvovel.zalvovel.Model.monthtype_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonthTypeModal {

    @SerializedName("data")
    @Expose
    private List<MonthType> data = null;

    public List<MonthType> getData() {
        return data;
    }
}
