/*
 * Paper-size constants, each carrying its size label in value. The public setters change the
 * shared constant for every user in the JVM.
 */
package com.zalmevel.common.batch.enums;

/**
 * PDF大小枚举类
 */
public enum PdfSize {
    A0("A0", ""),
    A1("A1", ""),
    A2("A2", ""),
    A3("A3", ""),
    A4("A4", ""),
    A5("A5", ""),
    ;

    private String pdfSize;
    private String value;

    public String getPdfSize() {
        return pdfSize;
    }

    public void setPdfSize(final String pdfSize) {
        this.pdfSize = pdfSize;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * The arguments are in the order value, then pdfSize, the reverse of the field order. Each
     * constant's first argument therefore becomes value, so A4.getValue() returns "A4".
     */
    PdfSize(final String value, final String pdfSize) {
        this.pdfSize = pdfSize;
        this.value = value;
    }
}
