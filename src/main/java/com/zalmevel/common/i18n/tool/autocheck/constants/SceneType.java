/*
 * Defines the UI scenes a text reference can belong to, each with a Chinese description and a
 * numeric id. A static map built at class load allows lookup from id back to constant.
 */
package com.zalmevel.common.i18n.tool.autocheck.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 引用关系对应的场景
 */
public enum SceneType {
    Menu("菜单(顶部/左侧/下拉)", 1001),
    Tab("Tab页签", 1002),
    Title("标题(页面标题/弹出框标题)", 1003),
    /**
     * Declaration order does not follow id order; Placeholder (1005) comes before TableHeader
     * (1004).
     */
    Placeholder("输入框提示语", 1005),
    TableHeader("列表表头(表格/树形列表)", 1004),
    ExplainText("说明性/提示性文本(顶部提示/弹出提示/解释说明文本)", 1006),
    FormField("表单字段", 1007),
    BUTTON("按钮", 1008),
    OperationButton("操作按钮/操作项", 2001),
    Menu_Tab_FormField_Title("菜单(左侧、顶部、下拉)/Tab页签/表单字段/弹出框标题", 2002),
    Placeholder_Input_Search("输入框(提示语)/快捷搜索(提示语)", 2003),
    Tips_ExplainText("提示说明", 2004);

    private final String scene;
    private final int sceneId;

    // Static map for enum lookup
    private static final Map<Integer, SceneType> sceneIdToEnum = new HashMap<>();

    static {
        // The map is filled in a static block after all constants exist, because during
        // constructor calls the static map is not yet initialized. The ids are unique, so no entry
        // is overwritten.
        for (SceneType status : values()) {
            sceneIdToEnum.put(status.sceneId, status);
        }
    }

    SceneType(String value, int id) {
        this.scene = value;
        this.sceneId = id;
    }

    public String getScene() {
        return scene;
    }

    /**
     * The id is returned as a String, while getBySceneId takes an int, so callers must convert
     * between the two.
     */
    public String getSceneId() {
        return String.valueOf(sceneId);
    }

    // Get enum by sceneId
    public static SceneType getBySceneId(int sceneId) {
        // This returns null for any id not declared above, for example 1009.
        return sceneIdToEnum.get(sceneId);
    }
}
