/*
 * Holds one saved search-history row for JSON exchange: Jackson leaves out null fields and the
 * inherited deleteType property, and the id is written as a string.
 */
package com.zalmevel.common.component.entity.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * 一条搜索历史：某人(creator)在某个搜索条件(conditionId)下搜过的内容，content 为高级搜索条件(JSON)，
 * searchValue 为快捷搜索的文本。一人一个条件最多保留 10 条。
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = {"deleteType"})
public class HistoryEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String conditionId;
    private String content;
    private String searchValue;

    // Overridden only to attach ToStringSerializer, so the Long id goes out as a JSON string and
    // JavaScript clients, whose numbers are exact only up to 2^53, read large ids without
    // rounding.
    @Override
    @JsonSerialize(using = ToStringSerializer.class)
    public Long getId() {
        return super.getId();
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
