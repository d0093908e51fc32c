package com.ralnoto.tracker.legacy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the notifications list; rows carry no data of their own, the adapter binds the
 * notification at the same position.
 */
public class NotificationListItemDTO {

    /** One empty row per notification. */
    public static List<NotificationListItemDTO> createListWithEmptyDto(int size) {
        List<NotificationListItemDTO> list = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            list.add(new NotificationListItemDTO());
        }
        return list;
    }
}
