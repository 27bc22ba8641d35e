/*
 * Holds one attachment-upload configuration as a plain mutable bean that moves between JSON, Java
 * serialization and callers; configType tells whether it covers a single main-table field, a
 * sub-table or the whole form. Jackson annotations set the JSON shape: ids and coded integers are
 * written as JSON strings through ToStringSerializer, and the two timestamps use Jackson's
 * standard Date serializer and deserializer, so their form follows the mapper's date settings.
 * Child configurations nest as a list of this same type, so one instance can carry a tree of
 * settings. Accessors store and return references without copying, so lists and maps are shared
 * with whoever set or read them.
 */
package com.zalmevel.common.form.setting.attachment.param;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.zalmevel.common.form.metadata.field.FormField;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Swagger annotation only names this model in generated API docs; it has no effect on JSON or
 * Java serialization.
 */
@ApiModel("附件设置")
public class FormAttachConfigEntity implements Serializable {

    /**
     * Kept fixed so previously serialized instances can still be read; changing it makes Java
     * deserialization of older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -70772601247111823L;
    /**
     * 主键id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @JsonDeserialize(using = DateDeserializers.DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date createTime;
    /**
     * 更新时间
     */
    @JsonDeserialize(using = DateDeserializers.DateDeserializer.class)
    @JsonSerialize(using = DateSerializer.class)
    private Date updateTime;
    /**
     * 创建人id
     */
    private long creator;
    /**
     * 删除类型
     **/
    private int deleteType = 0;
    private String tenantKey;
    /**
     * 关联id 字段id、表单id ET模式下表格id、流程id(预留)
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long refId;
    /**
     * 文件夹选择方式，0为不选择，1为自定义选择，2为浏览框选择
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer folderSelectType = 0;
    /**
     * 文件夹ID
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long folderId;
    /**
     * 文件夹ID的名称
     */
    private String folderIdValueForLog;

    /**
     * 选项 ID
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long optionId;
    /**
     * 选项 ID 的名称
     */
    private String optionIdValueForLog;

    /**
     * 上传大小上限格式，1为固定值，2为自定义
     */
    private String customLimitFormat;
    /**
     * 上传大小上限，当上传大小格式为固定时该值才有效，单位：KB
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer attmentSizeLimit;
    /**
     * 上传大小
     */
    private String customAttmentSize;
    /**
     * 上传大小上限格式的名称
     */
    private String customLimitFormatValueForLog;

    /**
     * 是否禁止批量下载
     */
    private Boolean forbinBatchDownload = false;
    /**
     * 是否开启密级开关
     */
    private Boolean secLevel;
    /**
     * 文件上传格式
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer showFormat;
    /**
     * 是否显示上传人员
     */
    private Boolean attachUploadUser;
    /**
     * 是否显示上传时间
     */
    private Boolean attachUploadTime;
    /**
     * 是否显示文件大小
     */
    private Boolean attachFileSize;
    /**
     * 是否显示提示信息
     */
    private Boolean displayTip;
    /**
     * 配置类型：1为单个字段为主表设置的配置、2为子表设置的配置、3为表单整体附件的配置
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer configType;
    /**
     * 字段名称
     */
    private java.lang.String fieldName;
    /**
     * 表单id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;
    /**
     * 字段id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long fieldId;
    /**
     * 文件夹选择方式，0为不选择，1为自定义选择，2为浏览框选择
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer folderType = 0;
    /**
     * 选项设置的方式， 1 为固定设置，2 为字段内容设置，3 为明细字段设置，4 根据文件夹选择设置, 5 根据文件夹ID选择设置
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer limitType = 0;
    /**
     * 上传大小设置的方式， 1 为固定设置，2 为字段内容设置，3 为明细字段设置
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer sizeType = 0;

    /**
     * 其它设置方式，0 为无设置，1 为明细字段设置
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer otherType = 0;
    /**
     * 上传格式不能关联字段
     */
    private java.lang.String type;
    /**
     * UI交互 子集表单设置
     */
    private List<FormAttachConfigEntity> formAttachmentConfigEntities;
    /**
     * UI交互 文件夹ID浏览框值
     */
    private List<Map<String, Object>> folderIdBrowserValue;
    /**
     * UI交互 文件夹ID明细字段配置
     */
    private List<FormField> formFields;

    /**
     * UI交互 文件上传格式下拉框选中的多个值对应的名称和值
     */
    private List<String> showFormatValue;

    /**
     * UI交互 字段的类型
     */
    private java.lang.String fieldType;

    /**
     * 标签已设置 0：否，1：是
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Integer enableState;

    /**
     * UI交互 选择文档目录存盘透传
     */
    private java.lang.String fileMenuValue;

    /**
     * UI交互 选择文档目录内容编辑控件多个值对应的名称和值
     */
    private java.util.List<String> fileMenuList;
    private List<Long> formIds;

    /**
     * UI交互 仅新建菜单生效的对应设置state:启用，type:表单内容填报设置，formIds：关联填报关联表单多选，formIdMetaEntityList： 自定义浏览框 value: 关联填报管理节点， labelShow： 关联填报选择字段，labelUnique: 关联填报回显字段:，labelFilter: 关联填报筛选字段，rule: 对应查询、创建、初始、详情 操作条件
     */
    private java.util.Map<String, Object> addTypeConfig;

    /**
     * 仅详情配置时生效，fixedDirectoryShow： 固定值 value： 选择文档目录 browerShow: 字段内容 value: 动态目录选择字段 detail: 明细字段 value :动态目录选择字段
     */
    private java.util.Map<String, Object> fixedDirectory;


    /**
     * The backing field is a primitive long, so this returns 0 until set and never null, even
     * though its return type is Long.
     */
    public Long getId() {
        return id;
    }

    /**
     * The argument is unboxed into the primitive field, so setId(null) throws
     * NullPointerException; in JSON the value is written as a string, e.g. 42 becomes "42".
     */
    public void setId(Long id) {
        this.id = id;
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

    /**
     * Like id, this is backed by a primitive long: it reads 0 when unset and never returns null.
     */
    public Long getCreator() {
        return creator;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * Backed by a primitive int that starts at 0, so this never returns null.
     */
    public Integer getDeleteType() {
        return deleteType;
    }

    /**
     * setDeleteType(null) throws NullPointerException on unboxing, because the field cannot hold
     * null.
     */
    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    /**
     * The field starts at 0 rather than null, so an entity built without this value reports the
     * no-selection mode, which JSON writes as "0".
     */
    public Integer getFolderSelectType() {
        return folderSelectType;
    }

    public void setFolderSelectType(Integer folderSelectType) {
        this.folderSelectType = folderSelectType;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getCustomLimitFormat() {
        return customLimitFormat;
    }

    /**
     * This code is a String, so it must be compared with "1" or "2" and not with the numbers;
     * attmentSizeLimit only counts when it holds the fixed code.
     */
    public void setCustomLimitFormat(String customLimitFormat) {
        this.customLimitFormat = customLimitFormat;
    }

    /**
     * The value is in kilobytes, e.g. 10240 means 10 MB (10240 / 1024), and it is null rather than
     * 0 until it is set.
     */
    public Integer getAttmentSizeLimit() {
        return attmentSizeLimit;
    }

    public void setAttmentSizeLimit(Integer attmentSizeLimit) {
        this.attmentSizeLimit = attmentSizeLimit;
    }

    public String getCustomAttmentSize() {
        return customAttmentSize;
    }

    public void setCustomAttmentSize(String customAttmentSize) {
        this.customAttmentSize = customAttmentSize;
    }

    /**
     * Unlike the other Boolean flags in this class, which stay null until set, this one starts as
     * false.
     */
    public Boolean isForbinBatchDownload() {
        return forbinBatchDownload;
    }

    public void setForbinBatchDownload(Boolean forbinBatchDownload) {
        this.forbinBatchDownload = forbinBatchDownload;
    }

    /**
     * The flag stays null until set, so unboxing it in a plain if test throws
     * NullPointerException; compare it with Boolean.TRUE instead.
     */
    public Boolean isSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Boolean secLevel) {
        this.secLevel = secLevel;
    }

    public Integer getShowFormat() {
        return showFormat;
    }

    public void setShowFormat(Integer showFormat) {
        this.showFormat = showFormat;
    }

    public Boolean isAttachUploadUser() {
        return attachUploadUser;
    }

    /**
     * The parameter is a primitive boolean, so this setter can never put the field back to null.
     */
    public void setAttachUploadUser(boolean attachUploadUser) {
        this.attachUploadUser = attachUploadUser;
    }

    public Boolean isAttachUploadTime() {
        return attachUploadTime;
    }

    /**
     * Like setAttachUploadUser, it accepts only a primitive, so it never stores null.
     */
    public void setAttachUploadTime(boolean attachUploadTime) {
        this.attachUploadTime = attachUploadTime;
    }


    /**
     * The value is null until set, and nothing in this class checks that it is one of the three
     * documented types.
     */
    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Integer getFolderType() {
        return folderType;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    /**
     * The field starts at 0, which is none of the five documented modes, so an entity that was
     * never given a mode reports 0 rather than null.
     */
    public Integer getLimitType() {
        return limitType;
    }

    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }

    /**
     * The field starts at 0, the documented no-setting value, so it reads as "no other setting" by
     * default.
     */
    public Integer getOtherType() {
        return otherType;
    }

    public void setOtherType(Integer otherType) {
        this.otherType = otherType;
    }

    /**
     * This returns the stored child list itself, and each child can hold its own children, so
     * nesting can go deeper than one level. Changes made through the returned list are seen by
     * this parent.
     */
    public List<FormAttachConfigEntity> getFormAttachmentConfigEntities() {
        return formAttachmentConfigEntities;
    }

    public void setFormAttachmentConfigEntities(List<FormAttachConfigEntity> formAttachmentConfigEntities) {
        this.formAttachmentConfigEntities = formAttachmentConfigEntities;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getFolderIdValueForLog() {
        return folderIdValueForLog;
    }

    public void setFolderIdValueForLog(String folderIdValueForLog) {
        this.folderIdValueForLog = folderIdValueForLog;
    }

    public String getOptionIdValueForLog() {
        return optionIdValueForLog;
    }

    public void setOptionIdValueForLog(String optionIdValueForLog) {
        this.optionIdValueForLog = optionIdValueForLog;
    }

    public String getCustomLimitFormatValueForLog() {
        return customLimitFormatValueForLog;
    }

    public void setCustomLimitFormatValueForLog(String customLimitFormatValueForLog) {
        this.customLimitFormatValueForLog = customLimitFormatValueForLog;
    }

    public List<Map<String, Object>> getFolderIdBrowserValue() {
        return folderIdBrowserValue;
    }

    public void setFolderIdBrowserValue(List<Map<String, Object>> folderIdBrowserValue) {
        this.folderIdBrowserValue = folderIdBrowserValue;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    /**
     * Nothing in this class keeps this list in step with the single showFormat code; each one is
     * set separately.
     */
    public List<String> getShowFormatValue() {
        return showFormatValue;
    }

    public void setShowFormatValue(List<String> showFormatValue) {
        this.showFormatValue = showFormatValue;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getEnableState() {
        return enableState;
    }

    public void setEnableState(Integer enableState) {
        this.enableState = enableState;
    }

    public Boolean getAttachFileSize() {
        return attachFileSize;
    }

    public void setAttachFileSize(Boolean attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public String getFileMenuValue() {
        return fileMenuValue;
    }

    public void setFileMenuValue(String fileMenuValue) {
        this.fileMenuValue = fileMenuValue;
    }

    public List<String> getFileMenuList() {
        return fileMenuList;
    }

    public void setFileMenuList(List<String> fileMenuList) {
        this.fileMenuList = fileMenuList;
    }

    /**
     * The field starts at 0, outside the three documented modes, so an entity whose size mode was
     * never set reports 0 rather than null.
     */
    public Integer getSizeType() {
        return sizeType;
    }

    public void setSizeType(Integer sizeType) {
        this.sizeType = sizeType;
    }


    public Boolean getDisplayTip() {
        return displayTip;
    }

    public void setDisplayTip(Boolean displayTip) {
        this.displayTip = displayTip;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    /**
     * The map is untyped, so callers cast each value according to the keys listed on the field,
     * and a missing key gives null.
     */
    public Map<String, Object> getAddTypeConfig() {
        return addTypeConfig;
    }

    public void setAddTypeConfig(Map<String, Object> addTypeConfig) {
        this.addTypeConfig = addTypeConfig;
    }

    /**
     * The map is untyped like addTypeConfig, and this class reads none of its keys itself; it only
     * stores and returns the map.
     */
    public Map<String, Object> getFixedDirectory() {
        return fixedDirectory;
    }

    public void setFixedDirectory(Map<String, Object> fixedDirectory) {
        this.fixedDirectory = fixedDirectory;
    }
}
