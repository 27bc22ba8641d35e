// Stands in for com.zalmevel.eteams.file.client.param.FileWatermarkParamVo of the suite (outside code).
package com.zalmevel.eteams.file.client.param;

import java.io.Serializable;

import lombok.Data;

@Data
public class FileWatermarkParamVo implements Serializable {

    private static final long serialVersionUID = 1L;
}
