/*
 * Decides whether an employee query condition should get a default security level. That happens
 * only for one fixed tenant key, and only when the query neither asks for external employees nor
 * is narrowed by any of its id, name, email or other lists. isListsNotEmpty is the shared test for
 * whether any list in a group has elements.
 */
package com.zalmevel.common.hrm.util.employee;

import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.domain.user.EmployeeType;

import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;

public class HrmOrgEmpConditionUtil {

    /**
     * 任一列表非空时返回 true
     */
    public static boolean isListsNotEmpty(List... lists) {
        // Null lists count as empty, because CollectionUtils.isNotEmpty returns false for null.
        // With no arguments the loop does not run and the result is false.
        for (List list : lists) {
            if (CollectionUtils.isNotEmpty(list)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNeedDefaultSecLevel(HrmOrgEmpCondition condition) {
        // The condition's own tenant key wins, and the current context's key is used only when it
        // is null. orElse evaluates its argument eagerly, so the context key is read even when the
        // condition has one. The condition itself must not be null.
        String tenantKey = Optional.ofNullable(condition.getTenantKey()).orElse(HrmContextUtil.getCurrentTenantKey());
        if (!"t7akvdnf84".equalsIgnoreCase(tenantKey)) {
            return false;
        }
        List<Long> departmentIds = condition.getDepartmentIds();
        List<Long> subcompanyIds = condition.getSubcompanyIds();
        List<Long> ids = condition.getIds();
        List<Long> locationIds = condition.getLocationIds();
        List<String> nameLikeList = condition.getNameLikeList();
        List<String> emailRightLikeList = condition.getEmailRightLikeList();
        List<String> accurateEmailList = condition.getAccurateEmailList();
        List<Long> positionList = condition.getPositionList();
        List<Long> channelList = condition.getChannelList();
        List<Long> virtualDepartmentIds = condition.getVirtualDepartmentIds();
        List<Long> virtualSubcompanyIds = condition.getVirtualSubcompanyIds();
        List<Long> virtualIds = condition.getVirtualIds();
        List<Long> userIds = condition.getUserIds();
        List<String> wechatEmployeeList = condition.getWechatEmployeeList();
        List<String> externalIdList = condition.getExternalIdList();
        List<Long> gradeList = condition.getGradeList();
        List<String> outKeyList = condition.getOutKeyList();
        List<String> adoutKeyList = condition.getAdoutKeyList();
        List<Long> assistantList = condition.getAssistantList();
        List<String> mobileList = condition.getMobileList();
        List<String> jobNumList = condition.getJobNumList();
        List<Long> extraPositionList = condition.getExtraPositionList();
        List<String> typeList = condition.getTypeList();

        // 查询外部人员时不需要默认安全级别
        if (CollectionUtils.isNotEmpty(typeList) && typeList.contains(EmployeeType.external.name())) {
            return false;
        }

        // If any one of these 22 lists has an element, for example a single department id, the
        // query counts as already narrowed and the result is false.
        if (isListsNotEmpty(departmentIds, subcompanyIds, ids, locationIds, nameLikeList, emailRightLikeList, accurateEmailList,
                positionList, channelList, virtualDepartmentIds, virtualSubcompanyIds, virtualIds, userIds, wechatEmployeeList,
                externalIdList, gradeList, outKeyList, adoutKeyList, assistantList, mobileList, jobNumList, extraPositionList)) {
            return false;
        }

        return true;
    }
}
