// Stands in for the file service's answer of one uploaded file (another service of the suite): the stored file, the caller's key, its address.
package com.zalmevel.file.ud.dto;

import com.zalmevel.eteams.file.client.file.FileObj;

import java.io.Serializable;

import lombok.Data;

@Data
public class UploadBatchDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private FileObj fileObj;

    private String keyStrId;

    /** Address the stored file is read at. */
    private String url;
}
