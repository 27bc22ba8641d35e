/*
 * Wraps the list of table descriptions to update, as a serializable holder with one getter and
 * setter.
 */
package com.zalmevel.common.form.param.table;

import com.zalmevel.common.form.dto.form.FormTableDto;

import java.io.Serializable;
import java.util.List;

/**
 * 表单更新参数
 *
 */
public class FormTableUpdateParam implements Serializable {


    private static final long serialVersionUID = -8549408817880312272L;

    /**
     * 需要进行更新的表列表
     */
    private List<FormTableDto> formTableList;


    /**
     * Returns the caller's list itself; null when never set.
     */
    public List<FormTableDto> getFormTableList() {
        return formTableList;
    }

    public void setFormTableList(List<FormTableDto> formTableList) {
        this.formTableList = formTableList;
    }

}
