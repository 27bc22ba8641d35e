/*
 * A serializable record of one condition saved by the older advanced search, holding only strings
 * and an id, with no logic.
 */
package com.zalmevel.common.component.entity.history;

import java.io.Serializable;

/**
 * 旧版高级搜索(常用筛选)保存的一条条件：所属查询(queryId，即快照 id)、模块、属性名、属性类型、比较方式与值。
 */
public class CustomQueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The row's own id is a Long, while queryId, which links the condition to its query snapshot,
     * is a string. The two are not interchangeable.
     */
    private Long id;
    private String queryId;
    private String module;
    private String propertyName;
    private String propertyType;
    /**
     * The value is kept as text whatever propertyType says, so readers must convert it using that
     * type.
     */
    private String propertyValue;
    /**
     * compareType is a free string, and no set of allowed values is defined here.
     */
    private String compareType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }
}
