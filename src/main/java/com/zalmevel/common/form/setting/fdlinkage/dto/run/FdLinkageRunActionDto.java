/*
 * Carries one linkage action: its type, the target field, the ids of the rules in effect with a
 * description per id, and the condition and result field lists. The rule objects in fdLinkageList
 * are kept out of JSON output by both Jackson (@JsonIgnore) and fastjson (serialize = false). Only
 * the ids and descriptions travel when the object is serialized, while the full rules stay usable
 * in memory. Neither constructor sets deduceDescMap, conditionFieldList or resultFieldList, so
 * these stay null until their setters are called.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.run;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 动作参数
 */
public class FdLinkageRunActionDto implements Serializable {

    private static final long serialVersionUID = 2867780602497920116L;
    /**
     * 动作类型
     */
    private String actionType;
    /**
     * 目标字段
     */
    private String targetField;
    /**
     * 生效中的联动规则ID
     */
    private List<String> idList;

    /**
     * 联动规则id集合的描述
     */
    private Map<String, String> deduceDescMap;

    /**
     * 生效中的联动规则
     */
    @JsonIgnore
    @JSONField(serialize = false)
    private List<FdLinkage> fdLinkageList;
    /**
     * 条件集合
     */
    private List<String> conditionFieldList;

    /**
     * 结果集合
     */
    private List<String> resultFieldList;

    /**
     * Leaves every field null; each value must then be filled through the setters.
     */
    public FdLinkageRunActionDto() {

    }

    /**
     * Sets only type, target and ids, so getFdLinkageList returns null until setFdLinkageList is
     * called.
     */
    public FdLinkageRunActionDto(String actionType, String targetField, List<String> idList) {
        this.actionType = actionType;
        this.targetField = targetField;
        this.idList = idList;
    }

    /**
     * Stores the given lists by reference, so later changes the caller makes to idList or
     * fdLinkageList show through this object.
     */
    public FdLinkageRunActionDto(String actionType, String targetField, List<String> idList, List<FdLinkage> fdLinkageList) {
        this.actionType = actionType;
        this.targetField = targetField;
        this.idList = idList;
        this.fdLinkageList = fdLinkageList;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public List<String> getIdList() {
        return idList;
    }

    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public List<FdLinkage> getFdLinkageList() {
        return fdLinkageList;
    }

    public void setFdLinkageList(List<FdLinkage> fdLinkageList) {
        this.fdLinkageList = fdLinkageList;
    }

    public List<String> getConditionFieldList() {
        return conditionFieldList;
    }

    public void setConditionFieldList(List<String> conditionFieldList) {
        this.conditionFieldList = conditionFieldList;
    }

    public Map<String, String> getDeduceDescMap() {
        return deduceDescMap;
    }

    public void setDeduceDescMap(Map<String, String> deduceDescMap) {
        this.deduceDescMap = deduceDescMap;
    }

    public List<String> getResultFieldList() {
        return resultFieldList;
    }

    public void setResultFieldList(List<String> resultFieldList) {
        this.resultFieldList = resultFieldList;
    }
}
