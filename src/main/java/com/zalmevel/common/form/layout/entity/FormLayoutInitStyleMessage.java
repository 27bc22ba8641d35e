/*
 * Serializable message that pairs the style-initialization parameters with the employee performing
 * the operation, so both travel as one object; it has no behaviour beyond getters and setters.
 */
package com.zalmevel.common.form.layout.entity;

import com.zalmevel.common.form.param.layout.template.FormInitStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

public class FormLayoutInitStyleMessage implements Serializable {

    /**
     * Fixed UID keeps serialized messages compatible when the class is recompiled.
     */
    private static final long serialVersionUID = -4501783752668017613L;
    /**
     * 初始化样式参数
     */
    private FormInitStyleParam initStyleParams;
    /**
     * 当前操作用户信息
     */
    private SimpleEmployee employee;

    public FormInitStyleParam getInitStyleParams() {
        return initStyleParams;
    }

    public void setInitStyleParams(FormInitStyleParam initStyleParams) {
        this.initStyleParams = initStyleParams;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }
}
