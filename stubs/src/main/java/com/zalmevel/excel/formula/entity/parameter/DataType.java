// Stands in for the suite's Excel formula engine's value of one cell of a range result (the engine is outside code).
package com.zalmevel.excel.formula.entity.parameter;

import java.io.Serializable;

public class DataType implements Serializable {

    private Object content;

    public DataType() {
    }

    public DataType(Object content) {
        this.content = content;
    }

    public Object getContent() { return content; }
    public void setContent(Object content) { this.content = content; }
}
