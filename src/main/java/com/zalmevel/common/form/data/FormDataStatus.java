/*
 * Lists four states of a form record, each with a Chinese display label returned by
 * getDescription.
 */
package com.zalmevel.common.form.data;

/**
 * 表单数据的状态
 * 
 */
public enum FormDataStatus {

    temporary("暂存"), // 暂存
    submit("提交"), // 提交
	delete("删除"),
	init("初始化");

    private String description;

    FormDataStatus(String description) {
		this.description = description;
    }

    public String getDescription() {
        return description;
	}
}
