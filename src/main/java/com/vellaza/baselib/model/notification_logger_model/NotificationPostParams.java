/*
 * Gson model that wraps a LastEvaluatedKey under last_evaluated_key; the field is null until it is
 * set or the JSON supplies that key.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

public class NotificationPostParams {

    @SerializedName(value = "last_evaluated_key")
    LastEvaluatedKey lastEvaluatedKey;

    public LastEvaluatedKey getLastEvaluatedKey() {
        return lastEvaluatedKey;
    }

    public void setLastEvaluatedKey(LastEvaluatedKey lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }
}
