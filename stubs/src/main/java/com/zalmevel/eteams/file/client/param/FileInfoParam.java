// Stands in for com.zalmevel.eteams.file.client.param.FileInfoParam of the suite (outside code).
package com.zalmevel.eteams.file.client.param;


import java.io.Serializable;

import lombok.Data;

@Data
public class FileInfoParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;

    private String tenantKey;
}
