/*
 * Carries the inputs for one cache lookup and builds its index key. Lombok's Data with chain
 * accessors generates the getters, equals, hashCode and setters that return this, which is what
 * the chained builder calls elsewhere rely on.
 */
package com.zalmevel.common.hrm.cache.bean;

import com.zalmevel.common.hrm.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections.CollectionUtils;

@Data
@Accessors(chain = true)
public class HrmCacheParam implements Serializable {
    private Long keyValue;
    private String keyValueStr;
    private String indexPrefix;
    private String tenantKey;
    private List<Object> params;
    private Object cacheValue;

    /**
     * Joins indexPrefix, tenantKey and then each params element with underscores, skipping a blank
     * prefix, a blank tenant or an empty params list. For example, no prefix, tenant t1 and params
     * [A, 5] give t1_A_5. keyValue, keyValueStr and cacheValue never enter the key, and a null
     * element in params appears as null.
     */
    public String buildIndexKey(){
        List<Object> indexParams = new ArrayList<>();
        if (StringUtils.isNotBlank(indexPrefix)){
            indexParams.add(indexPrefix);
        }
        if (StringUtils.isNotBlank(tenantKey)){
            indexParams.add(tenantKey);
        }
        if (CollectionUtils.isNotEmpty(params)){
            indexParams.addAll(params);
        }
        return indexParams.stream().map(String::valueOf).collect(Collectors.joining("_"));
    }
}
