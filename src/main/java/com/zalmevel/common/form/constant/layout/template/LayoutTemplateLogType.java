/*
 * Enumerates layout-template style kinds by int code 0 to 3, each with a name, a label id and a
 * bean name; getLogType resolves a stored code to its constant.
 */
package com.zalmevel.common.form.constant.layout.template;

public enum LayoutTemplateLogType {

    EASY(0, "简易样式模板", 122152, ""),
    ADVANCED(1, "高级样式模板", 122153, ""),
    TAB(2, "选项卡样式", 143725, ""),
    FLOW(3, "流式样式模板",  256050, "");

    private int type;
    private String name;
    private int labelId;
    private String beanName;

    LayoutTemplateLogType(int type, String name, int labelId, String beanName) {
        this.type = type;
        this.name = name;
        this.labelId = labelId;
        this.beanName = beanName;
    }


    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getBeanName() {
        return beanName;
    }

    /**
     * A linear scan returns the first constant whose code equals type, so 2 gives TAB, and any
     * code outside 0 to 3 returns null.
     */
    public static LayoutTemplateLogType getLogType(int type){
        for (LayoutTemplateLogType item : values()){
            if (item.getType() == type){
                return item;
            }
        }
        return null;
    }
}
