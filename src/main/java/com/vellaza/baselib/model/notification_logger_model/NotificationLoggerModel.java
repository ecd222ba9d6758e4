/*
 * Bundles notification items with a count and a last evaluated key read from last_evaluated_key;
 * count defaults to 0 when absent.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationLoggerModel {

    private List<NotificationItems> items;
    @SerializedName("last_evaluated_key")
    private LastEvaluatedKey lastEvaluatedKey;
    private int count;

    public List<NotificationItems> getItems() {
        return items;
    }

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public int getCount() {
        return count;
    }
}
