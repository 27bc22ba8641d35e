/*
 * Declares dimission-log operations keyed by user ids and a tenant key: interval lists per user, a
 * paged employee query, single and batch integer values for a date string, a rehire call, a batch
 * save and a company-year map.
 */
package com.zalmevel.common.hrm.remote.dimissonlog;

import com.zalmevel.common.hrm.domain.dimissonlog.HrmDateInterval;
import com.zalmevel.common.hrm.dto.dimissonlog.HrmCommCompanyYearCondition;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface HrmRemoteDimissionLogService {


    /**
     * 批量获取员工离职时间段
     */
    Map<Long, List<HrmDateInterval>> queryDateIntervalByUserIds(List<Long> userIds, String tenantKey);

    /**
     * 查询当月离职员工.
     */
    List<SimpleEmployee> queryMonthDimissionUsers(String tenantKey, Page<SimpleEmployee> page);


    /**
     * Single-user form; the batch queryDimissionIntervals takes no tenant key.
     */
    Integer queryDimissionInterval(Long userId, String date, String tenantKey);

    /**
     * 批量计算时长
     */
    Map<Long, Integer> queryDimissionIntervals(List<Long> userIds, String date);

    /**
     * 离职再入职
     *
     */
    void rehireEmployee(String tenantKey, Long employeeId);

    void saveDimissionLogs(List<Long> domissionUserIds, String tenantKey);


    Map<Long, String> queryBatchCompanyYear(List<HrmCommCompanyYearCondition> conditions, String companyYear) ;
}
