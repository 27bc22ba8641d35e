/*
 * Serializable carrier for the state of a form copy: it holds the source form, module and
 * employee, the target form's name, type, module and table, and several id replacement maps for
 * fields, options, multi-select layouts, sub-forms, sub-form data keys and labels. The maps start
 * as empty HashMaps so code can put into them directly, while the list, set and most object fields
 * start null. Getters hand back the stored references and setters replace them. crossModule and
 * isCopy default to false; isSource and needEcode default to null.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * No constructor is declared, so the implicit no-argument one gives an entity holding only the
 * defaults set on the fields.
 */
public class FormCopyEntity implements Serializable{
	/**
	 * Keep this value fixed so instances serialized earlier still deserialize; a change makes Java
	 * serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 7679004171622139322L;
	
	private Long sourceFormId;
	
	private Long refId;
	
	private ModuleSource sourceModule;
	
	private Form sourceForm;
	
	private String targetFormName;
	
	private FormType targetFormType;
	
	private ModuleSource targetModule;
	
	private Form targetForm;
	
	/**
	 * Values are plain Objects, so readers must cast, and serializing this entity requires each
	 * stored value to be serializable too.
	 */
	private Map<String, Object> customParam = new HashMap<>();
	
	/**
	 * Initialized eagerly so callers can put entries without a null check; passing null to
	 * setReplaceIds brings that check back.
	 */
	private Map<String, String> replaceIds = new HashMap<>();
	
	private Map<String, String> replaceOptionIds = new HashMap<>();
	
	private Map<String, String> replaceMultipleIds = new HashMap<>();
	
	private Map<String, String> replaceSubFormIds = new HashMap<>();
	
	private Map<String, String> replaceSubFormDataKeys = new HashMap<>();
	//标签关联字段
	private Map<Long, Long> replaceLabelIds = new HashMap<>();
	//是否跨模块
	private Boolean crossModule = false;
	//源表单数据
	private FormCopySourceDataEntity sourceDataEntity;
	//文件id
	private Long fileId;
	
	private SimpleEmployee sourceEmployee;
	
	private FormManageCopyConfigDto copyConfigDto;
	//目标表名
	private String targetTableName;
	
	private Long targetId;
	
	private List<Long> refIds;
	//需要copy的字段
	private List<Long> copyLayoutIds;
	//是否为复制
	private Boolean isCopy = false;
	//源表单字段版本集合
	private List<Long> sourceVersionIdList;
	//布局字段集合
	private Set<Long> layoutFieldIdList;
	//源表单字段集合
	private List<Long> sourceFieldIdList;
	
	/**
	 * No initializer, so getIsSource returns null until set; testing it with Boolean.TRUE.equals
	 * avoids an unboxing NullPointerException.
	 */
	private Boolean isSource;
	//源字段多选(多维)字段布局
	private List<Long> sourceLayoutMultipleIdList;
	//删除字段集合
	private List<String> deleteFieldIds;
	//删除需处理的多选布局ID, 多维
	private List<Long> deleteMultipleLayoutIds;
	
	private ModuleSource overrideModule;

	/**
	 * Starts null, so null and false are distinct states when this is tested.
	 */
	private Boolean needEcode;
	
	private String operateType;
	
	private String clientIp;
	
	private String ecodeOptType;

	public Long getSourceFormId() {
		return sourceFormId;
	}

	public void setSourceFormId(Long sourceFormId) {
		this.sourceFormId = sourceFormId;
	}

	public ModuleSource getSourceModule() {
		return sourceModule;
	}

	public void setSourceModule(ModuleSource sourceModule) {
		this.sourceModule = sourceModule;
	}

	public Form getSourceForm() {
		return sourceForm;
	}

	public void setSourceForm(Form sourceForm) {
		this.sourceForm = sourceForm;
	}

	public String getTargetFormName() {
		return targetFormName;
	}

	public void setTargetFormName(String targetFormName) {
		this.targetFormName = targetFormName;
	}

	public FormType getTargetFormType() {
		return targetFormType;
	}

	public void setTargetFormType(FormType targetFormType) {
		this.targetFormType = targetFormType;
	}

	public ModuleSource getTargetModule() {
		return targetModule;
	}

	public void setTargetModule(ModuleSource targetModule) {
		this.targetModule = targetModule;
	}

	public Form getTargetForm() {
		return targetForm;
	}

	public void setTargetForm(Form targetForm) {
		this.targetForm = targetForm;
	}

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	/**
	 * Returns the stored map itself, so entries a caller puts through it are seen by every later
	 * reader of this entity.
	 */
	public Map<String, String> getReplaceIds() {
		return replaceIds;
	}

	public void setReplaceIds(Map<String, String> replaceIds) {
		this.replaceIds = replaceIds;
	}

	public Map<String, String> getReplaceOptionIds() {
		return replaceOptionIds;
	}

	public void setReplaceOptionIds(Map<String, String> replaceOptionIds) {
		this.replaceOptionIds = replaceOptionIds;
	}

	public Map<String, String> getReplaceMultipleIds() {
		return replaceMultipleIds;
	}

	public void setReplaceMultipleIds(Map<String, String> replaceMultipleIds) {
		this.replaceMultipleIds = replaceMultipleIds;
	}

	public Map<String, String> getReplaceSubFormIds() {
		return replaceSubFormIds;
	}

	public void setReplaceSubFormIds(Map<String, String> replaceSubFormIds) {
		this.replaceSubFormIds = replaceSubFormIds;
	}

	public Map<String, String> getReplaceSubFormDataKeys() {
		return replaceSubFormDataKeys;
	}

	public void setReplaceSubFormDataKeys(Map<String, String> replaceSubFormDataKeys) {
		this.replaceSubFormDataKeys = replaceSubFormDataKeys;
	}

	/**
	 * Keys and values are Long, unlike the String maps, so a lookup with a String or Integer key
	 * finds nothing.
	 */
	public Map<Long, Long> getReplaceLabelIds() {
		return replaceLabelIds;
	}

	public void setReplaceLabelIds(Map<Long, Long> replaceLabelIds) {
		this.replaceLabelIds = replaceLabelIds;
	}

	/**
	 * Defaults to false, but setCrossModule(null) is accepted, after which unboxing this result in
	 * a condition throws NullPointerException.
	 */
	public Boolean getCrossModule() {
		return crossModule;
	}

	public void setCrossModule(Boolean crossModule) {
		this.crossModule = crossModule;
	}

	public FormCopySourceDataEntity getSourceDataEntity() {
		return sourceDataEntity;
	}

	public void setSourceDataEntity(FormCopySourceDataEntity sourceDataEntity) {
		this.sourceDataEntity = sourceDataEntity;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public SimpleEmployee getSourceEmployee() {
		return sourceEmployee;
	}

	public void setSourceEmployee(SimpleEmployee sourceEmployee) {
		this.sourceEmployee = sourceEmployee;
	}

	public FormManageCopyConfigDto getCopyConfigDto() {
		return copyConfigDto;
	}

	public void setCopyConfigDto(FormManageCopyConfigDto copyConfigDto) {
		this.copyConfigDto = copyConfigDto;
	}

	public String getTargetTableName() {
		return targetTableName;
	}

	public void setTargetTableName(String targetTableName) {
		this.targetTableName = targetTableName;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}
	
	public List<Long> getRefIds() {
		return refIds;
	}

	public void setRefIds(List<Long> refIds) {
		this.refIds = refIds;
	}

	public List<Long> getCopyLayoutIds() {
		return copyLayoutIds;
	}

	public void setCopyLayoutIds(List<Long> copyLayoutIds) {
		this.copyLayoutIds = copyLayoutIds;
	}
	

	/**
	 * Defaults to false; it returns null only after setIsCopy(null).
	 */
	public Boolean getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(Boolean isCopy) {
		this.isCopy = isCopy;
	}

	public List<Long> getSourceVersionIdList() {
		return sourceVersionIdList;
	}

	public void setSourceVersionIdList(List<Long> sourceVersionIdList) {
		this.sourceVersionIdList = sourceVersionIdList;
	}

	/**
	 * Held as a Set, so duplicate ids collapse and iteration order depends on the implementation
	 * passed to the setter; it stays null until set.
	 */
	public Set<Long> getLayoutFieldIdList() {
		return layoutFieldIdList;
	}

	public void setLayoutFieldIdList(Set<Long> layoutFieldIdList) {
		this.layoutFieldIdList = layoutFieldIdList;
	}

	public List<Long> getSourceFieldIdList() {
		return sourceFieldIdList;
	}

	public void setSourceFieldIdList(List<Long> sourceFieldIdList) {
		this.sourceFieldIdList = sourceFieldIdList;
	}

	public Boolean getIsSource() {
		return isSource;
	}

	public void setIsSource(Boolean isSource) {
		this.isSource = isSource;
	}

	public List<Long> getSourceLayoutMultipleIdList() {
		return sourceLayoutMultipleIdList;
	}

	public void setSourceLayoutMultipleIdList(List<Long> sourceLayoutMultipleIdList) {
		this.sourceLayoutMultipleIdList = sourceLayoutMultipleIdList;
	}

	public List<String> getDeleteFieldIds() {
		return deleteFieldIds;
	}

	public void setDeleteFieldIds(List<String> deleteFieldIds) {
		this.deleteFieldIds = deleteFieldIds;
	}

	public List<Long> getDeleteMultipleLayoutIds() {
		return deleteMultipleLayoutIds;
	}

	public void setDeleteMultipleLayoutIds(List<Long> deleteMultipleLayoutIds) {
		this.deleteMultipleLayoutIds = deleteMultipleLayoutIds;
	}

	public ModuleSource getOverrideModule() {
		return overrideModule;
	}

	public void setOverrideModule(ModuleSource overrideModule) {
		this.overrideModule = overrideModule;
	}

	public Boolean getNeedEcode() {
		return needEcode;
	}

	public void setNeedEcode(Boolean needEcode) {
		this.needEcode = needEcode;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getEcodeOptType() {
		return ecodeOptType;
	}

	public void setEcodeOptType(String ecodeOptType) {
		this.ecodeOptType = ecodeOptType;
	}
}
