/*
 * Produces the SQL strings that a MyBatis mapper runs against permission_module_source, the table
 * linking a permission id to its source types. create returns dialect-specific DDL, add and
 * addBatch insert rows, delete removes one row by id, and find lists a permission's rows whose
 * delete_type is 0. The dialect is read from the static WeaDatabaseIdProvider.Mockdbtype on every
 * call, so it has to be set before these methods run.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;

import java.text.MessageFormat;
import java.util.List;

import org.apache.ibatis.jdbc.SQL;

/**
 * 权限来源类型
 */
public class PermissionModuleSourceDynaSqlProvider {

    // ----------------------------------创建表结构------------------------------------

    public String create() {
        StringBuilder sb = new StringBuilder();
        // Only sqlserver and mysql get DDL. The sqlserver statement has no IF NOT EXISTS, so
        // running it a second time fails on the existing table, while the mysql statement does
        // nothing the second time.
        if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
            sb.append("CREATE TABLE permission_module_source(").append("\n")
                    .append("\t").append("id bigint NOT NULL primary key,").append("\n")
                    .append("\t").append("permission_id varchar(64) NOT NULL,").append("\n")
                    .append("\t").append("source_type int NOT NULL,").append("\n")
                    .append("\t").append("tenant_key varchar(64) NULL,").append("\n")
                    .append("\t").append("delete_type int NULL default 0,").append("\n")
                    .append("\t").append("create_time datetime NULL,").append("\n")
                    .append("\t").append("update_time datetime NULL,").append("\n")
                    .append("\t").append("creator varchar(64) NULL").append(")");
        } else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
            sb.append("CREATE TABLE IF NOT EXISTS `permission_module_source`(").append("\n")
                    .append("\t").append("`id` bigint NOT NULL primary key,").append("\n")
                    .append("\t").append("`permission_id` varchar(64) NOT NULL,").append("\n")
                    .append("\t").append("`source_type` int NOT NULL,").append("\n")
                    .append("\t").append("`tenant_key` varchar(64) NULL,").append("\n")
                    .append("\t").append("`delete_type` int NULL default 0,").append("\n")
                    .append("\t").append("`create_time` datetime NULL,").append("\n")
                    .append("\t").append("`update_time` datetime NULL,").append("\n")
                    .append("\t").append("`creator` varchar(64) NULL").append(")");
        }

        // For any other database id the builder is never written to, so an empty string is
        // returned.
        return sb.toString();
    }

    // ----------------------------------基础CRUD------------------------------------

    public String add(final PermissionModuleSourceBean permissionModuleSourceBean) {
        // The new id is written into the bean before the SQL is built, so #{id} binds the
        // generated value and the caller can read it back from the bean. tenant_key, delete_type
        // and creator are not inserted, which leaves delete_type at its column default of 0 as
        // declared in create.
        permissionModuleSourceBean.setId(IdGenerator.generate());
        return new SQL() {
            {
                INSERT_INTO("permission_module_source");
                INTO_COLUMNS("id",  "permission_id", "source_type", "create_time", "update_time");
                INTO_VALUES("#{id}", "#{permissionId}", "#{sourceType}", "#{createTime}", "#{updateTime}");
            }
        }.toString();
    }

    /**
     * 批量添加
     */
    public String addBatch(List<PermissionModuleSourceBean> permissionModuleSourceBeans) {
        StringBuilder sb = new StringBuilder();
        // In MessageFormat a quoted '{' is a literal brace, so each row becomes MyBatis
        // placeholders into the list parameter. For index 2 this gives
        // (#{list[2].id},#{list[2].permissionId},...). Unlike add, no ids are generated here, so
        // each bean's id must already be set.
        MessageFormat mf = new MessageFormat("(#'{'list[{0}].id},#'{'list[{0}].permissionId},#'{'list[{0}].sourceType},#'{'list[{0}].createTime},#'{'list[{0}].updateTime})");

        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        //st、oracle、oscar 使用 insert all 语法
        if ("st".equals(databaseId) || "oracle".equals(databaseId) || "oscar".equals(databaseId)) {
            // These dialects take one "into ... values" clause per row and close the statement
            // with a select from dual. For two beans the result is: insert all into ...(...)
            // values (#{list[0]...}) into ...(...) values (#{list[1]...})select 1 from dual.
            sb.append("insert all ");
            for (int i = 0; i < permissionModuleSourceBeans.size(); i++) {
                sb.append(" into ").append("permission_module_source").append("(id,permission_id,source_type,create_time,update_time) values ");
                // The index is passed as a String because an Integer would be formatted with
                // locale grouping, turning 1000 into 1,000 and breaking list[1000].
                sb.append(mf.format(new Object[]{i + ""}));
            }
            sb.append("select 1 from dual");
        }else {
            // All other databases get a single insert with a multi-row values list. Tuples are
            // separated by commas, and the check below leaves no comma after the last one.
            sb.append("insert into permission_module_source(")
                    .append( "id,permission_id,source_type,create_time,update_time")
                    .append( ")values");
            for (int i = 0; i < permissionModuleSourceBeans.size(); i++) {
                sb.append(mf.format(new Object[]{i + ""}));
                if (i < permissionModuleSourceBeans.size() - 1) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

    public String delete(PermissionModuleSourceBean permissionModuleSourceBean) {
        // This is a physical delete by id that ignores delete_type, whereas find reads only rows
        // with delete_type 0.
        return new SQL() {
            {
                DELETE_FROM("permission_module_source");
                WHERE( "id = #{id}");
            }
        }.toString();
    }

    public String find(PermissionModuleSourceBean permissionModuleSourceBean) {
        return new SQL() {
            {
                // A sourceType of 0, which is also the default of the int, means no type filter,
                // so all of the permission's rows with delete_type 0 are returned. Any other value
                // limits the result to that type. Columns are aliased to the bean's property names
                // so they map back onto it.
                if (permissionModuleSourceBean.getSourceType() == 0) {
                    SELECT("id, permission_id as permissionId, source_type as sourceType");
                    FROM("permission_module_source");
                    WHERE("delete_type = 0 and permission_id = #{permissionId}");
                } else {
                    SELECT("id, permission_id as permissionId, source_type as sourceType");
                    FROM("permission_module_source");
                    WHERE("delete_type = 0 and permission_id = #{permissionId} and source_type = #{sourceType}");
                }
            }
        }.toString();
    }

}
