/*
 * Describes one field for JSON output, carrying its label, identifiers, type, layout and component
 * settings, options and grouping. The class-level @JsonInclude(NON_NULL) makes Jackson leave out
 * any property that is null, so a field with no options or config simply lacks those keys. objId
 * and parentId use ToStringSerializer, so their Long values are written as JSON strings and keep
 * every digit in clients that read numbers as doubles, which round above 2^53. Setters return this
 * for chaining, except setCategory and setSourceModule, which return void.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *
* @ClassName: HrmEsbField
 * @Description: 继承追加字段返回信息的变量字段
*/
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HrmEsbField implements Serializable {


/**
 * A String, unlike the Long objId, so it holds any id text as given and needs no string
 * serializer.
 */
private String id;
/**
 * 字段标签名称
 */
private String showName;
/**
 * 字段id
 */
@JsonSerialize(using = ToStringSerializer.class)
private Long objId;
/**
 * 字段名称
 */
private String name;
/**
 * 明细子字段名称
 */
private String subName;
/**
 * 字段类型
 */
private String type;
/**
 * 是否是多项框
 */
private Boolean multiSelect;
/**
 * 父级group的id
 */
@JsonSerialize(using = ToStringSerializer.class)
private Long parentId;
/**
 * 绝对布局组件中，元素编号=group.number + 查看字段对应的number值
 */
private Integer number;
/**
 * 组件key,非扩展字段使用组件去获取对应的options信息
 */
private String componentKey;
/**
 * 配置信息，部分组件结合本字段计算出选项数据
 */
private String config;
/**
 * 部分变量的可选项是通过组件中的配置的options获得，所以带入组件字段
 */
private JSONObject layoutJson;
/**
 * 数据表对应的id
 */
private Long formId;
/**
 * 数据表字段对应的id
 */
private Long subFormId;
/**
 * 下拉框、多选框、单选框的选项数据
 */
private List<Object> options;

/**
 * 字段自定义属性配置（绝对布局内组件的属性值）
 */
private Map<String,Object> componentConfig;



/**
 * 字段分组标识
 */
private String groupCode;

/**
 * A plain String; no fixed set of values is enforced here.
 */
private String category;
/**
 * 字段定义模块
 */
private String sourceModule;


public String getCategory() {
    return category;
}

public void setCategory(String category) {
    this.category = category;
}

public String getId() {
    return id;
}

public HrmEsbField setId(String id) {
    this.id = id;
    return this;
}

public String getShowName() {
    return showName;
}

public HrmEsbField setShowName(String showName) {
    this.showName = showName;
    return this;
}

public Long getObjId() {
    return objId;
}

/**
 * For example, 1234567890123456789 is written as the string "1234567890123456789", not as a
 * number.
 */
public HrmEsbField setObjId(Long objId) {
    this.objId = objId;
    return this;
}


public String getName() {
    return name;
}

public HrmEsbField setName(String name) {
    this.name = name;
    return this;
}

public String getSubName() {
    return subName;
}

public HrmEsbField setSubName(String subName) {
    this.subName = subName;
    return this;
}

public String getType() {
    return type;
}

public HrmEsbField setType(String type) {
    this.type = type;
    return this;
}

public Boolean getMultiSelect() {
    return multiSelect;
}

public HrmEsbField setMultiSelect(Boolean multiSelect) {
    this.multiSelect = multiSelect;
    return this;
}

public Long getParentId() {
    return parentId;
}

public HrmEsbField setParentId(Long parentId) {
    this.parentId = parentId;
    return this;
}

public Integer getNumber() {
    return number;
}

public HrmEsbField setNumber(Integer number) {
    this.number = number;
    return this;
}

public String getComponentKey() {
    return componentKey;
}

public HrmEsbField setComponentKey(String componentKey) {
    this.componentKey = componentKey;
    return this;
}

public String getConfig() {
    return config;
}

public HrmEsbField setConfig(String config) {
    this.config = config;
    return this;
}

public JSONObject getLayoutJson() {
    return layoutJson;
}

/**
 * The fastjson JSONObject is a Map, so Jackson writes it as a nested JSON object.
 */
public HrmEsbField setLayoutJson(JSONObject layoutJson) {
    this.layoutJson = layoutJson;
    return this;
}

public Long getFormId() {
    return formId;
}

/**
 * formId and subFormId lack ToStringSerializer, so, unlike objId and parentId, they are written as
 * JSON numbers.
 */
public HrmEsbField setFormId(Long formId) {
    this.formId = formId;
    return this;
}

public Long getSubFormId() {
    return subFormId;
}

public HrmEsbField setSubFormId(Long subFormId) {
    this.subFormId = subFormId;
    return this;
}

public List<Object> getOptions() {
    return options;
}

/**
 * Under NON_NULL a null list drops the options key, while an empty list is still written as [].
 */
public HrmEsbField setOptions(List<Object> options) {
    this.options = options;
    return this;
}

public Map<String, Object> getComponentConfig() {
    return componentConfig;
}

public HrmEsbField setComponentConfig(Map<String, Object> componentConfig) {
    this.componentConfig = componentConfig;
    return this;
}

public String getGroupCode() {
    return groupCode;
}

public HrmEsbField setGroupCode(String groupCode) {
    this.groupCode = groupCode;
    return this;
}

public String getSourceModule() {
    return sourceModule;
}

public void setSourceModule(String sourceModule) {
    this.sourceModule = sourceModule;
}


}
