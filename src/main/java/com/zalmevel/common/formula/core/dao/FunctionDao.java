/*
 * Read-only MyBatis queries for formula functions: a list by group and search text, a single
 * function by id, and that function's parameter detail rows. Each takes the tenant as an explicit
 * tenantKey argument, and each turns off the tenant-line interceptor.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.zalmevel.common.formula.core.entity.FunctionDetailEntity;
import com.zalmevel.common.formula.core.entity.FunctionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FunctionDao {

    /**
     * tenantLine = "1" tells the MyBatis-Plus tenant interceptor not to add its own tenant
     * condition to this statement, so the tenant arrives only through tenantKey.
     */
    @InterceptorIgnore(tenantLine = "1")
    List<FunctionEntity> selectFunctionList(@Param("tenantKey") String tenantKey,@Param("groupId") Long groupId, @Param("searchCondition") String searchCondition);

    /**
     * A single-object return means MyBatis throws TooManyResultsException if the statement matches
     * more than one row.
     */
    @InterceptorIgnore(tenantLine = "1")
    FunctionEntity selectFunctionBean(@Param("tenantKey") String tenantKey,@Param("functionId") Long functionId);

    @InterceptorIgnore(tenantLine = "1")
    List<FunctionDetailEntity> selectFunctionDetail(@Param("tenantKey") String tenantKey,@Param("functionId") Long functionId);
}
