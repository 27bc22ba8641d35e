/*
 * Holds one entry for a browser-style picker: identifiers, display name, avatar, flags and a
 * free-form extension map. Jackson shapes its JSON through the field annotations. putInfoItem
 * fills the extension map lazily, so the map stays null until the first extra item arrives.
 */
package com.zalmevel.common.hrm.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

public class BrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * 业务主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Long bizId;
    private String name;
    private HrmAvatarInfos avatar;
    /**
     * 实体类型
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String _entityType;
    /**
     * Like bizId and _entityType, icon is left out of the JSON when null; bizId is also written as
     * a string, so 123 appears as "123".
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String icon;
    /**
     * 是否群组
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean isGroup;
    /**
     * 是否已删除 (true-已删除，false-未删除)
     */
    private Boolean isDelete;
    /**
     * 全路径名称
     */
    private String fullPathName;
    private String tenantKey;
    private String dataId;
    private String type;
    private String statusCode;

    /**
     * Stays null until putInfoItem or setExtendMap sets it, so readers of getExtendMap must handle
     * null.
     */
    private Map<String, Object> extendMap;

    /**
     * Adds or replaces one extension entry; a repeated key overwrites the earlier value.
     */
    public void putInfoItem(String key, Object value) {
        // The map is created only on first use. If setExtendMap supplied a map, new items are
        // written into that same map object.
        if (extendMap == null) {
            extendMap = Maps.newHashMap();
        }
        extendMap.put(key, value);
    }

    public Map<String, Object> getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(Map<String, Object> extendMap) {
        this.extendMap = extendMap;
    }

    public Long getBizId() {
        return bizId;
    }

    public void setBizId(Long bizId) {
        this.bizId = bizId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HrmAvatarInfos getAvatar() {
        return avatar;
    }

    public void setAvatar(HrmAvatarInfos avatar) {
        this.avatar = avatar;
    }

    public String get_entityType() {
        return _entityType;
    }

    public void set_entityType(String _entityType) {
        this._entityType = _entityType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Bean-style naming makes these accessors a property called group rather than isGroup;
     * likewise getDelete and setDelete form delete.
     */
    public Boolean getGroup() {
        return isGroup;
    }

    public void setGroup(Boolean group) {
        isGroup = group;
    }

    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public String getFullPathName() {
        return fullPathName;
    }

    public void setFullPathName(String fullPathName) {
        this.fullPathName = fullPathName;
    }

    public String getType() {
        return type;
    }

    /**
     * Unlike the other setters here, setType, setTenantKey and setDataId return this so calls can
     * be chained.
     */
    public BrowserDataDto setType(String type) {
        this.type = type;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public BrowserDataDto setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getDataId() {
        return dataId;
    }

    public BrowserDataDto setDataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
