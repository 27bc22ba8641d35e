// Stands in for com.zalmevel.excel.formula.api.entity.ExcelFixFieldParam of the suite (outside code).
package com.zalmevel.excel.formula.api.entity;

import com.zalmevel.excel.formula.api.entity.DataOption;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExcelFixFieldParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    private List<DataOption> dataOptions;

    private ExcelFieldType excelFieldType;

    private String fixFieldKey;

    private String name;

    private String sourceId;
}
