/*
 * Carries the parameters for a form attachment query. It extends FormBaseParam with a data id,
 * status, form id, filter flag, sub form id, a list of file ids to ignore, and a switch between
 * document files and attachments. Of the fields declared here, only subFormId has an initial
 * value, 1L, and the rest start null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.base.FormBaseParam;

import java.io.Serializable;
import java.util.List;

/**
 * 表单附件参数
 */
public class FormDataFileParam extends FormBaseParam implements Serializable {
    /**
     * Fixed serialization version. Changing it breaks deserialization of earlier serialized
     * instances.
     */
    private static final long serialVersionUID = -8161319595234251289L;
    private Long dataId;
    private Integer status;
    private Long formId;
    private Boolean filterFile;
    /**
     * Starts as 1L, so a caller that never sets it passes 1 rather than null.
     */
    private Long subFormId = 1L;
    /**
     * 忽略文件列表
     */
    private List<Long> ignoreFileList;

    /**
     * 是否需要获取文档附件, true表示查询文档文件，false表示查询附件
     */
    private Boolean needDocFileId;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Boolean getFilterFile() {
        return filterFile;
    }

    public void setFilterFile(Boolean filterFile) {
        this.filterFile = filterFile;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public List<Long> getIgnoreFileList() {
        return ignoreFileList;
    }

    public void setIgnoreFileList(List<Long> ignoreFileList) {
        this.ignoreFileList = ignoreFileList;
    }

    /**
     * Returns null when never set, and the field's comment defines only true and false. A null
     * result therefore has to be handled by the caller.
     */
    public Boolean getNeedDocFileId() {
        return needDocFileId;
    }

    public void setNeedDocFileId(Boolean needDocFileId) {
        this.needDocFileId = needDocFileId;
    }
}
