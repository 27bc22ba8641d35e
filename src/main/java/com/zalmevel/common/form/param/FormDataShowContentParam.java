/*
 * Holds the options for turning stored form data into display content: which data, fields and
 * delete types to read, a cache map for results and twenty Boolean switches for formatting,
 * merging, encryption, desensitization, paths and language. It is a plain holder with no logic. Of
 * the Boolean switches seven default to true, four default to false and nine start null, so a
 * reader must treat null separately from false, for example with Boolean.TRUE.equals.
 * processResultMap starts as an empty HashMap; every other non-Boolean field starts null.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传入的参数对象
 *
 */
public class FormDataShowContentParam implements Serializable {
    /**
     * Same value as FormDataParam and FormDataMatchRowDatasParam; changing it breaks
     * deserialization of earlier instances.
     */
    private static final long serialVersionUID = -2815286386625823838L;

    /**
     * 数据id
     */
    private List<Long> dataIds;

    /**
     * 字段ids
     */
    private List<Long> fieldIds;

    /**
     * 数据的删除类型
     */
    private List<Integer> deleteTypes;

    /**
     * 是否需要显示值
     */
    private Boolean needShowContent;

    /**
     * 是否需要处理结果map
     */
    private Boolean needProcessResultMap;

    /**
     * 用于缓存处理结果
     */
    private Map<String, Map<String, Object>> processResultMap = new HashMap<>();

    /**
     * 需要展示原始值的字段
     */
    private List<Long> showOriginValueFieldIds;

    /**
     * 需要显示大写金额
     */
    private Boolean needShowCapital = true;

    /**
     * 需要展示数字类型
     */
    private Boolean needShowNumberType = true;

    /**
     * 需要展示分隔符
     */
    private Boolean needShowDelimiter = true;

    /**
     * 需要展示全路径部门的名称
     */
    private Boolean needShowAllDepartmentPath = true;

    /**
     * 是否需要合并币种
     */
    private Boolean needMergeCurrencyContent = true;

    /**
     * 是否需要合并千分位
     */
    private Boolean needMergePermilContent = true;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * 是否包含可选项内容
     */
    private Boolean containsOptionContent = false;

    /**
     * 是否需要处理成加密数据
     */
    private Boolean needEncrypt;

    /**
     * 是否需要处理成脱敏数据
     */
    private Boolean needDesensitization;

    /**
     * 是否需要将脱敏数据的*进行替换
     */
    private Boolean needDesensitizationAsterisk;

    /**
     * 是否只需要得到简单内容
     */
    private Boolean needSimpleContent;

    /**
     * 是否需要数字的格式化
     */
    private Boolean needNumberFormat;


    /**
     * 是否需要显示格式
     */
    private Boolean needShowFormat;

    /**
     * 是否需要颜色的格式化
     */
    private Boolean needColorFormat = false;

    /**
     * 是否需要负数的格式
     */
    private Boolean needNegativeFormat = true;

    /**
     * 是否需要时间格式化
     */
    private Boolean needTimeFormat = false;

    /**
     * 是否按全路径显示文件夹名称
     */
    private Boolean needShowAllFolderPath = false;

    /**
     * 需要返回多语言数据内容
     */
    private Boolean needMultiLangDataContent;

    /**
     * 需要指定多语言id
     */
    private String preSetLangId;

    /**
     * Null until set; an empty list is also accepted.
     */
    public List<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(List<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * Integer codes are stored as given; nothing here limits their values.
     */
    public List<Integer> getDeleteTypes() {
        return deleteTypes;
    }

    public void setDeleteTypes(List<Integer> deleteTypes) {
        this.deleteTypes = deleteTypes;
    }

    /**
     * Null by default, which differs from false for any caller that unboxes it.
     */
    public Boolean getNeedShowContent() {
        return needShowContent;
    }

    public void setNeedShowContent(Boolean needShowContent) {
        this.needShowContent = needShowContent;
    }

    /**
     * Null by default; it is a separate flag from processResultMap and does not clear or fill that
     * map.
     */
    public Boolean getNeedProcessResultMap() {
        return needProcessResultMap;
    }

    public void setNeedProcessResultMap(Boolean needProcessResultMap) {
        this.needProcessResultMap = needProcessResultMap;
    }

    /**
     * Returns the live nested map, keyed by String, with each value another String-to-Object map,
     * so entries a caller adds are kept across calls.
     */
    public Map<String, Map<String, Object>> getProcessResultMap() {
        return processResultMap;
    }

    /**
     * Replaces the map outright; passing null makes getProcessResultMap return null instead of an
     * empty map.
     */
    public void setProcessResultMap(Map<String, Map<String, Object>> processResultMap) {
        this.processResultMap = processResultMap;
    }

    public List<Long> getShowOriginValueFieldIds() {
        return showOriginValueFieldIds;
    }

    public void setShowOriginValueFieldIds(List<Long> showOriginValueFieldIds) {
        this.showOriginValueFieldIds = showOriginValueFieldIds;
    }

    /**
     * Defaults to true, so it stays on unless a caller passes false or null.
     */
    public Boolean getNeedShowCapital() {
        return needShowCapital;
    }

    public void setNeedShowCapital(Boolean needShowCapital) {
        this.needShowCapital = needShowCapital;
    }

    /**
     * Defaults to true, like the other show and merge switches.
     */
    public Boolean getNeedShowNumberType() {
        return needShowNumberType;
    }

    public void setNeedShowNumberType(Boolean needShowNumberType) {
        this.needShowNumberType = needShowNumberType;
    }

    public Boolean getNeedShowDelimiter() {
        return needShowDelimiter;
    }

    public void setNeedShowDelimiter(Boolean needShowDelimiter) {
        this.needShowDelimiter = needShowDelimiter;
    }

    public Boolean getNeedShowAllDepartmentPath() {
        return needShowAllDepartmentPath;
    }

    public void setNeedShowAllDepartmentPath(Boolean needShowAllDepartmentPath) {
        this.needShowAllDepartmentPath = needShowAllDepartmentPath;
    }

    /**
     * Defaults to true; needMergePermilContent below has the same default.
     */
    public Boolean getNeedMergeCurrencyContent() {
        return needMergeCurrencyContent;
    }

    public void setNeedMergeCurrencyContent(Boolean needMergeCurrencyContent) {
        this.needMergeCurrencyContent = needMergeCurrencyContent;
    }

    public Boolean getNeedMergePermilContent() {
        return needMergePermilContent;
    }

    public void setNeedMergePermilContent(Boolean needMergePermilContent) {
        this.needMergePermilContent = needMergePermilContent;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Defaults to false, one of the four switches that start off.
     */
    public Boolean getContainsOptionContent() {
        return containsOptionContent;
    }

    public void setContainsOptionContent(Boolean containsOptionContent) {
        this.containsOptionContent = containsOptionContent;
    }

    /**
     * Null by default, as are needDesensitization and needDesensitizationAsterisk.
     */
    public Boolean getNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(Boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public Boolean getNeedDesensitization() {
        return needDesensitization;
    }

    public void setNeedDesensitization(Boolean needDesensitization) {
        this.needDesensitization = needDesensitization;
    }

    public Boolean getNeedSimpleContent() {
        return needSimpleContent;
    }

    public void setNeedSimpleContent(Boolean needSimpleContent) {
        this.needSimpleContent = needSimpleContent;
    }

    /**
     * Null until set; nothing here ties it to needDesensitization.
     */
    public Boolean getNeedDesensitizationAsterisk() {
        return needDesensitizationAsterisk;
    }

    public void setNeedDesensitizationAsterisk(Boolean needDesensitizationAsterisk) {
        this.needDesensitizationAsterisk = needDesensitizationAsterisk;
    }

    /**
     * Null by default, unlike needNegativeFormat, which starts true.
     */
    public Boolean getNeedNumberFormat() {
        return needNumberFormat;
    }

    public void setNeedNumberFormat(Boolean needNumberFormat) {
        this.needNumberFormat = needNumberFormat;
    }

    /**
     * Null until set.
     */
    public Boolean getNeedShowFormat() {
        return needShowFormat;
    }

    public void setNeedShowFormat(Boolean needShowFormat) {
        this.needShowFormat = needShowFormat;
    }

    /**
     * Defaults to false.
     */
    public Boolean getNeedColorFormat() {
        return needColorFormat;
    }

    public void setNeedColorFormat(Boolean needColorFormat) {
        this.needColorFormat = needColorFormat;
    }

    /**
     * Defaults to true.
     */
    public Boolean getNeedNegativeFormat() {
        return needNegativeFormat;
    }

    public void setNeedNegativeFormat(Boolean needNegativeFormat) {
        this.needNegativeFormat = needNegativeFormat;
    }

    /**
     * Defaults to false, as does needShowAllFolderPath.
     */
    public Boolean getNeedTimeFormat() {
        return needTimeFormat;
    }

    public void setNeedTimeFormat(Boolean needTimeFormat) {
        this.needTimeFormat = needTimeFormat;
    }

    public Boolean getNeedShowAllFolderPath() {
        return needShowAllFolderPath;
    }

    public void setNeedShowAllFolderPath(Boolean needShowAllFolderPath) {
        this.needShowAllFolderPath = needShowAllFolderPath;
    }

    /**
     * Null until set; preSetLangId is stored independently of it.
     */
    public Boolean getNeedMultiLangDataContent() {
        return needMultiLangDataContent;
    }

    public void setNeedMultiLangDataContent(Boolean needMultiLangDataContent) {
        this.needMultiLangDataContent = needMultiLangDataContent;
    }

    /**
     * Stored as a String and not checked.
     */
    public String getPreSetLangId() {
        return preSetLangId;
    }

    public void setPreSetLangId(String preSetLangId) {
        this.preSetLangId = preSetLangId;
    }
}
