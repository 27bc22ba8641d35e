package com.zalmevel.common.hrm.service.syncdata;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullOrgQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullOrgQueryResultMeta;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullPositionQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullPositionQueryResultMeta;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullQueryResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmFullQueryResultMeta;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.util.List;
import java.util.Map;

/**
 * @description: 全量查询数据
 **/
public interface HrmFullQueryService {
    /**
     * 获取人员临时表所有字段数据
     */
    HrmFullQueryResult listEmployeeInfo(HrmOrgEmpCondition condition, HrmFullQueryResultMeta resultMeta);

    /**
     * 分页获取人员临时表所有字段数据
     */
    HrmFullQueryResult pageEmployeeInfo(HrmOrgEmpCondition condition, int size, int current, HrmFullQueryResultMeta resultMeta);

    /**
     * 分页获取组织临时表所有字段数据
     */
    HrmFullOrgQueryResult pageOrgInfo(HrmOrgCondition condition, int size, int current, HrmFullOrgQueryResultMeta orgResultMeta);

    /**
     * 分页获取岗位临时表所有字段数据
     */
    HrmFullPositionQueryResult pagePositionInfo(HrmPositionCondition condition, int size, int current, HrmFullPositionQueryResultMeta positionResultMeta);

    /**
     * 加载表单扩展数据(复用：标准查询、全量查询)
     */
    Map<Long, FormData> loadFormExtendData(List<Long> employeeIds, HrmIntegrationDataType integrationDataType, String tenantKey);

    /**
     * 格式化表单扩展区域(复用：标准查询、全量查询)
     */
    Map<String, Object> formatExtend(FormData formData, List<String> selectList);

    /** The extension data (form data) of the records, by form data id; the target id tells the form. */
    Map<Long, FormData> loadExtendData(List<Long> formDataIds, String tenantKey, Long tagetId);
}
