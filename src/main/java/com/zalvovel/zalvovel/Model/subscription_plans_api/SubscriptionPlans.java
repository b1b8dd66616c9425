/*
 * Gson wrapper for a response whose data key holds the list of SubscriptionPlansData; getData
 * returns null if that key is absent.
 */
package com.zalvovel.zalvovel.Model.subscription_plans_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionPlans {

    @SerializedName("data")
    @Expose
    private List<SubscriptionPlansData> data = null;

    public List<SubscriptionPlansData> getData() {
        return data;
    }
}
