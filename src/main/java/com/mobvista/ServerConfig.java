package com.mobvista;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install server's reply (JSON): retent (1 = send retention, 2 = ask install again, other =
 * stop), retentionDays, campaignUuid and retentParams (a query fragment for the retention request).
 */
final class ServerConfig {
    private final JSONObject json;

    /**
     * Private, so instances come only from parse and json is never null.
     */
    private ServerConfig(JSONObject json) {
        this.json = json;
    }

    /** Returns null when the text is not a JSON object. */
    static ServerConfig parse(String text) {
        try {
            return new ServerConfig(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The text to store; parse reads it back. */
    String getInstallInfo() {
        return json.toString();
    }

    int getRetent() {
        // A missing or non-numeric retent reads as 0, which falls under "other" and stops.
        return json.optInt("retent", 0);
    }

    int getRetentionDays() {
        return json.optInt("retentionDays", 0);
    }

    String getCampaignUuid() {
        // Missing keys give "" instead of null.
        return json.optString("campaignUuid", "");
    }

    String getRetentParams() {
        return json.optString("retentParams", "");
    }
}
