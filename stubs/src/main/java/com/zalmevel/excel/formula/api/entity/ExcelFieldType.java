// Stands in for com.zalmevel.excel.formula.api.entity.ExcelFieldType of the suite (outside code): the kind of a formula field.
package com.zalmevel.excel.formula.api.entity;

public enum ExcelFieldType {
    Text, Num, Select
}
