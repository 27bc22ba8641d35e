// Stands in for the file service's upload input (the file service is another program of the suite).
package com.zalmevel.file.ud.dto;

import java.io.Serializable;

/**
 * Input of a file upload.
 */
public class UploadParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
