// Stands in for com.zalmevel.print.bean.dto.DataMergeDto of the suite (outside code).
package com.zalmevel.print.bean.dto;


import java.io.Serializable;

import lombok.Data;

@Data
public class DataMergeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean merge;

    private int mergeSize;
}
