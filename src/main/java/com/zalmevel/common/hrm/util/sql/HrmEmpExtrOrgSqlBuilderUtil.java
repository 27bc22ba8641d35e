/*
 * Produces the FROM source for employee queries in one of three shapes: the plain employee table,
 * the extra-organisation assignments only, or both combined with union all. Extra assignments come
 * from hrm_extra_organization joined to employee. Their own id, department, superior, position and
 * display order are renamed to the employee column names, so both halves of the union share one
 * column list. The tenant key is escaped once and written into every tenant filter, and the
 * condition's appDetachSql, when present, is ANDed onto each half.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmpExtraOrgSqlTableCondition;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

/**
 * 构建人员其余组织的sql
 */
public class HrmEmpExtrOrgSqlBuilderUtil {

    /**
     * The five %s slots take, in order, the id, department, superior, position and display order
     * expressions; every other column comes from employee e. Changing the slot order would
     * misalign the two halves of the union.
     */
    private static String templateField = "%s,e.username,e.PINYIN,e.EMAIL,e.MOBILE,e.TELEPHONE,e.SEX,e.STATUS,e.AVATAR,%s,e.RANK,%s,e.UPDATE_TIME," +
            "e.LAST_LOGIN_TIME,e.ACTIVE_DATE,e.TENANT_KEY,e.SEC_LEVEL,e.USER_ID,%s,e.GRADE,e.JOB_NUM,e.PERSONNEL_STATUS,e.LOGOGRAM,e.HIREDATE," +
            "e.PERMANENTLY_DELETE,e.TYPE,e.ALIAS,e.classification,e.outkey,e.adoutkey,%s,e.crc,e.RESOURCEIMAGEID,e.creator,e.formdata"
            + ",e.login_status,e.modifier,e.datarank,e.location,e.JOB_CALL,e.other_telephone,e.fax,e.office,e.resp_desc,e.delete_type"
            + ",e.create_time,e.jobset_level,e.accounttype,e.belongto,e.sys_id,e.created,e.country_id";

    /**
     * The employee half fills the slots with the employee table's own columns.
     */
    private static String empField = String.format(templateField, "e.ID", "e.DEPARTMENT", "e.SUPERIOR", "e.POSITION", "e.DSPORDER");

    /**
     * The extra half fills the slots from the assignment row, renamed with AS so the union keeps
     * the employee column names.
     */
    private static String extraAndEmpField = String.format(templateField
            , "b.ID", "b.department_id as DEPARTMENT", "b.superior_id as SUPERIOR", "b.position_id as POSITION", "b.dsporder as DSPORDER");

    private static String employeeTable = "select %s from {$publicdb}.employee e where TENANT_KEY ='%s' and e.PERMANENTLY_DELETE =0 %s ";

    private static String extraEmployeeTable = "select %s from {$publicdb}.hrm_extra_organization b " +
            "left join {$publicdb}.employee e on b.employee_id =e.id where b.tenant_key ='%s' and b.status='1' and b.if_base_info =0 and e.TENANT_KEY ='%s'  and e.PERMANENTLY_DELETE =0 %s ";

    /**
     * 构建员工和其他组织的员工集合查询语句
     *
     * @param tableCondition
     * @param tenantKey
     * @return
     */
    public static String buildExtraAndEmployeeUnion(HrmEmpExtraOrgSqlTableCondition tableCondition, String tenantKey) {
        // The method formats these local templates, not the static fields of the same names.
        // employeeTable's slots are the select list, the tenant and the extra WHERE text;
        // extraEmployeeTable adds a second tenant slot for e.
        String employeeTable = "select %s from {$publicdb}.employee e where TENANT_KEY ='%s' and e.PERMANENTLY_DELETE =0 %s ";

        String extraEmployeeTable = "select %s from {$publicdb}.hrm_extra_organization b " +
                "left join {$publicdb}.employee e on b.employee_id =e.id " +
                "where b.tenant_key ='%s' and b.status='1' and b.if_base_info =0 " +
                "and e.TENANT_KEY ='%s'  and e.PERMANENTLY_DELETE =0 %s ";

        String sqlwhere = "";
        String appDetachSql = tableCondition.getAppDetachSql();
        tenantKey = escapeSqlValue(tenantKey);
        //仅其余组织
        if (tableCondition.isOnlyExtraOrg()) {
            String extraSqlwhere = buildExtraSqlwhereByCondition(tableCondition);
            return " ( ".concat(String.format(extraEmployeeTable, extraAndEmpField, tenantKey, tenantKey, extraSqlwhere)).concat(" ) ");

        }
        //含其余组织
        else if (tableCondition.isContainExtraOrg()) {

            String extraSqlwhere = buildExtraSqlwhereByCondition(tableCondition);
            String empSqlwhere = buildEmpSqlwhereByCondition(tableCondition);

            // union all keeps an employee's base row as well as a row for each extra assignment,
            // so one person can appear several times.
            return " ( ".concat(String.format(employeeTable, empField, tenantKey, empSqlwhere))
                    .concat(" union all ")
                    .concat(String.format(extraEmployeeTable, extraAndEmpField, tenantKey, tenantKey, extraSqlwhere))
                    .concat(" ) ");
        } else {
            // When neither flag is set, the bare table name is returned with no tenant or detach
            // filter.
            return "{$publicdb}.employee";
        }
    }

    /**
     * Returns " and <appDetachSql>" or an empty string, so the template's last slot either extends
     * the WHERE or adds nothing; buildExtraSqlwhereByCondition below works the same way.
     */
    private static String buildEmpSqlwhereByCondition(HrmEmpExtraOrgSqlTableCondition tableCondition) {
        String appDetachSql = tableCondition.getAppDetachSql();
        if (StringUtils.isBlank(appDetachSql)) {
            return "";
        }
        return " and ".concat(appDetachSql);
    }

    private static String buildExtraSqlwhereByCondition(HrmEmpExtraOrgSqlTableCondition tableCondition) {
        String appDetachSql = tableCondition.getAppDetachSql();
        if (StringUtils.isBlank(appDetachSql)) {
            return "";
        }
        return " and ".concat(appDetachSql);
    }

    /**
     * Same rules as the other escapeSqlValue copies: single quotes are doubled, and backslashes
     * are also doubled on MySQL.
     */
    private static String escapeSqlValue(String value) {
        if (value == null) {
            return null;
        }
        String escaped = value;
        if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
            escaped = escaped.replace("\\", "\\\\");
        }
        return escaped.replace("'", "''");
    }


}
