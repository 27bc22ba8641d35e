/*
 * Holds a form's base settings as a serializable, JSON-ready set of nullable values, where null
 * means "not configured". getMergeBaseSettingDto layers a custom DTO over a system DTO one field
 * at a time, then fills the gaps that remain with fixed defaults. toBaseSetting copies a DTO into
 * the FormBaseSetting metadata object, and setPrefix patches the naming-prefix fields from a
 * parameter map. The nested Builder, driven by convertToDtoBuilder, produces a design-time subset
 * read from a FormBaseSetting. convertToDtoRuntime produces a runtime subset and expands the
 * stored import-option JSON into a list. The getters for mainTablePrefix and dataKeyMaxLen write
 * their trimmed value back into the field, so even a read can change the object.
 */
package com.zalmevel.common.form.dto.setting;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.field.DepartmentDisplayLevel;
import com.zalmevel.common.form.metadata.setting.BaseSettingType;
import com.zalmevel.common.form.metadata.setting.CheckShowType;
import com.zalmevel.common.form.metadata.setting.ConflictMethod;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 基础配置值传输对象
 */
public class FormBaseSettingDto implements Serializable {
    /**
     * Fixed serialization id, so Java-serialized instances stay readable while it is unchanged; a
     * different value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5182424289140308710L;

    /**
     * 部门显示级别
     */
    private DepartmentDisplayLevel departmentLevel;
    /**
     * 分部显示级别
     */
    private DepartmentDisplayLevel subCompanyLevel;
    /**
     * 单位分隔符
     */
    private String levelSeparator;
    /**
     * 文本自动汇报
     */
    private Boolean textAutoFill;
    /**
     * 明细默认级联打开
     */
    private Boolean autoTrans;
    /**
     * h5布局配置
     */
    private H5LayoutBaseSettingType mobileLayout;
    /**
     * 是否关联明细
     */
    private Boolean currentRelDetail;
    /**
     * 主子表同步（原相同人提交冲突）
     */
    private ConflictMethod conflictMethod;

    /**
     * 开启数据级联布局
     */
    private Boolean dataCrossLayout;
    /**
     * 选择框是否显示头像
     */
    private Boolean selectedDataShowAvatar;

    /**
     * Merging takes the column prefix from the custom side only, so a value present only in the
     * system DTO is dropped and the merged result may be null.
     */
    private String columnNamePrefix;// 字段前缀
    /**
     * Follows the same custom-only merge rule as the column prefix; setPrefix stores "" here when
     * the map has the key with a null value.
     */
    private String tableNamePrefix;// 表前缀
    /**
     * Boxed integer, so null means unset. setPrefix casts the raw map value straight to Integer,
     * and merging copies it from the custom side only.
     */
    private Integer prefixSyn; // 表前缀转义名称
    /**
     * The setter stores the text raw; getMainTablePrefix trims it, writes the trimmed text back
     * and reports a blank value as null. Merging takes it from the system side only.
     */
    private String mainTablePrefix; // 主表前缀
    /**
     * Kept as text and never parsed as a number. It gets the same trim-and-blank-to-null handling
     * as mainTablePrefix and, like it, merging takes it from the system side only.
     */
    private String dataKeyMaxLen; //表标识长度

    /**
     * 生成数据表格对应的数据表时，是否同步生成对应版本的数据表，而不是删除并新建
     */
    private Boolean generateLayoutVersion;

    /**
     * 关联字段数据联动
     */
    @Deprecated
    private Boolean fieldLinkage;
    /**
     * 关联字段数据联动错误日志开关
     */
    private Boolean fdLinkageErrLog;
    /**
     * No fixed default: merging falls back to the system value and leaves it null when both sides
     * are null. Neither the Builder nor convertToDtoRuntime carries it, while toBaseSetting copies
     * it.
     */
    private Boolean intelligentFillEdit;
    /**
     * Handled the same way as intelligentFillEdit: null-based fallback in the merge, copied by
     * toBaseSetting, absent from both subset conversions.
     */
    private Boolean intelligentFillOpen;
    /**
     * 数据联动字段修改权限判断，默认开启
     */
    private Boolean linkageFilePermission;
    /**
     * 必填校验模式
     */
    private BaseSettingType checkType;
    /**
     * 必填校验展示类型
     */
    private CheckShowType checkShowType;
    /**
     * 是否自动消失
     */
    private Boolean checkAutoDisappear;
    /**
     * 消失时间
     */
    private Integer checkShowTime;
    /**
     * 是否子表字段数据联动
     */
    private Boolean subRelateField;
    /**
     * 是否子表过滤数据联动
     */
    private Boolean subDataLinkage;
    /**
     * 是否子表数据联动监视执行
     */
    private Boolean subExecMonitor;
    /**
     * 是否子表行级动作是否匹配离职
     */
    private Boolean subMatchingDimission;
    /**
     * 是否打开表单触发一次联动
     */
    private Boolean loadTriggerLinkage;
    /**
     * 小数补零 (废弃)
     */
    @Deprecated
    private Boolean noPadZero;
    /**
     * 明细默认填充一行
     */
    private Boolean fillDefaultRow;

    /**
     * 标题文本字段的数值类型默认补零到小数点后两位
     */
    private Boolean padZero;

    /**
     * 流程权限配置
     */
    private Boolean permissionOrViewConfig;

    /**
     *  行触发开关
     */
    private Boolean tableRowTrigger;

    /**
     * 关联字段数据联动目标数值变量填充
     */
    private Boolean fdLinkageVarFill;

    /**
     * 写入数据追踪日志
     */
    private Boolean insertDataLog;
    /**
     * 只读字段只读状态
     */
    private  Boolean readOnlySimple;
    /**
     * 必填校验模式
     */
    private Boolean subRequiredCheck;
    /**
     * 重复校验模式
     */
    private Boolean subDuplicatedCheck;
    /**
     * 自动填充默认行
     */
    private Boolean subAutoFillDefault;
    /**
     * 子表自定义字段分隔符
     */
    private String subCustomSeparator;
    /**
     * 导入模式
     */
    private String subImportType;
    /**
     * 导出模式
     */
    private String subExportType;

    /**
     * 显示分割线
     */
    private Boolean displayDivider;
    /**
     * 明细批量处理按钮位置(废弃)
     */
    @Deprecated
    private Boolean subBatchButtonDisplay;

    /**
     * 明细行级操作按钮位置(废弃)
     */
    @Deprecated
    private Boolean subRowButtonLocation;

    /**
     * 固定批量处理按钮位置
     */
    private Boolean fixBatchOperate;
    /**
     * 行级动作展示位置
     */
    private String rowActionPosition;

    /**
     * 子表滚动条悬浮显示
     */
    private Boolean subScrollBarHighLight;

    /**
     * 表单冲突方式范围
     */
    private String subFormConflictScope;

    /**
     * Jackson writes these Long ids as JSON strings, e.g. 1234567890123456789 becomes
     * "1234567890123456789", which keeps ids above 2^53 exact for clients that parse JSON numbers
     * as doubles; the Java type stays Long.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowPCStyleTemplateId;
    /**
     * Serialized as a string in the same way as flowPCStyleTemplateId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowMobileStyleTemplateId;
    /**
     * Serialized as a string; in the merge any non-null custom id, including 0, wins over the
     * system id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long excelPCStyleTemplateId;
    /**
     * Serialized as a string like the other three template ids, and merged by the same null-based
     * fallback.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long excelMobileStyleTemplateId;
    /**
     * 是否开启自定义表单默认样式
     */
    private Boolean customDefaultStyleTemplate;
    /**
     * 大图预览范围方式
     */
    private String imagePreviewScope;

    /**
     * 自动带明细字段设置
     */
    private String currentRelDetailFields;

    /**
     * 积木表单 关联表单数据行浏览
     */
    private Boolean subBrowserData;

    /**
     * 积木表单 关联字段数据联动 SQL返回多条记录填入首条
     */
    private Boolean fdLinkageSqlMultiResult;
    /**
     * 需要数据日志
     */
    private Boolean needDataLog;
    /**
     * 多语言文本框显示类型（single单语言、multi多语言）
     */
    private String multiLanTextDisplay;
    /**
     * 表单数据分析权限
     */
    private Boolean formDataAnalysis;
    /**
     * 是否开启防重复提交
     */
    private Boolean allowDuplicate;
    /**
     * 防重复复提交认证方式
     */
    private String duplicateIdentity;
    /**
     * 数据联动免登录执行
     */
    private Boolean fdLinkageNoLoginExecute;
    /**
     * 明细表数据导入选项可选集合
     */
    private String subImportOptionSet;
    /**
     * 明细表数据导入选项(前端选择)
     */
    private List<String> subImportOptions;

    /**
     * 关联字段数据联动@目标字段附件识别复制
     */
    private Boolean fdLinkageAutoCopyFile;

    /**
     * 数据联动：SQL语句判断-返回0为空条件
     */
    private String fdLinkageEmptySqlCondition;

    /**
     * 启用物理删除，清除明细移除的行
     */
    private Boolean physicalCheckRow;

    /**
     * 更新导入规则
     */
    private String subUpdateImportRules;


    public Boolean getFieldLinkage() {
        return fieldLinkage;
    }

    public void setFieldLinkage(Boolean fieldLinkage) {
        this.fieldLinkage = fieldLinkage;
    }

    /**
     * Merged with a null fallback and no fixed default, so it can still be null on a merged DTO
     * when neither side sets it.
     */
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

    public Boolean getTextAutoFill() {
        return textAutoFill;
    }

    public void setTextAutoFill(Boolean textAutoFill) {
        this.textAutoFill = textAutoFill;
    }

    /**
     * Never null after getMergeBaseSettingDto: a value unset on both sides becomes true, while an
     * explicit false is kept.
     */
    public Boolean getAutoTrans() {
        return autoTrans;
    }

    public void setAutoTrans(Boolean autoTrans) {
        this.autoTrans = autoTrans;
    }

    public H5LayoutBaseSettingType getMobileLayout() {
        return mobileLayout;
    }

    public void setMobileLayout(H5LayoutBaseSettingType mobileLayout) {
        this.mobileLayout = mobileLayout;
    }

    /**
     * After a merge, a value unset on both sides becomes false, the opposite default to autoTrans.
     */
    public Boolean getCurrentRelDetail() {
        return currentRelDetail;
    }

    public void setCurrentRelDetail(Boolean currentRelDetail) {
        this.currentRelDetail = currentRelDetail;
    }

    /**
     * A merged DTO always has a conflict method; forbidSubmit is used when neither side sets one.
     */
    public ConflictMethod getConflictMethod() {
        return conflictMethod;
    }

    public void setConflictMethod(ConflictMethod conflictMethod) {
        this.conflictMethod = conflictMethod;
    }

    public Boolean getDataCrossLayout() {
        return dataCrossLayout;
    }

    public void setDataCrossLayout(Boolean dataCrossLayout) {
        this.dataCrossLayout = dataCrossLayout;
    }

    /**
     * After a merge, a missing value reads as false.
     */
    public Boolean getSelectedDataShowAvatar() {
        return selectedDataShowAvatar;
    }

    public void setSelectedDataShowAvatar(Boolean selectedDataShowAvatar) {
        this.selectedDataShowAvatar = selectedDataShowAvatar;
    }

    /**
     * Returned exactly as stored, without the trimming that mainTablePrefix gets; " x " stays " x
     * ".
     */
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
     * Trims and writes the trimmed text back into the field before returning, so a read changes
     * the object. Example: "  t_ " is stored as "t_" and returned. "   " is stored as "" and null
     * is returned, so the field holds "" while the getter reports null. toBaseSetting, the merge
     * and Jackson serialization all read through here, so a blank value leaves those paths as
     * null. Java serialization, however, writes the raw field.
     */
    public String getMainTablePrefix() {
        if (mainTablePrefix != null) {
            mainTablePrefix = mainTablePrefix.trim();
            return "".equals(mainTablePrefix) ? null : mainTablePrefix;
        }
        return mainTablePrefix;
    }

    /**
     * Stores the value as given; trimming and blank-to-null conversion happen only when the value
     * is read through the getter.
     */
    public void setMainTablePrefix(String mainTablePrefix) {
        this.mainTablePrefix = mainTablePrefix;
    }

    /**
     * Follows the same trim, write-back and blank-to-null rule as getMainTablePrefix. The text is
     * not parsed, so " 30 " comes back as "30" and non-numeric text passes through unchanged.
     */
    public String getDataKeyMaxLen() {
        if (dataKeyMaxLen != null) {
            dataKeyMaxLen = dataKeyMaxLen.trim();
            return "".equals(dataKeyMaxLen) ? null : dataKeyMaxLen;
        }
        return dataKeyMaxLen;
    }

    public void setDataKeyMaxLen(String dataKeyMaxLen) {
        this.dataKeyMaxLen = dataKeyMaxLen;
    }

    public Integer getPrefixSyn() {
        return prefixSyn;
    }

    public void setPrefixSyn(Integer prefixSyn) {
        this.prefixSyn = prefixSyn;
    }

    public Boolean getGenerateLayoutVersion() {
        return generateLayoutVersion;
    }

    public void setGenerateLayoutVersion(Boolean generateLayoutVersion) {
        this.generateLayoutVersion = generateLayoutVersion;
    }

    /**
     * After a merge, a missing value reads as true.
     */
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

    /**
     * Like departmentLevel, it has no fixed merge default and can be null on a merged DTO.
     */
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

    /**
     * After a merge, a missing value reads as 1. An explicit 0 is kept, because only null triggers
     * the default.
     */
    public Integer getCheckShowTime() {
        return checkShowTime;
    }

    public void setCheckShowTime(Integer checkShowTime) {
        this.checkShowTime = checkShowTime;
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

    /**
     * The merged default is true, the same as for subMatchingDimission, loadTriggerLinkage and
     * padZero.
     */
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

    public Boolean getLoadTriggerLinkage() {
        return loadTriggerLinkage;
    }

    public void setLoadTriggerLinkage(Boolean loadTriggerLinkage) {
        this.loadTriggerLinkage = loadTriggerLinkage;
    }

    public Boolean getNoPadZero() {
        return noPadZero;
    }

    public void setNoPadZero(Boolean noPadZero) {
        this.noPadZero = noPadZero;
    }

    public Boolean getFillDefaultRow() {
        return fillDefaultRow;
    }

    public void setFillDefaultRow(Boolean fillDefaultRow) {
        this.fillDefaultRow = fillDefaultRow;
    }

    /**
     * After a merge, a missing value reads as true, and an explicit false from either side is
     * kept.
     */
    public Boolean getPadZero() {
        return padZero;
    }

    public void setPadZero(Boolean padZero) {
        this.padZero = padZero;
    }

    public Boolean getPermissionOrViewConfig() {
        return permissionOrViewConfig;
    }

    public void setPermissionOrViewConfig(Boolean permissionOrViewConfig) {
        this.permissionOrViewConfig = permissionOrViewConfig;
    }

    public Boolean getTableRowTrigger() {
        return tableRowTrigger;
    }

    public void setTableRowTrigger(Boolean tableRowTrigger) {
        this.tableRowTrigger = tableRowTrigger;
    }

    public Boolean getFdLinkageVarFill() {
        return fdLinkageVarFill;
    }

    public void setFdLinkageVarFill(Boolean fdLinkageVarFill) {
        this.fdLinkageVarFill = fdLinkageVarFill;
    }

    public Boolean getInsertDataLog() {
        return insertDataLog;
    }

    public void setInsertDataLog(Boolean insertDataLog) {
        this.insertDataLog = insertDataLog;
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

    public String getSubCustomSeparator() {
        return subCustomSeparator;
    }

    public void setSubCustomSeparator(String subCustomSeparator) {
        this.subCustomSeparator = subCustomSeparator;
    }

    public String getSubImportType() {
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

    public Boolean getSubScrollBarHighLight() {
        return subScrollBarHighLight;
    }

    public void setSubScrollBarHighLight(Boolean subScrollBarHighLight) {
        this.subScrollBarHighLight = subScrollBarHighLight;
    }

    public String getSubFormConflictScope() {
        return subFormConflictScope;
    }

    public void setSubFormConflictScope(String subFormConflictScope) {
        this.subFormConflictScope = subFormConflictScope;
    }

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

    /**
     * Holds the option list as JSON array text. convertToDtoRuntime parses it into
     * subImportOptions and does not copy this string to its result.
     */
    public String getSubImportOptionSet() {
        return subImportOptionSet;
    }

    public void setSubImportOptionSet(String subImportOptionSet) {
        this.subImportOptionSet = subImportOptionSet;
    }

    /**
     * Only convertToDtoRuntime fills this list, from subImportOptionSet. getMergeBaseSettingDto
     * and Builder.build leave it null, and toBaseSetting does not copy it.
     */
    public List<String> getSubImportOptions() {
        return subImportOptions;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * DTO.
     */
    public void setSubImportOptions(List<String> subImportOptions) {
        this.subImportOptions = subImportOptions;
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
     * 合并自定义配置和系统默认配置
     *
     * @param custom 自定义配置
     * @param system 系统默认配置
     * @return 处理后的结果
     */
    public static FormBaseSettingDto getMergeBaseSettingDto(FormBaseSettingDto custom, FormBaseSettingDto system) {
        // The result is a fresh object. custom and system are only read, except that system's
        // mainTablePrefix and dataKeyMaxLen are trimmed in place by their getters further down.
        FormBaseSettingDto mergeDto = new FormBaseSettingDto();
        // A null custom becomes an empty DTO whose getters all return null. Every field then falls
        // through to the system value, and the custom-only prefixes come out null.
        if (custom == null) {
            custom = new FormBaseSettingDto();
        }

        // A null system becomes an empty DTO, so fields unset in custom stay null unless one of
        // the defaults at the end of the method fills them.
        if (system == null) {
            system = new FormBaseSettingDto();
        }

        // Rule for the block below: a non-null custom value always wins, so Boolean.FALSE or an
        // empty string in custom overrides the system value. Example: custom textAutoFill false
        // with system true gives false; custom null with system true gives true.
        mergeDto.setDepartmentLevel(custom.getDepartmentLevel() == null ? system.getDepartmentLevel() : custom.getDepartmentLevel());
        mergeDto.setSubCompanyLevel(custom.getSubCompanyLevel() == null ? system.getSubCompanyLevel() : custom.getSubCompanyLevel());
        mergeDto.setLevelSeparator(custom.getLevelSeparator() == null ? system.getLevelSeparator() : custom.getLevelSeparator());
        mergeDto.setTextAutoFill(custom.getTextAutoFill() == null ? system.getTextAutoFill() : custom.getTextAutoFill());
        mergeDto.setAutoTrans(custom.getAutoTrans() == null ? system.getAutoTrans() : custom.getAutoTrans());
        mergeDto.setMobileLayout(custom.getMobileLayout() == null ? system.getMobileLayout() : custom.getMobileLayout());
        mergeDto.setCurrentRelDetail(custom.getCurrentRelDetail() == null ? system.getCurrentRelDetail() : custom.getCurrentRelDetail());
        mergeDto.setConflictMethod(custom.getConflictMethod() == null ? system.getConflictMethod() : custom.getConflictMethod());
        mergeDto.setDataCrossLayout(custom.getDataCrossLayout() == null ? system.getDataCrossLayout() : custom.getDataCrossLayout());
        mergeDto.setSelectedDataShowAvatar(custom.getSelectedDataShowAvatar() == null ? system.getSelectedDataShowAvatar() : custom.getSelectedDataShowAvatar());
        mergeDto.setGenerateLayoutVersion(custom.getGenerateLayoutVersion() == null ? system.getGenerateLayoutVersion() : custom.getGenerateLayoutVersion());
        mergeDto.setLinkageFilePermission(custom.getLinkageFilePermission() == null ? system.getLinkageFilePermission() : custom.getLinkageFilePermission());
        mergeDto.setIntelligentFillEdit(custom.getIntelligentFillEdit() == null ? system.getIntelligentFillEdit() : custom.getIntelligentFillEdit());
        mergeDto.setIntelligentFillOpen(custom.getIntelligentFillOpen() == null ? system.getIntelligentFillOpen() : custom.getIntelligentFillOpen());
        mergeDto.setCheckType(custom.getCheckType() == null ? system.getCheckType() : custom.getCheckType());
        mergeDto.setCheckShowType(custom.getCheckShowType() == null ? system.getCheckShowType() : custom.getCheckShowType());
        mergeDto.setCheckAutoDisappear(custom.getCheckAutoDisappear() == null ? system.getCheckAutoDisappear() : custom.getCheckAutoDisappear());
        mergeDto.setCheckShowTime(custom.getCheckShowTime() == null ? system.getCheckShowTime() : custom.getCheckShowTime());
        mergeDto.setSubRelateField(custom.getSubRelateField() == null ? system.getSubRelateField() : custom.getSubRelateField());
        mergeDto.setSubDataLinkage(custom.getSubDataLinkage() == null ? system.getSubDataLinkage() : custom.getSubDataLinkage());
        mergeDto.setSubExecMonitor(custom.getSubExecMonitor() == null ? system.getSubExecMonitor() : custom.getSubExecMonitor());
        mergeDto.setSubMatchingDimission(custom.getSubMatchingDimission() == null ? system.getSubMatchingDimission() : custom.getSubMatchingDimission());
        mergeDto.setLoadTriggerLinkage(custom.getLoadTriggerLinkage() == null ? system.getLoadTriggerLinkage() : custom.getLoadTriggerLinkage());
        mergeDto.setPadZero(custom.getPadZero() == null ? system.getPadZero() : custom.getPadZero());
        mergeDto.setFillDefaultRow(custom.getFillDefaultRow() == null ? system.getFillDefaultRow() : custom.getFillDefaultRow());
        mergeDto.setPermissionOrViewConfig(custom.getPermissionOrViewConfig() == null ? system.getPermissionOrViewConfig() : custom.getPermissionOrViewConfig());
        mergeDto.setTableRowTrigger(custom.getTableRowTrigger() == null ? system.getTableRowTrigger() : custom.getTableRowTrigger());
        mergeDto.setFdLinkageVarFill(custom.getFdLinkageVarFill() == null ? system.getFdLinkageVarFill() : custom.getFdLinkageVarFill());
        mergeDto.setInsertDataLog(custom.getInsertDataLog() == null ? system.getInsertDataLog() : custom.getInsertDataLog());
        mergeDto.setReadOnlySimple(custom.getReadOnlySimple() == null ? system.getReadOnlySimple() : custom.getReadOnlySimple());
        mergeDto.setSubRequiredCheck(custom.getSubRequiredCheck() == null ? system.getSubRequiredCheck() : custom.getSubRequiredCheck());
        mergeDto.setSubDuplicatedCheck(custom.getSubDuplicatedCheck() == null ? system.getSubDuplicatedCheck() : custom.getSubDuplicatedCheck());
        mergeDto.setSubAutoFillDefault(custom.getSubAutoFillDefault() == null ? system.getSubAutoFillDefault() : custom.getSubAutoFillDefault());
        // A plain null test, so a custom "" separator is kept rather than replaced by the system
        // separator.
        mergeDto.setSubCustomSeparator(custom.getSubCustomSeparator() == null ? system.getSubCustomSeparator() : custom.getSubCustomSeparator());
        mergeDto.setSubImportType(custom.getSubImportType() == null ? system.getSubImportType() : custom.getSubImportType());
        mergeDto.setSubExportType(custom.getSubExportType() == null ? system.getSubExportType() : custom.getSubExportType());
        mergeDto.setDisplayDivider(custom.getDisplayDivider() == null ? system.getDisplayDivider() : custom.getDisplayDivider());
        mergeDto.setFdLinkageErrLog(custom.getFdLinkageErrLog() == null ? system.getFdLinkageErrLog() : custom.getFdLinkageErrLog());
        mergeDto.setSubBatchButtonDisplay(custom.getSubBatchButtonDisplay() == null ? system.getSubBatchButtonDisplay() : custom.getSubBatchButtonDisplay());
        mergeDto.setSubRowButtonLocation(custom.getSubRowButtonLocation() == null ? system.getSubRowButtonLocation() : custom.getSubRowButtonLocation());
        mergeDto.setFixBatchOperate(custom.getFixBatchOperate() == null ? system.getFixBatchOperate() : custom.getFixBatchOperate());
        mergeDto.setRowActionPosition(custom.getRowActionPosition() == null ? system.getRowActionPosition() : custom.getRowActionPosition());
        mergeDto.setSubScrollBarHighLight(custom.getSubScrollBarHighLight() == null ? system.getSubScrollBarHighLight() : custom.getSubScrollBarHighLight());
        mergeDto.setSubFormConflictScope(custom.getSubFormConflictScope() == null ? system.getSubFormConflictScope() : custom.getSubFormConflictScope());
        // A custom id of 0 counts as set and hides the system id, because only null falls through.
        mergeDto.setFlowPCStyleTemplateId(custom.getFlowPCStyleTemplateId() == null ? system.getFlowPCStyleTemplateId() : custom.getFlowPCStyleTemplateId());
        mergeDto.setFlowMobileStyleTemplateId(custom.getFlowMobileStyleTemplateId() == null ? system.getFlowMobileStyleTemplateId() : custom.getFlowMobileStyleTemplateId());
        mergeDto.setExcelPCStyleTemplateId(custom.getExcelPCStyleTemplateId() == null ? system.getExcelPCStyleTemplateId() : custom.getExcelPCStyleTemplateId());
        mergeDto.setExcelMobileStyleTemplateId(custom.getExcelMobileStyleTemplateId() == null ? system.getExcelMobileStyleTemplateId() : custom.getExcelMobileStyleTemplateId());
        mergeDto.setCustomDefaultStyleTemplate(custom.getCustomDefaultStyleTemplate() == null ? system.getCustomDefaultStyleTemplate() : custom.getCustomDefaultStyleTemplate());
        mergeDto.setImagePreviewScope(custom.getImagePreviewScope() == null ? system.getImagePreviewScope() : custom.getImagePreviewScope());
        mergeDto.setCurrentRelDetailFields(custom.getCurrentRelDetailFields() == null ? system.getCurrentRelDetailFields() : custom.getCurrentRelDetailFields());
        mergeDto.setSubBrowserData(custom.getSubBrowserData() == null ? system.getSubBrowserData() : custom.getSubBrowserData());
        mergeDto.setFdLinkageSqlMultiResult(custom.getFdLinkageSqlMultiResult() == null ? system.getFdLinkageSqlMultiResult() : custom.getFdLinkageSqlMultiResult());
        mergeDto.setNeedDataLog(custom.getNeedDataLog() == null ? system.getNeedDataLog() : custom.getNeedDataLog());
        // An empty-string test instead of a null test: a custom "" falls back to the system value,
        // unlike levelSeparator above, where a custom "" is kept. Example: custom "" with system
        // "multi" gives "multi".
        mergeDto.setMultiLanTextDisplay(StringUtils.isEmpty(custom.getMultiLanTextDisplay()) ? system.getMultiLanTextDisplay() : custom.getMultiLanTextDisplay());
        mergeDto.setFormDataAnalysis(custom.getFormDataAnalysis() == null ? system.getFormDataAnalysis() : custom.getFormDataAnalysis());
        mergeDto.setAllowDuplicate(custom.getAllowDuplicate() == null ? system.getAllowDuplicate() : custom.getAllowDuplicate());
        // Uses the same empty-string fallback as above, while allowDuplicate beside it uses the
        // plain null test.
        mergeDto.setDuplicateIdentity(StringUtils.isEmpty(custom.getDuplicateIdentity()) ? system.getDuplicateIdentity() : custom.getDuplicateIdentity());
        mergeDto.setFdLinkageNoLoginExecute(custom.getFdLinkageNoLoginExecute() == null ? system.getFdLinkageNoLoginExecute() : custom.getFdLinkageNoLoginExecute());
        // A plain null test, so a custom "" option set is kept; convertToDtoRuntime later skips
        // parsing it.
        mergeDto.setSubImportOptionSet(custom.getSubImportOptionSet() == null ? system.getSubImportOptionSet() : custom.getSubImportOptionSet());
        mergeDto.setFdLinkageAutoCopyFile(custom.getFdLinkageAutoCopyFile() == null ? system.getFdLinkageAutoCopyFile() : custom.getFdLinkageAutoCopyFile());
        // Empty-string fallback again: a custom null or "" yields the system condition.
        mergeDto.setFdLinkageEmptySqlCondition((StringUtils.isEmpty(custom.getFdLinkageEmptySqlCondition())) ? system.getFdLinkageEmptySqlCondition() : custom.getFdLinkageEmptySqlCondition());
        mergeDto.setPhysicalCheckRow(custom.getPhysicalCheckRow() == null ? system.getPhysicalCheckRow() : custom.getPhysicalCheckRow());
        // The import rules also fall back to the system value when the custom text is null or "".
        mergeDto.setSubUpdateImportRules(StringUtils.isEmpty(custom.getSubUpdateImportRules()) ? system.getSubUpdateImportRules() : custom.getSubUpdateImportRules());
        //未配置时补全默认值
        mergeDto.setAutoTrans(mergeDto.getAutoTrans() == null || mergeDto.getAutoTrans());
        // The != null && form also avoids unboxing a null, and turns an unset value into false.
        mergeDto.setCurrentRelDetail(mergeDto.getCurrentRelDetail() != null && mergeDto.getCurrentRelDetail());
        // Guarantees the merged DTO never carries a null conflict method.
        mergeDto.setConflictMethod(mergeDto.getConflictMethod() == null ? ConflictMethod.forbidSubmit : mergeDto.getConflictMethod());

        //前缀取自定义配置
        mergeDto.setColumnNamePrefix(custom.getColumnNamePrefix());
        mergeDto.setTableNamePrefix(custom.getTableNamePrefix());
        //主表前缀和表标识长度取系统配置
        mergeDto.setMainTablePrefix(system.getMainTablePrefix());
        mergeDto.setDataKeyMaxLen(system.getDataKeyMaxLen());
        // prefixSyn comes only from custom, although it sits beside the system-sourced pair.
        mergeDto.setPrefixSyn(custom.getPrefixSyn());

        // A missing avatar flag becomes false.
        mergeDto.setSelectedDataShowAvatar(mergeDto.getSelectedDataShowAvatar() != null && mergeDto.getSelectedDataShowAvatar());

        // A missing linkage permission becomes true.
        mergeDto.setLinkageFilePermission(mergeDto.getLinkageFilePermission() == null || mergeDto.getLinkageFilePermission());
        mergeDto.setSelectedDataShowAvatar(mergeDto.getSelectedDataShowAvatar() != null && mergeDto.getSelectedDataShowAvatar());
        mergeDto.setLinkageFilePermission(mergeDto.getLinkageFilePermission() == null || mergeDto.getLinkageFilePermission());
        // Defaults to 1 only when the value is null; 0 or negative values are kept as they are.
        mergeDto.setCheckShowTime(mergeDto.getCheckShowTime() == null ? 1 : mergeDto.getCheckShowTime());
        // This line and the three after it default the flag to true when unset, so a merged DTO
        // reports it enabled unless one side set false. Example: custom null with system false
        // gives false; both null gives true.
        mergeDto.setSubExecMonitor(mergeDto.getSubExecMonitor() == null || mergeDto.getSubExecMonitor());
        mergeDto.setSubMatchingDimission(mergeDto.getSubMatchingDimission() == null || mergeDto.getSubMatchingDimission());
        mergeDto.setLoadTriggerLinkage(mergeDto.getLoadTriggerLinkage() == null || mergeDto.getLoadTriggerLinkage());
        mergeDto.setPadZero(mergeDto.getPadZero() == null || mergeDto.getPadZero());
        // Fields not assigned above, including subImportOptions, stay null on the returned object.
        return mergeDto;
    }

    /**
     * 将dto转换为基础设置项。
     *
     * @param formBaseSettingDto dto对象
     * @return 基础设置项
     */
    public static FormBaseSetting toBaseSetting(FormBaseSettingDto formBaseSettingDto) {
        // A null DTO yields an empty FormBaseSetting rather than null, unlike convertToDtoBuilder
        // and convertToDtoRuntime, which return null.
        FormBaseSetting formBaseSetting = new FormBaseSetting();
        if (formBaseSettingDto == null) {
            return formBaseSetting;
        }
        // A straight field-by-field copy with no defaults. Nulls pass through, so the copy carries
        // the merge defaults only if the DTO came from getMergeBaseSettingDto.
        formBaseSetting.setDepartmentLevel(formBaseSettingDto.getDepartmentLevel());
        formBaseSetting.setSubCompanyLevel(formBaseSettingDto.getSubCompanyLevel());
        formBaseSetting.setLevelSeparator(formBaseSettingDto.getLevelSeparator());
        formBaseSetting.setTextAutoFill(formBaseSettingDto.getTextAutoFill());
        formBaseSetting.setAutoTrans(formBaseSettingDto.getAutoTrans());
        formBaseSetting.setMobileLayout(formBaseSettingDto.getMobileLayout());
        formBaseSetting.setCurrentRelDetail(formBaseSettingDto.getCurrentRelDetail());
        formBaseSetting.setConflictMethod(formBaseSettingDto.getConflictMethod());
        formBaseSetting.setColumnNamePrefix(formBaseSettingDto.getColumnNamePrefix());
        formBaseSetting.setTableNamePrefix(formBaseSettingDto.getTableNamePrefix());
        // These two read through the trimming getters, so a blank prefix or key length reaches
        // FormBaseSetting as null, and the DTO's own field is trimmed as a side effect.
        formBaseSetting.setMainTablePrefix(formBaseSettingDto.getMainTablePrefix());
        formBaseSetting.setDataKeyMaxLen(formBaseSettingDto.getDataKeyMaxLen());
        // The boxed Integer is passed through unchanged, null included.
        formBaseSetting.setPrefixSyn(formBaseSettingDto.getPrefixSyn());
        formBaseSetting.setDataCrossLayout(formBaseSettingDto.getDataCrossLayout());
        formBaseSetting.setSelectedDataShowAvatar(formBaseSettingDto.getSelectedDataShowAvatar());
        formBaseSetting.setGenerateLayoutVersion(formBaseSettingDto.getGenerateLayoutVersion());
        formBaseSetting.setLinkageFilePermission(formBaseSettingDto.getLinkageFilePermission());
        formBaseSetting.setIntelligentFillEdit(formBaseSettingDto.getIntelligentFillEdit());
        formBaseSetting.setIntelligentFillOpen(formBaseSettingDto.getIntelligentFillOpen());
        formBaseSetting.setCheckType(formBaseSettingDto.getCheckType());
        formBaseSetting.setCheckShowType(formBaseSettingDto.getCheckShowType());
        formBaseSetting.setCheckAutoDisappear(formBaseSettingDto.getCheckAutoDisappear());
        formBaseSetting.setCheckShowTime(formBaseSettingDto.getCheckShowTime());
        formBaseSetting.setSubRelateField(formBaseSettingDto.getSubRelateField());
        formBaseSetting.setSubDataLinkage(formBaseSettingDto.getSubDataLinkage());
        formBaseSetting.setSubExecMonitor(formBaseSettingDto.getSubExecMonitor());
        formBaseSetting.setSubMatchingDimission(formBaseSettingDto.getSubMatchingDimission());
        formBaseSetting.setLoadTriggerLinkage(formBaseSettingDto.getLoadTriggerLinkage());
        formBaseSetting.setPadZero(formBaseSettingDto.getPadZero());
        formBaseSetting.setFillDefaultRow(formBaseSettingDto.getFillDefaultRow());
        formBaseSetting.setPermissionOrViewConfig(formBaseSettingDto.getPermissionOrViewConfig());
        formBaseSetting.setTableRowTrigger(formBaseSettingDto.getTableRowTrigger());
        formBaseSetting.setFdLinkageVarFill(formBaseSettingDto.getFdLinkageVarFill());
        formBaseSetting.setInsertDataLog(formBaseSettingDto.getInsertDataLog());
        formBaseSetting.setReadOnlySimple(formBaseSettingDto.getReadOnlySimple());
        formBaseSetting.setSubRequiredCheck(formBaseSettingDto.getSubRequiredCheck());
        formBaseSetting.setSubAutoFillDefault(formBaseSettingDto.getSubAutoFillDefault());
        formBaseSetting.setSubDuplicatedCheck(formBaseSettingDto.getSubDuplicatedCheck());
        formBaseSetting.setSubCustomSeparator(formBaseSettingDto.getSubCustomSeparator());
        formBaseSetting.setSubImportType(formBaseSettingDto.getSubImportType());
        formBaseSetting.setSubExportType(formBaseSettingDto.getSubExportType());
        formBaseSetting.setDisplayDivider(formBaseSettingDto.getDisplayDivider());
        formBaseSetting.setFdLinkageErrLog(formBaseSettingDto.getFdLinkageErrLog());
        formBaseSetting.setSubBatchButtonDisplay(formBaseSettingDto.getSubBatchButtonDisplay());
        formBaseSetting.setSubRowButtonLocation(formBaseSettingDto.getSubRowButtonLocation());
        formBaseSetting.setFixBatchOperate(formBaseSettingDto.getFixBatchOperate());
        formBaseSetting.setRowActionPosition(formBaseSettingDto.getRowActionPosition());
        formBaseSetting.setSubScrollBarHighLight(formBaseSettingDto.getSubScrollBarHighLight());
        formBaseSetting.setSubFormConflictScope(formBaseSettingDto.getSubFormConflictScope());
        formBaseSetting.setFlowPCStyleTemplateId(formBaseSettingDto.getFlowPCStyleTemplateId());
        formBaseSetting.setFlowMobileStyleTemplateId(formBaseSettingDto.getFlowMobileStyleTemplateId());
        formBaseSetting.setExcelPCStyleTemplateId(formBaseSettingDto.getExcelPCStyleTemplateId());
        formBaseSetting.setExcelMobileStyleTemplateId(formBaseSettingDto.getExcelMobileStyleTemplateId());
        formBaseSetting.setCustomDefaultStyleTemplate(formBaseSettingDto.getCustomDefaultStyleTemplate());
        formBaseSetting.setImagePreviewScope(formBaseSettingDto.getImagePreviewScope());
        formBaseSetting.setCurrentRelDetailFields(formBaseSettingDto.getCurrentRelDetailFields());
        formBaseSetting.setSubBrowserData(formBaseSettingDto.getSubBrowserData());
        formBaseSetting.setFdLinkageSqlMultiResult(formBaseSettingDto.getFdLinkageSqlMultiResult());
        formBaseSetting.setNeedDataLog(formBaseSettingDto.getNeedDataLog());
        formBaseSetting.setMultiLanTextDisplay(formBaseSettingDto.getMultiLanTextDisplay());
        formBaseSetting.setFormDataAnalysis(formBaseSettingDto.getFormDataAnalysis());
        formBaseSetting.setAllowDuplicate(formBaseSettingDto.getAllowDuplicate());
        formBaseSetting.setDuplicateIdentity(formBaseSettingDto.getDuplicateIdentity());
        formBaseSetting.setFdLinkageNoLoginExecute(formBaseSettingDto.getFdLinkageNoLoginExecute());
        // The option set is copied as its JSON text; the parsed subImportOptions list is not
        // carried over.
        formBaseSetting.setSubImportOptionSet(formBaseSettingDto.getSubImportOptionSet());
        formBaseSetting.setFdLinkageAutoCopyFile(formBaseSettingDto.getFdLinkageAutoCopyFile());
        formBaseSetting.setFdLinkageEmptySqlCondition(formBaseSettingDto.getFdLinkageEmptySqlCondition());
        formBaseSetting.setPhysicalCheckRow(formBaseSettingDto.getPhysicalCheckRow());
        formBaseSetting.setSubUpdateImportRules(formBaseSettingDto.getSubUpdateImportRules());
        return formBaseSetting;
    }

    /**
     * 从参数中设置前缀信息
     *
     * @param params 值
     * @param formBaseSetting 待设置的对象
     * @return 基础设置项
     */
    public static FormBaseSettingDto setPrefix(Map<String, Object> params, FormBaseSettingDto formBaseSetting) {
        // A null or empty map returns the argument unchanged, which may itself be null; no DTO is
        // created in that case.
        if (MapUtils.isEmpty(params)) {
            return formBaseSetting;
        }
        // Reached only with a non-empty map, so the method returns null only when the map is empty
        // and the DTO passed in is null.
        if (formBaseSetting == null) {
            formBaseSetting = new FormBaseSettingDto();
        }
        // Each key is applied only when present, so missing keys leave existing values alone. A
        // key mapped to null stores "" through the default of MapUtils.getString, and other
        // non-String values are stored as their toString text.
        if (params.containsKey("columnNamePrefix")) {
            formBaseSetting.setColumnNamePrefix(MapUtils.getString(params, "columnNamePrefix", ""));
        }
        if (params.containsKey("tableNamePrefix")) {
            formBaseSetting.setTableNamePrefix(MapUtils.getString(params, "tableNamePrefix", ""));
        }
        if (params.containsKey("mainTablePrefix")) {
            // A "" stored here reads back as null through getMainTablePrefix.
            formBaseSetting.setMainTablePrefix(MapUtils.getString(params, "mainTablePrefix", ""));
        }
        if (params.containsKey("dataKeyMaxLen")) {
            // Example: an Integer value of 30 is stored as the text "30", since the field is a
            // String.
            formBaseSetting.setDataKeyMaxLen(MapUtils.getString(params, "dataKeyMaxLen", ""));
        }
        if (params.containsKey("prefixSyn")) {
            // Unlike the other keys, this is a direct cast. An Integer or null is accepted, while
            // a String such as "1" or a Long throws ClassCastException.
            formBaseSetting.setPrefixSyn((Integer) params.get("prefixSyn"));
        }
        // Returns the same instance it modified, or the one created above.
        return formBaseSetting;
    }

    /**
     * Collects a subset of the settings and copies them into a new DTO in build. Settings without
     * a builder method, such as the check options or the template ids, stay null on every built
     * object.
     */
    public static final class Builder {

        /**
         * Each builder field stays null until its method is called, and build passes that null
         * through.
         */
        private DepartmentDisplayLevel departmentLevel;
        private DepartmentDisplayLevel subCompanyLevel;
        private String levelSeparator;
        private Boolean textAutoFill;
        private Boolean autoTrans;
        private H5LayoutBaseSettingType mobileLayout;
        private Boolean currentRelDetail;
        private ConflictMethod conflictMethod;
        private Boolean dataCrossLayout;
        private Boolean selectedDataShowAvatar;
        private String columnNamePrefix;
        private String tableNamePrefix;
        private String mainTablePrefix;
        private String dataKeyMaxLen;
        private Integer prefixSyn;
        private Boolean generateLayoutVersion;
        private Boolean linkageFilePermission;
        private Boolean permissionOrViewConfig;
        private Boolean readOnlySimple;
        private Boolean displayDivider;
        private Boolean subBatchButtonDisplay;
        private Boolean subRowButtonLocation;
        private Boolean fixBatchOperate;
        private String rowActionPosition;
        private Boolean subScrollBarHighLight;
        private String imagePreviewScope;
        private String currentRelDetailFields;
        private Boolean subBrowserData;
        private Boolean fdLinkageSqlMultiResult;

        /**
         * The constructor is private, so only code inside FormBaseSettingDto, such as
         * convertToDtoBuilder, can start a builder.
         */
        private Builder() {
        }

        /**
         * Each method overwrites the previous value and returns this for chaining, so a later call
         * for the same setting wins.
         */
        public Builder departmentLevel(DepartmentDisplayLevel departmentLevel) {
            this.departmentLevel = departmentLevel;
            return this;
        }

        public Builder subCompanyLevel(DepartmentDisplayLevel subCompanyLevel) {
            this.subCompanyLevel = subCompanyLevel;
            return this;
        }

        public Builder levelSeparator(String levelSeparator) {
            this.levelSeparator = levelSeparator;
            return this;
        }

        public Builder textAutoFill(Boolean textAutoFill) {
            this.textAutoFill = textAutoFill;
            return this;
        }

        public Builder autoTrans(Boolean autoTrans) {
            this.autoTrans = autoTrans;
            return this;
        }

        public Builder mobileLayout(H5LayoutBaseSettingType mobileLayout) {
            this.mobileLayout = mobileLayout;
            return this;
        }

        public Builder currentRelDetail(Boolean currentRelDetail) {
            this.currentRelDetail = currentRelDetail;
            return this;
        }

        public Builder conflictMethod(ConflictMethod conflictMethod) {
            this.conflictMethod = conflictMethod;
            return this;
        }

        public Builder dataCrossLayout(Boolean dataCrossLayout) {
            this.dataCrossLayout = dataCrossLayout;
            return this;
        }

        public Builder selectedDataShowAvatar(Boolean selectedDataShowAvatar) {
            this.selectedDataShowAvatar = selectedDataShowAvatar;
            return this;
        }

        public Builder columnNamePrefix(String columnNamePrefix) {
            this.columnNamePrefix = columnNamePrefix;
            return this;
        }

        public Builder tableNamePrefix(String tableNamePrefix) {
            this.tableNamePrefix = tableNamePrefix;
            return this;
        }

        /**
         * Normalizes when the value is set rather than when it is read: " m_ " is kept as "m_" and
         * "   " becomes null, so a built DTO never holds a blank prefix here.
         */
        public Builder mainTablePrefix(String mainTablePrefix) {
            if (mainTablePrefix != null) {
                mainTablePrefix = mainTablePrefix.trim();
                mainTablePrefix = "".equals(mainTablePrefix) ? null : mainTablePrefix;
            }
            this.mainTablePrefix = mainTablePrefix;
            return this;
        }

        /**
         * Trims in the same way at set time: " 32 " becomes "32" and an all-blank value becomes
         * null.
         */
        public Builder dataKeyMaxLen(String dataKeyMaxLen) {
            if (dataKeyMaxLen != null) {
                dataKeyMaxLen = dataKeyMaxLen.trim();
                dataKeyMaxLen = "".equals(dataKeyMaxLen) ? null : dataKeyMaxLen;
            }
            this.dataKeyMaxLen = dataKeyMaxLen;
            return this;
        }

        public Builder prefixSyn(Integer prefixSyn) {
            this.prefixSyn = prefixSyn;
            return this;
        }

        public Builder generateLayoutVersion(Boolean generateLayoutVersion) {
            this.generateLayoutVersion = generateLayoutVersion;
            return this;
        }

        public Builder linkageFilePermission(Boolean linkageFilePermission) {
            this.linkageFilePermission = linkageFilePermission;
            return this;
        }

        public Builder permissionOrViewConfig(Boolean permissionOrViewConfig) {
            this.permissionOrViewConfig = permissionOrViewConfig;
            return this;
        }

        public Builder readOnlySimple(Boolean readOnlySimple) {
            this.readOnlySimple = readOnlySimple;
            return this;
        }

        public Builder displayDivider(Boolean displayDivider) {
            this.displayDivider = displayDivider;
            return this;
        }

        public Builder subBatchButtonDisplay(Boolean subBatchButtonDisplay) {
            this.subBatchButtonDisplay = subBatchButtonDisplay;
            return this;
        }

        public Builder subRowButtonLocation(Boolean subRowButtonLocation) {
            this.subRowButtonLocation = subRowButtonLocation;
            return this;
        }

        public Builder fixBatchOperate(Boolean fixBatchOperate) {
            this.fixBatchOperate = fixBatchOperate;
            return this;
        }

        public Builder rowActionPosition(String rowActionPosition) {
            this.rowActionPosition = rowActionPosition;
            return this;
        }

        public Builder subScrollBarHighLight(Boolean subScrollBarHighLight) {
            this.subScrollBarHighLight = subScrollBarHighLight;
            return this;
        }

        public Builder imagePreviewScope(String imagePreviewScope) {
            this.imagePreviewScope = imagePreviewScope;
            return this;
        }

        public Builder currentRelDetailFields(String currentRelDetailFields) {
            this.currentRelDetailFields = currentRelDetailFields;
            return this;
        }

        public Builder subBrowserData(Boolean subBrowserData) {
            this.subBrowserData = subBrowserData;
            return this;
        }

        public Builder fdLinkageSqlMultiResult(Boolean fdLinkageSqlMultiResult) {
            this.fdLinkageSqlMultiResult = fdLinkageSqlMultiResult;
            return this;
        }


        /**
         * Creates a new DTO on each call, so one builder can produce several independent objects;
         * the builder's own state is not reset between calls.
         */
        public FormBaseSettingDto build() {
            FormBaseSettingDto formBaseSettingDto = new FormBaseSettingDto();
            formBaseSettingDto.setDepartmentLevel(departmentLevel);
            formBaseSettingDto.setSubCompanyLevel(subCompanyLevel);
            formBaseSettingDto.setLevelSeparator(levelSeparator);
            formBaseSettingDto.setTextAutoFill(textAutoFill);
            formBaseSettingDto.setAutoTrans(autoTrans);
            formBaseSettingDto.setMobileLayout(mobileLayout);
            formBaseSettingDto.setCurrentRelDetail(currentRelDetail);
            formBaseSettingDto.setConflictMethod(conflictMethod);
            formBaseSettingDto.setDataCrossLayout(dataCrossLayout);
            formBaseSettingDto.setSelectedDataShowAvatar(selectedDataShowAvatar);
            formBaseSettingDto.setColumnNamePrefix(columnNamePrefix);
            formBaseSettingDto.setTableNamePrefix(tableNamePrefix);
            // The DTO setter receives text that is already trimmed, so its trimming getter has
            // nothing left to change for these two values.
            formBaseSettingDto.setMainTablePrefix(mainTablePrefix);
            formBaseSettingDto.setDataKeyMaxLen(dataKeyMaxLen);
            formBaseSettingDto.setPrefixSyn(prefixSyn);
            formBaseSettingDto.setGenerateLayoutVersion(generateLayoutVersion);
            formBaseSettingDto.setLinkageFilePermission(linkageFilePermission);
            formBaseSettingDto.setReadOnlySimple(readOnlySimple);
            formBaseSettingDto.setDisplayDivider(displayDivider);
            formBaseSettingDto.setPermissionOrViewConfig(permissionOrViewConfig);
            formBaseSettingDto.setSubBatchButtonDisplay(subBatchButtonDisplay);
            formBaseSettingDto.setSubRowButtonLocation(subRowButtonLocation);
            formBaseSettingDto.setFixBatchOperate(fixBatchOperate);
            formBaseSettingDto.setRowActionPosition(rowActionPosition);
            formBaseSettingDto.setSubScrollBarHighLight(subScrollBarHighLight);
            formBaseSettingDto.setImagePreviewScope(imagePreviewScope);
            formBaseSettingDto.setCurrentRelDetailFields(currentRelDetailFields);
            formBaseSettingDto.setSubBrowserData(subBrowserData);
            formBaseSettingDto.setFdLinkageSqlMultiResult(fdLinkageSqlMultiResult);
            return formBaseSettingDto;
        }
    }

    /**
     * 转换设计期使用字段
     * @param formBaseSetting 设计期对数据库的对象
     * @return 返回转换后的dto
     */
    public static FormBaseSettingDto convertToDtoBuilder(FormBaseSetting formBaseSetting){
        // Returns null for null input. Otherwise only the design-time fields chained below are
        // copied; builder properties left out of the chain, such as departmentLevel or
        // conflictMethod, stay null.
        if(formBaseSetting != null){
            // The prefix and key length pass through the builder's set-time trimming, so blank
            // values from FormBaseSetting come out as null.
            return new Builder()
                    .tableNamePrefix(formBaseSetting.getTableNamePrefix())
                    .columnNamePrefix(formBaseSetting.getColumnNamePrefix())
                    .mainTablePrefix(formBaseSetting.getMainTablePrefix())
                    .dataKeyMaxLen(formBaseSetting.getDataKeyMaxLen())
                    .prefixSyn(formBaseSetting.getPrefixSyn())
                    .autoTrans(formBaseSetting.getAutoTrans())
                    .readOnlySimple(formBaseSetting.getReadOnlySimple())
                    .permissionOrViewConfig(formBaseSetting.getPermissionOrViewConfig())
                    .displayDivider(formBaseSetting.getDisplayDivider())
                    .fixBatchOperate(formBaseSetting.getFixBatchOperate())
                    .rowActionPosition(formBaseSetting.getRowActionPosition())
                    .subScrollBarHighLight(formBaseSetting.getSubScrollBarHighLight())
                    .imagePreviewScope(formBaseSetting.getImagePreviewScope())
                    .currentRelDetailFields(formBaseSetting.getCurrentRelDetailFields())
                    .subBrowserData(formBaseSetting.getSubBrowserData())
                    .generateLayoutVersion(formBaseSetting.getGenerateLayoutVersion())
                    .fdLinkageSqlMultiResult(formBaseSetting.getFdLinkageSqlMultiResult())
                    .build();
        }
        // Null in, null out, unlike toBaseSetting, which returns an empty object.
        return null;
    }

    /**
     * 转换能力层调用的表单基础设置配置对象
     * @param formBaseSettingDto 运行期使用到的自定义配置的系统配置
     * @return 基础设置
     */
    public static FormBaseSettingDto convertToDtoRuntime(FormBaseSettingDto formBaseSettingDto){
        // Builds a runtime subset. The name prefixes, key length, autoTrans, style template ids,
        // insertDataLog and needDataLog are not copied and stay null on the result.
        if(formBaseSettingDto != null){
            // A new object; the input is only read.
            FormBaseSettingDto formBaseSettingDtoSimple = new FormBaseSettingDto();
            formBaseSettingDtoSimple.setDepartmentLevel(formBaseSettingDto.getDepartmentLevel());
            formBaseSettingDtoSimple.setSubCompanyLevel(formBaseSettingDto.getSubCompanyLevel());
            formBaseSettingDtoSimple.setLevelSeparator(formBaseSettingDto.getLevelSeparator());
            formBaseSettingDtoSimple.setTextAutoFill(formBaseSettingDto.getTextAutoFill());
            formBaseSettingDtoSimple.setCurrentRelDetail(formBaseSettingDto.getCurrentRelDetail());
            formBaseSettingDtoSimple.setConflictMethod(formBaseSettingDto.getConflictMethod());
            formBaseSettingDtoSimple.setCheckType(formBaseSettingDto.getCheckType());
            formBaseSettingDtoSimple.setCheckShowType(formBaseSettingDto.getCheckShowType());
            formBaseSettingDtoSimple.setCheckAutoDisappear(formBaseSettingDto.getCheckAutoDisappear());
            formBaseSettingDtoSimple.setCheckShowTime(formBaseSettingDto.getCheckShowTime());
            formBaseSettingDtoSimple.setSubRelateField(formBaseSettingDto.getSubRelateField());
            formBaseSettingDtoSimple.setSubDataLinkage(formBaseSettingDto.getSubDataLinkage());
            formBaseSettingDtoSimple.setSubExecMonitor(formBaseSettingDto.getSubExecMonitor());
            formBaseSettingDtoSimple.setSubMatchingDimission(formBaseSettingDto.getSubMatchingDimission());
            formBaseSettingDtoSimple.setTableRowTrigger(formBaseSettingDto.getTableRowTrigger());
            formBaseSettingDtoSimple.setReadOnlySimple(formBaseSettingDto.getReadOnlySimple());
            formBaseSettingDtoSimple.setSubRequiredCheck(formBaseSettingDto.getSubRequiredCheck());
            formBaseSettingDtoSimple.setSubDuplicatedCheck(formBaseSettingDto.getSubDuplicatedCheck());
            formBaseSettingDtoSimple.setSubAutoFillDefault(formBaseSettingDto.getSubAutoFillDefault());
            formBaseSettingDtoSimple.setSubCustomSeparator(formBaseSettingDto.getSubCustomSeparator());
            formBaseSettingDtoSimple.setSubImportType(formBaseSettingDto.getSubImportType());
            formBaseSettingDtoSimple.setSubExportType(formBaseSettingDto.getSubExportType());
            formBaseSettingDtoSimple.setDisplayDivider(formBaseSettingDto.getDisplayDivider());
            formBaseSettingDtoSimple.setFixBatchOperate(formBaseSettingDto.getFixBatchOperate());
            formBaseSettingDtoSimple.setRowActionPosition(formBaseSettingDto.getRowActionPosition());
            formBaseSettingDtoSimple.setSubScrollBarHighLight(formBaseSettingDto.getSubScrollBarHighLight());
            formBaseSettingDtoSimple.setImagePreviewScope(formBaseSettingDto.getImagePreviewScope());
            formBaseSettingDtoSimple.setSubBrowserData(formBaseSettingDto.getSubBrowserData());
            formBaseSettingDtoSimple.setMultiLanTextDisplay(formBaseSettingDto.getMultiLanTextDisplay());
            formBaseSettingDtoSimple.setFormDataAnalysis(formBaseSettingDto.getFormDataAnalysis());
            formBaseSettingDtoSimple.setAllowDuplicate(formBaseSettingDto.getAllowDuplicate());
            formBaseSettingDtoSimple.setDuplicateIdentity(formBaseSettingDto.getDuplicateIdentity());
            formBaseSettingDtoSimple.setFdLinkageNoLoginExecute(formBaseSettingDto.getFdLinkageNoLoginExecute());
            // The option set is expected as JSON array text such as ["a","b"], which becomes the
            // list a, b; text that is not a JSON array of strings fails inside parseArray. Null or
            // empty text skips parsing and leaves subImportOptions null.
            if(StringUtils.isNotEmpty(formBaseSettingDto.getSubImportOptionSet())){ //如果存在可选配置才需要设置默认复选框的已勾选项
                List<String> subImportOptionsList = JSONObject.parseArray(formBaseSettingDto.getSubImportOptionSet(), String.class);
                // A parsed empty array or a null result is not stored, so the caller sees null
                // rather than an empty list.
                if(CollectionUtils.isNotEmpty(subImportOptionsList)){
                    formBaseSettingDtoSimple.setSubImportOptions(subImportOptionsList);  //默认选项
                }
            }
            // The remaining two settings are copied as they are, nulls included.
            formBaseSettingDtoSimple.setFdLinkageAutoCopyFile(formBaseSettingDto.getFdLinkageAutoCopyFile());
            formBaseSettingDtoSimple.setSubUpdateImportRules(formBaseSettingDto.getSubUpdateImportRules());
            // The returned DTO carries the parsed list but not the subImportOptionSet text itself.
            return formBaseSettingDtoSimple;
        }
        // Null input gives null, matching convertToDtoBuilder.
        return null;
    }
}
