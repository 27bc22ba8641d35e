/*
 * MyBatis mapper that loads one page of OpenAPIForm rows for a tenant, given a search map, an
 * employee with their department and channel ids, and a Page object.
 */
package com.zalmevel.common.form.openapi.openform;

import com.zalmevel.common.form.openapi.bean.OpenAPIForm;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 开放的表单dao层
 */
@Mapper
public interface OpenFormDao {

    List<OpenAPIForm> queryBiaogeForms(@Param("param") Map<String, Object> param, @Param("employeeId") Long employeeId,
                                       @Param("deptId") Long deptId, @Param("groupIds") List<Long> groupIds,
                                       @Param("tenantKey") String tenantKey, @Param("page") Page<OpenAPIForm> page);
}
