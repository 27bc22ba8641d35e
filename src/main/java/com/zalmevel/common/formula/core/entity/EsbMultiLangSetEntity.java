/*
 * Holds one row of esb_multilangset for MyBatis-Plus: a field value keyed by language id and type
 * and by a table-field key, linked to another record through targetId. Every field is a plain
 * getter/setter pair with no checks.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@TableName(value = "esb_multilangset")
public class EsbMultiLangSetEntity extends BaseEntity implements Serializable {

    /**
     * This is a primitive int, so an unset language id reads as 0 rather than null.
     */
    @ApiModelProperty(value = "语言id")
    private int langid;

    @ApiModelProperty(value = "语言标识")
    private String langtype;

    @ApiModelProperty(value = "修改人id")
    private long modifier;

    @ApiModelProperty(value = "表字段标识")
    private String tablefield;

    @ApiModelProperty(value = "字段值")
    private String fieldvalue;

    /**
     * Like modifier, this is a primitive long. An unset link reads as 0, and there is no null
     * value to mark a missing target.
     */
    @ApiModelProperty(value = "关联id")
    private long targetId;

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public String getLangtype() {
        return langtype;
    }

    public void setLangtype(String langtype) {
        this.langtype = langtype;
    }

    public long getModifier() {
        return modifier;
    }

    public void setModifier(long modifier) {
        this.modifier = modifier;
    }

    public String getTablefield() {
        return tablefield;
    }

    public void setTablefield(String tablefield) {
        this.tablefield = tablefield;
    }

    public String getFieldvalue() {
        return fieldvalue;
    }

    public void setFieldvalue(String fieldvalue) {
        this.fieldvalue = fieldvalue;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
}
