package com.zalmevel.common.hrm.service.condition;

import com.zalmevel.common.hrm.domain.browsercondition.HrmBrowserCondtionResult;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;

import java.util.Map;

/**
 * 自定义外置条件处理器
 * */
public interface HrmBrowserConditionHandler {
    /**
     * 生成查询条件
     * @param params init 方法/data方法 前端查询条件
     * @param searchType 查询，用于判断查询类型
     * @return conditoinWhere
     *
     * */
    HrmBrowserCondtionResult genSqlwhere(Map<String,Object> params, HrmIntegrationDataType searchType);
}
