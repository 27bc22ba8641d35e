/*
 * Carries the list of form table primary-key ids to delete, as a serializable holder.
 */
package com.zalmevel.common.form.param.table;

import java.io.Serializable;
import java.util.List;

/**
 * 表单删除参数
 *
 */
public class FormTableDeleteParam implements Serializable {


    private static final long serialVersionUID = 7029837552770018236L;

    /**
     * 表单主键id
     */
    private List<Long> formTableIds;


    /**
     * Returns the stored list itself, or null when never set.
     */
    public List<Long> getFormTableIds() {
        return formTableIds;
    }

    public void setFormTableIds(List<Long> formTableIds) {
        this.formTableIds = formTableIds;
    }

}
