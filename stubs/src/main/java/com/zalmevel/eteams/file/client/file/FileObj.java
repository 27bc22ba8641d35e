// Stands in for the file service client's file object (the file service is another program of the suite).
package com.zalmevel.eteams.file.client.file;

import java.io.Serializable;

/**
 * A stored file as the file service describes it.
 */
public class FileObj implements Serializable {
    private static final long serialVersionUID = 1L;
}
