/*
 * Maps esb_param_namespace through MyBatis-Plus: each row declares an XML namespace prefix and URI
 * on the node of the parameter whose id is paramId. NameSpaceDao.getNameSpaceList reads these rows
 * using only the caller's wrapper conditions.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 命名空间 (esb_param_namespace): an XML namespace (prefix and URI) declared on a parameter's node.
 */
@TableName("esb_param_namespace")
public class NameSpaceEntity extends BaseEntity {

    /**
     * Sent to JSON as a string, so the 64-bit parameter id keeps its digits.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long paramId;

    private String prefix;

    private String uri;

    private String moduleKey;

    public Long getParamId() { return paramId; }
    public void setParamId(Long paramId) { this.paramId = paramId; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getModuleKey() { return moduleKey; }
    public void setModuleKey(String moduleKey) { this.moduleKey = moduleKey; }
}
