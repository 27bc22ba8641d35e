/*
 * Fixed set of form query kinds, each holding a Chinese label that the constructor stores and
 * getDescription returns unchanged.
 */
package com.zalmevel.common.form.metadata;

public enum  FormQueryType  {
    formManange("表单管理"),
    flowManange("审批表管理"),
    flowFixed("固定审批表"),
    flowStat("审批统计"),
    flowStart("审批新建"),
    formManangeNotAdmin("表单管理团队表单非管理员");

    private String description;

    FormQueryType(String description) {
        this.description = description;
    }


    public String getDescription() {
        return description;
    }
}
