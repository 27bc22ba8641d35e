/*
 * Builds a select on hrm_resource_log for one tenant, optionally limited to a create_time range
 * and a set of source types. The date comparison text comes from a database-dialect
 * HrmDbDialectSqlService obtained from a bean factory, so only that term varies by database.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlService;
import com.zalmevel.common.hrm.dialect.HrmDbDialectSqlServiceFactory;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmResourceLogSqlCondition;
import com.zalmevel.common.hrm.util.HrmCommonDateUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmResourceLogSqlBuilderUtil {


    public static String buildByCondtion(HrmResourceLogSqlCondition condition, String selectField) {
        String tenantKey = condition.getTenantKey();
        HrmCommonRange<Date> createTime = condition.getCreateTime();
        List<String> sourceTypeList = condition.getSourceTypeList();
        List<String> cellList = new ArrayList<>();
        cellList.add(String.format(" TENANT_KEY=%s ", HrmSqlUtil.wrapperObjectValue(tenantKey)));

        if (createTime != null) {
            // The factory bean is looked up through I18nContextUtil.getBean on every call, but
            // only when a time range is given.
            HrmDbDialectSqlServiceFactory factory = I18nContextUtil.getBean(HrmDbDialectSqlServiceFactory.class);
            HrmDbDialectSqlService sqlService = factory.getInstance();
            Date from = createTime.getFrom();
            Date to = createTime.getTo();
            // Both bounds are formatted with fomartToYMDHms before the dialect service builds the
            // comparison on create_time. How a null bound is handled is left to those helpers.
            String createTimeSqlwhere = sqlService.dateCompared("create_time", HrmCommonDateUtil.fomartToYMDHms(from), HrmCommonDateUtil.fomartToYMDHms(to));
            // When the dialect service returns blank text, no term is added and the range has no
            // effect.
            if (StringUtils.isNotBlank(createTimeSqlwhere)) {
                cellList.add(createTimeSqlwhere);
            }
        }


        if (CollectionUtils.isNotEmpty(sourceTypeList)) {
            // Source types are strings, so each is escaped and single-quoted through
            // wrapperStringValue before being joined with commas.
            cellList.add(String.format("source_type in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(sourceTypeList, HrmSqlUtil::wrapperStringValue, ",")));
        }

        if (CollectionUtils.isNotEmpty(cellList)) {
            return String.format("select %s from %s where %s", selectField, "{$publicdb}.hrm_resource_log", cellList.stream().collect(Collectors.joining(" and ")));
        }
        return null;
    }
}
