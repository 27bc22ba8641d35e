/*
 * Holds a file's upload settings as a serializable bean whose getters and setters keep values as
 * given. FileUtils.getRemoteUploadFileParam fills name from the file's name, id from a newly
 * generated id, module from its argument and createDoc with false. It leaves source, commonText,
 * folderId, refId, tempFileFlag and tempFileTime null, so code reading them must allow for null.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * Upload settings of a batch file as the batch part builds them, copied property for property onto
 * the file service's upload parameters.
 */
public class BatchRemoteUploadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A String holding the decimal text of IdGenerator.generate(), unlike the Long folderId and
     * refId below.
     */
    private String id;
    private String module;
    /**
     * Boxed Booleans and Longs are null when unset, so a reader must check before unboxing them.
     */
    private Boolean createDoc;
    private String source;
    private String commonText;
    private Long folderId;
    private Long refId;
    private Boolean tempFileFlag;
    private Long tempFileTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getCreateDoc() {
        return createDoc;
    }

    public void setCreateDoc(Boolean createDoc) {
        this.createDoc = createDoc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommonText() {
        return commonText;
    }

    public void setCommonText(String commonText) {
        this.commonText = commonText;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public Boolean getTempFileFlag() {
        return tempFileFlag;
    }

    public void setTempFileFlag(Boolean tempFileFlag) {
        this.tempFileFlag = tempFileFlag;
    }

    public Long getTempFileTime() {
        return tempFileTime;
    }

    public void setTempFileTime(Long tempFileTime) {
        this.tempFileTime = tempFileTime;
    }

}
