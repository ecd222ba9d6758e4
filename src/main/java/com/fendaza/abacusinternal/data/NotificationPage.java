/*
 * Holds one page of notification items together with a total count, a page limit and the last
 * evaluated key given at construction; only the item list and the total can be read back through
 * getters.
 */
package com.fendaza.abacusinternal.data;

import com.vellaza.baselib.model.notification_logger_model.LastEvaluatedKey;
import com.vellaza.baselib.model.notification_logger_model.NotificationItems;

import java.util.List;

public class NotificationPage {

    private final List<NotificationItems> items;
    private final int total;
    private final int limit;
    private LastEvaluatedKey lastKey;

    public NotificationPage(List<NotificationItems> items, int total, int limit, LastEvaluatedKey lastKey) {
        this.items = items;
        this.total = total;
        this.limit = limit;
        this.lastKey = lastKey;
    }

    public List<NotificationItems> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

}
