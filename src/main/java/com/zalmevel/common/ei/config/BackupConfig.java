/*
 * Holds the settings for a backup-and-overwrite import as a serializable bean of plain getters and
 * setters, with no logic of its own. Every setting except the condition bean is a string, so each
 * caller decides how its text is read, and every field stays null until a setter or a deserializer
 * fills it.
 */
package com.zalmevel.common.ei.config;

import com.zalmevel.common.ei.bean.EiSimpleConditionBean;

import java.io.Serializable;

/**
 * 备份覆盖配置
 *
 */
public class BackupConfig implements Serializable {
    /**
     * Fixed serial version keeps previously serialized copies of this config readable while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 8114618392690199696L;
    private String midField;//覆盖条件关联字段
    private String suffixField;//标识字段
    private String updateSuffixField;//更新后标识字段
    private String updateDataDelete;//备份覆盖更新后原来旧数据是否删除
    private String hasExport;// 是否只更新已导出过的数据
    /**
     * Condition attached to the overwrite-matching field; its getter and setter sit between the
     * midField pair rather than at the end.
     */
    private EiSimpleConditionBean midFieldCondition;
    /**
     * A string flag with no default; an unset value reads as null, not as false.
     */
    private String sameTeamDefaultNull;

    public String getMidField() {
        return midField;
    }

    public void setMidField(String midField) {
        this.midField = midField;
    }

    public EiSimpleConditionBean getMidFieldCondition() {
        return midFieldCondition;
    }

    public void setMidFieldCondition(EiSimpleConditionBean midFieldCondition) {
        this.midFieldCondition = midFieldCondition;
    }

    public String getSuffixField() {
        return suffixField;
    }

    public void setSuffixField(String suffixField) {
        this.suffixField = suffixField;
    }

    public String getUpdateSuffixField() {
        return updateSuffixField;
    }

    public void setUpdateSuffixField(String updateSuffixField) {
        this.updateSuffixField = updateSuffixField;
    }

    public String getUpdateDataDelete() {
        return updateDataDelete;
    }

    public void setUpdateDataDelete(String updateDataDelete) {
        this.updateDataDelete = updateDataDelete;
    }

    public String getHasExport() {
        return hasExport;
    }

    public void setHasExport(String hasExport) {
        this.hasExport = hasExport;
    }

    public String getSameTeamDefaultNull() {
        return sameTeamDefaultNull;
    }

    public void setSameTeamDefaultNull(String sameTeamDefaultNull) {
        this.sameTeamDefaultNull = sameTeamDefaultNull;
    }
}
