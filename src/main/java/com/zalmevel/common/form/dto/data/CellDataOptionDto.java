/*
 * Describes one selected option inside a cell, such as a choice or a browse-box item: its id,
 * target id, display text, owning module and the raw option object.
 */
package com.zalmevel.common.form.dto.data;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;

/**
 * @Description 单元格选项对象
 */
public class CellDataOptionDto implements Serializable {
    private static final long serialVersionUID = 4739584406474441814L;

    /**
     * 选项id
     */
    private String optionId;

    /**
     * 选项的目标id
     */
    private Long targetId;

    /**
     * 选项的展示名字
     */
    private String content;

    /**
     * 选项的所属模块
     */
    private ModuleSource type;

    /**
     * 选项对象
     */
    private Object optionObj;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    /**
     * optionId is a String while targetId is a Long, so the two ids are stored and compared as
     * different types.
     */
    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ModuleSource getType() {
        return type;
    }

    public void setType(ModuleSource type) {
        this.type = type;
    }

    /**
     * Typed as Object, so its runtime class depends on what the filler stored; readers must check
     * the type before casting.
     */
    public Object getOptionObj() {
        return optionObj;
    }

    public void setOptionObj(Object optionObj) {
        this.optionObj = optionObj;
    }
}
