/*
 * Converts an AuthUserRole record into AuthAppDetachItem detail entries, all with the
 * "CUSTOM_SCOPE" scope option. buildItem handles single-object role records: it maps the resource
 * type to an object type through getObjectType and attaches department attributes for department
 * and subcompany types. buildPositionItem handles job-title records and produces one position item
 * for each comma-separated organization id. In both methods a null security bound becomes 0 or
 * 255. Callers must send JOBTITLE records to buildPositionItem, because buildItem rejects the
 * resulting position type.
 */
package com.zalmevel.common.authority.service.appdetach.assembler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AuthAppDetachItemAssembler {

    /**
     * 构建权限从表明细数据
     */
    public static AuthAppDetachItem buildItem(AuthUserRole authUserRole) {
        // getObjectType returns an empty string for an unrecognised resource type, so such a
        // record yields an item with an empty object type and no department attributes.
        String objectType = getObjectType(authUserRole.getResourceType());
        if ("position".equals(objectType)) {
            // JOBTITLE maps to position, and a position needs one item per organization, which
            // only buildPositionItem produces.
            throw new IllegalStateException("it doesn't support the type of position. authUserRole: " + JSON.toJSONString(authUserRole));
        }
        AuthAppDetachItem authAppDetachItem = new AuthAppDetachItem();
        authAppDetachItem.setScopeOption("CUSTOM_SCOPE");
        authAppDetachItem.setObjectType(objectType);
        authAppDetachItem.setObjectValue(authUserRole.getUserId());
        // Null bounds widen to the full range on that side, so a role with from null and to 10
        // becomes 0..10.
        authAppDetachItem.setMinSecurityLevel(Optional.ofNullable(authUserRole.getSecLevelFrom()).orElse(0));
        authAppDetachItem.setMaxSecurityLevel(Optional.ofNullable(authUserRole.getSecLevelTo()).orElse(255));

        // 设置部门属性
        if ("dept".equals(authAppDetachItem.getObjectType()) || "subcompany".equals(authAppDetachItem.getObjectType())) {
            // Only dept and subcompany items get a DepartmentAttr. The OR-SQL service reads its
            // subordinate and post flags for these two types when it builds department clauses.
            AuthAppDetachItem.DepartmentAttr departmentAttr = new AuthAppDetachItem.DepartmentAttr();
            departmentAttr.setPostFlag(authUserRole.isPostFlag());
            // The role's include flag is stored as the subordinate flag, which later decides
            // whether child organizations are pulled in.
            departmentAttr.setSubordinateFlag(authUserRole.isIncludeFlag());
            authAppDetachItem.setDepartmentAttr(departmentAttr);
        }
        return authAppDetachItem;
    }

    /**
     * 构建岗位范围数据
     */
    public static List<AuthAppDetachItem> buildPositionItem(AuthUserRole userRole) {
        // positionOrg 可能有多个值，逗号分割
        String[] positionOrgs = userRole.getPositionOrg().split(",");
        // A positionOrg of "12,34" yields two items with target ids 12 and 34, sharing the same
        // object value, level, post flag and security range. A null positionOrg throws
        // NullPointerException. An empty or non-numeric segment, including one with spaces, makes
        // Long.valueOf throw NumberFormatException.
        List<AuthAppDetachItem> itemList = new ArrayList<>(positionOrgs.length);
        for (String positionOrg : positionOrgs) {
            AuthAppDetachItem authAppDetachItem = new AuthAppDetachItem();
            authAppDetachItem.setScopeOption("CUSTOM_SCOPE");
            authAppDetachItem.setObjectType("position");
            authAppDetachItem.setObjectValue(userRole.getUserId()); // 岗位id
            authAppDetachItem.setMinSecurityLevel(Optional.ofNullable(userRole.getSecLevelFrom()).orElse(0));
            authAppDetachItem.setMaxSecurityLevel(Optional.ofNullable(userRole.getSecLevelTo()).orElse(255));
            // 岗位属性设置
            AuthAppDetachItem.PositionAttr positionAttr  = new AuthAppDetachItem.PositionAttr();
            // getEmpIdsByPosition reads this level: 2 limits the search to the target branch, 3 to
            // the target department, and any other value to no organization.
            positionAttr.setLevel(userRole.getPositionLevel());
            positionAttr.setPostFlag(userRole.isPostFlag());
            positionAttr.setTargetId(Long.valueOf(positionOrg));
            authAppDetachItem.setPositionAttr(positionAttr);
            itemList.add(authAppDetachItem);
        }

        return itemList;
    }

    private static String getObjectType(String resourceType) {
        String objectType = "";
        // Switching on a null String throws NullPointerException, so buildItem needs a non-null
        // resource type.
        switch (resourceType) {
            case "RESOURCE" :
                objectType = "user";
                break;
            case "ALL" :
                objectType = "all";
                break;
            case "DEPARTMENT" :
                objectType = "dept";
                break;
            case "SUBCOMPANY" :
                objectType = "subcompany";
                break;
            case "CHANNEL" :
                objectType = "group";
                break;
            case "JOBTITLE" :
                objectType = "position";
                break;
            default:
                break;
        }

        return objectType;
    }
}
