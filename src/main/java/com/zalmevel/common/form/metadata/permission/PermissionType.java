/*
 * Names the permission kinds as enum constants, each carrying a Chinese display label;
 * getDescription returns that label and getName returns the constant's own identifier.
 */
package com.zalmevel.common.form.metadata.permission;

public enum PermissionType {
    //表单创建者
    creator("表单创建者"),
    //查看权限
    check("查看权限"),
    //填写权限
    write("填写权限"),
    //删除
    delete("删除"),
    //修改
    edit("修改"),
    //查看
    view("查看"),
    //导出
    export("导出"),
    //默认导出
    def_export("默认导出"),
    //维护权限
    maintain("维护权限"),
    //退回权限
    goBack("退回权限"),
    //提交申请权限
    apply("提交申请权限"),
	//统计权限
	statistics("统计权限");

    private String description;


    PermissionType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns name(), the Java identifier such as "def_export", not the Chinese label.
     */
    public String getName() {
        return this.name();
    }

}
