/*
 * Links a dynamic form row, held as formTable, to a parent row, with an int delete marker that
 * starts at 0. Both ends are FormTableDynamic, and a FormTableDynamic points back to such a link
 * as its own parent. clone logs the error and returns null if the inherited clone refuses.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormTableDataRel extends BaseEntity implements Cloneable{
    private static final Logger logger = LoggerFactory.getLogger(FormTableDataRel.class);
    private static final long serialVersionUID = 990981876493402076L;
    private int delete;
    private FormTableDynamic formTable;
    private FormTableDynamic parent;

    public FormTableDynamic getFormTable() {
        return formTable;
    }

    public void setFormTable(FormTableDynamic formTable) {
        this.formTable = formTable;
    }

    public FormTableDynamic getParent() {
        return parent;
    }

    public void setParent(FormTableDynamic parent) {
        this.parent = parent;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public FormTableDataRel() {
    }

    @Override
    public FormTableDataRel clone() {
        FormTableDataRel dataRel = null;
        try {
            dataRel = (FormTableDataRel)super.clone();
        }
        catch (CloneNotSupportedException e) {
            logger.error("error", e);
        }
        return dataRel;
    }
}
