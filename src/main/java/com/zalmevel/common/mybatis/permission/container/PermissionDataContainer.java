/*
 * Holds one static String-to-String map shared across the whole process and every thread.
 */
package com.zalmevel.common.mybatis.permission.container;

import java.util.HashMap;
import java.util.Map;

public class PermissionDataContainer {

    public static Map<String, String> permissionDataContainer = new HashMap<>();

}
