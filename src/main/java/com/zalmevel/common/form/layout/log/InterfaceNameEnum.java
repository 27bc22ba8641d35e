/*
 * Pairs each layout operation with the interface name recorded in layout logs and a readable
 * description. Interface names are not unique: createFormLayoutMultiple serves both save and copy,
 * and initLayout serves both manager and designer initialization. Only the description, or the
 * constant itself, tells these operations apart.
 */
package com.zalmevel.common.form.layout.log;

public enum InterfaceNameEnum {
    LAYOUT_MANAGER_SAVE("createFormLayoutMultiple", "布局管理-新建布局"),
    LAYOUT_MANAGER_INIT("initLayout", "布局管理-新建布局并初始化"),
    LAYOUT_MANAGER_IMPORT("saveFormLayout", "布局管理-导入布局"),
    LAYOUT_MANAGER_COPY("createFormLayoutMultiple", "布局管理-复制布局"),
    LAYOUT_MANAGER_EDIT("updateFormLayoutMultipleById", "布局管理-编辑布局"),
    LAYOUT_MANAGER_UPDATE_DEFAULT("updateDefault", "布局管理-置为默认布局"),
    LAYOUT_MANAGER_DELETE("batchDeleteFormLayoutMultipleByIds", "布局管理-删除布局"),
    MODULE_FORM_CREATE("createForm", "各模块-新建表单"),
    LAYOUT_EDIT_SAVE("saveFormAndLayout", "表单设计器-保存布局"),
    LAYOUT_EDIT_INIT("initLayout", "表单设计器-初始化布局"),
    LAYOUT_EDIT_IMPORT("layoutEditImport", "表单设计器-导入布局"),
    IMPORT_LAYOUT("importLayout", "表单设计器-布局模板导入"),
    UPDATE_COMPS_BY_INIT_DTO("updateCompsByInitDto", "后端接口-更新布局内控件");

    private String interfaceName;
    private String description;

    InterfaceNameEnum(String interfaceName, String description) {
        this.interfaceName = interfaceName;
        this.description = description;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getDescription() {
        return description;
    }

}
