/*
 * Rewrites SQL text just before it is used.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;

import org.springframework.stereotype.Service;

@Service
public class PermissionSqlConversionServiceImpl implements PermissionSqlConversionService {
    /**
     * Replaces every "||" with " ^ "; a null sql throws NullPointerException.
     */
    @Override
    public String SqlConversion(String sql) {
        //在返回前对sql字符串进行修改
        if(sql.contains("||"))
        sql=sql.replace("||"," ^ ");
        return sql;
    }
}
