/*
 * Holds one form field's definition as a serializable bean: identifiers, table and column
 * placement, display text and component kind. Some setters normalize input on the way in: column
 * names are lowercased, show order is clamped to 0..999999 and placeholders are cut to 250
 * characters. The component key and the type string are kept in step. Setting either one fills the
 * other through ComponentConfig while that other one is still missing, and each getter derives the
 * missing one on read. toJsonString serializes a shallow clone with the expression, related-field
 * and display-format parts cleared.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Express;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.util.StringUtils;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel("字段管理")
public class FormFieldDto implements Serializable, Cloneable {

    private static final long serialVersionUID = 2639608189427509282L;

    /**
     * Long ids in this class are written as JSON strings by both Jackson and fastjson, so
     * 1234567890123456789 becomes "1234567890123456789" and clients that read JSON numbers as
     * doubles keep every digit.
     */
    @ElogTransform(name = "行号", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long rowId;

    @ApiModelProperty("字段ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long fieldId;

    @ApiModelProperty("字段名称")
    private String title;

    @ElogTransform(name = "EB字段名称", ignore = true)
    @Deprecated
    private String name;

    @ApiModelProperty("数据key")
    private String dataKey;

    @ApiModelProperty("数据库字段名称")
    private String columnName;

    @ApiModelProperty("数据库字段类型")
    private String columnType;

    @ApiModelProperty("数据库字段长度")
    private Integer typeLen;

    @ApiModelProperty("是否开启存储类型设置")
    private Boolean columnTypeSwitch;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("字段位置-主表")
    private Long formId;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("字段位置-明细表")
    private Long subFormId;

    @ApiModelProperty("字段顺序")
    private Double showOrder;

    @ApiModelProperty("字段类型")
    private ComponentType componentKey;

    @ApiModelProperty("字段描述")
    private String describe;

    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    @ApiModelProperty("分组")
    private Long groupId;

    @ApiModelProperty("是否加密")
    private Boolean isEncrypted;

    @ApiModelProperty("是否脱敏")
    private Boolean isDesensitized;

    @ApiModelProperty("是否隐私字段")
    private Boolean privacyField;

    @ApiModelProperty("字段扩展属性")
    private String otherProperties;

    @ElogTransform(name = "多语言标签对象", ignore = true)
    private Map<String, Object> labelObj;

    @ElogTransform(name = "父子段")
    private List<String> parentId;

    @ElogTransform(name = "填写数据标记")
    private int dataCount;

    /**
     * Starts as an empty string, so a field never given a placeholder reports "" rather than null;
     * setPlaceholder can still store null.
     */
    @ApiModelProperty("字段-提示语")
    private String placeholder = "";

    @ApiModelProperty("字段-只读提示语")
    private String readOnlyPlaceholder;

    @ElogTransform(name = "所属物理表ID", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long formTableId;

    @ElogTransform(name = "是否是系统字段")
    private Boolean systemField;


    @ElogTransform(name = "eb字段类型", ignore = true)
    private String fieldType;

    @ApiModelProperty("字段-组件类型")
    private String type;

    @ApiModelProperty("字段-描述类型")
    private String describeType;

    @ApiModelProperty("字段-描述位置")
    private String describePosition;

    @ApiModelProperty("字段-运算公式")
    private Express ffExpress;

    @ApiModelProperty("字段-关联表字段")
    private RelateField ffRelateField;

    @ApiModelProperty("字段-删除状态")
    private Integer deleteType;


    @ApiModelProperty("字段-名称国际化id")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long titleLabelId;

    @ApiModelProperty("字段-显示属性格式")
    private List<FormDisplayFormatConfig> displayFormats;

    @ApiModelProperty("字段-标题描述位置")
    private String tileDescribePosition;


    public Boolean getSystemField() {
        return systemField;
    }

    public void setSystemField(Boolean systemField) {
        this.systemField = systemField;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Lowercases on read as well as on write, so callers see "User_Name" as "user_name" however
     * the field was filled; null, empty or whitespace-only names pass through unchanged.
     */
    public String getColumnName() {
                // 进行转小写
                if (StringUtils.isBlank(this.columnName)) {
                    return columnName;
                }
                return columnName.toLowerCase();
    }

    /**
     * Blank input is stored as given, so null stays null instead of reaching toLowerCase.
     */
    public void setColumnName(String columnName) {
        if (StringUtils.isBlank(columnName)) {
            this.columnName = columnName;
        } else {
            this.columnName = columnName.toLowerCase();
        }
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    /**
     * When no component key is stored but a type string is, derives the key from the type through
     * ComponentConfig on each call, without storing it.
     */
    public ComponentType getComponentKey() {
        if (this.componentKey == null && type != null) {
            return ComponentConfig.getComponentKey(this.type);
        }
        return componentKey;
    }

    /**
     * Stores the key and, only when type is null or empty, fills type from the key's enum name, so
     * setComponentKey(k) on a fresh object leaves both set; an existing type is kept even if it no
     * longer matches k.
     */
    public void setComponentKey(ComponentType componentKey) {
        this.componentKey = componentKey;
        if (StringUtils.isEmpty(this.type) && componentKey != null) {
            this.setType(ComponentConfig.getComponentType(componentKey.name()));
        }
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return null;
    }

    public void setName(String name) {
    }

    public Boolean getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(Boolean encrypted) {
        isEncrypted = encrypted;
    }


    public Boolean getIsDesensitized() {
        return isDesensitized;
    }

    public void setIsDesensitized(Boolean desensitized) {
        isDesensitized = desensitized;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    /**
     * Clamps into 0..999999: -5 is stored as 0, 1500000 as 999999 and 12.5 as given, while null is
     * stored as null and leaves the order unset.
     */
    public void setShowOrder(Double showOrder) {
        if (showOrder != null) {
            if (showOrder < 0d) {
                this.showOrder = 0d;
            } else if (showOrder > 999999d) {
                this.showOrder = 999999d;
            } else {
                this.showOrder = showOrder;
            }
        } else {
            this.showOrder = showOrder;
        }
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }


    public List<String> getParentId() {
        return parentId;
    }

    public void setParentId(List<String> parentId) {
        this.parentId = parentId;
    }


    public Map<String, Object> getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(Map<String, Object> labelObj) {
        this.labelObj = labelObj;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = 0;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * The limit is tested on the trimmed length but cuts the untrimmed string. 300 letters keep
     * the first 250, while 240 letters followed by 20 spaces (trimmed length 240) are kept whole
     * at 260 characters.
     */
    public void setPlaceholder(String placeholder) {
        if (StringUtils.isNotBlank(placeholder) && 250 < placeholder.trim().length()) {
            placeholder = placeholder.substring(0, 250);
        }
        this.placeholder = placeholder;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Mirror of getComponentKey: with no stored type but a component key, derives the type string
     * from the key's enum name through ComponentConfig, without storing it.
     */
    public String getType() {
        if (StringUtils.isEmpty(this.type) && componentKey != null) {
            return ComponentConfig.getComponentType(componentKey.name());
        }
        return type;
    }

    /**
     * Stores type and, only while no component key is set, derives one from it through
     * setComponentKey. That call leaves type alone because type is now non-empty, except for "",
     * where it may replace type with the derived string. A key already set is never changed here,
     * so setComponentKey(A) followed by setType("x") leaves A paired with "x".
     */
    public void setType(String type) {
        this.type = type;
        if (this.componentKey == null && type != null) {
            this.setComponentKey(ComponentConfig.getComponentKey(type));
        }
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public Integer getTypeLen() {
        return typeLen;
    }

    public void setTypeLen(Integer typeLen) {
        this.typeLen = typeLen;
    }

    /**
     * Reports false when the flag was never set, so callers get a primitive boolean without null
     * checks; the setter takes a primitive, so the field stays null only until its first set.
     */
    public boolean getColumnTypeSwitch() {
        return columnTypeSwitch != null && columnTypeSwitch;
    }

    public void setColumnTypeSwitch(boolean columnTypeSwitch) {
        this.columnTypeSwitch = columnTypeSwitch;
    }

    public String getDescribeType() {
        return describeType;
    }

    public void setDescribeType(String describeType) {
        this.describeType = describeType;
    }

    public String getDescribePosition() {
        return describePosition;
    }

    public void setDescribePosition(String describePosition) {
        this.describePosition = describePosition;
    }

    public Express getFfExpress() {
        return ffExpress;
    }

    public void setFfExpress(Express ffExpress) {
        this.ffExpress = ffExpress;
    }

    public RelateField getFfRelateField() {
        return ffRelateField;
    }

    public void setFfRelateField(RelateField ffRelateField) {
        this.ffRelateField = ffRelateField;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Boolean getPrivacyField() {
        return privacyField;
    }

    public void setPrivacyField(Boolean privacyField) {
        ;
    }

    public String getReadOnlyPlaceholder() {
        return readOnlyPlaceholder;
    }

    /**
     * Same 250-character limit as setPlaceholder, with the same trimmed-length test.
     */
    public void setReadOnlyPlaceholder(String readOnlyPlaceholder) {
        if (StringUtils.isNotBlank(readOnlyPlaceholder) && 250 < readOnlyPlaceholder.trim().length()) {
            readOnlyPlaceholder = readOnlyPlaceholder.substring(0, 250);
        }
        this.readOnlyPlaceholder = readOnlyPlaceholder;
    }

    public Long getTitleLabelId() {
        return titleLabelId;
    }

    public void setTitleLabelId(Long titleLabelId) {
        this.titleLabelId = titleLabelId;
    }

    public List<FormDisplayFormatConfig> getDisplayFormats() {
        return displayFormats;
    }

    public void setDisplayFormats(List<FormDisplayFormatConfig> displayFormats) {
        this.displayFormats = displayFormats;
    }

    public String getTileDescribePosition() {
        return tileDescribePosition;
    }

    public void setTileDescribePosition(String tileDescribePosition) {
        this.tileDescribePosition = tileDescribePosition;
    }

    /**
     * Works on a shallow copy from Object.clone, so clearing the expression, related field and
     * display formats leaves this object intact. Because fastjson skips null fields by default,
     * those parts stay out of the output. The copy keeps this object's runtime class, so subclass
     * fields are serialized too. If cloning throws, the object is serialized whole, including
     * those three parts.
     */
    public String toJsonString() {
        try {
            FormFieldDto clone = (FormFieldDto) this.clone();
            clone.setFfExpress(null);
            clone.setFfRelateField(null);
            clone.setDisplayFormats(null);
            return JSONObject.toJSONString(clone);
        } catch (Exception e) {
            return JSONObject.toJSONString(this);
        }
    }
}
