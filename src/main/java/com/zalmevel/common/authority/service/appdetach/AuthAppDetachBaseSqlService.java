/*
 * Builds the employee-visibility SQL for app-detach rules, and subclasses supply the final SQL
 * text. getEmployeeSql first expands role items into items built from that role's user-role
 * records, then groups all items by getItemKey. It returns "-1" early when an ALL_SCOPE group
 * exists, or when security levels are not supported and a CUSTOM_SCOPE-all group exists. Otherwise
 * it loads the employee from the cache and passes the grouped map to the abstract overload.
 */
package com.zalmevel.common.authority.service.appdetach;

import com.google.common.collect.Range;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;
import com.zalmevel.authority.api.enums.appdetach.AuthAppDetachScopeOption;
import com.zalmevel.common.authority.condition.appdetach.AuthAppDetachSqlCondition;
import com.zalmevel.common.authority.constant.AppDetachConstant;
import com.zalmevel.common.authority.mapper.AuthorityUserRoleMapper;
import com.zalmevel.common.authority.service.appdetach.assembler.AuthAppDetachItemAssembler;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AuthAppDetachBaseSqlService {

    @Autowired
    protected AuthorityUserRoleMapper authorityUserRoleMapper;
    @Autowired
    protected ComInfoCache comInfoCache;

    /**
     * Throws NullPointerException when the item list is null or empty. It returns "-1" for an
     * unrestricted scope, "" when the employee is not in the cache, and the subclass's SQL
     * otherwise.
     */
    public String getEmployeeSql(AuthAppDetachSqlCondition condition) {
        if (CollectionUtils.isEmpty(condition.getItemList())) {
            throw new NullPointerException("itemList is Empty.");
        }
        String tenantKey = condition.getTenantKey();
        Long employeeId = condition.getEmployeeId();
        List<AuthAppDetachItem> itemList = condition.getItemList();
        boolean isSecLevelSupport = condition.isSecLevelSupport();
        // 角色展开
        itemList = transformRoleItem(tenantKey, itemList,isSecLevelSupport);
        // groupingBy never creates an empty list, so a present key means at least one item. After
        // the two checks below, the map never holds the ALL_SCOPE key, and it holds
        // CUSTOM_SCOPE-all only when security levels are supported.
        Map<String, List<AuthAppDetachItem>> itemMap = itemList.stream().collect(Collectors.groupingBy(item -> getItemKey(item)));
        List<AuthAppDetachItem> allItemList = itemMap.get(AuthAppDetachScopeOption.ALL_SCOPE.name());
        if (CollectionUtils.isNotEmpty(allItemList)) {
            return "-1";
        }
        // 不支持安全级别且存在 CUSTOM_SCOPE-all 条目时不做限制
        if (!isSecLevelSupport && CollectionUtils.isNotEmpty(itemMap.get("CUSTOM_SCOPE-all"))) {
            return "-1";
        }
        HrmEmployeeComInfo employeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        if (employeeComInfo == null) {
            return "";
        }
        return getEmployeeSql(condition,employeeComInfo,itemMap);
    }

    /**
     * The map is keyed as getItemKey produces, and the original role items sit under their
     * "<scope>-role" key.
     */
    protected abstract String getEmployeeSql(AuthAppDetachSqlCondition condition, HrmEmployeeComInfo employeeComInfo, Map<String, List<AuthAppDetachItem>> itemMap);

    /**
     * An object type takes priority: scope CUSTOM_SCOPE with type all gives "CUSTOM_SCOPE-all". An
     * ALL_SCOPE item with a type likewise gives "ALL_SCOPE-<type>", not the bare key that triggers
     * the early "-1". Untyped items of any other scope share the QUICK_DEPT_SCOPE key.
     */
    protected String getItemKey(AuthAppDetachItem appDetachItem) {
        if (appDetachItem.getObjectType() != null) {
            return appDetachItem.getScopeOption() + "-" + appDetachItem.getObjectType();
        }
        if (AuthAppDetachScopeOption.ALL_SCOPE.name().equals(appDetachItem.getScopeOption())){
            return AuthAppDetachScopeOption.ALL_SCOPE.name();
        }
        return AppDetachConstant.QUICK_DEPT_SCOPE;
    }

    /**
     * Returns a new list: the non-role items, then the items built from each role's records, then
     * the original role items last.
     */
    protected List<AuthAppDetachItem> transformRoleItem(String tenantKey, List<AuthAppDetachItem> itemList, boolean isSecLevelSupport) {
        // 角色成员展开
        List<AuthAppDetachItem> roleItemList = new ArrayList<>();
        List<AuthAppDetachItem> otherItemList = new ArrayList<>();
        for (AuthAppDetachItem item : itemList) {
            if ("role".equals(item.getObjectType())) {
                roleItemList.add(item);
            } else {
                otherItemList.add(item);
            }
        }
        for (AuthAppDetachItem item : roleItemList) {
            // With security-level support, CHANNEL and JOBTITLE are left out of the resource types
            // passed to the query.
            List<AuthUserRole> userRoleList = authorityUserRoleMapper.selectByResourceType(tenantKey, item.getObjectValue(),
                    isSecLevelSupport ? Arrays.asList("ALL", "DEPARTMENT", "SUBCOMPANY") : Arrays.asList("ALL", "DEPARTMENT", "SUBCOMPANY", "CHANNEL", "JOBTITLE"),
                    getMemberLevelsByRoleAttr(item.getRoleAttr()));
            if (CollectionUtils.isEmpty(userRoleList)) {
                continue;
            }
            for (AuthUserRole userRole : userRoleList) {
                if ("JOBTITLE".equals(userRole.getResourceType())) {
                    // 岗位展开为多个条目
                    otherItemList.addAll(AuthAppDetachItemAssembler.buildPositionItem(userRole));
                    continue;
                }
                AuthAppDetachItem newItem = AuthAppDetachItemAssembler.buildItem(userRole);
                // 如果支持安全级别则进行安全级别交集计算
                if (isSecLevelSupport) {
                    // Example: a role item with levels [10, 30] and a record with [20, 50] give
                    // [20, 30]. Against [40, 50] the result is null and the record is dropped.
                    Range<Integer> secLevelRange = getSecLevelRange(Range.closed(item.getMinSecurityLevel(), item.getMaxSecurityLevel())
                            , Range.closed(newItem.getMinSecurityLevel(), newItem.getMaxSecurityLevel()));
                    if (secLevelRange == null) {
                        continue;
                    }
                    newItem.setMinSecurityLevel(secLevelRange.lowerEndpoint());
                    newItem.setMaxSecurityLevel(secLevelRange.upperEndpoint());
                }
                otherItemList.add(newItem);
            }
        }
        otherItemList.addAll(roleItemList);
        return otherItemList;
    }

    private Range<Integer> getSecLevelRange(Range<Integer> itemRange,Range<Integer> userRoleRange){
        // Closed ranges that touch at one point, like [1, 5] and [5, 9], are connected and
        // intersect to [5, 5]. The check is needed because intersection throws on disjoint ranges.
        return itemRange.isConnected(userRoleRange) ? itemRange.intersection(userRoleRange) : null;
    }

    /**
     * A null attribute or a level outside 0 to 3 gives an empty list. Level 3 is the only level
     * that maps to two member levels.
     */
    protected List<String> getMemberLevelsByRoleAttr(AuthAppDetachItem.RoleAttr roleAttr) {
        if (roleAttr == null) {
            return Collections.emptyList();
        }
        // 按角色层级映射成员级别
        if (roleAttr.getLevel() == 3) {
            return Arrays.asList("1", "2");
        }
        if (roleAttr.getLevel() == 2) {
            return Arrays.asList("3");
        }
        if (roleAttr.getLevel() == 1) {
            return Arrays.asList("2");
        }
        if (roleAttr.getLevel() == 0) {
            return Arrays.asList("1");
        }
        return Collections.emptyList();
    }

}
