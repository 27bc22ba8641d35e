// Stands in for the file service's upload input (the file service is another program of the suite).
package com.zalmevel.file.ud.dto;

import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

import java.io.Serializable;

import lombok.Data;

/**
 * Input of a file upload.
 */
@Data
public class UploadParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How the file is given: byteFile (the bytes), convertById (a copy of a stored file), loadUrl (read from a URL). */
    private String uploadType;
    private byte[] byteFile;
    private Long fileId;
    private String loadUrl;
    /** The caller's key of the file, handed back with the stored file. */
    private String keyStrId;
    private Long employeeId;
    private String tenantKey;
    /** Source of a temporary file (e.g. FORMLINKAGELOG). */
    private String tempSource;
    private RemoteUploadParam remoteUploadParam;
}
