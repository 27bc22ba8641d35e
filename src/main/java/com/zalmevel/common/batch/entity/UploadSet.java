/*
 * A serializable bag of switches and payloads for one upload or import run. It holds three
 * checking flags, a header-merge flag with its sheet number, a type-conversion flag and a
 * data-compute flag, plus free custom data as a string and as an object. It has no logic and no
 * validation; each field is only a plain getter and setter pair.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

public class UploadSet implements Serializable {
    private static final long serialVersionUID = 8576200545955042732L;

    /**
     * 是否必输项检查 ( true：必输 false：非必须 ) 默认false
     */
    private boolean requiredVerify;
    /**
     * 模板默认数据自动填充 ( true：需要默认填充 false：不需要 ) 默认false
     */
    private boolean defaultfill;
    /**
     * 选择框内容检查 ( true：进行检查 false：不满足选择框内容不需要返回错误信息 )
     */
    private boolean drillContent;
    /**
     * 自定义数据
     */
    private String customData;
    /**
     * 导入类型
     */
    private String importType;
    /**
     * 自定义数据对象
     */
    private Object customObj;
    /**
     * 是否需要做表头合并
     */
    private boolean needMergeHead;
    /**
     * 表头合并SheetNum
     */
    private Integer needmergeheadSheetNum;
    /**
     * 是否需要进行数据类型的转换
     */
    private Boolean convertType = false;

    /**
     * 是否需要数据计算
     */
    private Boolean enableDataCompute;

    public boolean isRequiredVerify() {
        return requiredVerify;
    }

    public void setRequiredVerify(boolean requiredVerify) {
        this.requiredVerify = requiredVerify;
    }

    public boolean isDefaultfill() {
        return defaultfill;
    }

    public void setDefaultfill(boolean defaultfill) {
        this.defaultfill = defaultfill;
    }

    public boolean isDrillContent() {
        return drillContent;
    }

    public void setDrillContent(boolean drillContent) {
        this.drillContent = drillContent;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public Object getCustomObj() {
        return customObj;
    }

    public void setCustomObj(Object customObj) {
        this.customObj = customObj;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public boolean isNeedMergeHead() {
        return needMergeHead;
    }

    public void setNeedMergeHead(boolean needMergeHead) {
        this.needMergeHead = needMergeHead;
    }

    public Integer getNeedmergeheadSheetNum() {
        return needmergeheadSheetNum;
    }

    public void setNeedmergeheadSheetNum(Integer needmergeheadSheetNum) {
        this.needmergeheadSheetNum = needmergeheadSheetNum;
    }

    public Boolean getConvertType() {
        return convertType;
    }

    public void setConvertType(Boolean convertType) {
        this.convertType = convertType;
    }

    public Boolean getEnableDataCompute() {
        return enableDataCompute;
    }

    public void setEnableDataCompute(Boolean enableDataCompute) {
        this.enableDataCompute = enableDataCompute;
    }
}
