/*
 * Carries the id and category name that CodeManageDao.getAllCategory selects from
 * esb_code_category.
 */
package com.zalmevel.common.formula.core.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 编码分类 (esb_code_category).
 */
public class CodeCategory implements Serializable {

    /**
     * Written to JSON as a string, so a 64-bit id keeps every digit in JavaScript clients, whose
     * numbers lose precision above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String categoryName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
