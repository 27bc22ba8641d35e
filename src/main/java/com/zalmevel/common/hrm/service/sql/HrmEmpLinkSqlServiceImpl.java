/*
 * Builds textual SQL predicates of the form "column in (subquery)" by String.format over fixed
 * templates, for callers to splice into larger queries. genCidSql selects child ids from the
 * employee link table by relation type and depth. For the two assistant-inclusive types it adds
 * ids returned by HrmCommonEmployeeService to the parent list, and for one of them it also unions
 * an open-access link table. genNormalEmployeeSql keeps ids of employees that are not permanently
 * deleted, of type inside and in normal status. Only the tenant key passes SecurityUtil.sqlCheck
 * before it is inlined.
 */
package com.zalmevel.common.hrm.service.sql;

import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.employee.HrmEmpAttrLinkService;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.security.util.SecurityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmEmpLinkSqlServiceImpl  implements HrmEmpLinkSqlService {

    @Autowired
    private HrmEmpAttrLinkService hrmEmpAttrLinkService;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;


    /**
     * Placeholders in order: alias column, link table, tenant key, extra condition, comma-joined
     * parent ids. For example, alias e.id with pids [5,7] and direct_subordinates gives "e.id in
     * (select cid from <link> x where tenant_key='t1'  and RELATION='senior' and DEPTH=1   and pid
     * in (5,7) )".
     */
    private static String directSql= "%s in (select cid from %s x where tenant_key='%s' %s and pid in (%s) )";
    /**
     * The second subquery reads the open-access table with only the tenant and pid filters, no
     * relation or depth condition.
     */
    private static String directIncludeOpenAccessSql= "%s in ( " +
            "select cid from %s x where " +
            "tenant_key='%s' %s and pid in (%s) " +
            " union all " +
            " select cid from %s t where " +
            "tenant_key='%s' and pid in (%s) )";

    /**
     * Placeholders in order: alias column, employee table, tenant key.
     */
    private static String normal_emp_sql= " %s in (select id from %s e where e.tenant_key='%s' and e.PERMANENTLY_DELETE =0 and e.TYPE ='inside' and e.STATUS ='normal' ) ";

    @Override
    public String genCidSql(List<Long> pid,String tenantKey,  HrmEmpRelationType relationType,String aliasColumn) {
        //1、校验参数是否有效
        //1.1 校验租户Key是否有效
        if (StringUtils.isBlank(tenantKey)) {
            throw new HrmBizException("租户key不可以为空");
        }
        // The key is checked before it is quoted straight into the SQL text.
        SecurityUtil.sqlCheck(tenantKey);

        //1.2 校验 pid是否 有效
        if (CollectionUtils.isEmpty(pid)) {
            throw new HrmBizException("pid不可以为空");
        }
        //2、拼发 sql where 条件语句
        String condition = "";

        // Only all_type_subordinates switches to the union template.
        boolean isDirectTemple =true;

        // A copy, so appending assistant ids never modifies the caller's list.
        List<Long> superiors = new ArrayList<>();
        superiors.addAll(pid);
        // 2.1 直属下级
        if (HrmEmpRelationType.direct_subordinates.equals(relationType)) {
            condition = " and RELATION='senior' and DEPTH=1  ";
        } else if (HrmEmpRelationType.other_subordinates.equals(relationType)) {
            condition = " and RELATION='othersenior' and DEPTH=1 ";
        } else if (HrmEmpRelationType.indirect_subordinates.equals(relationType)) {
            condition = " and RELATION in('senior','othersenior') and DEPTH>1 ";
        } else if (HrmEmpRelationType.direct_other_subordinates.equals(relationType)) {
            condition = " and RELATION in('senior','othersenior') and DEPTH=1 ";
        } else if (HrmEmpRelationType.all_subordinates.equals(relationType)) {
            condition = " and RELATION in('senior','othersenior') ";
        } else if (HrmEmpRelationType.all_subordinates_include_assistant.equals(relationType)) {
           // This type sets no condition, so all relations at any depth are returned for the pids
           // plus the assistant-derived ids.
           List<Long> assistantEmployees = findAssistantEmployees(pid,tenantKey);
           superiors.addAll(assistantEmployees);
        } else if (HrmEmpRelationType.all_type_subordinates.equals(relationType)){
            List<Long> assistantEmployees = findAssistantEmployees(pid,tenantKey);
            superiors.addAll(assistantEmployees);
            // This type also sets no condition; the open-access union is its only addition.
            isDirectTemple = false;
        }

        if (isDirectTemple){
            // Ids are joined unquoted. An assistant id that repeats a pid appears twice, which an
            // IN list tolerates.
            return String.format(directSql,aliasColumn,HrmMultiDataBaseUtil.fromEmpLink(),tenantKey,condition,superiors.stream()
                    .map(String::valueOf).collect(Collectors.joining(",")));
        }
        return String.format(directIncludeOpenAccessSql,
                aliasColumn,
                HrmMultiDataBaseUtil.fromEmpLink(),
                tenantKey,
                condition,
                superiors.stream().map(String::valueOf).collect(Collectors.joining(",")),

                HrmMultiDataBaseUtil.formPublicSchemaTable("emp_openaccess_link"),
                tenantKey,
                pid.stream().map(String::valueOf).collect(Collectors.joining(","))
        );
    }

    @Override
    public String genNormalEmployeeSql(String aliasColumn,String tenantKey) {
        // Unlike genCidSql there is no blank check here; only sqlCheck guards the key.
        SecurityUtil.sqlCheck(tenantKey);
        return String.format(normal_emp_sql,aliasColumn,HrmMultiDataBaseUtil.formEmployee(),tenantKey);
    }


    /**
     * Asks the employee service for ids of employees matching an assistant-list condition over the
     * given ids. The empty-input guard is never hit from genCidSql, which rejects an empty pid
     * list first.
     */
    private List<Long> findAssistantEmployees(List<Long> assistantIds, String tenantKey) {
        if (CollectionUtils.isEmpty(assistantIds)){
            // The shared immutable empty list is safe here because the caller only reads it
            // through addAll.
            return Collections.EMPTY_LIST;
        }
        List<Long> list = this.hrmCommonEmployeeService.queryEmpsByCondidtion(
                new HrmOrgEmpCondition().setAssistantList(assistantIds).setTenantKey(tenantKey),HrmConditionResultType.ID.name());
        return list;
    }
}
