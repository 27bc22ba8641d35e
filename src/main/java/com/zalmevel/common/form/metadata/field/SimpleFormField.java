/*
 * SimpleFormField is a flat, serializable bean that holds one form field's metadata: ids, table
 * and column placement, component and browser settings, and validation and display options. Most
 * members are plain getters and setters. setColumnName is the exception, since it lowercases its
 * input. The static converters build a FormField from an instance at three levels of detail,
 * turning the raw ids into id-only Form, SubForm and ComplexField references. Each Long id marked
 * with ToStringSerializer is written by Jackson as a JSON string, so very large values keep full
 * precision in clients that read numbers as doubles. clone gives a shallow copy.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SimpleFormField implements Serializable, Cloneable {
    /**
     * Java serialization checks this value when it reads an object back. Changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 991980876493402077L;
    /**
     * id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * toFormField and toSimpleFormField wrap a non-null value in a new SubForm holding only this
     * id. When it is null, the FormField's subForm is left unset.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    /**
     * 得到数据的Key.
     */
    private String dataKey;

    /**
     * 在表中的列名.
     */
    private String columnName;

    /**
     * 组件Key.
     */
    private String componentKey;

    /**
     * 字段数据的类型
     */
    private String type;

    /**
     * 表名.
     */
    private String tableName;

    /**
     * Only toFormField copies this flag, unchanged and possibly null; toSimpleFormField and
     * toMinimalismFormField ignore it.
     */
    private Boolean single;

    /**
     * 数据库的字段类型，如nvarchar.
     */
    private String columnType;

    /**
     * 动态类型, 区分固定值.
     */
    private String dynamic;
    /**
     * 转换值得ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long complexId;
    /**
     * 组件如果是文件类型，删除模式
     */
    private Integer deleteType;
    /**
     * 组件如果是浏览框类型，浏览按钮模块
     */
    private String browserModule;
    /**
     * 组件如果是浏览框类型，浏览按钮类型
     */
    private String browserType;
    /**
     * 组件浏览框类型参数
     */
    private Map<String, Object> browserTypeParams;
    /**
     * 数据填充模板
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long dataTemplateId;
    /**
     * appid
     */
    private String appid;
    /**
     * 控件对应上层表ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;
    /**
     * 字段长度
     */
    private Integer typeLen;
    /**
     * 来源组件或表格
     */
    private ModuleSource sourceModule;
    /**
     * 原属表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long sFormId;

    /**
     * 父类ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;
    /**
     * 字段标题
     */
    private String title;
    /**
     * 评分组件/日期时间组件中显示样式是星星，来标识最多的星星数
     */
    private Integer maxStar;
    /**
     * 评分组件中既能显示星星又能显示数字，指定对应的评分点值
     */
    private String pointSize;
    /**
     * 格式
     */
    private String format;
    /**
     * 是否加密
     */
    private Boolean isEncrypted;
    /**
     * 是否脱敏
     */
    private Boolean isDesensitized;
    /**
     * 货币类型
     */
    private String moneyType;
    /**
     * 数字格式
     */
    private String numberType;
    /**
     * 最大值
     */
    private BigDecimal maxNum;
    /**
     * 最小值
     */
    private BigDecimal minNum;
    /**
     * 是否千分位
     */
    private Boolean isDelimiter;
    /**
     * 金额大写
     */
    private Boolean isCapital;
    /**
     * 是否提示相同值
     */
    private Boolean submitSel;
    /**
     * 最大长度
     */
    private Integer maxLen;
    /**
     * 将多行文本设置为富文本编辑器样式
     */
    private Boolean richEditor;
    /**
     * 分隔符
     */
    private String levelSeparator;
    /**
     * 正则
     */
    private String regular;
    /**
     * 考勤日期类型
     */
    private String attendDateType;

    /**
     * 系统字段
     */
    private Boolean systemField;

    /**
     * 是否必填
     */
    private Boolean isRequired;
    /**
     * 显示顺序
     */
    private Double showOrder;
    /**
     * 触发唯一校验
     */
    private Boolean unique;
    /**
     * 组件级别
     */
    private String componentLevel;
    /**
     * tableType
     */
    private Integer tableType;
    /**
     * 明细表来源类型
     */
    private String dataSourceModule;


    /**
     * 浏览框复合类型
     */
    private List<String> browserTypeList;

    /**
     * Held as a mutable fastjson object. clone copies only the reference, so a clone and its
     * source share one JSONObject.
     */
    private JSONObject templateScore;

    /**
     * 字段级别
     */
    private Integer fieldLevel;


    /**
     * 标题标签id
     */
    private String titleLabelId;

    /**
     * 模板内容
     */
    private String tempContent;

    /**
     * 汇总计算
     */
    private Boolean enableAggregation;

    /**
     * 标题
     */
    private String dataTitle;

    /**
     * 自定义主键
     */
    private String customPrimaryKey;

    /**
     * Every field starts null here, the Boolean flags included, so readers must treat null as
     * unset. For example, toFormField turns a null isRequired into false.
     */
    public SimpleFormField() {
    }

    /**
     * Sets only the id and leaves every other field null. This suits building an id-only reference
     * to a field.
     */
    public SimpleFormField(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Stores the name in lower case, so "UserName" becomes "username". Callers that compare
     * against getColumnName must therefore use lower-case names.
     */
    public void setColumnName(String columnName) {

        // The null check keeps toLowerCase from throwing; a null argument clears the field
        // instead.
        if (columnName != null) {
            this.columnName = columnName.toLowerCase();
        } else {
            this.columnName = null;
        }

    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Boolean getSingle() {
        return single;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public Long getComplexId() {
        return complexId;
    }

    public void setComplexId(Long complexId) {
        this.complexId = complexId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public Long getDataTemplateId() {
        return dataTemplateId;
    }

    public void setDataTemplateId(Long dataTemplateId) {
        this.dataTemplateId = dataTemplateId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this object
     * and in any clone.
     */
    public Map<String, Object> getBrowserTypeParams() {
        return browserTypeParams;
    }

    public void setBrowserTypeParams(Map<String, Object> browserTypeParams) {
        this.browserTypeParams = browserTypeParams;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public Integer getTypeLen() {
        return typeLen;
    }

    public void setTypeLen(Integer typeLen) {
        this.typeLen = typeLen;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    /**
     * The accessor names follow the field name sFormId as written. None of the converters carries
     * this value into a FormField.
     */
    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getMaxStar() {
        return maxStar;
    }

    public void setMaxStar(Integer maxStar) {
        this.maxStar = maxStar;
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

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public BigDecimal getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(BigDecimal maxNum) {
        this.maxNum = maxNum;
    }

    public BigDecimal getMinNum() {
        return minNum;
    }

    public void setMinNum(BigDecimal minNum) {
        this.minNum = minNum;
    }

    public Boolean getIsDelimiter() {
        return isDelimiter;
    }

    public void setIsDelimiter(Boolean delimiter) {
        isDelimiter = delimiter;
    }

    public Boolean getIsCapital() {
        return isCapital;
    }

    public void setIsCapital(Boolean capital) {
        isCapital = capital;
    }

    public Boolean getSubmitSel() {
        return submitSel;
    }

    public void setSubmitSel(Boolean submitSel) {
        this.submitSel = submitSel;
    }

    public Integer getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(Integer maxLen) {
        this.maxLen = maxLen;
    }

    public Boolean getRichEditor() {
        return richEditor;
    }

    public void setRichEditor(Boolean richEditor) {
        this.richEditor = richEditor;
    }

    public String getPointSize() {
        return pointSize;
    }

    public void setPointSize(String pointSize) {
        this.pointSize = pointSize;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLevelSeparator() {
        return levelSeparator;
    }

    public void setLevelSeparator(String levelSeparator) {
        this.levelSeparator = levelSeparator;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public String getAttendDateType() {
        return attendDateType;
    }

    public void setAttendDateType(String attendDateType) {
        this.attendDateType = attendDateType;
    }

    public Boolean getSystemField() {
        return systemField;
    }

    public void setSystemField(Boolean systemField) {
        this.systemField = systemField;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean required) {
        isRequired = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public Boolean getUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    public String getComponentLevel() {
        return componentLevel;
    }

    public void setComponentLevel(String componentLevel) {
        this.componentLevel = componentLevel;
    }

    public Integer getTableType() {
        return tableType;
    }

    public void setTableType(Integer tableType) {
        this.tableType = tableType;
    }

    public String getDataSourceModule() {
        return dataSourceModule;
    }

    public void setDataSourceModule(String dataSourceModule) {
        this.dataSourceModule = dataSourceModule;
    }

    /**
     * Like getBrowserTypeParams, this hands out the live list that this object and its clones
     * share.
     */
    public List<String> getBrowserTypeList() {
        return browserTypeList;
    }

    public void setBrowserTypeList(List<String> browserTypeList) {
        this.browserTypeList = browserTypeList;
    }

    public JSONObject getTemplateScore() {
        return templateScore;
    }

    public void setTemplateScore(JSONObject templateScore) {
        this.templateScore = templateScore;
    }

    public Integer getFieldLevel() {
        return fieldLevel;
    }

    public void setFieldLevel(Integer fieldLevel) {
        this.fieldLevel = fieldLevel;
    }

    public String getTitleLabelId() {
        return titleLabelId;
    }

    public void setTitleLabelId(String titleLabelId) {
        this.titleLabelId = titleLabelId;
    }

    public String getTempContent() {
        return tempContent;
    }

    public void setTempContent(String tempContent) {
        this.tempContent = tempContent;
    }

    public Boolean getEnableAggregation() {
        return enableAggregation;
    }

    public void setEnableAggregation(Boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public String getCustomPrimaryKey() {
        return customPrimaryKey;
    }

    public void setCustomPrimaryKey(String customPrimaryKey) {
        this.customPrimaryKey = customPrimaryKey;
    }

    /**
     * Builds the fullest FormField of the three converters and returns null for a null source. It
     * copies dataKey, componentKey, id, single, browserModule, browserType, dataTemplateId and
     * title as they are. It derives the type from the component key and defaults deleteType,
     * required and showOrder when they are unset. columnName, tableName and the validation and
     * format options are not carried over. formId may be null, in which case no Form is attached.
     */
    public static FormField toFormField(SimpleFormField simpleFormField, Long formId) {
        if (simpleFormField == null) {
            return null;
        }
        FormField formField = new FormField();
        formField.setDataKey(simpleFormField.getDataKey());
        // The type comes from ComponentConfig's lookup on componentKey, not from this object's own
        // type field. A stored type that disagrees with the component key therefore has no effect
        // here.
        formField.setType(ComponentConfig.getComponentType(simpleFormField.getComponentKey()));
        formField.setComponentKey(simpleFormField.getComponentKey());
        // A non-null formId becomes a new Form holding only that id; the form's other data is not
        // loaded.
        if (formId != null) {
            Form form = new Form(formId);
            formField.setForm(form);
        }
        formField.setSingle(simpleFormField.getSingle());
        formField.setId(simpleFormField.getId());
        if (simpleFormField.getSubFormId() != null) {
            SubForm subForm = new SubForm(simpleFormField.getSubFormId());
            formField.setSubForm(subForm);
        }
        // Like subForm, the complex field is attached only as an id reference, built from
        // complexId when it is non-null.
        if (simpleFormField.getComplexId() != null) {
            ComplexField complexField = new ComplexField(simpleFormField.getComplexId());
            formField.setComplexField(complexField);
        }
        // A missing delete mode becomes 0 on the target, so the FormField always receives a
        // non-null deleteType from this path.
        if (simpleFormField.getDeleteType() != null) {
            formField.setDeleteType(simpleFormField.getDeleteType());
        } else {
            formField.setDeleteType(0);
        }
        formField.setBrowserModule(simpleFormField.getBrowserModule());
        formField.setBrowserType(simpleFormField.getBrowserType());
        formField.setDataTemplateId(simpleFormField.getDataTemplateId());
        // This test reads the source value, not the defaulted 0. With null or 0 the delete flag is
        // left at FormField's own default; with 2, deleteType is 2 and delete is set to true.
        if (simpleFormField.getDeleteType() != null && simpleFormField.getDeleteType() > 0) {
            formField.setDelete(true);
        }
        formField.setTitle(simpleFormField.getTitle());
        // Boolean.TRUE.equals treats both null and false as not required, so a null isRequired
        // never causes unboxing to throw.
        formField.setRequired(Boolean.TRUE.equals(simpleFormField.getIsRequired()));
        // The ternary calls getShowOrder a second time only when the value is non-null, so
        // unboxing cannot throw. A null order becomes 0.0 and 3.5 stays 3.5.
        formField.setShowOrder(simpleFormField.getShowOrder() == null ? 0 : simpleFormField.getShowOrder());
        return formField;
    }

    /**
     * Despite its name, this returns a FormField. It starts from toMinimalismFormField
     * (componentKey, id, dataKey) and adds the title plus id-only SubForm, Form and ComplexField
     * references. Unlike toFormField, it leaves type, single, deleteType, delete, required and
     * showOrder at FormField's defaults, so callers that need those must use toFormField.
     */
    public static FormField toSimpleFormField(SimpleFormField simpleFormField, Long formId) {
        if (simpleFormField == null) {
            return null;
        }
        // The source was checked for null above, so this call always returns a new FormField here.
        FormField formField = toMinimalismFormField(simpleFormField);
        formField.setTitle(simpleFormField.getTitle());
        if (simpleFormField.getSubFormId() != null) {
            SubForm subForm = new SubForm(simpleFormField.getSubFormId());
            formField.setSubForm(subForm);
        }
        if (formId != null) {
            Form form = new Form(formId);
            formField.setForm(form);
        }
        if (simpleFormField.getComplexId() != null) {
            ComplexField complexField = new ComplexField(simpleFormField.getComplexId());
            formField.setComplexField(complexField);
        }
        return formField;
    }

    /**
     * Copies only the identity fields: componentKey, id and dataKey. Everything else stays at
     * FormField's defaults, including the type, which is not derived from the component key here.
     * Returns null for a null source.
     */
    public static FormField toMinimalismFormField(SimpleFormField simpleFormField) {
        if (simpleFormField == null) {
            return null;
        }
        FormField formField = new FormField();
        formField.setComponentKey(simpleFormField.getComponentKey());
        formField.setId(simpleFormField.getId());
        formField.setDataKey(simpleFormField.getDataKey());
        return formField;
    }

    /**
     * Object.clone copies each field by value. Strings, Longs and BigDecimals cannot change, so
     * sharing them is harmless, but browserTypeParams, browserTypeList, templateScore and
     * sourceModule are shared references. A deep copy would need those copied by hand.
     */
    @Override
    public SimpleFormField clone() {
        try {
            // The covariant return type lets callers skip a cast. Any exception from the copy is
            // caught and turned into a null result, so callers should check for null.
            return (SimpleFormField) super.clone();
        } catch (Exception e) {
            return null;
        }
    }
}
