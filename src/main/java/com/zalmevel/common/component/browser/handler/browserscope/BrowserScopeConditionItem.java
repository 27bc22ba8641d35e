/*
 * Holds one browser-scope search condition. It carries its component kind, field identifiers,
 * options and config, with the name, id and text fields taken from advanced search. Lombok's
 * `@Data` generates getters, setters, equals, hashCode and toString for every field.
 */
package com.zalmevel.common.component.browser.handler.browserscope;

import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.HashMap;
import java.util.List;

@Data
public class BrowserScopeConditionItem {

    String conditionTypeValue;
    String type;
    BrowserScopeComponentType compType;

    @ApiModelProperty("由高级搜索转换过来，对应的是 驼峰转下划线(WeaSearchConditionLayout.getId()),这个字段就是生成sql时的数据库字段")
    String name;
    @ApiModelProperty("由高级搜索转换过来，对应的是WeaSearchConditionLayout.getId()")
    String id;
    @ApiModelProperty("由高级搜索转换过来，对应的是layout.getId()")
    String text;

    WeaSearchConditionItemType itemTypeFromWeaSearchCondition;
    List<WeaSearchConditionOption> conditionType;
    HashMap<String, Object> config;

    /**
     * These fields are untyped `Object` values, so readers must check and cast them before use.
     */
    private Object objId;
    private Object usage;
    private Object mainField;
    private Object module;
    private Object deleteType;
    private Object subTableId;
    private Object lazyLoad;
}
