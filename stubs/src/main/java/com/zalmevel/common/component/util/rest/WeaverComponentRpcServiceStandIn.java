// Stands in for the suite's component service (a host that keeps tags, the e-builder right and single-matter
// fields): there are no tags or single-matter fields here and the tenant has no e-builder to relate.
package com.zalmevel.common.component.util.rest;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WeaverComponentRpcServiceStandIn implements WeaverComponentRpcService {

    @Override
    public JSONArray fetchTags(List<Long> tagIdList, String tenantKey, Long employeeId, int type) {
        return new JSONArray();
    }

    @Override
    public Boolean queryRight(String tenantKey) {
        return Boolean.FALSE;
    }

    @Override
    public Map<String, Object> getSingleMatter(String tenantKey) {
        return null;
    }
}
