/*
 * Builds SQL text that yields, as one column key1, the ids an employee's permission range covers,
 * drawn from the employee, department, position, channel and subordinate links. Each range builder
 * nests UNION branches inside select t.* from ( ... ) t, so the result can serve as a subquery,
 * such as the sidSql handed to the card permission mapper. Constant branches get from dual when
 * the database id is oracle. Every range builder ends with a constant 0 row, and getHasSubSql
 * instead returns a single flag.
 */
package com.zalmevel.common.permission;

import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public class PermissionUtils {

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a tenant key such as ab'c inside its literal as 'ab''c'. Null
        // passes through and is appended as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 将逗号分隔的ID串规范为数值ID列表
     */
    private static String normalizeIds(String ids) {
        if (ids == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Each part is trimmed, blank parts are dropped and the rest are parsed. For example, "
        // 12, ,034" becomes "12,34", and a non-numeric part throws NumberFormatException.
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(Long.parseLong(id));
        }
        return result.toString();
    }

    /**
     * 获取全局权限授权中的条件人员范围
     * @param employee 用户信息
     * @return 获取组织ID范围的SQL
     */
    public static String getAllOrgIdsSql(String tenantKey, SimpleEmployee employee) {
        // Unions the same self branches as getSelfOrgIdsSql without depart_link and the same
        // subordinate branches as getSubOrgIdsSql. UNION drops duplicate ids between them.
        String dbId = DatabaseUtil.getDatabaseId();
        StringBuilder sql = new StringBuilder("select t.* from (");
        sql.append(" select ").append(employee.getId()).append(" as key1");// 自身ID
        // Oracle rejects a select without FROM, so each constant branch gets from dual there.
        // Other databases take the bare select.
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }

        // Department and position rows are added only when the employee object carries them. The
        // channel branch always runs and may simply match nothing.
        if (employee.getDepartment() != null) {// 自身默认部门
            sql.append(" union select ").append(employee.getDepartment().getId()).append(" as key1");
            if ("oracle".equals(dbId)) {
                sql.append(" from dual");
            }
        }

        sql.append(" union select channel as key1 from eteams.channel_user_link where employee=").append(employee.getId());// 自身虚拟组

        if (employee.getPosition() != null) {// 自身默认岗位
            sql.append(" union select ").append(employee.getPosition().getId()).append(" as key1");
            if ("oracle".equals(dbId)) {
                sql.append(" from dual");
            }
        }

        // 在架构关系emp_link中查自身下属
        sql.append(" union select cid as key1 from eteams.emp_link where pid=").append(employee.getId())
                .append(" and relation in ('senior','othersenior')");

        // These subordinate department, channel and position branches take every emp_link child of
        // the employee, whatever its relation. The direct-child branch above keeps only senior and
        // othersenior.
        sql.append(" union select department as key1 from eteams.employee where id in (");// 下属默认部门
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        sql.append(" union select channel as key1 from eteams.channel_user_link where employee in (");// 下属虚拟组
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        sql.append(" union select position as key1 from eteams.employee where id in (");// 下属默认岗位
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        // 在扩展关系emp_openaccess_link中查自身下属
        sql.append(" union select cid as key1 from eteams.emp_openaccess_link where tenant_key='").append(escapeSql(tenantKey))
                .append("' and pid=").append(employee.getId());

        // 在emp_attr_link中查以自身为属性的人员，再取这些人员在emp_link中的下属
        sql.append(" union select cid as key1 from eteams.emp_link where pid in (");
        // This is a two-hop branch: first the employees whose attribute row names this employee,
        // not deleted and in the same tenant, then their senior or othersenior children.
        sql.append(" select emp_id from eteams.emp_attr_link where is_delete='0' and attr_id=").append(employee.getId())
                .append(" and tenant_key='" + escapeSql(tenantKey) + "'");
        sql.append(" )");
        sql.append(" and relation in ('senior','othersenior')");

        // The constant 0 row keeps the derived table non-empty even when no other branch matches.
        sql.append(" union select 0 as key1");
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }

        sql.append(" ) t");// 子查询结果的表别名
        return sql.toString();
    }

    /**
     * 获取全局权限授权中的条件人员范围
     * @param employeeIds 用户ID，多个用逗号隔开
     * @return 获取组织ID范围的SQL
     */
    public static String getAllOrgIdsSql(String tenantKey, String employeeIds) {
        // Covers the same ranges as the employee overload, but for several ids at once. The ids
        // are normalized first, and the own id, department and position come from the employee
        // table rather than from an object, so ids missing from that table add nothing to those
        // branches.
        employeeIds = normalizeIds(employeeIds);
        String dbId = DatabaseUtil.getDatabaseId();
        StringBuilder sql = new StringBuilder("select t.* from (");
        // Every in-list reuses the normalized text, so "12,34" yields id in ( 12,34 ) here and in
        // each branch below.
        sql.append(" select id as key1 from eteams.employee where id in ( ").append(employeeIds)
                .append(" )");

        sql.append(" union select department as key1 from eteams.employee where id in ( ");// 自身默认部门
        sql.append(employeeIds).append(" )");

        sql.append(" union select channel as key1 from eteams.channel_user_link where employee in ( ");// 自身虚拟组
        sql.append(employeeIds).append(" )");

        sql.append(" union select position as key1 from eteams.employee where id in ( ");// 自身默认岗位
        sql.append(employeeIds).append(" )");

        // 在架构关系emp_link中查自身下属
        sql.append(" union select cid as key1 from eteams.emp_link where pid in ( ");
        sql.append(employeeIds).append(" ) and relation in ('senior','othersenior')");

        sql.append(" union select department as key1 from eteams.employee where id in (");// 下属默认部门
        // With pid in, the children of any listed employee count, again without a relation filter
        // in these three branches.
        sql.append(" select cid from eteams.emp_link where pid in ( ");
        sql.append(employeeIds).append(" )");
        sql.append(" )");

        sql.append(" union select channel as key1 from eteams.channel_user_link where employee in (");// 下属虚拟组
        sql.append(" select cid from eteams.emp_link where pid in ( ");
        sql.append(employeeIds).append(" )");
        sql.append(" )");

        sql.append(" union select position as key1 from eteams.employee where id in (");// 下属默认岗位
        sql.append(" select cid from eteams.emp_link where pid in ( ");
        sql.append(employeeIds).append(" )");
        sql.append(" )");

        // 在扩展关系emp_openaccess_link中查自身下属
        sql.append(" union select cid as key1 from eteams.emp_openaccess_link where tenant_key='").append(escapeSql(tenantKey))
                .append("' and pid in ( ");
        sql.append(employeeIds).append(" )");

        // 在emp_attr_link中查以这些人员为属性的人员，再取这些人员在emp_link中的下属
        sql.append(" union select cid as key1 from eteams.emp_link where pid in (");
        sql.append(" select emp_id from eteams.emp_attr_link where is_delete='0' and attr_id in ( ");
        sql.append(employeeIds).append(" )");
        sql.append(" and tenant_key='" + escapeSql(tenantKey) + "'");
        sql.append(" )");
        sql.append(" and relation in ('senior','othersenior')");

        // This is the only constant branch in this overload, so it alone needs dual on Oracle.
        sql.append(" union select 0 as key1");
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }

        sql.append(" ) t");// 子查询结果的表别名
        return sql.toString();
    }

    /**
     * 获取授权中的条件人员范围，只包括自己部门岗位虚拟组以及用户 
     * @param employee 用户信息
     * @return 获取组织ID范围的SQL
     */
    public static String getSelfOrgIdsSql(String tenantKey, SimpleEmployee employee, boolean containAllSuperiorDepartments) {
        // Covers only the employee's own id, department, position and channels, plus 0, with no
        // subordinates.
        String dbId = DatabaseUtil.getDatabaseId();
        StringBuilder sql = new StringBuilder("select t.* from (");
        sql.append(" select ").append(employee.getId()).append(" as key1");// 自身ID
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }
        
        if (employee.getDepartment() != null) {// 自身默认部门
            sql.append(" union select ").append(employee.getDepartment().getId()).append(" as key1");
            if ("oracle".equals(dbId)) {
                sql.append(" from dual");
            }
            // With the flag set, the department's pid rows from depart_link are added too. The
            // flag has no effect when the employee has no department.
            if(containAllSuperiorDepartments){
            	sql.append(" union select pid as key1 from depart_link where cid=").append(employee.getDepartment().getId());
            }
        }
        
        sql.append(" union select channel as key1 from eteams.channel_user_link where employee=").append(employee.getId());// 自身虚拟组

        if (employee.getPosition() != null) {// 自身默认岗位
            sql.append(" union select ").append(employee.getPosition().getId()).append(" as key1");
            if ("oracle".equals(dbId)) {
                sql.append(" from dual");
            }
        }

        sql.append(" union select 0 as key1");
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }

        sql.append(" ) t");// 子查询结果的表别名
        return sql.toString();
    }
    
    /**
     * 获取授权中的条件人员范围，只包括自己部门岗位虚拟组以及用户 
     * @param employee 用户信息
     * @return 获取组织ID范围的SQL
     */
    public static String getSelfOrgIdsSql(String tenantKey, SimpleEmployee employee) {
        // Leaves out the depart_link rows. The card permission check uses this form.
        return getSelfOrgIdsSql(tenantKey, employee, false);
    }
	
    /**
     * 根据自身，获取自身的下属视角范围
     * @param employee 用户信息
     * @return 获取组织ID范围的SQL
     */
    public static String getSubOrgIdsSql(String tenantKey, SimpleEmployee employee) {
        // Subordinate-only range: no branch selects the employee's own id, department, position or
        // channels. The 0 row is still included, so the string is never blank, which the card
        // permission check relies on for its isNotBlank test.
        String dbId = DatabaseUtil.getDatabaseId();
        StringBuilder sql = new StringBuilder("select t.* from (");
        // 在架构关系emp_link中查自身下属
        sql.append(" select cid as key1 from eteams.emp_link where pid=").append(employee.getId())
                .append(" and relation in ('senior','othersenior')");

        // As in getAllOrgIdsSql, these three branches take every emp_link child, with no relation
        // filter.
        sql.append(" union select department as key1 from eteams.employee where id in (");// 下属默认部门
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        sql.append(" union select channel as key1 from eteams.channel_user_link where employee in (");// 下属虚拟组
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        sql.append(" union select position as key1 from eteams.employee where id in (");// 下属默认岗位
        sql.append(" select cid from eteams.emp_link where pid=").append(employee.getId()).append(" )");

        // 在扩展关系emp_openaccess_link中查自身下属
        sql.append(" union select cid as key1 from eteams.emp_openaccess_link where tenant_key='").append(escapeSql(tenantKey))
                .append("' and pid=").append(employee.getId());

        // 在emp_attr_link中查以自身为属性的人员，再取这些人员在emp_link中的下属
        sql.append(" union select cid as key1 from eteams.emp_link where pid in (");
        // Attribute hop: employees whose attribute names this employee, then their senior or
        // othersenior children.
        sql.append(" select emp_id from eteams.emp_attr_link where is_delete='0' and attr_id=").append(employee.getId())
                .append(" and tenant_key='" + escapeSql(tenantKey) + "'");
        sql.append(" )");
        sql.append(" and relation in ('senior','othersenior')");

        sql.append(" union select 0 as key1");
        if ("oracle".equals(dbId)) {
            sql.append(" from dual");
        }

        sql.append(" ) t");// 子查询结果的表别名
        return sql.toString();
    }

    /**
     * 检测自身是否有下属的SQL
     * @param employee 用户信息
     * @return 有下属时结果为1，否则为0的SQL
     */
    public static String getHasSubSql(String tenantKey, SimpleEmployee employee) {
        // Counts every emp_link row whose pid is the employee, of any relation, and maps a
        // positive count to 1 and zero to 0 in column boo. It always selects from a table, so it
        // needs no Oracle branch.
        StringBuilder sql = new StringBuilder("select ( case when count(*)>0 then 1 else 0 end ) as boo from");
        sql.append(" eteams.emp_link where pid=").append(employee.getId());
        return sql.toString();
    }
}
