/*
 * Holds two static maps that any code can read or change: one pairs a string key with a string
 * value, the other keys lists of form-list columns.
 */
package com.zalmevel.common.component.permission.container;

import com.zalmevel.common.component.permission.table.model.PermissionFormListColumn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontDataContainer {
    /**
     * Filled by an instance initializer on an anonymous HashMap subclass, so it starts with
     * exactly one entry.
     */
    public static Map<String, String> permissionFrontDataMap = new HashMap<String, String>() {{
        //房源共享
        put("room_share_detail", "mt_room");
    }};


    /**
     * The anonymous subclass body is empty, so this map starts out with no entries.
     */
    public static Map<String, List<PermissionFormListColumn>> permissionFormListColumnMap = new HashMap<String, List<PermissionFormListColumn>>() {
    };
}
