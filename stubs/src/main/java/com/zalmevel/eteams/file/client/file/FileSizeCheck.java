// Stands in for com.zalmevel.eteams.file.client.file.FileSizeCheck of the suite (outside code).
package com.zalmevel.eteams.file.client.file;


import java.io.Serializable;

import lombok.Data;

@Data
public class FileSizeCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code = 200;

    private String message;
}
