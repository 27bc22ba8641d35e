/*
 * Holds the inputs of a form query: ownership type, operator, status, query type, module, and the
 * current, department and organization ids. setKeyword also splits the keyword into a condition
 * and an array of parts.
 */
package com.zalmevel.common.form.metadata;

import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FormParameter extends BaseEntity {
    private static final long serialVersionUID = 2765054945376707771L;
    private FormType ownership;
    private SimpleEmployee operator;
    private String keyword;
    /**
     * keywordArray and keywordCondition have getters but no setters, so setKeyword is the only way
     * they get values.
     */
    private String[] keywordArray;
    private String keywordCondition;
    private FormStatus status;
    private String queryType;
    private ModuleSource module;
    private Long currentId;
    private Long deptId;
    private Long orgId;

    public FormType getOwnership() {
        return ownership;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // A null, empty or whitespace-only keyword skips the split; the derived fields then keep
        // whatever an earlier call left in them, or null on a fresh object.
        if (StringUtils.isNotBlank(this.keyword)) {
            Map<String, Object> keywordMap = CommonUtils.splitKeywords(this.keyword);
            // The map from CommonUtils.splitKeywords is read under the keys "type" and "str"; a
            // missing key gives null, and a value that is not a String or String[] respectively
            // throws ClassCastException here.
            this.keywordCondition = (String) keywordMap.get("type");
            this.keywordArray = (String[]) keywordMap.get("str");
        }
    }

    public FormStatus getStatus() {
        return status;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public void setOwnership(FormType ownership) {
        this.ownership = ownership;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getQueryType() {
        return queryType;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public String[] getKeywordArray() {
        return keywordArray;
    }

    public String getKeywordCondition() {
        return keywordCondition;
    }

    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
