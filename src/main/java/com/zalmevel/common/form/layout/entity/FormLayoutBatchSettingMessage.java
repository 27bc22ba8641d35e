/*
 * Holds one batch layout-setting request as a plain serializable bean with no logic: each of its
 * three fields stays null until its setter runs. Java serialization of it fails unless the
 * parameter and employee objects are serializable as well.
 */
package com.zalmevel.common.form.layout.entity;

import com.zalmevel.common.form.param.form.setting.FormLayoutBatchSettingParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.io.Serializable;

/**
 * 布局批量设置的异步消息: 设置类型、参数与操作人
 */
public class FormLayoutBatchSettingMessage implements Serializable {
    /**
     * Kept at 1, because Java serialization rejects stored bytes whose version number differs from
     * the class's.
     */
    private static final long serialVersionUID = 1L;

    private String type;

    private FormLayoutBatchSettingParam params;

    private SimpleEmployee employee;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FormLayoutBatchSettingParam getParams() {
        return params;
    }

    public void setParams(FormLayoutBatchSettingParam params) {
        this.params = params;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }
}
