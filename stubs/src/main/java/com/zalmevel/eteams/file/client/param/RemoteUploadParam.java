// Stands in for the file service client's upload parameters (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.param;

import java.io.Serializable;

/**
 * How a file is stored: its name, an id of the upload, its module, whether a document is made of
 * it, where it goes (folder, referring record) and whether it is temporary and for how long.
 */
public class RemoteUploadParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String module;
    private Boolean createDoc;
    private String source;
    private String commonText;
    private Long folderId;
    private Long refId;
    private Boolean tempFileFlag;
    private Long tempFileTime;

    public RemoteUploadParam() {
    }

    public RemoteUploadParam(String name, String id, String module) {
        this.name = name;
        this.id = id;
        this.module = module;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public Boolean getCreateDoc() { return createDoc; }
    public void setCreateDoc(Boolean createDoc) { this.createDoc = createDoc; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getCommonText() { return commonText; }
    public void setCommonText(String commonText) { this.commonText = commonText; }
    public Long getFolderId() { return folderId; }
    public void setFolderId(Long folderId) { this.folderId = folderId; }
    public Long getRefId() { return refId; }
    public void setRefId(Long refId) { this.refId = refId; }
    public Boolean getTempFileFlag() { return tempFileFlag; }
    public void setTempFileFlag(Boolean tempFileFlag) { this.tempFileFlag = tempFileFlag; }
    public Long getTempFileTime() { return tempFileTime; }
    public void setTempFileTime(Long tempFileTime) { this.tempFileTime = tempFileTime; }

    private Long fieldId;

    private Integer secretLevel;

    private String tenantKey;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Integer getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(Integer secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
