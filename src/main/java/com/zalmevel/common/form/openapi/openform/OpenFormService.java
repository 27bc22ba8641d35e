package com.zalmevel.common.form.openapi.openform;

import com.zalmevel.common.form.openapi.bean.OpenAPIForm;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

/**
 * 开放的表单服务层接口
 */
public interface OpenFormService {
    /**
     * 查询当前用户可访问的表格
     *
     * @param searchParam
     * @param employeeId
     * @param tenantKey
     * @param page
     * @return
     */
    List<OpenAPIForm> queryBiaogeForms(Map<String, Object> searchParam, Long employeeId, String tenantKey, Page<OpenAPIForm> page);
}
