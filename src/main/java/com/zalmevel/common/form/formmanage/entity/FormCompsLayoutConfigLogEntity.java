/*
 * Serializable log payload for placing components into forms. It records the query type, the form
 * layout names, the update parameters keyed by string, and the result of each operation. Unlike
 * the other log entities here, it carries no @ElogTransform annotations.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.excel.model.OperateCompsResult;
import com.zalmevel.common.form.param.layout.component.FormCompsLayoutConfigParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 组件放置表单导入对象
 *
 */
public class FormCompsLayoutConfigLogEntity implements Serializable {
    private static final long serialVersionUID = 1381396852451767511L;
    /**
     * FIELD-字段, LAYOUT-表单, DIC-自定义字典
     */
    private String queryType;
    /**
     * field以及dic传递所有的表单布局名称
     */
    private List<String> formLayoutNames;

    /**
     * 组件配置更新日志
     */
    private Map<String, FormCompsLayoutConfigParam> configUpdateLogMap;

    /**
     * 操作明细
     */
    private List<OperateCompsResult> operateResults;

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public List<String> getFormLayoutNames() {
        return formLayoutNames;
    }

    public void setFormLayoutNames(List<String> formLayoutNames) {
        this.formLayoutNames = formLayoutNames;
    }

    /**
     * The map is returned as the same object, so a caller that changes it changes this entity.
     */
    public Map<String, FormCompsLayoutConfigParam> getConfigUpdateLogMap() {
        return configUpdateLogMap;
    }

    public void setConfigUpdateLogMap(Map<String, FormCompsLayoutConfigParam> configUpdateLogMap) {
        this.configUpdateLogMap = configUpdateLogMap;
    }

    /**
     * Same for the result list: callers get the held list itself.
     */
    public List<OperateCompsResult> getOperateResults() {
        return operateResults;
    }

    public void setOperateResults(List<OperateCompsResult> operateResults) {
        this.operateResults = operateResults;
    }
}
