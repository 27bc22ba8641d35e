/*
 * Declares the department name history service on top of MyBatis-Plus's generic IService
 * operations: recording a name change, checking whether the tenant has name versioning on, and
 * looking up the names departments had at requested times.
 */
package com.zalmevel.common.hrm.service.orgNameLog;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.emporglog.HrmEmpOrgLogBean;
import com.zalmevel.common.hrm.domain.orgNameLog.OrgNameLog;
import com.zalmevel.common.hrm.dto.orgNameLog.HrmOrgNameLogQueryParams;

import java.util.List;
import java.util.Map;

public interface OrgNameLogService extends IService<OrgNameLog> {

    /**
     * 保存部门名称变更日志
     * @param hrmEmpOrgLogBean
     */
    void saveData(HrmEmpOrgLogBean hrmEmpOrgLogBean);

    /**
     * 判断是否开启组织名称版本
     */
    boolean getStatus();

    /**
     * 查询指定日期的部门名称
     * @param query 查询参数列表
     * @return 返回部门id 的返回结果
     */
    Map<Long, Map<String, Object>> getHistoryName(List<HrmOrgNameLogQueryParams> query);

}
