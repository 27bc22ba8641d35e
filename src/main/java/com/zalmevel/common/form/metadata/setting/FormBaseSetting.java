/*
 * Holds one form's basic settings as nullable switches, strings and enums, with most values paired
 * with a BaseSettingType field recording how that item is set. The static helpers work on
 * instances passed in: getMergeBaseSetting builds a new object where each null custom value falls
 * back to a system value and then applies defaults, getBaseSettingDto copies a subset into a
 * FormBaseSettingDto, setPrefix applies prefix keys from a map, and buildSettingItemType and
 * resetSystemBaseSettingType stamp BaseSettingType values onto chosen type fields. Null means
 * unset throughout, which is how merging tells custom from inherited values. Two getters trim
 * their field in place, so reading can change an instance.
 */
package com.zalmevel.common.form.metadata.setting;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * Fields start null and the helpers treat only null as unset: getMergeBaseSetting replaces a null
 * custom value with the system one, so a stored false or empty string is kept as a real choice
 * rather than falling through.
 */
@ApiModel(value = "基础设置")
public class FormBaseSetting extends BaseEntity implements Cloneable {
    /**
     * The fields from here to subUpdateImportRules are only stored and returned; neither
     * getMergeBaseSetting nor getBaseSettingDto copies them, so a merged instance leaves them null
     * and the DTO never receives them.
     */
    private String subFormConflictScope;
    private Long flowPCStyleTemplateId;
    private Long flowMobileStyleTemplateId;
    private Long excelPCStyleTemplateId;
    private Long excelMobileStyleTemplateId;
    private Boolean customDefaultStyleTemplate;
    private String imagePreviewScope;
    private String currentRelDetailFields;
    private Boolean subBrowserData;
    private Boolean fdLinkageSqlMultiResult;
    private Boolean needDataLog;
    private String multiLanTextDisplay;
    private Boolean formDataAnalysis;
    private Boolean allowDuplicate;
    private String duplicateIdentity;
    private Boolean fdLinkageNoLoginExecute;
    private String subImportOptionSet;
    private Boolean fdLinkageAutoCopyFile;
    private String fdLinkageEmptySqlCondition;
    private Boolean physicalCheckRow;
    private String subUpdateImportRules;

    private static final long serialVersionUID = 1786892679184567451L;
    /**
     * Stored and returned unchanged; no static helper reads or writes it, so merged objects and
     * DTOs do not carry it.
     */
    private String syncFormIds;
	/**
	 * 创建人
	 */
	@ApiModelProperty(value = "创建人")
	private FormUser creator;
	/**
	 * 创建时间
	 */
	@ApiModelProperty(value = "创建时间")
	private Date createTime;
	/**
	 * 更新时间
	 */
	@ApiModelProperty(value = "更新时间")
	private Date updateTime;
	/**
	 * 表单id
	 */
	@ApiModelProperty(value = "表单id")
	private Long formId;
	/**
	 * 部门字段显示层级
	 */
	@ApiModelProperty(value = "部门字段显示层级")
	private DepartmentDisplayLevel departmentLevel;
	/**
	 * 分部字段显示层级
	 */
	@ApiModelProperty(value = "分部字段显示层级")
	private DepartmentDisplayLevel subCompanyLevel;
	/**
	 * 层级间分隔符
	 */
	@ApiModelProperty(value = "层级间分隔符")
	private String levelSeparator;
	
	/**
	 * 文本框自动填充
	 */
	@ApiModelProperty(value = "文本框自动填充")
	private Boolean textAutoFill;

	/**
	 * Primitive int, so it reads 0 until set and cannot express unset; no helper copies it into a
	 * merged instance or the DTO.
	 */
	private int deleteType;

	/**
	 * 所属模块
	 */
	@ApiModelProperty(value = "所属模块")
	private String belongModule;
	/*************************
	 ***** 设置类型 start *****
	 *************************/
	/**
	 * 基础设置类型
	 */
	@ApiModelProperty(value = "基础设置类型")
	private BaseSettingType baseSettingType;

	/**
	 * 组织字段设置类型
	 */
	@ApiModelProperty(value = "组织字段设置类型")
	private BaseSettingType orgType;
	/**
	 * 文本框自动填充设置类型
	 */
	@ApiModelProperty(value = "文本框自动填充设置类型")
	private BaseSettingType completeTextType;
	/**
	 * 自动转译设置类型
	 */
	@ApiModelProperty(value = "自动转译设置类型")
	private BaseSettingType transType;
	/**
	 * 数据库表名/字段key自动转译
	 */
	@ApiModelProperty(value = "数据库表名/字段key自动转译")
	private Boolean autoTrans;

	/**
	 * 移动端布局设置类型
	 */
	@ApiModelProperty(value = "移动端布局设置类型")
	private BaseSettingType mobileLayoutType;
	/**
	 * H5无默认布局时，读取类型
	 */
	@ApiModelProperty(value = "H5无默认布局时，读取类型")
	private H5LayoutBaseSettingType mobileLayout;

	/**
	 * Holds another FormBaseSetting; getMergeBaseSetting and getBaseSettingDto do not copy it, and
	 * a clone keeps the same reference as the original.
	 */
	private FormBaseSetting systemBaseSetting;

	/**
	 * 获取当前关联数据详情
	 */
    @ApiModelProperty(value = "获取当前关联数据详情")
	private Boolean currentRelDetail;
	/**
	 * 获取当前关联数据设置类型
	 */
    @ApiModelProperty(value = "获取当前关联数据设置类型")
	private BaseSettingType currentRelDetailType;

	/**
	 * 多人编辑内容冲突设置
	 */
    @ApiModelProperty(value = "多人编辑内容冲突设置")
	private BaseSettingType multiConflictType;

	/**
	 * getMergeBaseSetting falls back to the system value and, if that is also null, to
	 * ConflictMethod.directOverwrite, so a merged instance never holds null here.
	 */
	private ConflictMethod conflictMethod;

	/**
	 * 字段名称前缀
	 */
    @ApiModelProperty(value = "字段名称前缀")
	private String columnNamePrefix;
	/**
	 * 表名称前缀
	 */
    @ApiModelProperty(value = "表名称前缀")
	private String tableNamePrefix;
	/**
	 * 主表前缀
	 */
    @ApiModelProperty(value = "主表前缀")
	private String mainTablePrefix;
	
	/**
	 * dataKey最大长度
	 */
    @ApiModelProperty(value = "dataKey最大长度")
    private String dataKeyMaxLen;
	
	/**
	 * 是否同步前缀到dataKey
	 */
    @ApiModelProperty(value = "是否同步前缀到dataKey")
	private Integer prefixSyn; // 0：不同步，1：同步

	/**
	 * 数据跨布局设置类型
	 */
    @ApiModelProperty(value = "数据跨布局设置类型")
	private BaseSettingType dataCrossLayoutType;
	/**
	 * 数据跨布局
	 */
    @ApiModelProperty(value = "数据跨布局")
	private Boolean dataCrossLayout;

	/**
	 * 基础设置模块设置类型
	 */
	private BaseSettingPartType baseSettingPartType;

	/**
	 * getMergeBaseSetting turns a value still null after the system fallback into false, so merged
	 * instances hold only true or false.
	 */
	private Boolean selectedDataShowAvatar;

	/**
	 * buildSettingItemType sets this under the item name generateLayoutVersionType, and
	 * resetSystemBaseSettingType sets it to system for the layout and basic parts.
	 */
	private BaseSettingType generateLayoutVersionType;
	/**
	 * Merged with system fallback but given no default, so it can stay null in a merged instance.
	 */
	private Boolean generateLayoutVersion;
	/**
	 * 字段联动设置类型
	 */
	@Deprecated
	private BaseSettingType fieldLinkageType;
	/**
	 * 字段联动
	 */
	@Deprecated
	private Boolean fieldLinkage;

    /**
     * buildSettingItemType sets this under the name linkageFilePermissionType, and
     * resetSystemBaseSettingType sets it to system for the data and basic parts.
     */
    private BaseSettingType linkageFilePermissionType;

    /**
     * After merging, a value still null becomes true, so the switch is on unless custom or system
     * stores false: custom null with system false gives false, both null gives true.
     */
    private Boolean linkageFilePermission;
	
	// 智能填表设置类型 按钮归属edit内
	/**
	 * 是否在表单编辑页面开启
	 */
    private Boolean intelligentFillEdit;
    
    /**
     * 打开智能填表按钮
     */
    private Boolean intelligentFillOpen;
    
    // 校验设置类型 按钮归属edit内
    /**
     * 校验设置类型
     */
	private BaseSettingType checkType;
	/**
	 * 校验提示显示方式
	 */
	private CheckShowType checkShowType;
	/**
	 * 校验提示自动消失
	 */
	private Boolean checkAutoDisappear;
	/**
	 * 提示显示时长
	 */
	private Integer checkShowTime;

	/**
	 * 明细导入设置类型
	 */
	private BaseSettingType subTableImportType;
	/**
	 * 明细字段关联设置
	 */
	private Boolean subRelateField;
	/**
	 * 明细数据联动设置
	 */
	private Boolean subDataLinkage;
	/**
	 * 记录明细操作日志（执行监控）
	 */
	private Boolean subExecMonitor;
	/**
	 * 明细触发增/减行匹配离职人员和合同类型
	 */
	private Boolean subMatchingDimission;

	/**
	 * 触发字段联动设置类型
	 */
	private BaseSettingType loadTriggerLinkageType;
	/**
	 * 触发字段联动
	 */
	private Boolean loadTriggerLinkage;

	/**
	 * 数据表导入（新建） 数字高亮设置（针对数字类型不补零）
	 */
	@Deprecated
	private BaseSettingType noPadZeroType;
	/**
	  * 不补零
	  */
	 @Deprecated
	  private Boolean noPadZero;

	/**
	 * 明细表默认添加一行
	 */
	private BaseSettingType fillDefaultRowType;
	/**
	 * Merged with system fallback and no default, so it may remain null; its type field
	 * fillDefaultRowType is set by buildSettingItemType and reset to system only for the data
	 * part.
	 */
	private Boolean fillDefaultRow;
	/**
	 * 数字小于1补零设置类型
	 */
	private BaseSettingType padZeroType;
	/**
	 * 数字小于1补零
	 */
	private Boolean padZero;
	
	/**
	 * 权限or视图管理设置类型
	 */
	private BaseSettingType permissionOrViewConfigType;

	/**
	 * Merged and copied to the DTO without a default; its type field is not an item
	 * buildSettingItemType knows, and only the other branch of resetSystemBaseSettingType sets it.
	 */
	private Boolean permissionOrViewConfig;

	/**
	 * 需要全局设置的基础设置项的类型
	 */
	private List<String> settingItemTypes;

	// 明细表触发字段联动设置类型 
	/**
	 * 明细表触发字段联动设置
	 */
	private BaseSettingType tableRowTriggerType;
	/**
	 * 明细表触发字段联动计算行内联动效果
	 */
	private Boolean tableRowTrigger;

	/**
	 * 表单变量取值设置中主表赋值设置类型
	 */
	private BaseSettingType fdLinkageVarFillType;
	/**
	 * 开启表单变量取值设置主表特殊处理开关
	 */
	private Boolean fdLinkageVarFill;

	/**
	 * 已发布表单1到1，1到多关系是否允许插入数据开关
	 */
	private BaseSettingType insertDataLogType;
	/**
	 * 允许向表单相关详情模块插入数据
	 */
	private Boolean insertDataLog;

	/**
	 * 只读打印预览简洁版
	 */
	private BaseSettingType readOnlySimpleType;
	/**
	 * 只读打印及详情简洁版开关
	 */
	private Boolean readOnlySimple;
	
	/**
	 * 明细必填校验&唯一性校验
	 */
	private Boolean subRequiredCheck;
	/**
	 * 明细重复值校验
	 */
	private Boolean subDuplicatedCheck;
	/**
	 * 明细汇总自动填充
	 */
	private Boolean subAutoFillDefault;
	/**
	 * 明细自定义分隔符
	 */
	private String subCustomSeparator;
	/**
	 * 明细导入方式
	 */
	private String subImportType;
	/**
	 * 明细导出方式
	 */
	private String subExportType;
	/**
	 * 显示明细分割线
	 */
	private BaseSettingType displayDividerType;

	/**
	 * Merged without a default, so it may stay null; displayDividerType is stamped by
	 * buildSettingItemType but never by resetSystemBaseSettingType.
	 */
	private Boolean displayDivider;

	/**
	 * 表单字段联动错误信息日志
	 */
	private Boolean fdLinkageErrLog;
	/**
	 * 操作栏显示明细批量插入行按钮
	 */
	@Deprecated
	private Boolean subBatchButtonDisplay;
	/**
	 * 行操作按钮位置靠前显示
	 */
	@Deprecated
	private Boolean subRowButtonLocation;
	/**
	 * 固定批量操作项
	 */
	private Boolean fixBatchOperate;
	/**
	 * 行操作项位置设置
	 */
	private String rowActionPosition;
	
	/**
	 * 明细按钮设置类型
	 */
	private BaseSettingType subBtnType;
	
	/**
	 * 明细滚动条设置类型
	 */
	private BaseSettingType subScrollBarType;
	
	/**
	 * 明细滚动条高亮显示
	 */
	private Boolean subScrollBarHighLight;

	public String getSyncFormIds() {
		return syncFormIds;
	}

	public void setSyncFormIds(String syncFormIds) {
		this.syncFormIds = syncFormIds;
	}

	public FormUser getCreator() {
		return creator;
	}

	public BaseSettingType getFieldLinkageType() {
		return fieldLinkageType;
	}

	public void setFieldLinkageType(BaseSettingType fieldLinkageType) {
		this.fieldLinkageType = fieldLinkageType;
	}

	public Boolean getFieldLinkage() {
		return fieldLinkage;
	}

	public void setFieldLinkage(Boolean fieldLinkage) {
		this.fieldLinkage = fieldLinkage;
	}

	public void setCreator(FormUser creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Boolean getTextAutoFill() {
		return textAutoFill;
	}

	public void setTextAutoFill(Boolean textAutoFill) {
		this.textAutoFill = textAutoFill;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public DepartmentDisplayLevel getDepartmentLevel() {
		return departmentLevel;
	}

	public void setDepartmentLevel(DepartmentDisplayLevel departmentLevel) {
		this.departmentLevel = departmentLevel;
	}

	public DepartmentDisplayLevel getSubCompanyLevel() {
		return subCompanyLevel;
	}

	public void setSubCompanyLevel(DepartmentDisplayLevel subCompanyLevel) {
		this.subCompanyLevel = subCompanyLevel;
	}

	public String getLevelSeparator() {
		return levelSeparator;
	}

	public void setLevelSeparator(String levelSeparator) {
		this.levelSeparator = levelSeparator;
	}

	public BaseSettingType getBaseSettingType() {
		return baseSettingType;
	}

	public void setBaseSettingType(BaseSettingType baseSettingType) {
		this.baseSettingType = baseSettingType;
	}

	public BaseSettingType getOrgType() {
		return orgType;
	}

	public void setOrgType(BaseSettingType orgType) {
		this.orgType = orgType;
	}

	public BaseSettingType getCompleteTextType() {
		return completeTextType;
	}

	public void setCompleteTextType(BaseSettingType completeTextType) {
		this.completeTextType = completeTextType;
	}

	public BaseSettingType getTransType() {
		return transType;
	}

	public void setTransType(BaseSettingType transType) {
		this.transType = transType;
	}

	public Boolean getAutoTrans() {
		return autoTrans;
	}

	public void setAutoTrans(Boolean autoTrans) {
		this.autoTrans = autoTrans;
	}
	public H5LayoutBaseSettingType getMobileLayout() {
		return mobileLayout;
	}

	public BaseSettingType getMobileLayoutType() {
		return mobileLayoutType;
	}

	public void setMobileLayoutType(BaseSettingType mobileLayoutType) {
		this.mobileLayoutType = mobileLayoutType;
	}

	public void setMobileLayout(H5LayoutBaseSettingType mobileLayout) {
		this.mobileLayout = mobileLayout;
	}

	public FormBaseSetting getSystemBaseSetting() {
		return systemBaseSetting;
	}

	public void setSystemBaseSetting(FormBaseSetting systemBaseSetting) {
		this.systemBaseSetting = systemBaseSetting;
	}

	public String getBelongModule() {
		return belongModule;
	}

	public void setBelongModule(String belongModule) {
		this.belongModule = belongModule;
	}
	
	public Boolean getCurrentRelDetail() {
		return currentRelDetail;
	}

	public void setCurrentRelDetail(Boolean currentRelDetail) {
		this.currentRelDetail = currentRelDetail;
	}

	public BaseSettingType getCurrentRelDetailType() {
		return currentRelDetailType;
	}

	public void setCurrentRelDetailType(BaseSettingType currentRelDetailType) {
		this.currentRelDetailType = currentRelDetailType;
	}
	

	public BaseSettingType getMultiConflictType() {
		return multiConflictType;
	}

	public void setMultiConflictType(BaseSettingType multiConflictType) {
		this.multiConflictType = multiConflictType;
	}
	

	public ConflictMethod getConflictMethod() {
		return conflictMethod;
	}

	public void setConflictMethod(ConflictMethod conflictMethod) {
		this.conflictMethod = conflictMethod;
	}

	public BaseSettingType getDataCrossLayoutType() {
		return dataCrossLayoutType;
	}

	public void setDataCrossLayoutType(BaseSettingType dataCrossLayoutType) {
		this.dataCrossLayoutType = dataCrossLayoutType;
	}

	public Boolean getDataCrossLayout() {
		return dataCrossLayout;
	}

	public void setDataCrossLayout(Boolean dataCrossLayout) {
		this.dataCrossLayout = dataCrossLayout;
	}

	public BaseSettingPartType getBaseSettingPartType() {
		return baseSettingPartType;
	}

	public void setBaseSettingPartType(BaseSettingPartType baseSettingPartType) {
		this.baseSettingPartType = baseSettingPartType;
	}

	public Boolean getSelectedDataShowAvatar() {
		return selectedDataShowAvatar;
	}

	public void setSelectedDataShowAvatar(Boolean selectedDataShowAvatar) {
		this.selectedDataShowAvatar = selectedDataShowAvatar;
	}

	public String getColumnNamePrefix() {
		return columnNamePrefix;
	}

	public void setColumnNamePrefix(String columnNamePrefix) {
		this.columnNamePrefix = columnNamePrefix;
	}

	public String getTableNamePrefix() {
        return tableNamePrefix;
    }

    public void setTableNamePrefix(String tableNamePrefix) {
        this.tableNamePrefix = tableNamePrefix;
    }
	
	/**
	 * Returns the raw Integer; in a merged instance it is the custom value alone, and
	 * buildSettingItemType writes 0 into it.
	 */
	public Integer getPrefixSyn() {
		return prefixSyn;
	}

	/**
	 * Normalizes on read: trims the field, stores the trimmed text back, then reports blank as
	 * null. Example: " t_ " leaves the field "t_" and returns "t_"; "   " leaves it "" and returns
	 * null. Because of the write-back, calling this getter changes the object, and both
	 * getMergeBaseSetting and getBaseSettingDto go through it.
	 */
	public String getMainTablePrefix() {
		if (mainTablePrefix != null) {
			mainTablePrefix = mainTablePrefix.trim();
            // Empty after trimming maps to null, so callers need only a null check, not an
            // emptiness check.
            return "".equals(mainTablePrefix) ? null : mainTablePrefix;
        } else {
        	return mainTablePrefix;
        }
	}

	/**
	 * Stores the text exactly as given; trimming happens only when the getter runs.
	 */
	public void setMainTablePrefix(String mainTablePrefix) {
		this.mainTablePrefix = mainTablePrefix;
	}

	/**
	 * Same trim-and-write-back rule as getMainTablePrefix: " 30 " becomes "30" in the field and is
	 * returned, while "" (what setPrefix stores for a null map value) reads back as null. The
	 * value stays a String and nothing here checks that it is numeric.
	 */
	public String getDataKeyMaxLen() {
	    if (dataKeyMaxLen != null) {
	        dataKeyMaxLen = dataKeyMaxLen.trim();
	        return "".equals(dataKeyMaxLen) ? null : dataKeyMaxLen;
	    } else{
	        return dataKeyMaxLen;
	    }
	}

	/**
	 * Stores untrimmed text; the getter trims it later.
	 */
	public void setDataKeyMaxLen(String dataKeyMaxLen) {
	    this.dataKeyMaxLen = dataKeyMaxLen;
	}
	
	public void setPrefixSyn(Integer prefixSyn) {
		this.prefixSyn = prefixSyn;
	}

	public BaseSettingType getGenerateLayoutVersionType() {
		return generateLayoutVersionType;
	}

	public void setGenerateLayoutVersionType(
			BaseSettingType generateLayoutVersionType) {
		this.generateLayoutVersionType = generateLayoutVersionType;
	}

	public Boolean getGenerateLayoutVersion() {
		return generateLayoutVersion;
	}

	public void setGenerateLayoutVersion(Boolean generateLayoutVersion) {
		this.generateLayoutVersion = generateLayoutVersion;
	}

    public BaseSettingType getLinkageFilePermissionType() {
        return linkageFilePermissionType;
    }

    public void setLinkageFilePermissionType(BaseSettingType linkageFilePermissionType) {
        this.linkageFilePermissionType = linkageFilePermissionType;
    }

    public Boolean getLinkageFilePermission() {
        return linkageFilePermission;
    }

    public void setLinkageFilePermission(Boolean linkageFilePermission) {
        this.linkageFilePermission = linkageFilePermission;
    }
    

    public Boolean getIntelligentFillEdit() {
		return intelligentFillEdit;
	}

	public void setIntelligentFillEdit(Boolean intelligentFillEdit) {
		this.intelligentFillEdit = intelligentFillEdit;
	}

	public Boolean getIntelligentFillOpen() {
		return intelligentFillOpen;
	}

	public void setIntelligentFillOpen(Boolean intelligentFillOpen) {
		this.intelligentFillOpen = intelligentFillOpen;
	}

	public BaseSettingType getCheckType() {
		return checkType;
	}

	public void setCheckType(BaseSettingType checkType) {
		this.checkType = checkType;
	}

	public CheckShowType getCheckShowType() {
		return checkShowType;
	}

	public void setCheckShowType(CheckShowType checkShowType) {
		this.checkShowType = checkShowType;
	}

	public Boolean getCheckAutoDisappear() {
		return checkAutoDisappear;
	}

	public void setCheckAutoDisappear(Boolean checkAutoDisappear) {
		this.checkAutoDisappear = checkAutoDisappear;
	}

	public Integer getCheckShowTime() {
		return checkShowTime;
	}

	public void setCheckShowTime(Integer checkShowTime) {
		this.checkShowTime = checkShowTime;
	}

	public BaseSettingType getSubTableImportType() {
		return subTableImportType;
	}

	public void setSubTableImportType(BaseSettingType subTableImportType) {
		this.subTableImportType = subTableImportType;
	}

	public Boolean getSubRelateField() {
		return subRelateField;
	}

	public void setSubRelateField(Boolean subRelateField) {
		this.subRelateField = subRelateField;
	}

	public Boolean getSubDataLinkage() {
		return subDataLinkage;
	}

	public void setSubDataLinkage(Boolean subDataLinkage) {
		this.subDataLinkage = subDataLinkage;
	}

	public Boolean getSubExecMonitor() {
		return subExecMonitor;
	}

	public void setSubExecMonitor(Boolean subExecMonitor) {
		this.subExecMonitor = subExecMonitor;
	}

	public Boolean getSubMatchingDimission() {
		return subMatchingDimission;
	}

	public void setSubMatchingDimission(Boolean subMatchingDimission) {
		this.subMatchingDimission = subMatchingDimission;
	}

	public BaseSettingType getLoadTriggerLinkageType() {
		return loadTriggerLinkageType;
	}

	public void setLoadTriggerLinkageType(BaseSettingType loadTriggerLinkageType) {
		this.loadTriggerLinkageType = loadTriggerLinkageType;
	}

	public Boolean getLoadTriggerLinkage() {
		return loadTriggerLinkage;
	}

	public void setLoadTriggerLinkage(Boolean loadTriggerLinkage) {
		this.loadTriggerLinkage = loadTriggerLinkage;
	}

	/**
	 * Besides this setter, only the field branch of resetSystemBaseSettingType writes
	 * noPadZeroType; buildSettingItemType and the merge leave it alone.
	 */
	public BaseSettingType getNoPadZeroType() {
		return noPadZeroType;
	}

	public void setNoPadZeroType(BaseSettingType noPadZeroType) {
		this.noPadZeroType = noPadZeroType;
	}
	
	public Boolean getNoPadZero() {
		return noPadZero;
	}

	public void setNoPadZero(Boolean noPadZero) {
		this.noPadZero = noPadZero;
	}
	

	public BaseSettingType getFillDefaultRowType() {
		return fillDefaultRowType;
	}

	public void setFillDefaultRowType(BaseSettingType fillDefaultRowType) {
		this.fillDefaultRowType = fillDefaultRowType;
	}
	

	public Boolean getFillDefaultRow() {
		return fillDefaultRow;
	}

	public void setFillDefaultRow(Boolean fillDefaultRow) {
		this.fillDefaultRow = fillDefaultRow;
	}
	
	/**
	 * padZeroType is reset to system only by the field branch of resetSystemBaseSettingType;
	 * buildSettingItemType has no item for it, while the padZero value itself is merged and
	 * defaulted to true.
	 */
	public BaseSettingType getPadZeroType() {
		return padZeroType;
	}

	public void setPadZeroType(BaseSettingType padZeroType) {
		this.padZeroType = padZeroType;
	}
	public Boolean getPadZero() {
		return padZero;
	}

	public void setPadZero(Boolean padZero) {
		this.padZero = padZero;
	}
	public BaseSettingType getPermissionOrViewConfigType() {
		return permissionOrViewConfigType;
	}

	public void setPermissionOrViewConfigType(
			BaseSettingType permissionOrViewConfigType) {
		this.permissionOrViewConfigType = permissionOrViewConfigType;
	}
	public Boolean getPermissionOrViewConfig() {
		return permissionOrViewConfig;
	}

	public void setPermissionOrViewConfig(Boolean permissionOrViewConfig) {
		this.permissionOrViewConfig = permissionOrViewConfig;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this object and in any
	 * clone that shares it.
	 */
	public List<String> getSettingItemTypes() {
		return settingItemTypes;
	}

	public void setSettingItemTypes(List<String> settingItemTypes) {
		this.settingItemTypes = settingItemTypes;
	}

	public BaseSettingType getTableRowTriggerType() {
		return tableRowTriggerType;
	}

	public void setTableRowTriggerType(BaseSettingType tableRowTriggerType) {
		this.tableRowTriggerType = tableRowTriggerType;
	}
	
	public Boolean getTableRowTrigger() {
		return tableRowTrigger;
	}

	public void setTableRowTrigger(Boolean tableRowTrigger) {
		this.tableRowTrigger = tableRowTrigger;
	}

	public BaseSettingType getFdLinkageVarFillType() {
		return fdLinkageVarFillType;
	}

	public void setFdLinkageVarFillType(BaseSettingType fdLinkageVarFillType) {
		this.fdLinkageVarFillType = fdLinkageVarFillType;
	}
	public Boolean getFdLinkageVarFill() {
		return fdLinkageVarFill;
	}

	public void setFdLinkageVarFill(Boolean fdLinkageVarFill) {
		this.fdLinkageVarFill = fdLinkageVarFill;
	}

	public BaseSettingType getInsertDataLogType() {
		return insertDataLogType;
	}

	public void setInsertDataLogType(BaseSettingType insertDataLogType) {
		this.insertDataLogType = insertDataLogType;
	}

	public Boolean getInsertDataLog() {
		return insertDataLog;
	}

	public void setInsertDataLog(Boolean insertDataLog) {
		this.insertDataLog = insertDataLog;
	}

	public BaseSettingType getReadOnlySimpleType() {
		return readOnlySimpleType;
	}

	public void setReadOnlySimpleType(BaseSettingType readOnlySimpleType) {
		this.readOnlySimpleType = readOnlySimpleType;
	}

	public Boolean getReadOnlySimple() {
		return readOnlySimple;
	}

	public void setReadOnlySimple(Boolean readOnlySimple) {
		this.readOnlySimple = readOnlySimple;
	}

	public Boolean getSubRequiredCheck() {
		return subRequiredCheck;
	}

	public void setSubRequiredCheck(Boolean subRequiredCheck) {
		this.subRequiredCheck = subRequiredCheck;
	}

	public Boolean getSubDuplicatedCheck() {
		return subDuplicatedCheck;
	}

	public void setSubDuplicatedCheck(Boolean subDuplicatedCheck) {
		this.subDuplicatedCheck = subDuplicatedCheck;
	}
	public Boolean getSubAutoFillDefault() {
		return subAutoFillDefault;
	}

	public void setSubAutoFillDefault(Boolean subAutoFillDefault) {
		this.subAutoFillDefault = subAutoFillDefault;
	}
	public String  getSubCustomSeparator() {
		return subCustomSeparator;
	}

	public void setSubCustomSeparator(String subCustomSeparator) {
		this.subCustomSeparator = subCustomSeparator;
	}
	public String  getSubImportType() {
		return subImportType;
	}

	public void setSubImportType(String subImportType) {
		this.subImportType = subImportType;
	}

	public String getSubExportType() {
		return subExportType;
	}

	public void setSubExportType(String subExportType) {
		this.subExportType = subExportType;
	}

	public BaseSettingType getDisplayDividerType() {
		return displayDividerType;
	}

	public void setDisplayDividerType(BaseSettingType displayDividerType) {
		this.displayDividerType = displayDividerType;
	}
	public Boolean getDisplayDivider() {
		return displayDivider;
	}

	public void setDisplayDivider(Boolean displayDivider) {
		this.displayDivider = displayDivider;
	}
	public Boolean getFdLinkageErrLog() {
		return fdLinkageErrLog;
	}

	public void setFdLinkageErrLog(Boolean fdLinkageErrLog) {
		this.fdLinkageErrLog = fdLinkageErrLog;
	}

	public Boolean getSubBatchButtonDisplay() {
		return subBatchButtonDisplay;
	}

	public void setSubBatchButtonDisplay(Boolean subBatchButtonDisplay) {
		this.subBatchButtonDisplay = subBatchButtonDisplay;
	}

	public Boolean getSubRowButtonLocation() {
		return subRowButtonLocation;
	}

	public void setSubRowButtonLocation(Boolean subRowButtonLocation) {
		this.subRowButtonLocation = subRowButtonLocation;
	}

	public Boolean getFixBatchOperate() {
		return fixBatchOperate;
	}

	public void setFixBatchOperate(Boolean fixBatchOperate) {
		this.fixBatchOperate = fixBatchOperate;
	}

	public String getRowActionPosition() {
		return rowActionPosition;
	}

	public void setRowActionPosition(String rowActionPosition) {
		this.rowActionPosition = rowActionPosition;
	}

	public BaseSettingType getSubBtnType() {
		return subBtnType;
	}

	public void setSubBtnType(BaseSettingType subBtnType) {
		this.subBtnType = subBtnType;
	}

	public BaseSettingType getSubScrollBarType() {
		return subScrollBarType;
	}

	public void setSubScrollBarType(BaseSettingType subScrollBarType) {
		this.subScrollBarType = subScrollBarType;
	}

	public Boolean getSubScrollBarHighLight() {
		return subScrollBarHighLight;
	}

	public void setSubScrollBarHighLight(Boolean subScrollBarHighLight) {
		this.subScrollBarHighLight = subScrollBarHighLight;
	}

	/**
	 * @Title:getBaseSettingDto
	 * @Description:生成基础设置的Dto
	 * @param formBaseSetting
	 * @return FormBaseSettingDto
	 */
	public static FormBaseSettingDto getBaseSettingDto(FormBaseSetting formBaseSetting){
		// Starts from a fresh DTO so a null argument yields a DTO on which none of the setters
		// below were called, rather than null.
		FormBaseSettingDto formBaseSettingDto = new FormBaseSettingDto();
		if(formBaseSetting != null){
			// Only values are copied, not the BaseSettingType fields except checkType below;
			// creator, times, formId, belongModule and the plain fields declared at the top of the
			// class also stay behind.
			formBaseSettingDto.setDepartmentLevel(formBaseSetting.getDepartmentLevel());
			formBaseSettingDto.setSubCompanyLevel(formBaseSetting.getSubCompanyLevel());
			formBaseSettingDto.setLevelSeparator(formBaseSetting.getLevelSeparator());
			formBaseSettingDto.setTextAutoFill(formBaseSetting.getTextAutoFill());
			formBaseSettingDto.setAutoTrans(formBaseSetting.getAutoTrans());
			formBaseSettingDto.setMobileLayout(formBaseSetting.getMobileLayout());
			formBaseSettingDto.setCurrentRelDetail(formBaseSetting.getCurrentRelDetail());
			formBaseSettingDto.setConflictMethod(formBaseSetting.getConflictMethod());
			formBaseSettingDto.setColumnNamePrefix(formBaseSetting.getColumnNamePrefix());
			formBaseSettingDto.setTableNamePrefix(formBaseSetting.getTableNamePrefix());
			// Goes through the trimming getter, so a blank prefix reaches the DTO as null and the
			// source object's own field is trimmed in place.
			formBaseSettingDto.setMainTablePrefix(formBaseSetting.getMainTablePrefix());
			// dataKeyMaxLen also passes through its trimming getter, so " " arrives as null.
			formBaseSettingDto.setDataKeyMaxLen(formBaseSetting.getDataKeyMaxLen());
			formBaseSettingDto.setPrefixSyn(formBaseSetting.getPrefixSyn());
			formBaseSettingDto.setDataCrossLayout(formBaseSetting.getDataCrossLayout());
			formBaseSettingDto.setSelectedDataShowAvatar(formBaseSetting.getSelectedDataShowAvatar());
			formBaseSettingDto.setGenerateLayoutVersion(formBaseSetting.getGenerateLayoutVersion());
			formBaseSettingDto.setLinkageFilePermission(formBaseSetting.getLinkageFilePermission());
			formBaseSettingDto.setIntelligentFillEdit(formBaseSetting.getIntelligentFillEdit());
			formBaseSettingDto.setIntelligentFillOpen(formBaseSetting.getIntelligentFillOpen());
			// checkType is the only BaseSettingType the DTO receives; checkShowType is a
			// CheckShowType value.
			formBaseSettingDto.setCheckType(formBaseSetting.getCheckType());
			formBaseSettingDto.setCheckShowType(formBaseSetting.getCheckShowType());
			formBaseSettingDto.setCheckAutoDisappear(formBaseSetting.getCheckAutoDisappear());
			formBaseSettingDto.setCheckShowTime(formBaseSetting.getCheckShowTime());
			formBaseSettingDto.setSubRelateField(formBaseSetting.getSubRelateField());
			formBaseSettingDto.setSubDataLinkage(formBaseSetting.getSubDataLinkage());
			formBaseSettingDto.setSubExecMonitor(formBaseSetting.getSubExecMonitor());
			formBaseSettingDto.setSubMatchingDimission(formBaseSetting.getSubMatchingDimission());
			formBaseSettingDto.setLoadTriggerLinkage(formBaseSetting.getLoadTriggerLinkage());
			formBaseSettingDto.setPadZero(formBaseSetting.getPadZero());
			formBaseSettingDto.setFillDefaultRow(formBaseSetting.getFillDefaultRow());
			formBaseSettingDto.setPermissionOrViewConfig(formBaseSetting.getPermissionOrViewConfig());
			formBaseSettingDto.setTableRowTrigger(formBaseSetting.getTableRowTrigger());
			formBaseSettingDto.setFdLinkageVarFill(formBaseSetting.getFdLinkageVarFill());
			formBaseSettingDto.setInsertDataLog(formBaseSetting.getInsertDataLog());
			formBaseSettingDto.setReadOnlySimple(formBaseSetting.getReadOnlySimple());
			formBaseSettingDto.setSubRequiredCheck(formBaseSetting.getSubRequiredCheck());
			formBaseSettingDto.setSubDuplicatedCheck(formBaseSetting.getSubDuplicatedCheck());
			formBaseSettingDto.setSubAutoFillDefault(formBaseSetting.getSubAutoFillDefault());
			formBaseSettingDto.setSubCustomSeparator(formBaseSetting.getSubCustomSeparator());
			formBaseSettingDto.setSubImportType(formBaseSetting.getSubImportType());
			formBaseSettingDto.setSubExportType(formBaseSetting.getSubExportType());
			formBaseSettingDto.setDisplayDivider(formBaseSetting.getDisplayDivider());
			formBaseSettingDto.setFdLinkageErrLog(formBaseSetting.getFdLinkageErrLog());
			// Deprecated fields are still copied, so DTO readers keep receiving them.
			formBaseSettingDto.setSubBatchButtonDisplay(formBaseSetting.getSubBatchButtonDisplay());
			formBaseSettingDto.setSubRowButtonLocation(formBaseSetting.getSubRowButtonLocation());
			formBaseSettingDto.setFixBatchOperate(formBaseSetting.getFixBatchOperate());
			formBaseSettingDto.setRowActionPosition(formBaseSetting.getRowActionPosition());
			formBaseSettingDto.setSubScrollBarHighLight(formBaseSetting.getSubScrollBarHighLight());
		}
		return formBaseSettingDto;
	}

	/**
	 * @Title:getMergeBaseSetting
	 * @Description:合并自定义设置与系统设置
	 * @param custom
	 * @param system
	 * @return FormBaseSetting
	 */
	public static FormBaseSetting getMergeBaseSetting(FormBaseSetting custom,FormBaseSetting system){
		// A fresh object, so the setters below never modify either input; only the trimming
		// getters read from system touch an input.
		FormBaseSetting merge = new FormBaseSetting();
		// Null inputs become empty instances so every getter call below has a target; with both
		// null, the result holds only the defaults applied at the end.
		if(custom==null){
			custom=new FormBaseSetting();
		}
		if(system==null){
			system=new FormBaseSetting();
		}

		// 自定义值为空时取系统设置的值
		merge.setDepartmentLevel((custom.getDepartmentLevel()==null)?system.getDepartmentLevel():custom.getDepartmentLevel());
		merge.setSubCompanyLevel((custom.getSubCompanyLevel()==null)?system.getSubCompanyLevel():custom.getSubCompanyLevel());
		merge.setLevelSeparator((custom.getLevelSeparator()==null)?system.getLevelSeparator():custom.getLevelSeparator());
		// Example of the fallback: custom null and system true gives true; custom false and system
		// true gives false, since only null falls through to system.
		merge.setTextAutoFill(custom.getTextAutoFill()==null?system.getTextAutoFill():custom.getTextAutoFill());
		merge.setAutoTrans((custom.getAutoTrans()==null)?system.getAutoTrans():custom.getAutoTrans());
		merge.setMobileLayout(custom.getMobileLayout()==null?system.getMobileLayout():custom.getMobileLayout());

		merge.setCurrentRelDetail((custom.getCurrentRelDetail()==null)?system.getCurrentRelDetail():custom.getCurrentRelDetail());
		merge.setConflictMethod(custom.getConflictMethod()==null?system.getConflictMethod():custom.getConflictMethod());
		merge.setDataCrossLayout(custom.getDataCrossLayout()==null?system.getDataCrossLayout():custom.getDataCrossLayout());
		merge.setSelectedDataShowAvatar(custom.getSelectedDataShowAvatar()==null?system.getSelectedDataShowAvatar():custom.getSelectedDataShowAvatar());
		merge.setGenerateLayoutVersion(custom.getGenerateLayoutVersion()==null?system.getGenerateLayoutVersion():custom.getGenerateLayoutVersion());
		merge.setLinkageFilePermission(custom.getLinkageFilePermission()==null?system.getLinkageFilePermission():custom.getLinkageFilePermission());
		merge.setIntelligentFillEdit(custom.getIntelligentFillEdit()==null?system.getIntelligentFillEdit():custom.getIntelligentFillEdit());
		merge.setIntelligentFillOpen(custom.getIntelligentFillOpen()==null?system.getIntelligentFillOpen():custom.getIntelligentFillOpen());
		// checkType is the only BaseSettingType merged; every other type field of the result stays
		// null.
		merge.setCheckType(custom.getCheckType()==null?system.getCheckType():custom.getCheckType());
		merge.setCheckShowType(custom.getCheckShowType()==null?system.getCheckShowType():custom.getCheckShowType());
		merge.setCheckAutoDisappear(custom.getCheckAutoDisappear()==null?system.getCheckAutoDisappear():custom.getCheckAutoDisappear());
		// Merged here and then given a default of 1 further down if both sides were null.
		merge.setCheckShowTime(custom.getCheckShowTime()==null?system.getCheckShowTime():custom.getCheckShowTime());
		merge.setSubRelateField(custom.getSubRelateField()==null?system.getSubRelateField():custom.getSubRelateField());
		merge.setSubDataLinkage(custom.getSubDataLinkage()==null?system.getSubDataLinkage():custom.getSubDataLinkage());
		merge.setSubExecMonitor(custom.getSubExecMonitor()==null?system.getSubExecMonitor():custom.getSubExecMonitor());
		merge.setSubMatchingDimission(custom.getSubMatchingDimission()==null?system.getSubMatchingDimission():custom.getSubMatchingDimission());
		merge.setLoadTriggerLinkage(custom.getLoadTriggerLinkage()==null?system.getLoadTriggerLinkage():custom.getLoadTriggerLinkage());
		merge.setPadZero(custom.getPadZero()==null?system.getPadZero():custom.getPadZero());
		merge.setFillDefaultRow(custom.getFillDefaultRow()==null?system.getFillDefaultRow():custom.getFillDefaultRow());
		merge.setPermissionOrViewConfig(custom.getPermissionOrViewConfig()==null?system.getPermissionOrViewConfig():custom.getPermissionOrViewConfig());
		merge.setTableRowTrigger(custom.getTableRowTrigger()==null?system.getTableRowTrigger():custom.getTableRowTrigger());
		merge.setFdLinkageVarFill(custom.getFdLinkageVarFill()==null?system.getFdLinkageVarFill():custom.getFdLinkageVarFill());
		merge.setInsertDataLog(custom.getInsertDataLog()==null?system.getInsertDataLog():custom.getInsertDataLog());
		merge.setReadOnlySimple(custom.getReadOnlySimple()==null?system.getReadOnlySimple():custom.getReadOnlySimple());
		merge.setSubRequiredCheck(custom.getSubRequiredCheck()==null?system.getSubRequiredCheck():custom.getSubRequiredCheck());
		merge.setSubDuplicatedCheck(custom.getSubDuplicatedCheck()==null?system.getSubDuplicatedCheck():custom.getSubDuplicatedCheck());
		merge.setSubAutoFillDefault(custom.getSubAutoFillDefault()==null?system.getSubAutoFillDefault():custom.getSubAutoFillDefault());
		merge.setSubCustomSeparator(custom.getSubCustomSeparator()==null?system.getSubCustomSeparator():custom.getSubCustomSeparator());
		merge.setSubImportType(custom.getSubImportType()==null?system.getSubImportType():custom.getSubImportType());
		merge.setSubExportType(custom.getSubExportType()==null?system.getSubExportType():custom.getSubExportType());
		merge.setDisplayDivider(custom.getDisplayDivider()==null?system.getDisplayDivider():custom.getDisplayDivider());
		merge.setFdLinkageErrLog(custom.getFdLinkageErrLog()==null?system.getFdLinkageErrLog():custom.getFdLinkageErrLog());
		merge.setSubBatchButtonDisplay(custom.getSubBatchButtonDisplay()==null?system.getSubBatchButtonDisplay():custom.getSubBatchButtonDisplay());
		merge.setSubRowButtonLocation(custom.getSubRowButtonLocation()==null?system.getSubRowButtonLocation():custom.getSubRowButtonLocation());
		merge.setFixBatchOperate(custom.getFixBatchOperate()==null?system.getFixBatchOperate():custom.getFixBatchOperate());
		merge.setRowActionPosition(custom.getRowActionPosition()==null?system.getRowActionPosition():custom.getRowActionPosition());
		merge.setSubScrollBarHighLight(custom.getSubScrollBarHighLight()==null?system.getSubScrollBarHighLight():custom.getSubScrollBarHighLight());

		// 默认值处理及前缀设置
		// 自动转译存储库表名/字段key 默认开启
		merge.setAutoTrans(merge.getAutoTrans() == null || merge.getAutoTrans());
		// 获取当前关联数据详情 默认关闭
		merge.setCurrentRelDetail(merge.getCurrentRelDetail() != null && merge.getCurrentRelDetail());
		// 多人编辑冲突时默认直接覆盖
		merge.setConflictMethod(merge.getConflictMethod()==null?ConflictMethod.directOverwrite:merge.getConflictMethod());
		// The prefix values and prefixSyn skip the null fallback: column and table prefixes and
		// prefixSyn come from custom alone, so a null there stays null even if system has a value.
		merge.setColumnNamePrefix(custom.getColumnNamePrefix());
		merge.setTableNamePrefix(custom.getTableNamePrefix());
		// mainTablePrefix and dataKeyMaxLen come from system alone, read through the trimming
		// getters, so blank system values become null and the system object's fields are trimmed
		// as a side effect; custom values for these two are ignored.
		merge.setMainTablePrefix(system.getMainTablePrefix());
		merge.setDataKeyMaxLen(system.getDataKeyMaxLen());
		merge.setPrefixSyn(custom.getPrefixSyn());
		// The Boolean defaults below use two shapes: x != null && x defaults to false, x == null
		// || x defaults to true. Example: subExecMonitor still null after fallback becomes true,
		// while selectedDataShowAvatar null becomes false.
		merge.setSelectedDataShowAvatar(merge.getSelectedDataShowAvatar() != null && merge.getSelectedDataShowAvatar());
		merge.setLinkageFilePermission(merge.getLinkageFilePermission() == null || merge.getLinkageFilePermission());
		// Defaults to 1 when neither side sets it; a stored 0 is kept because only null is
		// replaced.
		merge.setCheckShowTime(merge.getCheckShowTime()==null?1:merge.getCheckShowTime());
		merge.setSubExecMonitor(merge.getSubExecMonitor()==null || merge.getSubExecMonitor());
		merge.setSubMatchingDimission(merge.getSubMatchingDimission()==null || merge.getSubMatchingDimission());
		merge.setLoadTriggerLinkage(merge.getLoadTriggerLinkage()==null || merge.getLoadTriggerLinkage());
		// After these steps autoTrans, currentRelDetail, conflictMethod, selectedDataShowAvatar,
		// linkageFilePermission, checkShowTime, subExecMonitor, subMatchingDimission,
		// loadTriggerLinkage and padZero are never null, while other merged values such as
		// fillDefaultRow may still be.
		merge.setPadZero(merge.getPadZero() == null || merge.getPadZero());
		return merge;
	}

	/**
	 * @Title:setPrefix
	 * @Description:设置字段名、表名、主表名前缀及dataKey相关信息
	 * @param params
	 * @param formBaseSetting
	 * @return FormBaseSetting
	 */
	public static FormBaseSetting setPrefix(Map<String, Object> params,FormBaseSetting formBaseSetting){
	    // MapUtils.isEmpty is true for a null or empty map; the setting is then returned as
	    // passed, which may be null, because no instance is created on this path.
	    if(MapUtils.isEmpty(params)){
	        return formBaseSetting;
	    }
		// An instance is created only once there are keys to apply, so callers must use the
		// returned object.
		if(formBaseSetting == null){
			formBaseSetting = new FormBaseSetting();
		}
		// Only keys present in the map are applied, and absent keys leave the current value.
		// A present key whose value is null is stored as "".
		if(params.containsKey("columnNamePrefix")){
			// Objects.toString uses toString for non-null values, so a number 5 is stored as "5";
			// nothing is trimmed here, the getters for mainTablePrefix and dataKeyMaxLen trim on
			// read.
			formBaseSetting.setColumnNamePrefix(Objects.toString(params.get("columnNamePrefix"),""));
		}
		if(params.containsKey("tableNamePrefix")){
			formBaseSetting.setTableNamePrefix(Objects.toString(params.get("tableNamePrefix"),""));
		}
		if(params.containsKey("mainTablePrefix")){
			// The "" stored for a null value is later reported as null by getMainTablePrefix.
			formBaseSetting.setMainTablePrefix(Objects.toString(params.get("mainTablePrefix"),""));
		}
		if(params.containsKey("dataKeyMaxLen")){
		    // As with mainTablePrefix, a stored "" reads back as null through getDataKeyMaxLen.
		    formBaseSetting.setDataKeyMaxLen(Objects.toString(params.get("dataKeyMaxLen"),""));
		}
		if(params.containsKey("prefixSyn")){
			// Unlike the string keys this casts: the value must be an Integer or null, any other
			// type such as a String "1" or a Long throws ClassCastException, and null is stored as
			// null rather than converted.
			formBaseSetting.setPrefixSyn((Integer)params.get("prefixSyn"));
		}
		return formBaseSetting;
	}
	
	/**
	 * Sets to system a fixed group of type fields chosen by baseSettingPartType and returns the
	 * same object. The argument must not be null, since its part type is read first. Names are
	 * compared case-insensitively, but both sides are names of the same enum, so at most one
	 * branch matches. A null part type or a constant without a branch leaves the object unchanged,
	 * and value fields are never touched.
	 */
	@Deprecated
	public static FormBaseSetting resetSystemBaseSettingType(FormBaseSetting formBaseSetting){
		if(formBaseSetting.getBaseSettingPartType()!=null){
			// The field part resets orgType, completeTextType, currentRelDetailType, noPadZeroType
			// and padZeroType.
			if(BaseSettingPartType.field.name().equalsIgnoreCase(formBaseSetting.getBaseSettingPartType().name())){
				formBaseSetting.setOrgType(BaseSettingType.system);
				formBaseSetting.setCompleteTextType(BaseSettingType.system);
				formBaseSetting.setCurrentRelDetailType(BaseSettingType.system);
				formBaseSetting.setNoPadZeroType(BaseSettingType.system);
				formBaseSetting.setPadZeroType(BaseSettingType.system);
			}
			else if(BaseSettingPartType.data.name().equalsIgnoreCase(formBaseSetting.getBaseSettingPartType().name())){
				formBaseSetting.setMultiConflictType(BaseSettingType.system);
				formBaseSetting.setDataCrossLayoutType(BaseSettingType.system);
				formBaseSetting.setLinkageFilePermissionType(BaseSettingType.system);
				formBaseSetting.setSubTableImportType(BaseSettingType.system);
				formBaseSetting.setLoadTriggerLinkageType(BaseSettingType.system);
				formBaseSetting.setFillDefaultRowType(BaseSettingType.system);
			}
			else if(BaseSettingPartType.layout.name().equalsIgnoreCase(formBaseSetting.getBaseSettingPartType().name())){
				formBaseSetting.setMobileLayoutType(BaseSettingType.system);
				formBaseSetting.setGenerateLayoutVersionType(BaseSettingType.system);
			}
			else if(BaseSettingPartType.other.name().equalsIgnoreCase(formBaseSetting.getBaseSettingPartType().name())){
				formBaseSetting.setTransType(BaseSettingType.system);
				formBaseSetting.setCheckType(BaseSettingType.system);
				formBaseSetting.setPermissionOrViewConfigType(BaseSettingType.system);
			}else if(BaseSettingPartType.basic.name().equalsIgnoreCase(formBaseSetting.getBaseSettingPartType().name())){
				// The basic part covers items from the other branches but not all of them:
				// noPadZeroType, padZeroType, loadTriggerLinkageType, fillDefaultRowType and
				// permissionOrViewConfigType keep their values.
				formBaseSetting.setOrgType(BaseSettingType.system);
				formBaseSetting.setCompleteTextType(BaseSettingType.system);
				formBaseSetting.setCurrentRelDetailType(BaseSettingType.system);
				formBaseSetting.setMultiConflictType(BaseSettingType.system);
				formBaseSetting.setDataCrossLayoutType(BaseSettingType.system);
				formBaseSetting.setLinkageFilePermissionType(BaseSettingType.system);
				formBaseSetting.setSubTableImportType(BaseSettingType.system);
				formBaseSetting.setMobileLayoutType(BaseSettingType.system);
				formBaseSetting.setGenerateLayoutVersionType(BaseSettingType.system);
				formBaseSetting.setTransType(BaseSettingType.system);
				formBaseSetting.setCheckType(BaseSettingType.system);
			}
		}
		return formBaseSetting;
	}

	
	/**
	 * Writes one BaseSettingType, parsed from settingType, into the type fields named in the list,
	 * or into all of them when the list is null or empty, and returns the instance (new when the
	 * argument is null). Names match case-insensitively and unknown ones are skipped.
	 * columnNamePrefix, tableNamePrefix, mainTablePrefix and dataKeyMaxLen receive the settingType
	 * string itself and prefixSyn receives 0. checkType, padZeroType, noPadZeroType,
	 * permissionOrViewConfigType, tableRowTriggerType and defaultStyleTemplateType are never
	 * touched.
	 */
	public static FormBaseSetting buildSettingItemType(String settingType,List<String> baseSettingItemTypeList, FormBaseSetting formBaseSettingParam) {
		FormBaseSetting formBaseSetting = formBaseSettingParam;
		if(formBaseSettingParam==null) {
			formBaseSetting =  new FormBaseSetting();
		}
		// valueOf needs the exact, case-sensitive constant name and throws
		// IllegalArgumentException otherwise, or NullPointerException for null; it runs before the
		// list is examined, so even a call that only sets prefixes needs a valid name.
		BaseSettingType baseSettingType = BaseSettingType.valueOf(settingType);
		if (CollectionUtils.isNotEmpty(baseSettingItemTypeList)) {
			// Each item is handled on its own and a repeated name just writes the same value
			// again. Example: ["ORGTYPE", "x"] with "system" sets orgType to system and ignores
			// "x".
			for (String itemSettingType : baseSettingItemTypeList) {
				if("orgType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setOrgType(baseSettingType);
				}else if("completeTextType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setCompleteTextType(baseSettingType);
				}else if("transType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setTransType(baseSettingType);
				}else if("currentRelDetailType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setCurrentRelDetailType(baseSettingType);
				}else if("multiConflictType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setMultiConflictType(baseSettingType);
				}else if("dataCrossLayoutType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setDataCrossLayoutType(baseSettingType);
				}else if("generateLayoutVersionType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setGenerateLayoutVersionType(baseSettingType);
				}else if("mobileLayoutType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setMobileLayoutType(baseSettingType);
				}else if("linkageFilePermissionType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setLinkageFilePermissionType(baseSettingType);
				}else if("subTableImportType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setSubTableImportType(baseSettingType);
				}else if("loadTriggerLinkageType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setLoadTriggerLinkageType(baseSettingType);
				}else if("fillDefaultRowType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setFillDefaultRowType(baseSettingType);
				}else if("columnNamePrefix".equalsIgnoreCase(itemSettingType)) {
					// Prefix items take the settingType text itself rather than the parsed enum.
					formBaseSetting.setColumnNamePrefix(settingType);
				}else if("tableNamePrefix".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setTableNamePrefix(settingType);
				}else if("mainTablePrefix".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setMainTablePrefix(settingType);
				}else if("dataKeyMaxLen".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setDataKeyMaxLen(settingType);
				}else if("prefixSyn".equalsIgnoreCase(itemSettingType)) {
					// prefixSyn is set to 0 whatever settingType is.
					formBaseSetting.setPrefixSyn(0);
				}else if("fdLinkageVarFillType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setFdLinkageVarFillType(baseSettingType);
				}else if("insertDataLogType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setInsertDataLogType(baseSettingType);
				}else if("readOnlySimpleType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setReadOnlySimpleType(baseSettingType);
				}else if("displayDividerType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setDisplayDividerType(baseSettingType);
				}else if("subBtnType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setSubBtnType(baseSettingType);
				}else if("subScrollBarType".equalsIgnoreCase(itemSettingType)) {
					formBaseSetting.setSubScrollBarType(baseSettingType);
				}
			}
		}else {
			// With a null or empty list every item the loop above knows is written the same way,
			// so this branch must be kept in step with the loop when an item is added.
			formBaseSetting.setOrgType(baseSettingType);
			formBaseSetting.setCompleteTextType(baseSettingType);
			formBaseSetting.setTransType(baseSettingType);
			formBaseSetting.setCurrentRelDetailType(baseSettingType);
			formBaseSetting.setMultiConflictType(baseSettingType);
			formBaseSetting.setDataCrossLayoutType(baseSettingType);
			formBaseSetting.setGenerateLayoutVersionType(baseSettingType);
			formBaseSetting.setMobileLayoutType(baseSettingType);
			formBaseSetting.setLinkageFilePermissionType(baseSettingType);
			formBaseSetting.setSubTableImportType(baseSettingType);
			formBaseSetting.setLoadTriggerLinkageType(baseSettingType);
			formBaseSetting.setFillDefaultRowType(baseSettingType);
			formBaseSetting.setColumnNamePrefix(settingType);
			formBaseSetting.setTableNamePrefix(settingType);
			formBaseSetting.setMainTablePrefix(settingType);
			formBaseSetting.setDataKeyMaxLen(settingType);
			formBaseSetting.setPrefixSyn(0);
			formBaseSetting.setFdLinkageVarFillType(baseSettingType);
			formBaseSetting.setInsertDataLogType(baseSettingType);
			formBaseSetting.setReadOnlySimpleType(baseSettingType);
			formBaseSetting.setDisplayDividerType(baseSettingType);
			formBaseSetting.setSubBtnType(baseSettingType);
			formBaseSetting.setSubScrollBarType(baseSettingType);
		}
		return formBaseSetting;

	}
	
	/**
	 * Returns the object from super.clone() cast to this type; when that is Object.clone the copy
	 * is shallow, so creator, the Date fields, settingItemTypes and systemBaseSetting are shared
	 * and changes made through one object show in the other. The catch turns the checked exception
	 * into an AssertionError so callers need no try block.
	 */
	@Override
	public FormBaseSetting clone() {
		try {
			FormBaseSetting clone = (FormBaseSetting) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

    /**
     * The accessors from here to subUpdateImportRules only store and return their fields; no
     * static helper in this class reads them.
     */
    public String getSubFormConflictScope() {
        return subFormConflictScope;
    }

    public void setSubFormConflictScope(String subFormConflictScope) {
        this.subFormConflictScope = subFormConflictScope;
    }

    /**
     * The four template ids are kept as nullable Long values; nothing in this class checks what
     * they refer to or fills them in a merge.
     */
    public Long getFlowPCStyleTemplateId() {
        return flowPCStyleTemplateId;
    }

    public void setFlowPCStyleTemplateId(Long flowPCStyleTemplateId) {
        this.flowPCStyleTemplateId = flowPCStyleTemplateId;
    }

    public Long getFlowMobileStyleTemplateId() {
        return flowMobileStyleTemplateId;
    }

    public void setFlowMobileStyleTemplateId(Long flowMobileStyleTemplateId) {
        this.flowMobileStyleTemplateId = flowMobileStyleTemplateId;
    }

    public Long getExcelPCStyleTemplateId() {
        return excelPCStyleTemplateId;
    }

    public void setExcelPCStyleTemplateId(Long excelPCStyleTemplateId) {
        this.excelPCStyleTemplateId = excelPCStyleTemplateId;
    }

    public Long getExcelMobileStyleTemplateId() {
        return excelMobileStyleTemplateId;
    }

    public void setExcelMobileStyleTemplateId(Long excelMobileStyleTemplateId) {
        this.excelMobileStyleTemplateId = excelMobileStyleTemplateId;
    }

    /**
     * Nullable; no helper here merges or defaults it, so a merged object holds null.
     */
    public Boolean getCustomDefaultStyleTemplate() {
        return customDefaultStyleTemplate;
    }

    public void setCustomDefaultStyleTemplate(Boolean customDefaultStyleTemplate) {
        this.customDefaultStyleTemplate = customDefaultStyleTemplate;
    }

    public String getImagePreviewScope() {
        return imagePreviewScope;
    }

    public void setImagePreviewScope(String imagePreviewScope) {
        this.imagePreviewScope = imagePreviewScope;
    }

    public String getCurrentRelDetailFields() {
        return currentRelDetailFields;
    }

    public void setCurrentRelDetailFields(String currentRelDetailFields) {
        this.currentRelDetailFields = currentRelDetailFields;
    }

    public Boolean getSubBrowserData() {
        return subBrowserData;
    }

    public void setSubBrowserData(Boolean subBrowserData) {
        this.subBrowserData = subBrowserData;
    }

    public Boolean getFdLinkageSqlMultiResult() {
        return fdLinkageSqlMultiResult;
    }

    public void setFdLinkageSqlMultiResult(Boolean fdLinkageSqlMultiResult) {
        this.fdLinkageSqlMultiResult = fdLinkageSqlMultiResult;
    }

    public Boolean getNeedDataLog() {
        return needDataLog;
    }

    public void setNeedDataLog(Boolean needDataLog) {
        this.needDataLog = needDataLog;
    }

    public String getMultiLanTextDisplay() {
        return multiLanTextDisplay;
    }

    public void setMultiLanTextDisplay(String multiLanTextDisplay) {
        this.multiLanTextDisplay = multiLanTextDisplay;
    }

    public Boolean getFormDataAnalysis() {
        return formDataAnalysis;
    }

    public void setFormDataAnalysis(Boolean formDataAnalysis) {
        this.formDataAnalysis = formDataAnalysis;
    }

    public Boolean getAllowDuplicate() {
        return allowDuplicate;
    }

    public void setAllowDuplicate(Boolean allowDuplicate) {
        this.allowDuplicate = allowDuplicate;
    }

    public String getDuplicateIdentity() {
        return duplicateIdentity;
    }

    public void setDuplicateIdentity(String duplicateIdentity) {
        this.duplicateIdentity = duplicateIdentity;
    }

    public Boolean getFdLinkageNoLoginExecute() {
        return fdLinkageNoLoginExecute;
    }

    public void setFdLinkageNoLoginExecute(Boolean fdLinkageNoLoginExecute) {
        this.fdLinkageNoLoginExecute = fdLinkageNoLoginExecute;
    }

    public String getSubImportOptionSet() {
        return subImportOptionSet;
    }

    public void setSubImportOptionSet(String subImportOptionSet) {
        this.subImportOptionSet = subImportOptionSet;
    }

    public Boolean getFdLinkageAutoCopyFile() {
        return fdLinkageAutoCopyFile;
    }

    public void setFdLinkageAutoCopyFile(Boolean fdLinkageAutoCopyFile) {
        this.fdLinkageAutoCopyFile = fdLinkageAutoCopyFile;
    }

    public String getFdLinkageEmptySqlCondition() {
        return fdLinkageEmptySqlCondition;
    }

    public void setFdLinkageEmptySqlCondition(String fdLinkageEmptySqlCondition) {
        this.fdLinkageEmptySqlCondition = fdLinkageEmptySqlCondition;
    }

    public Boolean getPhysicalCheckRow() {
        return physicalCheckRow;
    }

    public void setPhysicalCheckRow(Boolean physicalCheckRow) {
        this.physicalCheckRow = physicalCheckRow;
    }

    public String getSubUpdateImportRules() {
        return subUpdateImportRules;
    }

    public void setSubUpdateImportRules(String subUpdateImportRules) {
        this.subUpdateImportRules = subUpdateImportRules;
    }

    /**
     * An ordinary field despite its place after the accessors; buildSettingItemType,
     * resetSystemBaseSettingType and getMergeBaseSetting leave it untouched, so within this class
     * only its setter assigns it.
     */
    private BaseSettingType defaultStyleTemplateType;

    public BaseSettingType getDefaultStyleTemplateType() {
        return defaultStyleTemplateType;
    }

    public void setDefaultStyleTemplateType(BaseSettingType defaultStyleTemplateType) {
        this.defaultStyleTemplateType = defaultStyleTemplateType;
    }
}
