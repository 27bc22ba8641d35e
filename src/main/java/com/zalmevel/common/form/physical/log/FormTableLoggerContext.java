/*
 * Extends the elog LoggerContext to fill its inherited change list with old and new values paired
 * by a compare key. setOldValues always appends a bean holding an old value. setNewValues fills
 * the first bean with the same key (matched case-insensitively) that still lacks a new value, or
 * appends a new-only bean when none is free. Old values must therefore be added before their
 * matching new values, or each side ends up in its own bean. The list methods apply the
 * single-value forms to each element in order and ignore a null list.
 */
package com.zalmevel.common.form.physical.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.TableChangeBean;

import java.util.ArrayList;
import java.util.List;

public class FormTableLoggerContext extends LoggerContext {

    private static final long serialVersionUID = 1160999736166644956L;

    /**
     * The inherited change list (changeValues), made on first use.
     */
    private List<TableChangeBean> getChangeList() {
        if (getChangeValues() == null) {
            setChangeValues(new ArrayList<>());
        }
        return getChangeValues();
    }

    /**
     * Appends even when a bean with the same key already exists, so repeated calls queue several
     * old values under one key.
     */
    public void setOldValues(Object object,String compareKey) {
        TableChangeBean bean = new TableChangeBean();
        bean.setOldValue(object);
        bean.setBelongDataid(compareKey);
        this.getChangeList().add(bean);
    }

    public void setOldValues(Object object,String compareKey, String title) {
        TableChangeBean bean = new TableChangeBean();
        bean.setOldValue(object);
        bean.setBelongDataid(compareKey);
        bean.setTableNameDesc(title);
        this.getChangeList().add(bean);
    }

    public void setOldValueList(List<Object> list ,String compareKey){
        if(list != null) {
            list.forEach(o -> {
                this.setOldValues(o, compareKey);
            });
        }
    }

    public void setNewValueList(List<Object> list ,String compareKey){
        if(list != null) {
            list.forEach(o -> {
                this.setNewValues(o, compareKey);
            });
        }
    }

    /**
     * Example: old values A then B under key "k", followed by new values X then Y, gives the pairs
     * A→X and B→Y. Each match takes the first open slot in list order.
     */
    public void setNewValues(Object object,String compareKey){
        boolean isPut = false;
        List<TableChangeBean> list = this.getChangeList();
        for (TableChangeBean bean : list) {
            if(bean.getNewValue() == null && bean.getBelongDataid() != null && bean.getBelongDataid().equalsIgnoreCase(compareKey) ){
                bean.setNewValue(object);
                bean.setBelongDataid(compareKey);
                isPut = true;
                break;
            }
        }
        if(!isPut) {
            TableChangeBean bean = new TableChangeBean();
            bean.setNewValue(object);
            bean.setBelongDataid(compareKey);
            list.add(bean);
        }
    }

    /**
     * Pairs in the same way as the two-argument form. On a match, the title overwrites any
     * description set together with the old value.
     */
    public void setNewValues(Object object,String compareKey, String title){
        boolean isPut = false;
        List<TableChangeBean> list = this.getChangeList();
        for (TableChangeBean bean : list) {
            if(bean.getNewValue() == null && bean.getBelongDataid() != null && bean.getBelongDataid().equalsIgnoreCase(compareKey) ){
                bean.setNewValue(object);
                bean.setBelongDataid(compareKey);
                bean.setTableNameDesc(title);
                isPut = true;
                break;
            }
        }
        if(!isPut) {
            TableChangeBean bean = new TableChangeBean();
            bean.setNewValue(object);
            bean.setBelongDataid(compareKey);
            bean.setTableNameDesc(title);
            list.add(bean);
        }
    }

}
