/*
 * A serializable progress record of an import or export, with only getters and setters; module,
 * function, bizId and flag identify the job, and the other fields describe its progress.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * Progress of an import or export: the keys it is kept under (module, function, business id, flag
 * import or export), the rate and the extension fields (file name, count, index, total).
 */
public class BatchExportRate implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized progress readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String module;
    private String function;
    private String bizId;
    private String flag;
    /**
     * rate is a Long with no range check here, and nothing in this class derives it from exportNum
     * and exportSumNum.
     */
    private Long rate;
    private String fileName;
    private Long exportNum;
    /**
     * index is an Integer while the counts are Long; these fields stay null unless a caller sets
     * them.
     */
    private Integer index;
    private Long exportSumNum;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Long getRate() {
        return rate;
    }

    public void setRate(Long rate) {
        this.rate = rate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getExportNum() {
        return exportNum;
    }

    public void setExportNum(Long exportNum) {
        this.exportNum = exportNum;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getExportSumNum() {
        return exportSumNum;
    }

    public void setExportSumNum(Long exportSumNum) {
        this.exportSumNum = exportSumNum;
    }

}
