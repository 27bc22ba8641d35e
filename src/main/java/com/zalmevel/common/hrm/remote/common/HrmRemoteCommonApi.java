/*
 * Returns a wrapped string chosen by type; the parameter named tenantKey is a string-to-string
 * map.
 */
package com.zalmevel.common.hrm.remote.common;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

public interface HrmRemoteCommonApi {

     WeaResult<String> getSqlStrByType(String type, Map<String, String> tenantKey);
}
