/*
 * Builds a select over the public employee_external table for one tenant. It adds optional filters
 * for type, contact ids and customer ids, plus a "contact is null" filter, and joins every filter
 * with " and ". The caller chooses the selected columns.
 */
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.domain.sqlcondition.HrmEmployeeExternalSqlCondition;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 人员外部的sql
 */
public class HrmEmployeeExternalSqlBuilderUtil implements Serializable {


    public  static String buildByCondtion(HrmEmployeeExternalSqlCondition condition,String selectField){

        String  tenantKey=condition.getTenantKey();

        List<String> typeList=condition.getTypeList();

        List<Long>  contactIds=condition.getContactIds(); //联系人id

        List<Long>  customerIds=condition.getCustomerIds(); //客户id

        boolean nullcontact=condition.isNullcontact();

        List<String> cellList=new ArrayList<>();
        cellList.add(String.format(" TENANT_KEY='%s' ",tenantKey));
        if(CollectionUtils.isNotEmpty(typeList)){
            // Type values are strings, so each is passed through wrapperStringValue before
            // joining; the id lists below are joined without it.
            cellList.add(String.format("type in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(typeList,HrmSqlUtil::wrapperStringValue,",")));
        }
        if(CollectionUtils.isNotEmpty(contactIds)){
            cellList.add(String.format("CONTACT in (%s)",HrmStreamsUtil.listToNonAndDistinctJoin(contactIds,",")));
        }
        if(CollectionUtils.isNotEmpty(customerIds)){
            cellList.add(String.format("CUSTOMER in (%s)",HrmStreamsUtil.listToNonAndDistinctJoin(customerIds,",")));
        }

        // This is combined with " and ", so setting it together with contactIds gives "CONTACT in
        // (...) and CONTACT is null", which no row satisfies.
        if(nullcontact){
            cellList.add("CONTACT is null");
        }

        if(CollectionUtils.isNotEmpty(cellList)){
            // The schema token {$publicdb} is written into the SQL as is; the conditions are
            // joined in the order they were added, starting with the tenant.
            return String.format("select %s from %s where %s",selectField, "{$publicdb}.employee_external",cellList.stream().collect(Collectors.joining(" and ")));
        }

        return null;




    }
}
