/*
 * Maps esb_formula through MyBatis-Plus by @TableName, whereas FormulaEntity has no table mapping
 * and is written by FormulaDao's own statements. contents holds the formula as text.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 公式主表: a row of esb_formula.
 */
@TableName("esb_formula")
public class FormulaMainEntity extends BaseEntity {

    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
