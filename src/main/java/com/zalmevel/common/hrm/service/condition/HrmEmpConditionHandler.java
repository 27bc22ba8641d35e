package com.zalmevel.common.hrm.service.condition;

import com.zalmevel.common.hrm.domain.browsercondition.HrmBrowserCondtionResult;

import java.util.Map;

/**
 * 自定义外置条件处理器
 * */
public interface HrmEmpConditionHandler {
    /**
     * 生成查询条件
     * @param params init 方法/data方法 前端查询条件
     * @param currentEmpId 当前人员id
     * @param tenantKey 租户key
     * @return conditoinWhere
     *
     * */
    HrmBrowserCondtionResult genSqlwhere(Map<String,Object> params, String currentEmpId,String tenantKey);
}
