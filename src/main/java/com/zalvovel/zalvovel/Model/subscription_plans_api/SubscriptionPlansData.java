/*
 * Gson target for one subscription plan, reading the JSON keys id, PlanName, Description and
 * AllowedFeatures into four read-only fields.
 */
package com.zalvovel.zalvovel.Model.subscription_plans_api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPlansData {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The capitalised JSON keys differ from the field names, so these SerializedName values must
     * match the incoming JSON exactly.
     */
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * allowedFeatures is kept as one String; no splitting into separate features happens here.
     */
    @SerializedName("AllowedFeatures")
    @Expose
    private String allowedFeatures;

    public String getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public String getDescription() {
        return description;
    }

    public String getAllowedFeatures() {
        return allowedFeatures;
    }
}
