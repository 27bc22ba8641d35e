/*
 * Turns an HrmChangeRecordCondition into an HrmOrgEmpCondition and runs a paged employee query
 * that asks only for the id field. It then returns that page with its records reduced to ids.
 */
package com.zalmevel.common.hrm.service.changerecord;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.changerecord.HrmChangeRecordCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonChangeRecordServiceImpl implements HrmCommonChangeRecordService{

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;


    @Override
    public WeaResult<HrmPage<Long>> pageEmployeeIdByCondition(HrmChangeRecordCondition condition) {
        String status = condition.getStatus();
        Date changeEndDate = condition.getChangeEndDate();
        Date changeBeginDate = condition.getChangeBeginDate();
        String tenantKey = condition.getTenantKey();
        boolean includeDelete = condition.isIncludeDelete();
        List<String> typeList = condition.getTypeList();

        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(tenantKey);
        // A blank status means both normal and unavailable users. Otherwise the text must match a
        // UserStatus constant name, and EnumUtils.getEnum returns null for any other text, so the
        // list then holds null.
        if (StringUtils.isBlank(status)){
            hrmOrgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal, UserStatus.unavailable));
        }else {
            UserStatus userStatus = EnumUtils.getEnum(UserStatus.class, status);
            hrmOrgEmpCondition.setUserStatusList(Lists.newArrayList(userStatus));
        }

        // The update-time range is set only when at least one bound is given, and a missing bound
        // stays null. For example, a begin date alone gives from=begin and to=null.
        if (changeBeginDate != null || changeEndDate != null){
            hrmOrgEmpCondition.setUpdateTimeRange(new HrmCommonRange<Date>().setFrom(changeBeginDate).setTo(changeEndDate));
        }

        hrmOrgEmpCondition.setTypeList(typeList);
        hrmOrgEmpCondition.setInCludeDelete(condition.isIncludeDelete());
        // Only the id column is requested, since the result carries nothing but ids.
        hrmOrgEmpCondition.setReturnFieldList(Lists.newArrayList("id"));

        Page<HrmEmployee> employePage = hrmCommonEmployeeService.pageEmpsByCondtion(hrmOrgEmpCondition, condition.getCurrent(), condition.getPageSize());
        if (employePage == null) {
            // A null page is still reported as success, with an empty HrmPage.
            return WeaResult.success(new HrmPage<>());
        }

        // The page's records are mapped to ids through HrmStreamsUtil.listToNonAndDictinct, and
        // HrmPageUtil.transTo carries them into an HrmPage built from employePage.
        return WeaResult.success(HrmPageUtil.transTo(employePage, HrmStreamsUtil.listToNonAndDictinct(employePage.getRecords(), HrmEmployee::getId)));
    }
}
