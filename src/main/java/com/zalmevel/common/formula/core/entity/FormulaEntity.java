package com.zalmevel.common.formula.core.entity;

import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 公式: a row of esb_formula as FormulaDao writes it; contents is the formula as text.
 */
public class FormulaEntity extends BaseEntity {

    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
