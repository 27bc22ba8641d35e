/*
 * Builds the MyBatis SELECT that reads one employee's user id and superior within a tenant,
 * considering only rows whose delete_type is 0.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.mybatis.permission.model.PermissionHrmBean;

import org.apache.ibatis.jdbc.SQL;

public class PermissionHrmSqlProvider {

    /**
     * Only the tenantKey and userId properties of the bean are used, bound to the two
     * placeholders.
     */
    public String get(final PermissionHrmBean permissionHrmBean) {
        return new SQL() {
            {
                SELECT("user_id, superior");
                FROM("employee");
                WHERE("delete_type = 0 and tenant_key = #{tenantKey} and user_id = #{userId}");
            }
        }.toString();
    }

}
