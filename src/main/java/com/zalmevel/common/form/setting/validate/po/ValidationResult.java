/*
 * Carries the outcome of a validation run: an overall pass flag plus lists of ids and details and
 * maps of per-field information. It is a plain mutable holder with no logic of its own. Every
 * collection starts null and holds only what a caller sets, so readers must handle null. The maps
 * are keyed by Integer and hold either flat lists of Long ids or lists of such lists, the nested
 * form keeping several id groups apart under one key.
 */
package com.zalmevel.common.form.setting.validate.po;

import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;

import java.util.List;
import java.util.Map;

public class ValidationResult {

    /**
     * Primitive, so a fresh instance reports false from isResult until setResult is called.
     */
    private boolean result;
    private List<Long> ids;
    private List<String> configIds;
    private List<SimpleFormDataDetail> simpleDetails;

    private List<SimpleFormDataDetail> conflictDetails;

    private List<String> emptySubFormIds;

    private String updateTimeStamp;

    /**
     * Each key maps to a list of groups, each group its own list of Long ids; key 1 could hold
     * [[10, 11], [12, 13]] as two separate groups.
     */
    private Map<Integer, List<List<Long>>> repeatFieldInfo;
    /**
     * Boxed, so unlike result it can also be null, a third state callers must check before
     * unboxing to boolean.
     */
    private Boolean uniqueResult;
    private Map<Integer, List<Long>> uniqueFieldInfo;
    private Map<Integer, List<List<Long>>> rawDataRuleRepeatFieldInfo;
    private Map<Integer, List<Long>> rawDataUniqueRepeatFieldInfo;
    /**
     * Same shape as uniqueFieldInfo: each Integer key maps to one flat list of Long ids.
     */
    private Map<Integer, List<Long>> repeatRelation;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<String> getConfigIds() {
        return configIds;
    }

    public void setConfigIds(List<String> configIds) {
        this.configIds = configIds;
    }

    public List<SimpleFormDataDetail> getSimpleDetails() {
        return simpleDetails;
    }

    public void setSimpleDetails(List<SimpleFormDataDetail> simpleDetails) {
        this.simpleDetails = simpleDetails;
    }

    public List<String> getEmptySubFormIds() {
        return emptySubFormIds;
    }

    public void setEmptySubFormIds(List<String> emptySubFormIds) {
        this.emptySubFormIds = emptySubFormIds;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public Map<Integer, List<List<Long>>> getRepeatFieldInfo() {
        return repeatFieldInfo;
    }

    public void setRepeatFieldInfo(Map<Integer, List<List<Long>>> repeatFieldInfo) {
        this.repeatFieldInfo = repeatFieldInfo;
    }

    public Boolean getUniqueResult() {
        return uniqueResult;
    }

    public void setUniqueResult(Boolean uniqueResult) {
        this.uniqueResult = uniqueResult;
    }

    public Map<Integer, List<Long>> getUniqueFieldInfo() {
        return uniqueFieldInfo;
    }

    public void setUniqueFieldInfo(Map<Integer, List<Long>> uniqueFieldInfo) {
        this.uniqueFieldInfo = uniqueFieldInfo;
    }

    public List<SimpleFormDataDetail> getConflictDetails() {
        return conflictDetails;
    }

    public void setConflictDetails(List<SimpleFormDataDetail> conflictDetails) {
        this.conflictDetails = conflictDetails;
    }

    public Map<Integer, List<List<Long>>> getRawDataRuleRepeatFieldInfo() {
        return rawDataRuleRepeatFieldInfo;
    }

    public void setRawDataRuleRepeatFieldInfo(Map<Integer, List<List<Long>>> rawDataRuleRepeatFieldInfo) {
        this.rawDataRuleRepeatFieldInfo = rawDataRuleRepeatFieldInfo;
    }

    public Map<Integer, List<Long>> getRawDataUniqueRepeatFieldInfo() {
        return rawDataUniqueRepeatFieldInfo;
    }

    public void setRawDataUniqueRepeatFieldInfo(Map<Integer, List<Long>> rawDataUniqueRepeatFieldInfo) {
        this.rawDataUniqueRepeatFieldInfo = rawDataUniqueRepeatFieldInfo;
    }

    public Map<Integer, List<Long>> getRepeatRelation() {
        return repeatRelation;
    }

    public void setRepeatRelation(Map<Integer, List<Long>> repeatRelation) {
        this.repeatRelation = repeatRelation;
    }
}
