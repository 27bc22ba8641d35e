// Stands in for the file service client's record of an uploaded file (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

import java.io.Serializable;

/**
 * The id of a file the upload stored.
 */
public class UploadModuleDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fileid;

    public Long getFileid() {
        return fileid;
    }

    public void setFileid(Long fileid) {
        this.fileid = fileid;
    }
}
