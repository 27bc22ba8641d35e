// Stands in for the suite's Excel formula engine's kinds of formula variables (the engine is outside code).
package com.zalmevel.excel.formula.entity.standard.execute;

public enum FixFieldType {
    Text,
    Number,
    Date,
    Option,
    /** Names the form module's Excel field types use (ExcelFieldType). */
    Num,
    Select
}
