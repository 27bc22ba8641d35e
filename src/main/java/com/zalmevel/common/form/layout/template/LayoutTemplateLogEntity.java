/*
 * Log record for a layout template operation: target id and name, function name, log object type,
 * operation type, terminal, description, input params, parent interface id, client IP, field
 * changes and detail contexts. String fields default to empty strings and the terminal defaults to
 * PC, while params and detailContexts stay null until set. Field changes are built in pairs.
 * setOldValues appends a record holding an old value, and setNewValues fills the earliest record
 * still lacking a new value, so calling them in matching order lines up each before and after.
 */
package com.zalmevel.common.form.layout.template;

import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogOperateType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateLogType;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 布局模板日志实体
 */
public class LayoutTemplateLogEntity implements Serializable {
    /**
     * Fixed UID for stable serialization.
     */
    private static final long serialVersionUID = -4405920306123322694L;

    /**
     * 目标id
     */
    private String targetId = "";

    /**
     * 目标名称
     */
    private String targetName = "";

    /**
     * 功能名称
     */
    private String functionName = "";

    /**
     * 日志操作对象
     */
    private LayoutTemplateLogType layoutTemplateLogType;


    /**
     * 平台
     */
    private TerminalType terminalType = TerminalType.PC;

    /**
     * 操作类型
     */
    private LayoutTemplateLogOperateType operateType;

    /**
     * 描述
     */
    private String operatedesc = "";

    /**
     * 输入参数
     */
    private Map<String, Object> params;

    /**
     * 所属上层接口id
     */
    private String belongMainId = "";

    /**
     * 来访ip
     */
    private String clientIp = "";

    /**
     * 字段变化
     */
    private List<TableChangeBean> changeValues;

    /**
     * 详细日志内容
     */
    private List<LoggerDetailContext> detailContexts;

    /**
     * 传入老值，新增一条变化记录
     */
    public void setOldValues(Object oldValues) {
        // Each call appends a fresh record, even for a null old value, so two calls produce two
        // records.
        TableChangeBean tableChangeBean = new TableChangeBean();
        tableChangeBean.setOldValue(oldValues);

        getChangeList().add(tableChangeBean);
    }

    /**
     * 传入新值，填入第一条尚无新值的变化记录，没有则新增一条
     */
    public void setNewValues(Object newValues) {
        // Matching is by position: after setOldValues(a) and setOldValues(b), calls
        // setNewValues(a2) then setNewValues(b2) yield the pairs a→a2 and b→b2.
        List<TableChangeBean> changeList = getChangeList();
        boolean isAdd = false;
        for (TableChangeBean tableChangeBean : changeList) {
            // A record counts as open whenever its new value is null, so a record given a null new
            // value stays open and the next call fills it instead.
            if (tableChangeBean.getNewValue() == null) {
                tableChangeBean.setNewValue(newValues);
                isAdd = true;
                break;
            }
        }
        // No open record was found, e.g. setNewValues was called with no earlier setOldValues, so
        // a record carrying only a new value is created.
        if (!isAdd) {
            TableChangeBean tableChangeBean = new TableChangeBean();
            tableChangeBean.setNewValue(newValues);

            changeList.add(tableChangeBean);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public LayoutTemplateLogType getLayoutTemplateLogType() {
        return layoutTemplateLogType;
    }

    public void setLayoutTemplateLogType(LayoutTemplateLogType layoutTemplateLogType) {
        this.layoutTemplateLogType = layoutTemplateLogType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public LayoutTemplateLogOperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(LayoutTemplateLogOperateType operateType) {
        this.operateType = operateType;
    }

    public String getOperatedesc() {
        return operatedesc;
    }

    public void setOperatedesc(String operatedesc) {
        this.operatedesc = operatedesc;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getBelongMainId() {
        return belongMainId;
    }

    public void setBelongMainId(String belongMainId) {
        this.belongMainId = belongMainId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Creates the list on first use, so setOldValues and setNewValues never meet null. A list
     * passed to setChangeValues is used as is and grows in place, and after setChangeValues(null)
     * the next call starts a new empty list.
     */
    public List<TableChangeBean> getChangeList() {
        if (changeValues == null) {
            changeValues = new ArrayList<>();
        }
        return changeValues;
    }

    public void setChangeValues(List<TableChangeBean> changeValues) {
        this.changeValues = changeValues;
    }

    public List<LoggerDetailContext> getDetailContexts() {
        return detailContexts;
    }

    public void setDetailContexts(List<LoggerDetailContext> detailContexts) {
        this.detailContexts = detailContexts;
    }


    /**
     * Nested holder carrying only a terminal type, which defaults to PC independently of the outer
     * record's field.
     */
    public static class CustomEntity implements Serializable {
        private static final long serialVersionUID = -4529626013666006765L;

        /**
         * 平台
         */
        private TerminalType terminalType = TerminalType.PC;

        public TerminalType getTerminalType() {
            return terminalType;
        }

        public void setTerminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
        }
    }
}
