package com.zalmevel.common.component.util.rest;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * The suite's component service, asked over RPC: tags, the tenant's e-Builder right and its single
 * matter fields.
 */
public interface WeaverComponentRpcService {

    /**
     * The tags of the given ids as seen by the employee; type 0 common tags, 1 personal tags, 2 both.
     */
    JSONArray fetchTags(List<Long> tagIdList, String tenantKey, Long employeeId, int type);

    /**
     * Whether the tenant may relate e-Builder data.
     */
    Boolean queryRight(String tenantKey);

    /**
     * The tenant's single matter fields for the card detail form: "items" (item key to form item)
     * and "layout" (the layout entries pointing at them); null or empty when it has none.
     */
    Map<String, Object> getSingleMatter(String tenantKey);
}
