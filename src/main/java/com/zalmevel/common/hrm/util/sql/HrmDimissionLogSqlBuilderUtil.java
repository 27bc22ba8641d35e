/*
 * Builds a SELECT over the dimission_log table from three optional filters: the tenant, the rehire
 * flag and a rehire time range. When none of them is set it returns null instead of a statement.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmDimissionLogSqlCondition;
import com.zalmevel.common.hrm.util.HrmCommonDateUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class HrmDimissionLogSqlBuilderUtil {


    /**
     * selectField is written unquoted as the column list. The conditions are ANDed in the order
     * tenant, rehire flag, time range.
     */
    public static String buildByCondtion(HrmDimissionLogSqlCondition condition, String selectField) {
        HrmCommonRange<Date> rehireTime = condition.getRehireTime();
        String tenantKey = condition.getTenantKey();
        Boolean rehired = condition.getRehired();
        List<String> cellList = new ArrayList<>();

        if (StringUtils.isNotBlank(tenantKey)) {
            cellList.add(String.format(" tenant_key='%s' ", escapeSqlValue(tenantKey)));
        }
        if (rehired != null) {
            // The Boolean maps to '1' or '0'; null leaves the flag unfiltered.
            cellList.add(String.format("is_rehire='%s'", (rehired ? "1" : "0")));
        }
        if (rehireTime != null) {
            // The date comparison is built by the dialect service taken from the Spring context.
            // Each bound is formatted with HrmCommonDateUtil.fomartToYMDHms, and a missing bound
            // is passed to dateCompared as null.
            HrmDbDialectSqlServiceFactory factory = I18nContextUtil.getBean(HrmDbDialectSqlServiceFactory.class);
            String begin = null, end = null;
            if (rehireTime.getFrom() != null) {
                begin = HrmCommonDateUtil.fomartToYMDHms(rehireTime.getFrom());
            }
            if (rehireTime.getTo() != null) {
                end = HrmCommonDateUtil.fomartToYMDHms(rehireTime.getTo());
            }
            String sqlwhere = factory.getInstance().dateCompared("rehire_time", begin, end);
            cellList.add(sqlwhere);
        }

        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.dimission_log",
                    cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }

    /**
     * Same rules as HrmDepartmentSqlBuilderUtil.escapeSqlValue: single quotes are doubled, and
     * backslashes are also doubled on MySQL.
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
