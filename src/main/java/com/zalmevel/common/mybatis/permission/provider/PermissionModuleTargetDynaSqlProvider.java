/*
 * Produces the SQL strings for permission_module_target, the table linking a permission id to its
 * target types. It follows the same pattern as the source-side provider: dialect-specific DDL in
 * create, single and batch inserts, a delete by id, and find with type 0 meaning any type. It adds
 * deleteNew, which builds its WHERE clause only from the filters that are filled in. The dialect
 * comes from the static WeaDatabaseIdProvider.Mockdbtype, read on each call.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.SQL;

/**
 * 权限目标类型
 */
public class PermissionModuleTargetDynaSqlProvider {

    // ----------------------------------创建表结构------------------------------------

    public String create() {
        StringBuilder sb = new StringBuilder();
        // Only sqlserver and mysql produce DDL. For any other database id this method returns an
        // empty string.
        if ("sqlserver".equals(WeaDatabaseIdProvider.Mockdbtype)) {
            sb.append("CREATE TABLE permission_module_target(").append("\n")
                    .append("\t").append("id bigint NOT NULL primary key,").append("\n")
                    .append("\t").append("permission_id varchar(64) NULL,").append("\n")
                    .append("\t").append("target_type int NOT NULL,").append("\n")
                    .append("\t").append("tenant_key varchar(64) NULL,").append("\n")
                    .append("\t").append("delete_type int NULL default 0,").append("\n")
                    .append("\t").append("create_time datetime NULL,").append("\n")
                    .append("\t").append("update_time datetime NULL,").append("\n")
                    .append("\t").append("creator varchar(64) NULL").append(")");
        } else if ("mysql".equals(WeaDatabaseIdProvider.Mockdbtype)) {
            // The mysql id column is auto_increment, unlike the sqlserver one, yet add still
            // supplies an explicit generated id, which mysql stores as given.
            sb.append("CREATE TABLE IF NOT EXISTS `permission_module_target`(").append("\n")
                    .append("\t").append("`id` bigint NOT NULL primary key auto_increment,").append("\n")
                    .append("\t").append("`permission_id` varchar(64) NULL,").append("\n")
                    .append("\t").append("`target_type` int NOT NULL,").append("\n")
                    .append("\t").append("`tenant_key` varchar(64) NULL,").append("\n")
                    .append("\t").append("`delete_type` int NULL default 0,").append("\n")
                    .append("\t").append("`create_time` datetime NULL,").append("\n")
                    .append("\t").append("`update_time` datetime NULL,").append("\n")
                    .append("\t").append("`creator` varchar(64) NULL").append(")");
        }

        return sb.toString();
    }

    // ----------------------------------基础CRUD------------------------------------

    public String add(final PermissionModuleTargetBean permissionModuleTargetBean) {
        // The generated id is set on the bean first, so #{id} binds it and the caller sees it on
        // the bean afterwards. delete_type is not inserted and takes its column default of 0.
        permissionModuleTargetBean.setId(IdGenerator.generate());
        return new SQL() {
            {
                INSERT_INTO("permission_module_target");
                INTO_COLUMNS("id",  "permission_id", "target_type", "create_time", "update_time");
                INTO_VALUES("#{id}", "#{permissionId}", "#{targetType}", "#{createTime}", "#{updateTime}");
            }
        }.toString();
    }

    /**
     * 批量添加
     */
    public String addBatch(List<PermissionModuleTargetBean> permissionModuleTargetBeans) {
        StringBuilder sb = new StringBuilder();
        // Quoted braces stay literal, so index 0 yields
        // (#{list[0].id},#{list[0].permissionId},#{list[0].targetType},...). No ids are generated
        // in the batch path, so each bean must already have its id.
        MessageFormat mf = new MessageFormat("(#'{'list[{0}].id},#'{'list[{0}].permissionId},#'{'list[{0}].targetType},#'{'list[{0}].createTime},#'{'list[{0}].updateTime})");

        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        //st、oracle、oscar 使用 insert all 语法
        if ("st".equals(databaseId) || "oracle".equals(databaseId) || "oscar".equals(databaseId)) {
            sb.append("insert all ");
            for (int i = 0; i < permissionModuleTargetBeans.size(); i++) {
                // The st, oracle and oscar dialects repeat "into ... values" for every row and end
                // with select 1 from dual.
                sb.append(" into ").append("permission_module_target").append("(id,permission_id,target_type,create_time,update_time) values ");
                sb.append(mf.format(new Object[]{i + ""}));
            }
            sb.append("select 1 from dual");
        }else {
            sb.append("insert into permission_module_target(")
                    .append( "id,permission_id,target_type,create_time,update_time")
                    .append( ")values");
            // In the values-list form each tuple is followed by a comma except the last. For three
            // beans that gives (...list[0]...),(...list[1]...),(...list[2]...).
            for (int i = 0; i < permissionModuleTargetBeans.size(); i++) {
                sb.append(mf.format(new Object[]{i + ""}));
                if (i < permissionModuleTargetBeans.size() - 1) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

    public String delete(PermissionModuleTargetBean permissionModuleTargetBean) {
        // A physical delete by id alone, with no delete_type check, unlike deleteNew.
        return new SQL() {
            {
                DELETE_FROM("permission_module_target");
                WHERE( "id = #{id}");
            }
        }.toString();
    }


    public String deleteNew(PermissionModuleTargetBean permissionModuleTargetBean) {
        // The WHERE clause starts with the delete_type check, so deleteNew removes only rows with
        // delete_type 0. Each filter that is filled in is then appended with "and".
        StringBuilder sbWhere = new StringBuilder("delete_type = 0 ");
        Long id = permissionModuleTargetBean.getId();
        // For a Long, ObjectUtils.isNotEmpty is only a null check, so an id of 0 still becomes a
        // filter.
        if (ObjectUtils.isNotEmpty(id)) {
            sbWhere.append(" and id = #{id} ");
        }
        int targetType = permissionModuleTargetBean.getTargetType();
        // 0 is both the int default and the value meaning any type, so a type of 0 adds no filter.
        if (targetType != 0) {
            sbWhere.append(" and target_type = #{targetType} ");
        }
        String permissionId = permissionModuleTargetBean.getPermissionId();
        // A blank permission id, such as "" or only spaces, adds no filter.
        if (StringUtils.isNotBlank(permissionId)) {
            sbWhere.append(" and permission_id = #{permissionId} ");
        }

        // 没有任何条件时不删除任何数据
        if (sbWhere.toString().equals("delete_type = 0 ")) {
            // 1 = -1 is never true, so with no filters the statement matches no rows at all
            // instead of every row with delete_type 0.
            sbWhere.append(" and 1 = -1 ");
        }

        // sbWhere can be read inside the anonymous SQL subclass because it is never reassigned.
        // With a null id, type 3 and a non-blank permission id, the WHERE clause becomes:
        // delete_type = 0 and target_type = #{targetType} and permission_id = #{permissionId}.
        return new SQL() {
            {
                DELETE_FROM("permission_module_target");
                WHERE(sbWhere.toString());
            }
        }.toString();
    }

    public String find(PermissionModuleTargetBean permissionModuleTargetBean) {
        return new SQL() {
            {
                // A targetType of 0 returns every row of the permission with delete_type 0. Any
                // other type adds a type filter. Columns are aliased to the bean's property names.
                if (permissionModuleTargetBean.getTargetType() == 0) {
                    SELECT("id, permission_id as permissionId, target_type as targetType");
                    FROM("permission_module_target");
                    WHERE("delete_type = 0 and permission_id = #{permissionId}");
                } else {
                    SELECT("id, permission_id as permissionId, target_type as targetType");
                    FROM("permission_module_target");
                    WHERE("delete_type = 0 and permission_id = #{permissionId} and target_type = #{targetType}");
                }
            }
        }.toString();
    }

}
