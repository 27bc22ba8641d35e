// Stands in for com.zalmevel.excel.formula.api.entity.DataOption of the suite (outside code).
package com.zalmevel.excel.formula.api.entity;


import java.io.Serializable;

import lombok.Data;

@Data
public class DataOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String optionContent;

    private String optionId;
}
