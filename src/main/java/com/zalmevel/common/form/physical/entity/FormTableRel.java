/*
 * Pairs a Form with a SubForm and records an int delete marker, create and update times, and the
 * operator. It is a plain holder with accessors only. clone copies through the inherited clone; if
 * that is refused, it logs the error and returns null instead of throwing, so callers must check
 * the result.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormTableRel extends BaseEntity implements Cloneable {
    private static final Logger logger = LoggerFactory.getLogger(FormTableRel.class);
    private static final long serialVersionUID = 990980876493102076L;
    /**
     * A primitive int, so a new relation starts with delete at 0 rather than null.
     */
    private int delete;
    private Form form;
    private SubForm subForm;
    private Date createTime;
    private Date updateTime;
    private SimpleEmployee operator;

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public SubForm getSubForm() {
        return subForm;
    }

    public void setSubForm(SubForm subForm) {
        this.subForm = subForm;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public FormTableRel clone() {
        FormTableRel rel = null;
        try {
            rel = (FormTableRel)super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("error", e);
        }
        return rel;
    }

}
