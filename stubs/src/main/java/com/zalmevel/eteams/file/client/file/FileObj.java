// Stands in for the file service client's file object (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

import java.io.Serializable;

/**
 * A stored file as the file service describes it: its id, name, extension and module.
 */
public class FileObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fileid;
    private String name;
    private String extName;
    private String module;

    public Long getFileid() {
        return fileid;
    }

    public void setFileid(Long fileid) {
        this.fileid = fileid;
    }

    /** The file's id (the same as fileid). */
    public Long getId() {
        return fileid;
    }

    /** The name the file was uploaded under (the same as name). */
    public String getUploadName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    private Long refId;
    private long size;
    private String tenantKey;
    private String type;

    /** The module as an entity type of the suite (kept by its name). */
    public void setModule(com.zalmevel.teams.domain.EntityType module) {
        this.module = module == null ? null : module.name();
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /** The content type the file is uploaded with (such as ".pdf"). */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String docType;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /** Whether the file is a picture (by its extension). */
    public boolean isImage() {
        String name = getName();
        String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg").contains(ext);
    }
}
