/*
 * Data object for one personal or shared search condition, passed in lists to ConditionSearchDao's
 * condition and match-word methods. It carries a condition id, a layout id, an open flag and a
 * sort value. Jackson omits null fields and ignores any deleteType property in both directions.
 */
package com.zalmevel.common.component.entity.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * 个人/共有条件dto
 *
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = {"deleteType"})
public class CommonCondition extends BaseEntity {

    // Identifies which condition this entry belongs to. The DAO methods receive the same kind of
    // id as a separate parameter.
    private String conditionId;
    /**
     * 组件id 标识是查询区域的id
     */
    private String layoutId;

    /**
     * true=收起 false=展开
     */
    private boolean open;

    /**
     * 排序号
     */
    private String sort;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    // The field is a primitive boolean, so a missing JSON value leaves it false and NON_NULL never
    // drops it from output.
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSort() {
        return sort;
    }

    // The sort value is held as a String, not a number.
    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }
}
