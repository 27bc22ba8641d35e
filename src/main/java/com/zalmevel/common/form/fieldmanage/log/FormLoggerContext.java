/*
 * Gathers old and new object snapshots into the inherited changeValues list as TableChangeBean
 * entries, which the logger template later compares field by field. Every old-value method appends
 * a new entry. The new-value methods first try to fill an existing entry that has no new value
 * yet, and append only when none fits. Old values should therefore be added before the new values
 * they pair with.
 */
package com.zalmevel.common.form.fieldmanage.log;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;

import java.util.ArrayList;
import java.util.List;

public class FormLoggerContext extends LoggerContext {
    public FormLoggerContext() {
    }

    /**
     * The inherited change list (changeValues), made on first use.
     */
    private List<TableChangeBean> getChangeList() {
        // The list is created on first use, so callers never see null.
        if (getChangeValues() == null) {
            setChangeValues(new ArrayList<>());
        }
        return getChangeValues();
    }


    /**
     * Each call appends an entry holding only the old side. It waits there for a setNewValues call
     * with the same belongDataid.
     */
    public void setOldValues(Object oldValue, String belongDataid) {
        TableChangeBean changeBean = new TableChangeBean();
        changeBean.setOldValue(oldValue);
        changeBean.setBelongDataid(belongDataid);
        getChangeList().add(changeBean);

    }



    public void setOldValues(Object oldValue, String belongDataid, String tableNameDesc) {
        TableChangeBean changeBean = new TableChangeBean();
        changeBean.setOldValue(oldValue);
        changeBean.setBelongDataid(belongDataid);
        changeBean.setTableNameDesc(tableNameDesc);
        getChangeList().add(changeBean);

    }

    /**
     * A null list is ignored. Each element becomes its own entry with the same belongDataid.
     */
    public void setOldValueList(List<Object> oldList,String belongDataid){
        if(oldList != null){
            oldList.stream().forEach(item ->{
                setOldValues(item,belongDataid);
            });
        }
    }
    public void setNewValueList(List<Object> newList,String belongDataid){
        if(newList != null){
            newList.stream().forEach(item ->{
                setNewValues(item,belongDataid);
            });
        }
    }

    public void setNewValueList(List<FormdataTemplateDetails> newList,String  fieldid, String
       titleid , String detailKeyId ,String dataid,String belongDataid){
        if(newList != null){
            newList.stream().forEach(item ->{
                setNewValues(item, fieldid,titleid,detailKeyId,dataid,belongDataid);
            });
        }
    }
    public void setOldValueList(List<FormdataTemplateDetails> oldlList,String  fieldid, String
        titleid , String detailKeyId ,String dataid,String belongDataid){
        if(oldlList != null){
            oldlList.stream().forEach(item ->{
                setOldValues(item, fieldid,titleid,detailKeyId,dataid,belongDataid);
            });
        }
    }



    /**
     * Fills the first entry that has no new value and whose belongDataid matches, ignoring case.
     * Example: with old entries for "A" and "B", setNewValues(x, "b") completes B's entry. A null
     * belongDataid on an entry never matches, so the new value is appended as a new-only entry.
     */
    public void setNewValues(Object newValue, String belongDataid) {
        boolean existNullValue = false;
        List<TableChangeBean> change = getChangeList();
        for (TableChangeBean changeBean : change) {
            if(changeBean.getNewValue() == null && changeBean.getBelongDataid() != null && changeBean.getBelongDataid().equalsIgnoreCase(belongDataid))
            {
                changeBean.setNewValue(newValue);
                changeBean.setBelongDataid(belongDataid);
                existNullValue = true;
                break;
            }
        }

        if(!existNullValue) {
            TableChangeBean changeBean = new TableChangeBean();
            changeBean.setNewValue(newValue);
            changeBean.setBelongDataid(belongDataid);
            getChangeList().add(changeBean);
        }


    }
    /**
     * Same pairing as the two-argument form, but it also sets tableNameDesc on the filled or
     * appended entry.
     */
    public void setNewValues(Object newValue, String belongDataid,String tableNameDesc) {
        boolean existNullValue = false;
        List<TableChangeBean> change = getChangeList();
        for (TableChangeBean changeBean : change) {
            if (changeBean.getNewValue() == null && changeBean.getBelongDataid() != null && changeBean.getBelongDataid().equalsIgnoreCase(belongDataid)) {
                changeBean.setNewValue(newValue);
                changeBean.setBelongDataid(belongDataid);
                changeBean.setTableNameDesc(tableNameDesc);
                existNullValue = true;
                break;
            }
        }
        if (!existNullValue) {
            TableChangeBean changeBean = new TableChangeBean();
            changeBean.setNewValue(newValue);
            changeBean.setBelongDataid(belongDataid);
            changeBean.setTableNameDesc(tableNameDesc);
            getChangeList().add(changeBean);
        }
    }

    /**
     * The entry's dataid, belongDataid and table name are taken from the details object, not from
     * the string parameters.
     */
    public void setOldValues(FormdataTemplateDetails oldValue, String  fieldid, String
        titleid , String detailKeyId ,String dataid,String belongDataid) {
        TableChangeBean changeBean = new TableChangeBean();
        changeBean.setDataid(oldValue.getDetailsLevel());
        changeBean.setBelongDataid(oldValue.getCurrentOptionMontage());
        changeBean.setOldValue(oldValue);
        changeBean.setTableName(oldValue.getName());

        getChangeList().add(changeBean);

    }
    /**
     * Pairs with the first entry lacking a new value, whatever its belongDataid. Only that paired
     * case sets newRealValue from getName. A newly appended entry gets no real value.
     */
    public void setNewValues(FormdataTemplateDetails oldValue, String  fieldid, String
        titleid , String detailKeyId ,String dataid,String belongDataid) {
        boolean existNullValue = false;
        List<TableChangeBean> change = getChangeList();
        for (TableChangeBean changeBean : change) {
            if(changeBean.getNewValue() == null ){
                changeBean.setNewValue(oldValue);
                changeBean.setDataid(oldValue.getDetailsLevel());
                changeBean.setBelongDataid(oldValue.getCurrentOptionMontage());
                changeBean.setNewRealValue(oldValue.getName());
                existNullValue = true;
                break;
            }
        }
        if(!existNullValue) {
            TableChangeBean changeBean = new TableChangeBean();
            changeBean.setDataid(oldValue.getDetailsLevel());
            changeBean.setBelongDataid(oldValue.getCurrentOptionMontage());
            changeBean.setNewValue(oldValue);
            getChangeList().add(changeBean);
        }

    }




}
