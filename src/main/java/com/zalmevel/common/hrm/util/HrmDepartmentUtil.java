/*
 * Resolves where departments and subcompanies sit in the organization tree, reading
 * HrmDepartmentComInfo and HrmEmployeeComInfo nodes from a shared cache. The single-node helpers
 * follow parent links one cache lookup at a time, and two of them stop after 20 hops. The batch
 * helpers remove nulls and duplicates from the ids, load each level with one cache call, index the
 * results by id, and then map the input ids to a department, subcompany, path or parent. A node
 * counts as a subcompany when its type string matches TreeNodeTypeEnums.subcompany. getOrderList
 * also builds sort orders from a tenant setting.
 */
package com.zalmevel.common.hrm.util;

import com.google.common.collect.Maps;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrderDescType;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HrmDepartmentUtil {
    protected static final Logger logger = LoggerFactory.getLogger(HrmDepartmentUtil.class);

    /**
     * Matches the enum's toString without regard to case; a null type gives false, so nodes with
     * no type are treated as non-subcompanies in the walks below.
     */
    public static boolean isSubcompany(String type) {
        return TreeNodeTypeEnums.subcompany.toString().equalsIgnoreCase(type);
    }

    /**
     * A null enum gives false.
     */
    public static boolean isSubcompany(TreeNodeTypeEnums enums) {
        return TreeNodeTypeEnums.subcompany.equals(enums);
    }

    /**
     * 往上获取分部
     */
    public static HrmDepartmentComInfo findSubcompanyByPerentId(ComInfoCache cache, Long id, int times) {
        // Only one level is followed: a subcompany node is returned as it is, otherwise the node's
        // own subcompanyid is looked up once; a null id, a missing node or a missing subcompanyid
        // each give null.
        if (id == null) {
            return null;
        }
        final HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return null;
        }
        if (isSubcompany(info.getType())) {
            return info;
        }
        Long subcompanyid = info.getSubcompanyid();
        if (subcompanyid == null) {
            return null;
        }
        return cache.getCacheById(HrmDepartmentComInfo.class, info.getSubcompanyid());
    }

    /**
     * 往上获取所有的部门
     */
    public static void findDepartmentsById(ComInfoCache cache, Long id, List<HrmDepartmentComInfo> list, int times) {
        // times counts hops from the first call; when the first call passes 0, the calls with
        // times 0 through 20 run, so at most 21 departments are added before this guard logs and
        // stops a very deep or cyclic chain.
        if (times > 20) {
            //递归过多
            logger.error("findDepartmentsById over {} times:{};{}", 20, id, times);
            return;
        }
        times++;
        if (id == null) {
            return;
        }
        final HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return;
        }
        // Stops at the first subcompany and does not add it, so list holds the departments from id
        // upward to just below their subcompany, nearest first; for example, dept 7 with parent 4
        // and parent 1 a subcompany gives [7, 4].
        if (isSubcompany(info.getType())) {
            return;
        }
        list.add(info);
        findDepartmentsById(cache, info.getParent(), list, times);
    }

    /**
     * 往上获取所有的分部
     */
    public static void findSubcompanysById(ComInfoCache cache, Long id, List<HrmDepartmentComInfo> list, int times) {
        if (times > 20) {
            //递归过多
            logger.error("findSubcompanysById over {} times:{};{}", 20, id, times);
            return;
        }
        times++;
        if (id == null) {
            return;
        }
        final HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info == null) {
            return;
        }
        // Departments are stepped over without being added, but each one still uses a hop of the
        // 20-hop budget, so a long department chain can end the walk before any subcompany is
        // reached.
        if (!isSubcompany(info.getType())) {
            findSubcompanysById(cache, info.getParent(), list, times);
            return;
        }
        list.add(info);
        // The walk continues above a subcompany, so list collects each subcompany on the chain,
        // nearest first, until a null parent or a missing node.
        findSubcompanysById(cache, info.getParent(), list, times);
    }


    public static Map<Long, Pair<HrmDepartmentComInfo, HrmDepartmentComInfo>> parseDepartAndSubcompanyByOrgIds(List<Long> orgIds, String tenantKey, int langId) {
        Map<Long, Pair<HrmDepartmentComInfo, HrmDepartmentComInfo>> map = new HashMap<>();
        // Nulls and duplicates are removed here only for loading; buildPairMap later receives the
        // raw orgIds.
        List<Long> formatOrgIds = HrmStreamsUtil.listToNonAndDictinct(orgIds);
        if (CollectionUtils.isEmpty(formatOrgIds)) {
            return map;
        }
        HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> orgList = comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, formatOrgIds);
        // Collects the subcompany ids still to load; a node whose subcompanyid equals its own id
        // is itself the subcompany and is already in orgList, so it is skipped.
        List<Long> subIdList = HrmStreamsUtil.listToNonAndDictinct(orgList
                , r -> {
                    Long subcompanyid = r.getSubcompanyid();
                    if (subcompanyid == null) {
                        return null;
                    }
                    if (Objects.equals(r.getId(), subcompanyid)) {
                        //就是分部本身
                        return null;
                    }
                    return subcompanyid;
                });

        List<HrmDepartmentComInfo> subInfoList = comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, subIdList);
        // Names on both lists are translated for langId before pairing, so the pairs carry the
        // translated names.
        HrmI18nUtil.batchCovertCommonNameByTableName(orgList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
        HrmI18nUtil.batchCovertCommonNameByTableName(subInfoList, langId, tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);

        return buildPairMap(orgIds, orgList, subInfoList);
    }

    /**
     * Builds id -> Pair(department, subcompany). For example, id 5 with subcompanyid 2 gives
     * Pair(info5, info2), id 2 whose subcompanyid is 2 gives Pair(null, info2), an unloaded
     * subcompany gives Pair(info5, null), and an id missing from orgList maps to null.
     */
    private static Map<Long, Pair<HrmDepartmentComInfo, HrmDepartmentComInfo>> buildPairMap(List<Long> idList, List<HrmDepartmentComInfo> orgList, List<HrmDepartmentComInfo> subList) {
        Map<Long, HrmDepartmentComInfo> orgInfoMap = HrmStreamsUtil.listToMap(orgList, HrmDepartmentComInfo::getId);
        Map<Long, HrmDepartmentComInfo> subInfoMap = HrmStreamsUtil.listToMap(subList, HrmDepartmentComInfo::getId);
        return HrmStreamsUtil.listToMap(idList
                , Function.identity()
                , id -> {
                    HrmDepartmentComInfo orgInfo = orgInfoMap.get(id);
                    if (orgInfo == null) {
                        return null;
                    }
                    if (Objects.equals(id, orgInfo.getSubcompanyid())) {
                        //为分部
                        return Pair.of(null, orgInfo);
                    } else {
                        return Pair.of(orgInfo, subInfoMap.get(orgInfo.getSubcompanyid()));
                    }

                }
        );
    }

    /**
     * 查询出本部门开始到顶部部门的集合
     */
    public static Map<Long, List<HrmDepartmentComInfo>> formartDepartmentAllPath(List<Long> allSuperList, List<Long> orginList) {
        // allSuperList must hold the ids of every ancestor to appear, because parents are resolved
        // only through infoMap and the path stops at the first parent id not found there.
        ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
        List<HrmDepartmentComInfo> infoCacheCacheList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, allSuperList);
        if (infoCacheCacheList == null) {
            return null;
        }

        // Collectors.toMap throws IllegalStateException on a duplicate id, so each node may appear
        // only once in the cache result.
        Map<Long, HrmDepartmentComInfo> infoMap = infoCacheCacheList.stream().collect(Collectors.toMap(HrmDepartmentComInfo::getId, Function.identity()));
        Map<Long, List<HrmDepartmentComInfo>> resultMap = new HashMap<>();

        List<HrmDepartmentComInfo> orginInfoList = comInfoCache.getCacheList(HrmDepartmentComInfo.class, orginList);
        // Each path starts with the origin node, then its ancestors nearest first, keyed by origin
        // id; for example, origin 9 with parent 6 and 6 with parent 3, both in allSuperList, gives
        // 9 -> [info9, info6, info3].
        orginInfoList.forEach(orgin -> {
            Long id = orgin.getId();
            Long parent = orgin.getParent();
            List<HrmDepartmentComInfo> nameList = new ArrayList<>();
            nameList.add(orgin);

            HrmDepartmentComInfo parentInfo = null;
            if (parent != null) {
                parentInfo = infoMap.get(parent);
            }

            Long loopParent;
            // There is no depth limit here. The loop ends when a parent id is null or absent
            // from infoMap, or when a node already on the path comes up again.
            while (parentInfo != null && !nameList.contains(parentInfo)) {
                loopParent = parentInfo.getParent();
                nameList.add(parentInfo);
                parentInfo = loopParent == null ? null : infoMap.get(loopParent);
            }
            resultMap.put(id, nameList);
        });
        return resultMap;
    }


    /**
     * Returns null for null input and keeps the order of the names. DISPORDER, matched without
     * regard to case, gets desc only when the tenant's orgTreeDescOrder is on; other names get no
     * desc type. For example, ["disporder", "id"] with the setting on gives disporder desc and id
     * unset.
     */
    public static List<HrmCommonOrder> getOrderList(List<String> orderListName, String tenantKey) {
        if (orderListName == null) {
            return null;
        }
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(tenantKey);

        List<HrmCommonOrder> orderList = new ArrayList<>();

        orderListName.forEach(orderName -> {
            if ("DISPORDER".equalsIgnoreCase(orderName) && orgTreeDescOrder) {
                orderList.add(new HrmCommonOrder().setName(orderName).setDescType(HrmCommonOrderDescType.desc));
            } else {
                orderList.add(new HrmCommonOrder().setName(orderName));
            }
        });
        return orderList;
    }

    /**
     * One batch lookup maps each employee id to its cached department id; an employee not in the
     * cache maps to null.
     */
    public static Map<Long, Long> findOrgByEmpIds(List<Long> empIds) {
        HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmEmployeeComInfo> empList = comInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, empIds);
        Map<Long, HrmEmployeeComInfo> empMap = HrmStreamsUtil.listToMap(empList, HrmEmployeeComInfo::getId);
        return HrmStreamsUtil.listToMap(empIds
                , Function.identity()
                , empId -> {
                    HrmEmployeeComInfo info = empMap.get(empId);
                    if (info == null) {
                        return null;
                    }
                    return info.getDepartment();
                });

    }

    /**
     * @param beans     传入的数据集合对象
     * @param idGetter  对象中id的获取方法
     * @param orgGetter 对象中org的获取方法
     */
    public static <T> Map<Long, HrmDepartmentComInfo> findSubcompanyByBean(List<T> beans
            , Function<T, Long> idGetter, Function<T, Long> orgGetter) {
        // A null or empty bean list returns a new empty map before any cache access.
        if (CollectionUtils.isEmpty(beans)) {
            return Maps.newHashMap();
        }
        List<Long> orgIdList = HrmStreamsUtil.listToNonAndDictinct(beans, orgGetter);
        HrmComInfoCacheHandler cacheHandler
                = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmDepartmentComInfo> orgInfoList = cacheHandler.getCacheList(HrmDepartmentComInfo.class, orgIdList);
        List<HrmDepartmentComInfo> allSubcompanyList=new ArrayList<>();
        // Only nodes whose type equals "department" exactly (case-sensitive, unlike isSubcompany)
        // add a subcompanyid to load; every other node goes straight into allSubcompanyList as a
        // side effect of this mapping.
        List<Long> subcompanyIdList = HrmStreamsUtil.listToNonAndDictinct(orgInfoList
                , orgInfo -> {
                    if (TreeNodeTypeEnums.department.name().equals(orgInfo.getType())) {
                        return orgInfo.getSubcompanyid();
                    } else {
                        allSubcompanyList.add(orgInfo);
                        return null;
                    }
                });
        if(CollectionUtils.isNotEmpty(subcompanyIdList)){
            List<HrmDepartmentComInfo> subInfoList = cacheHandler.getCacheList(HrmDepartmentComInfo.class, subcompanyIdList);
            allSubcompanyList.addAll(subInfoList);
        }

        // Each bean resolves through org id -> subcompanyid -> subInfoMap and is keyed by
        // idGetter; a non-department node resolves only when its subcompanyid is its own id or was
        // loaded for another node.
        Map<Long, Long> orgToSubIdMap = HrmStreamsUtil.listToMap(orgInfoList, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getSubcompanyid);
        Map<Long, HrmDepartmentComInfo> subInfoMap = HrmStreamsUtil.listToMap(allSubcompanyList, HrmDepartmentComInfo::getId);
        return HrmStreamsUtil.listToMap(beans
                , idGetter
                , bean -> {
                    Long orgid = orgGetter.apply(bean);
                    Long subId = orgToSubIdMap.get(orgid);
                    if (subId == null) {
                        return null;
                    }
                    return subInfoMap.get(subId);
                });
    }

    /**
     * Makes two batch lookups, employees then their departments, and maps each employee id to the
     * department's subcompanyid; the value is null when the employee, its department id or the
     * department node is missing.
     */
    public static Map<Long, Long> findSubcompanyByEmpIds(List<Long> empIds) {
        HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
        List<HrmEmployeeComInfo> empList = comInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, empIds);
        Map<Long, HrmEmployeeComInfo> empMap = HrmStreamsUtil.listToMap(empList, HrmEmployeeComInfo::getId);
        List<Long> orgIds = HrmStreamsUtil.listToNonAndDictinct(empList, HrmEmployeeComInfo::getDepartment);


        Map<Long, HrmDepartmentComInfo> orgInfoMap = HrmStreamsUtil.listToMap(comInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, orgIds), HrmDepartmentComInfo::getId);

        return HrmStreamsUtil.listToMap(empIds
                , Function.identity()
                , empId -> {
                    HrmEmployeeComInfo info = empMap.get(empId);
                    if (info == null) {
                        return null;
                    }
                    Long department = info.getDepartment();
                    if (department == null) {
                        return null;
                    }
                    HrmDepartmentComInfo departmentComInfo = orgInfoMap.get(department);
                    if (departmentComInfo == null) {
                        return null;
                    }
                    return departmentComInfo.getSubcompanyid();
                });
    }


}
