/*
 * Serializable bean for a browser's advanced search setup. It holds a map of condition items by
 * key, cascade rules, default components, a null-filter flag, a condition operator, custom layout
 * names, arbitrary data rows and layout settings. Every field is exposed through a plain getter
 * and setter pair with no validation.
 */
package com.zalmevel.common.component.browser.search;

import com.zalmevel.common.component.search.item.WeaSearchConditionItem;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级后的高级搜索的SearchCondition
 */
public class WeaBrowserSearchCondition implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles of this
     * class.
     */
    private static final long serialVersionUID = 1374081330269796264L;

    /**
     * Starts as an empty HashMap, so getItems is non-null until setItems is given null.
     */
    private Map<String, WeaSearchConditionItem> items = new HashMap<>();

    /**
     * Also starts as an empty map; the remaining reference fields start as null.
     */
    private Map<String, Object> cascadeRules = new HashMap<>();


    private String[] defaultCom;

    /**
     * Primitive flag, so it defaults to false and can never be null.
     */
    private boolean filterIsNull;

    private String conditionOperate;

    private Map<String, String> customLayoutName;

    private List<Object> data;

    @ApiModelProperty(value = "高级搜索条件设置布局属性，supportQuickSearch=true布局添加快捷搜索启用开关,前端默认为false")
    private Map<String, Object> layoutSettingConfig;


    public Map<String, WeaSearchConditionItem> getItems() {
        return this.items;
    }

    /**
     * Stores the caller's map reference as is, so later changes the caller makes to that map show
     * up here.
     */
    public void setItems(final Map<String, WeaSearchConditionItem> items) {
        this.items = items;
    }

    public Map<String, Object> getCascadeRules() {
        return this.cascadeRules;
    }

    public void setCascadeRules(final Map<String, Object> cascadeRules) {
        this.cascadeRules = cascadeRules;
    }

    public String[] getDefaultCom() {
        return defaultCom;
    }

    public void setDefaultCom(String[] defaultCom) {
        this.defaultCom = defaultCom;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    /**
     * Uses a get prefix rather than is for this boolean, so serializers match it by the getter
     * name getFilterIsNull.
     */
    public boolean getFilterIsNull(){
        return this.filterIsNull;
    }

    public void setFilterIsNull(boolean filterIsNull){
        this.filterIsNull = filterIsNull;
    }

    public String getConditionOperate() {
        return conditionOperate;
    }

    public void setConditionOperate(String conditionOperate) {
        this.conditionOperate = conditionOperate;
    }

    public Map<String, String> getCustomLayoutName() {
        return customLayoutName;
    }

    public void setCustomLayoutName(Map<String, String> customLayoutName) {
        this.customLayoutName = customLayoutName;
    }

    public Map<String, Object> getLayoutSettingConfig() {
        return layoutSettingConfig;
    }

    public void setLayoutSettingConfig(Map<String, Object> layoutSettingConfig) {
        this.layoutSettingConfig = layoutSettingConfig;
    }

}
