/*
 * Lists layout-template log operations, each keyed by a numeric string code with a name and a
 * label id; getLogOperateType turns a stored code back into its constant.
 */
package com.zalmevel.common.form.constant.layout.template;

public enum LayoutTemplateLogOperateType {
    ADD("1", "新增", 67053),
    DELETE("2", "删除", 21778),
    UPDATE("3", "修改", 263535),
    COPY("4", "复制",231708),
    IMPORT("5","导入", 261888),
    INITSTYLE("6", "同步样式", 261890);

    private String type;
    private String name;
    private long labelId;

    LayoutTemplateLogOperateType(String type, String name, long labelId){
        this.type = type;
        this.name = name;
        this.labelId = labelId;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * Calls equals on each item's code with the argument, so a null or unknown code such as "7"
     * returns null, while "3" returns UPDATE.
     */
    public static LayoutTemplateLogOperateType getLogOperateType(String type){
        for (LayoutTemplateLogOperateType item : values()){
            if (item.getType().equals(type)){
                return item;
            }
        }
        return null;
    }
}
