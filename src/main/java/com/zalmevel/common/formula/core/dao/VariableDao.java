/*
 * Declares one MyBatis query listing VariableBean rows for a tenant and a group.
 */
package com.zalmevel.common.formula.core.dao;

import com.zalmevel.common.formula.core.bean.VariableBean;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VariableDao {

    /**
     * Both arguments are bound by name; this method has no tenant-line interceptor bypass.
     */
    List<VariableBean> getVariables(@Param("tenantKey") String tenantKey,@Param("group")String group);
}
