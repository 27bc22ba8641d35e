/*
 * Builds a new HrmOrgEmpCondition from an existing one, property by property. The class is a
 * Spring component with one stateless method, copy, which reads each property of the source
 * through its getter and passes it to the matching setter on a fresh instance. List and Map
 * properties are rebuilt as new ArrayList or HashMap containers holding the same elements. Scalar
 * and other object properties are passed across as the getter returns them. A null source gives
 * null, and a null collection leaves that field as the new instance starts it.
 */
package com.zalmevel.common.hrm.transformation;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.hrm.domain.organization.HrmCommonOrder;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 转换 HrmOrgEmpCondition
 **/
@Component
public class HrmOrgEmpConditionTransProcessorImpl implements HrmOrgEmpConditionTransProcessor {
    /**
     * Returns a shallow copy: each collection property gets a new container, but the elements, map
     * keys and map values inside it are the same object references the source's getters returned,
     * so changing the state of an element such as an HrmCommonOrder is seen from both conditions.
     */
    @Override
    public HrmOrgEmpCondition copy(final HrmOrgEmpCondition hrmOrgEmpCondition) {
        // A null source gives a null result rather than an empty condition, so callers have to
        // handle null themselves.
        if (hrmOrgEmpCondition == null) {
            return null;
        }
        // Starts from a fresh instance, so any collection that is null on the source is never set
        // and keeps whatever value this constructor gives it, instead of being copied as null.
        final HrmOrgEmpCondition copy = new HrmOrgEmpCondition();
        copy.setContainAccountInfo(hrmOrgEmpCondition.isContainAccountInfo());
        final List<Long> userIds = hrmOrgEmpCondition.getUserIds();
        // new ArrayList<>(null) throws NullPointerException, so each list and map is checked for
        // null before it is rebuilt; the same guard repeats for every collection below.
        if (userIds != null) {
            // The new list holds the same element references in the same order, duplicates and
            // null entries included; because Long is immutable, the two id lists cannot affect
            // each other through their elements.
            copy.setUserIds(new ArrayList<>(userIds));
        }
        copy.setNoAccount(hrmOrgEmpCondition.isNoAccount());
        final List<String> groupbyList = hrmOrgEmpCondition.getGroupbyList();
        if (groupbyList != null) {
            copy.setGroupbyList(new ArrayList<>(groupbyList));
        }
        final List<String> externalIdList = hrmOrgEmpCondition.getExternalIdList();
        if (externalIdList != null) {
            copy.setExternalIdList(new ArrayList<>(externalIdList));
        }
        final List<Long> jobCallIds = hrmOrgEmpCondition.getJobCallIds();
        if (jobCallIds != null) {
            copy.setJobCallIds(new ArrayList<>(jobCallIds));
        }
        final List<Long> jobSetIds = hrmOrgEmpCondition.getJobSetIds();
        if (jobSetIds != null) {
            copy.setJobSetIds(new ArrayList<>(jobSetIds));
        }
        final List<HrmCommonOrder> orderList = hrmOrgEmpCondition.getOrderList();
        if (orderList != null) {
            copy.setOrderList(new ArrayList<>(orderList));
        }
        final List<Long> subcompanyIds = hrmOrgEmpCondition.getSubcompanyIds();
        if (subcompanyIds != null) {
            copy.setSubcompanyIds(new ArrayList<>(subcompanyIds));
        }
        final List<Long> filterSubcompanyIds = hrmOrgEmpCondition.getFilterSubcompanyIds();
        if (filterSubcompanyIds != null) {
            copy.setFilterSubcompanyIds(new ArrayList<>(filterSubcompanyIds));
        }
        final List<Long> departmentIds = hrmOrgEmpCondition.getDepartmentIds();
        if (departmentIds != null) {
            copy.setDepartmentIds(new ArrayList<>(departmentIds));
        }
        final List<Long> filterDepartmentIds = hrmOrgEmpCondition.getFilterDepartmentIds();
        if (filterDepartmentIds != null) {
            copy.setFilterDepartmentIds(new ArrayList<>(filterDepartmentIds));
        }
        final List<Long> superiors = hrmOrgEmpCondition.getSuperiors();
        if (superiors != null) {
            copy.setSuperiors(new ArrayList<>(superiors));
        }
        final List<Long> directSuperiorList = hrmOrgEmpCondition.getDirectSuperiorList();
        if (directSuperiorList != null) {
            copy.setDirectSuperiorList(new ArrayList<>(directSuperiorList));
        }
        final List<String> nameLikeList = hrmOrgEmpCondition.getNameLikeList();
        if (nameLikeList != null) {
            copy.setNameLikeList(new ArrayList<>(nameLikeList));
        }
        // Index and the other plain values need no null check, because no container is built from
        // them; the getter's result goes straight to the setter.
        copy.setIndex(hrmOrgEmpCondition.getIndex());
        copy.setContainOtherDepartment(hrmOrgEmpCondition.isContainOtherDepartment());
        final List<String> wechatEmployeeList = hrmOrgEmpCondition.getWechatEmployeeList();
        if (wechatEmployeeList != null) {
            copy.setWechatEmployeeList(new ArrayList<>(wechatEmployeeList));
        }
        copy.setContainExtra(hrmOrgEmpCondition.isContainExtra());
        copy.setTenantKey(hrmOrgEmpCondition.getTenantKey());
        copy.setReturnContainSubcompany(hrmOrgEmpCondition.isReturnContainSubcompany());
        final List<Long> ids = hrmOrgEmpCondition.getIds();
        if (ids != null) {
            copy.setIds(new ArrayList<>(ids));
        }
        final List<Long> locationIds = hrmOrgEmpCondition.getLocationIds();
        if (locationIds != null) {
            copy.setLocationIds(new ArrayList<>(locationIds));
        }
        final List<UserStatus> userStatusList = hrmOrgEmpCondition.getUserStatusList();
        if (userStatusList != null) {
            copy.setUserStatusList(new ArrayList<>(userStatusList));
        }
        // Unlike the lists, these range values are not rebuilt: the object the getter returns is
        // handed to the setter as it is.
        copy.setSecLevelRange(hrmOrgEmpCondition.getSecLevelRange());
        copy.setUpdateTimeRange(hrmOrgEmpCondition.getUpdateTimeRange());
        final List<String> emailRightLikeList = hrmOrgEmpCondition.getEmailRightLikeList();
        if (emailRightLikeList != null) {
            copy.setEmailRightLikeList(new ArrayList<>(emailRightLikeList));
        }
        final List<Long> positionList = hrmOrgEmpCondition.getPositionList();
        if (positionList != null) {
            copy.setPositionList(new ArrayList<>(positionList));
        }
        copy.setContainSubordinates(hrmOrgEmpCondition.isContainSubordinates());
        final List<Long> channelList = hrmOrgEmpCondition.getChannelList();
        if (channelList != null) {
            copy.setChannelList(new ArrayList<>(channelList));
        }
        // Only the outer list is new; each HrmCommonRange<Date> element is the same object in both
        // conditions, along with anything it holds.
        final List<HrmCommonRange<Date>> hireDateLists = hrmOrgEmpCondition.getHireDateLists();
        if (hireDateLists != null) {
            copy.setHireDateLists(new ArrayList<>(hireDateLists));
        }
        final List<String> returnFieldList = hrmOrgEmpCondition.getReturnFieldList();
        if (returnFieldList != null) {
            copy.setReturnFieldList(new ArrayList<>(returnFieldList));
        }
        final List<Long> virtualDepartmentIds = hrmOrgEmpCondition.getVirtualDepartmentIds();
        if (virtualDepartmentIds != null) {
            copy.setVirtualDepartmentIds(new ArrayList<>(virtualDepartmentIds));
        }
        final List<Long> virtualSubcompanyIds = hrmOrgEmpCondition.getVirtualSubcompanyIds();
        if (virtualSubcompanyIds != null) {
            copy.setVirtualSubcompanyIds(new ArrayList<>(virtualSubcompanyIds));
        }
        copy.setOnlyOtherDepartment(hrmOrgEmpCondition.isOnlyOtherDepartment());
        copy.setFilterInvIds(hrmOrgEmpCondition.isFilterInvIds());
        copy.setSqlwhere(hrmOrgEmpCondition.getSqlwhere());
        copy.setHasUnderlings(hrmOrgEmpCondition.isHasUnderlings());
        copy.setBeginDateTime(hrmOrgEmpCondition.getBeginDateTime());
        copy.setEndDateTime(hrmOrgEmpCondition.getEndDateTime());
        copy.setFilterDateType(hrmOrgEmpCondition.getFilterDateType());
        final List<Long> virtualIds = hrmOrgEmpCondition.getVirtualIds();
        if (virtualIds != null) {
            copy.setVirtualIds(new ArrayList<>(virtualIds));
        }
        final List<Long> gradeList = hrmOrgEmpCondition.getGradeList();
        if (gradeList != null) {
            copy.setGradeList(new ArrayList<>(gradeList));
        }
        final List<String> typeList = hrmOrgEmpCondition.getTypeList();
        if (typeList != null) {
            copy.setTypeList(new ArrayList<>(typeList));
        }
        final List<String> accurateEmailList = hrmOrgEmpCondition.getAccurateEmailList();
        if (accurateEmailList != null) {
            copy.setAccurateEmailList(new ArrayList<>(accurateEmailList));
        }
        final List<String> outKeyList = hrmOrgEmpCondition.getOutKeyList();
        if (outKeyList != null) {
            copy.setOutKeyList(new ArrayList<>(outKeyList));
        }
        final List<String> adoutKeyList = hrmOrgEmpCondition.getAdoutKeyList();
        if (adoutKeyList != null) {
            copy.setAdoutKeyList(new ArrayList<>(adoutKeyList));
        }
        final List<String> loginStatusList = hrmOrgEmpCondition.getLoginStatusList();
        if (loginStatusList != null) {
            copy.setLoginStatusList(new ArrayList<>(loginStatusList));
        }
        final List<String> personelStatusList = hrmOrgEmpCondition.getPersonelStatusList();
        if (personelStatusList != null) {
            copy.setPersonelStatusList(new ArrayList<>(personelStatusList));
        }
        final List<Long> assistantList = hrmOrgEmpCondition.getAssistantList();
        if (assistantList != null) {
            copy.setAssistantList(new ArrayList<>(assistantList));
        }

        final List<String> mobileList = hrmOrgEmpCondition.getMobileList();
        if (mobileList != null) {
            copy.setMobileList(new ArrayList<>(mobileList));
        }
        final List<String> jobNumList = hrmOrgEmpCondition.getJobNumList();
        if (jobNumList != null) {
            copy.setJobNumList(new ArrayList<>(jobNumList));
        }
        final List<Long> filterVirtualDepartmentIds = hrmOrgEmpCondition.getFilterVirtualDepartmentIds();
        if (filterVirtualDepartmentIds != null) {
            copy.setFilterVirtualDepartmentIds(new ArrayList<>(filterVirtualDepartmentIds));
        }
        final List<Long> filterVirtualSubvcompanyIds = hrmOrgEmpCondition.getFilterVirtualSubvcompanyIds();
        if (filterVirtualSubvcompanyIds != null) {
            copy.setFilterVirtualSubvcompanyIds(new ArrayList<>(filterVirtualSubvcompanyIds));
        }
        final List<Long> extraPositionList = hrmOrgEmpCondition.getExtraPositionList();
        if (extraPositionList != null) {
            copy.setExtraPositionList(new ArrayList<>(extraPositionList));
        }
        final List<Long> filterExtraPositionList = hrmOrgEmpCondition.getFilterExtraPositionList();
        if (filterExtraPositionList != null) {
            copy.setFilterExtraPositionList(new ArrayList<>(filterExtraPositionList));
        }

        // The HashMap copy keeps the same keys and the very same raw List objects as values, so
        // adding to or removing from a list stored under a key is seen through both maps.
        final Map<String, List> kvConditionMap = hrmOrgEmpCondition.getKvConditionMap();
        if (kvConditionMap != null) {
            copy.setKvConditionMap(new HashMap<>(kvConditionMap));
        }
        copy.setLangId(hrmOrgEmpCondition.getLangId());
        final List<Long> jobsetLevelList = hrmOrgEmpCondition.getJobsetLevelList();
        if (jobsetLevelList != null) {
            copy.setJobsetLevelList(new ArrayList<>(jobsetLevelList));
        }
        final List<Long> filterPositionList = hrmOrgEmpCondition.getFilterPositionList();
        if (filterPositionList != null) {
            copy.setFilterPositionList(new ArrayList<>(filterPositionList));
        }
        copy.setContainExtrOrgEmployee(hrmOrgEmpCondition.isContainExtrOrgEmployee());

        copy.setAccounttype(hrmOrgEmpCondition.getAccounttype());
        copy.setBelongto(hrmOrgEmpCondition.getBelongto());

        // Same shallow map copy as above: a new HashMap, but each List<Object> value is the object
        // held by the source map.
        final Map<String, List<Object>> fullcodeMap = hrmOrgEmpCondition.getFullcodeMap();
        if (fullcodeMap != null) {
            copy.setFullcodeMap(new HashMap<>(fullcodeMap));
        }
        // Keys are SFunction references on HrmEmployee, placed as they are into the new HashMap,
        // so it relies on their own equals and hashCode; the value lists are shared with the
        // source.
        final Map<SFunction<HrmEmployee, Object>, List<Object>> functionListMap = hrmOrgEmpCondition.getFunctionListMap();
        if (functionListMap != null) {
            copy.setFunctionListMap(new HashMap<>(functionListMap));
        }
        copy.setInCludeDelete(hrmOrgEmpCondition.isInCludeDelete());

        // For this list of lists only the outer list is rebuilt, and each inner List<Long> is
        // shared. For example, a source of [[1, 2], [3]] gives a new outer list whose two entries
        // are the same [1, 2] and [3] list objects, so adding 4 to [3] through one condition shows
        // in the other.
        final List<List<Long>> partionIds = hrmOrgEmpCondition.getPartionIds();
        if (partionIds != null) {
            copy.setPartionIds(new ArrayList<>(partionIds));
        }
        final List<String> nameList = hrmOrgEmpCondition.getNameList();
        if (nameList != null) {
            copy.setNameList(new ArrayList<>(nameList));
        }
        copy.setIgnorePageCount(hrmOrgEmpCondition.isIgnorePageCount());
        copy.setCreateTimeRange(hrmOrgEmpCondition.getCreateTimeRange());
        copy.setDingId(hrmOrgEmpCondition.getDingId());
        final List<String> nameRightLikeList = hrmOrgEmpCondition.getNameRightLikeList();
        if (nameRightLikeList != null) {
            copy.setNameRightLikeList(new ArrayList<>(nameRightLikeList));
        }
        copy.setNameLinkSupportPinyin(hrmOrgEmpCondition.isNameLinkSupportPinyin());
        copy.setNullVirtualOrg(hrmOrgEmpCondition.isNullVirtualOrg());

        // The copy is returned even when every source collection was null; then only the scalar
        // and plain object properties were set.
        return copy;
    }
}
