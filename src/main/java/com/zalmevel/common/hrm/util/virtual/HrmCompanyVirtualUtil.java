/*
 * Splits department ids into a pair using HrmCommonUtil.isVirtualOrgId. The left list holds ids
 * that are not virtual and the right list holds virtual ones, each kept in input order.
 */
package com.zalmevel.common.hrm.util.virtual;

import com.zalmevel.common.hrm.util.HrmCommonUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

public class HrmCompanyVirtualUtil {

    public static Pair<List<Long>,List<Long>> parseOrgId(List<Long> departmentIds){
        return Pair.of(departmentIds.stream().filter(id -> !HrmCommonUtil.isVirtualOrgId(id)).collect(Collectors.toList()), departmentIds.stream().filter(id -> HrmCommonUtil.isVirtualOrgId(id)).collect(Collectors.toList()));
    }

}
