/*
 * Models one form field and ties it to its main form, sub-form, composite row and field group; it
 * also carries the field's control key, type, data key, ordering and a JSON string of extra
 * properties. Several getters derive a value instead of returning the stored one. componentKey and
 * type fill each other in through ComponentConfig, dataKey hides the "-1" value, and the
 * encryption and desensitization flags are read from and written into the otherProperties JSON.
 * The check methods classify the control through ComponentConfig or ComponentType names. The
 * static toDto and toSimpleField methods flatten a field into FormFieldDto and SimpleFormField,
 * turning nested objects into their ids.
 */
package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单字段主实体
 * 
 * @ClassName FormField.java
 * @see BaseEntity
 * 
 */
public class FormField extends BaseEntity {

	/**
	 * Used only by isEncrypted and isDesensitized, to log a flag value that cannot be read as a
	 * boolean.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FormField.class);

	private static final long serialVersionUID = 990980876493402077L;

	/**
	 * Literal text that the encryption and desensitization accessors treat like blank properties,
	 * ignoring case, so a stored "null" or "NULL" is never parsed as JSON.
	 */
	public static final String NULL = "null";
	/** 加密标识 */
	public static final String IS_ENCRYPTED = "isEncrypted";

	/** 脱敏标识 */
	public static final String IS_DESENSITIZED = "isDesensitized";

	/**
	 * 表单主表
	 */
	@ApiModelProperty(value = "表单主表")
	private Form form;

	/**
	 * 表单子表
	 */
	@ApiModelProperty(value="表单子表")
	private SubForm subForm;

	/**
	 * 复合字段
	 */
	@ApiModelProperty(value = "复合字段")
	private ComplexField complexField;

	/**
	 * 标题
	 */
	@ApiModelProperty(value = "标题")
	private String title;

	/**
	 * 描述
	 */
	@ApiModelProperty(value = "描述")
	private String describe;

	/**
	 * 字段数据类型, 枚举
	 */
	@ApiModelProperty(value = "字段数据类型")
	private FieldDataType dataType;

	/**
	 * 控件类型
	 */
	@ApiModelProperty(value = "控件类型")
	private String componentKey;

	/**
	 * 是否必填
	 */
	@ApiModelProperty(value = "是否必填")
	private boolean required;

	/**
	 * 是否为删除
	 */
	@ApiModelProperty(value = "是否为删除")
	private boolean isDelete;

	/**
	 * 创建人
	 */
	@ApiModelProperty(value = "创建人")
	private SimpleEmployee operator;

	/**
	 * 创建时间
	 */
	@ApiModelProperty(value = "创建时间")
	private Date createTime;

	/**
	 * 表单主表
	 */
	@ApiModelProperty(value = "表单主表")
	private ModuleSource sourceModule;

	/**
	 * 模板id
	 */
	@ApiModelProperty(value = "模板id")
	@JsonSerialize(using= ToStringSerializer.class)
	private Long dataTemplateId;

	/**
	 * 控件布局明细
	 */
	@ApiModelProperty(value = "控件布局明细")
	private String layoutDetail;

	/**
	 * 表单ID
	 */
	@ApiModelProperty(value = "表单号")
	@JsonSerialize(using= ToStringSerializer.class)
	private Long formId;

	/**
	 * Nested fields of the same type; the setter stores the given list reference as is.
	 */
	@ApiModelProperty(value = "openapi返回字段集合")
	private List<FormField> fields;

	/**
	 * Written to JSON as a string by ToStringSerializer; its accessors keep the lower-case s, as
	 * getsFormId and setsFormId.
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	@ApiModelProperty(value = "关联的表单id")
	private Long  sFormId;

	/** Excel函数公式ID */
	@ApiModelProperty(value="Excel函数公式ID")
	@JsonSerialize(using= ToStringSerializer.class)
	private Long expressId;

	/****字段管理--字段配置******/

	/**
	 * 字段顺序
	 */
	@ApiModelProperty(value="字段管理--字段顺序")
	private Double showOrder = 0d;

	/**
	 * 字段分组Id
	 */
	@ApiModelProperty(value="字段管理--字段分组ID")
	private FormFieldGroup group;

	/**
	 * 字段属性json
	 */
	@ApiModelProperty(value="字段管理--字段属性json")
	private String otherProperties = "";

	@ApiModelProperty(value="EB组件Id")
	private String layoutComponentId;

	/**
	 * 控件存储的数据key
	 */
	@ApiModelProperty(value="数据key")
	private String dataKey;

	/**
	 * 是否单选
	 */
	@ApiModelProperty(value = "标记是否是单选")
	private Boolean single;

	/** 是否开启存储类型设置 */
	@ApiModelProperty(value = "标记是否开启存储类型设置")
	private Boolean columnTypeSwitch;

	/**
	 * 关联浏览模块
	 */
	@ApiModelProperty(value = "关联浏览模块标识")
	private String browserModule;

	/**
	 * 关联浏览类型
	 */
	@ApiModelProperty(value = "关联浏览类型")
	private String browserType;

	/**
	 * 父节点fieldId
	 */
	@ApiModelProperty(value="父节点fieldId")
	@JsonSerialize(using= ToStringSerializer.class)
	private Long parentId;

	/**
	 * 字段-组件类型
	 */
	@ApiModelProperty(value="字段-组件类型")
	private String type;
	/**
	 * 字段是否删除
	 */
	private Integer deleteType;

	/** 是否系统字段 */
	private Boolean systemField;

	/** 当前对应的数据级别 */
	private String currentLevel;

	/** 表字段 */
	private String columnName;

	/** 是否内部字段 (read by the relate service's dictionary conversion) */
	private Boolean isInnerField;

	/** 字典类型 (above 0: a dictionary field) */
	private Integer dictType;

	/** 报表字段id */
	private Long reportFieldId;

	/** 组件的json内容 */
	private String componentJsonContent;

	public Boolean getIsInnerField() {
		return isInnerField;
	}

	public void setIsInnerField(Boolean isInnerField) {
		this.isInnerField = isInnerField;
	}

	public Integer getDictType() {
		return dictType;
	}

	public void setDictType(Integer dictType) {
		this.dictType = dictType;
	}

	public Long getReportFieldId() {
		return reportFieldId;
	}

	public void setReportFieldId(Long reportFieldId) {
		this.reportFieldId = reportFieldId;
	}

	public String getComponentJsonContent() {
		return componentJsonContent;
	}

	public void setComponentJsonContent(String componentJsonContent) {
		this.componentJsonContent = componentJsonContent;
	}

	public Boolean getSystemField() {
		return systemField;
	}

	public void setSystemField(Boolean systemField) {
		this.systemField = systemField;
	}

	public FormField() {}

	/**
	 * Assigns the inherited id field directly; every other field keeps its default, so showOrder
	 * is 0 and otherProperties is the empty string.
	 */
	public FormField(Long id) {
		this.id = id;
	}

	public FormField(Long id, String componentKey) {
		this.id = id;
		this.componentKey = componentKey;
	}

	public FormField(Long id, String componentKey, String title) {
		this.id = id;
		this.componentKey = componentKey;
		this.title = title;
	}
	/**
	 * Also sets dataKey; passing "-1" stores it, but getDataKey will still report null.
	 */
	public FormField(Long id, String componentKey, String title, String dataKey) {
		this.id = id;
		this.componentKey = componentKey;
		this.title = title;
		this.dataKey = dataKey;
	}
	/**
	 * Sets only the bare formId and leaves form null, so toDto, which reads the id from the form
	 * object, yields a null formId for a field built this way.
	 */
	public FormField(Long id, Long formId, String title) {
		this.id = id;
		this.formId = formId;
		this.title = title;
	}

	/**
	 * Maps the empty string to null, so a new field, whose properties default to "", reports none;
	 * the flag methods below read the raw field instead of this getter.
	 */
	public String getOtherProperties() {
		if(StringUtils.isEmpty(otherProperties))
			return null;
		return otherProperties;
	}

	/**
	 * Drops null and empty input and keeps the old value, so properties cannot be cleared here;
	 * the flag setters assign the field directly.
	 */
	public void setOtherProperties(String otherProperties) {
		if(!StringUtils.isEmpty(otherProperties))
			this.otherProperties = otherProperties;
	}

	/**
	 * Unboxes the stored Double; it starts at 0d, and this setter takes only a primitive.
	 */
	public double getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(double showOrder) {
		this.showOrder = showOrder;
	}

	/**
	 * The group object is the only source of the groupId that toDto produces.
	 */
	public FormFieldGroup getGroup() {
		return group;
	}

	public void setGroup(FormFieldGroup group) {
		this.group = group;
	}

	/**
	 * 表单
	 * */
	public Form getForm() {
		return form;
	}

	/**
	 * Only this object's id reaches the DTO's rowId and the simple field's complexId.
	 */
	public ComplexField getComplexField() {
		return complexField;
	}

	public void setComplexField(ComplexField complexField) {
		this.complexField = complexField;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	/**
	 * 标题
	 * */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 描述
	 * */
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * 是否必填
	 * */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * 字段数据类型, 枚举
	 * */
	public FieldDataType getDataType() {
		return dataType;
	}

	public void setDataType(FieldDataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * 创建人
	 * */
	public SimpleEmployee getOperator() {
		return operator;
	}

	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}

	/**
	 * 创建时间
	 * */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public SubForm getSubForm() {
		return subForm;
	}

	public void setSubForm(SubForm subForm) {
		this.subForm = subForm;
	}

	/**
	 * Named setDelete so that bean tools pair it with isDelete; toSimpleField uses this flag only
	 * when deleteType is null.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * If no key is stored but a type is, derives the key from the type through ComponentConfig and
	 * returns the ComponentType constant's name, or null if the type maps to nothing; the derived
	 * key is not saved back. A stored key always wins over the type.
	 */
	public String getComponentKey() {
		if(componentKey == null && type != null) {
			ComponentType componentKeyObj = ComponentConfig.getComponentKey(type);
			return componentKeyObj != null ? componentKeyObj.name() : componentKey;
		}
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	/**
	 * 控件布局明细
	 * */
	public String getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(String layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public ModuleSource getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(ModuleSource sourceModule) {
		this.sourceModule = sourceModule;
	}

	public Long getDataTemplateId() {
		return dataTemplateId;
	}

	public void setDataTemplateId(Long dataTemplateId) {
		this.dataTemplateId = dataTemplateId;
	}

	public List<FormField> getFields() {
		return fields;
	}

	public void setFields(List<FormField> fields) {
		this.fields = fields;
	}

	public Long getExpressId() {
		return expressId;
	}

	public void setExpressId(Long expressId) {
		this.expressId = expressId;
	}

	public Long getsFormId() {
		return sFormId;
	}

	public void setsFormId(Long sFormId) {
		this.sFormId = sFormId;
	}

	/**
	 * 判断当前字段控件是否是数字类型的控件
	 */
	public boolean checkNumber() {
		// Reads the stored componentKey field rather than getComponentKey, so a field that has
		// only a type gets no derived key here; the other check methods below do the same.
		return ComponentConfig.isNumberComponent(componentKey);
	}

	/**
	 * 判断控件是否是选项类型
	 */
	public boolean checkOption() {
		return ComponentConfig.isOptionComponent(componentKey);
	}

	/**
	 * 是否是多行字段
	 */
	public boolean checkIsMultiRows(){
		return ComponentConfig.isMultiRowsComponent(componentKey);
	}

	/**
	 * 控件是否是字符串类型
	 */
	public boolean checkIsStringType(){
		return ComponentConfig.isStringComponent(componentKey);
	}

	/**
	 * 判断控件是否是日期时间类型
	 */
	public boolean checkIsDateTime(){
		return ComponentConfig.isDateTimeComponent(componentKey);
	}

	/**
	 * 判断是否是岗位
	 */
	public boolean checkIsPosition(){
		return ComponentConfig.isPositionComponent(componentKey);
	}

	/**
	 * 组织架构是否是人员组织架构
	 */
	public boolean checkEmployeeOrganization() {
		// Compares against the constant name ignoring case, so a null key simply gives false.
		return ComponentType.EmployeeOrganization.name().equalsIgnoreCase(componentKey);
	}

	/**
	 * 判断当前控件是否是人员范围控件
	 */
	public boolean checkEmployeeScope(){
		return ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey);
	}

	public String getLayoutComponentId() {
		return layoutComponentId;
	}

	public void setLayoutComponentId(String layoutComponentId) {
		this.layoutComponentId = layoutComponentId;
	}

	/**
	 * Treats "-1" as no key: both null and "-1" come back as null, and any other text comes back
	 * unchanged.
	 */
	public String getDataKey() {
		return dataKey!= null&&!"-1".equals(dataKey)? dataKey:null;
	}
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	/**
	 * Reads the isEncrypted entry from the otherProperties JSON. It returns null when the
	 * properties are blank or the text "null", when the key is absent, or when the value cannot be
	 * turned into a boolean; that last case is logged with the field id. Otherwise it returns the
	 * stored value, which may itself be null.
	 */
	public Boolean isEncrypted() {
		if(StringUtils.isNotBlank(otherProperties)&&!NULL.equalsIgnoreCase(otherProperties)){
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			if(jsonObject.containsKey(FormField.IS_ENCRYPTED)){
				try {
					return jsonObject.getBoolean(FormField.IS_ENCRYPTED);
				}catch (Exception e){
					logger.error(this.id+"获取当前字段是否加密属性异常：{}",e.getMessage(),e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Merges the flag into the parsed JSON so other entries survive; blank or "null" properties
	 * are replaced by a new object holding only this flag. For example, properties {"a":1} become
	 * an object holding a = 1 and isEncrypted = true. Writes the field directly, bypassing
	 * setOtherProperties.
	 */
	public void setEncrypted(boolean isEncrypted) {
		if(StringUtils.isNotBlank(otherProperties)&&!NULL.equalsIgnoreCase(otherProperties)){
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			jsonObject.put(FormField.IS_ENCRYPTED,isEncrypted);
			otherProperties = jsonObject.toJSONString();
		}else{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(FormField.IS_ENCRYPTED,isEncrypted);
			otherProperties = jsonObject.toJSONString();
		}
	}

	/**
	 * Same lookup as isEncrypted, for the isDesensitized key: null for blank or "null" properties,
	 * a missing key, or a value that cannot be read as a boolean, which is logged.
	 */
	public Boolean isDesensitized() {
		if(StringUtils.isNotBlank(otherProperties)&&!NULL.equalsIgnoreCase(otherProperties)){
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			if(jsonObject.containsKey(FormField.IS_DESENSITIZED)){
				try {
					return jsonObject.getBoolean(FormField.IS_DESENSITIZED);
				}catch (Exception e){
					logger.error(this.id+"获取当前字段是否脱敏属性异常：{}",e.getMessage(),e);
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Same merge as setEncrypted: the flag is added to the parsed properties, or a fresh object is
	 * built when they are blank or "null".
	 */
	public void setDesensitized(boolean isDesensitized) {
		if(StringUtils.isNotBlank(otherProperties)&&!NULL.equalsIgnoreCase(otherProperties)){
			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			jsonObject.put(FormField.IS_DESENSITIZED,isDesensitized);
			otherProperties = jsonObject.toJSONString();
		}else{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(FormField.IS_DESENSITIZED,isDesensitized);
			otherProperties = jsonObject.toJSONString();
		}
	}

	/**
	 * Boxed, so null stays distinct from false and is copied as is by toSimpleField.
	 */
	public Boolean getSingle() {
		return single;
	}

	public void setSingle(Boolean single) {
		this.single = single;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Maps an unset switch to false, so callers get a primitive without a null check.
	 */
	public boolean getColumnTypeSwitch() {
		return this.columnTypeSwitch != null && this.columnTypeSwitch;
	}

	public void setColumnTypeSwitch(boolean columnTypeSwitch) {
		this.columnTypeSwitch = columnTypeSwitch;
	}

	/**
	 * Mirrors getComponentKey: with no stored type but a key, asks ComponentConfig for the key's
	 * type and returns it without saving it. An empty type string also counts as missing here,
	 * whereas getComponentKey falls back only on null.
	 */
	public String getType(){
		if(StringUtils.isEmpty(type) && StringUtils.isNotEmpty(componentKey)){
			return ComponentConfig.getComponentType(componentKey);
		}
		return type;
	}

	public void setType(String type){
		this.type = type;
	}

	/**
	 * Kept apart from isDelete; toSimpleField prefers this value over that flag whenever it is
	 * set.
	 */
	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public String getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Builds a FormFieldDto through the getters, so derived values apply: the key falls back to
	 * the type, a "-1" dataKey becomes null and showOrder is unboxed. Form, sub-form, composite
	 * row and group become ids through null-safe helpers, and a null field gives null.
	 */
	public static FormFieldDto toDto(FormField formField) {
		if (formField == null) {
			return null;
		}
		FormFieldDto formFieldDto = new FormFieldDto();
		formFieldDto.setFieldId(formField.getId());
		formFieldDto.setFormId(formFieldFormId(formField));
		formFieldDto.setSubFormId(formFieldSubFormId(formField));
		formFieldDto.setRowId(formFieldComplexFieldId(formField));
		formFieldDto.setTitle(formField.getTitle());
		formFieldDto.setDataKey(formField.getDataKey());
		formFieldDto.setShowOrder(formField.getShowOrder());
		// Only a key that ComponentConfig knows as a component class becomes a ComponentType
		// constant; otherwise the DTO's key stays unset. Enum.valueOf matches the exact constant
		// name.
		if(formField.getComponentKey() != null && ComponentConfig.getComponentClass(formField.getComponentKey()) != null) {
			formFieldDto.setComponentKey(Enum.valueOf(ComponentType.class, formField.getComponentKey()));
		}
		formFieldDto.setDescribe(formField.getDescribe());
		formFieldDto.setGroupId(formFieldGroupId(formField));
		return formFieldDto;
	}

	/**
	 * Walks from field to form to id and returns null at the first missing link; the three helpers
	 * below follow the same pattern for the sub-form, the composite row and the group.
	 */
	private static Long formFieldFormId(FormField formField) {
		if (formField == null) {
			return null;
		}
		Form form = formField.getForm();
		if (form == null) {
			return null;
		}
		Long id = form.getId();
		if (id == null) {
			return null;
		}
		return id;
	}

	private static Long formFieldSubFormId(FormField formField) {
		if (formField == null) {
			return null;
		}
		SubForm subForm = formField.getSubForm();
		if (subForm == null) {
			return null;
		}
		Long id = subForm.getId();
		if (id == null) {
			return null;
		}
		return id;
	}

	private static Long formFieldComplexFieldId(FormField formField) {
		if (formField == null) {
			return null;
		}
		ComplexField complexField = formField.getComplexField();
		if (complexField == null) {
			return null;
		}
		Long id = complexField.getId();
		if (id == null) {
			return null;
		}
		return id;
	}

	private static Long formFieldGroupId(FormField formField) {
		if (formField == null) {
			return null;
		}
		FormFieldGroup group = formField.getGroup();
		if (group == null) {
			return null;
		}
		Long id = group.getId();
		if (id == null) {
			return null;
		}
		return id;
	}

	/**
	 * Copies a field into the lighter SimpleFormField through getters, so the derived componentKey
	 * and dataKey carry over; a null field gives null.
	 */
	public static SimpleFormField toSimpleField(FormField field) {
		if (field == null) {
			return null;
		}
		SimpleFormField simpleField = new SimpleFormField();
		simpleField.setDataKey(field.getDataKey());
		simpleField.setComponentKey(field.getComponentKey());
		simpleField.setSingle(field.getSingle());
		simpleField.setId(field.getId());
		// A present sub-form passes its id even when that id is null, whereas the complex id below
		// is copied only when it is non-null.
		if(field.getSubForm() != null){
			simpleField.setSubFormId(field.getSubForm().getId());
		}
		if(field.getComplexField() != null && field.getComplexField().getId() != null){
			simpleField.setComplexId(field.getComplexField().getId());
		}
		// An explicit deleteType wins; otherwise isDelete true maps to 1, and with neither set the
		// simple field's delete type keeps its default. For example, deleteType 2 with isDelete
		// true gives 2, and deleteType null with isDelete true gives 1.
		if (field.getDeleteType() != null) {
			simpleField.setDeleteType(field.getDeleteType());
		} else if (field.isDelete()) {
			simpleField.setDeleteType(1);
		}
		simpleField.setBrowserModule(field.getBrowserModule());
		simpleField.setBrowserType(field.getBrowserType());
		simpleField.setDataTemplateId(field.getDataTemplateId());
		simpleField.setTitle(field.getTitle());
		return simpleField;
	}

}
