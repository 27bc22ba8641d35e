/*
 * Groups the cell styles for an Excel export (title, header and two data-row styles) together with
 * a flag for wrapping data cells, as a serializable holder with plain accessors.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

public class BatchExcelStyle implements Serializable{

    private static final long serialVersionUID = 5753765855917529857L;

    private BatchExcelCellStyle titleStyle;
    
    private BatchExcelCellStyle headerStyle;
    
    /**
     * First of two data-row styles held side by side; this class applies neither and only carries
     * both.
     */
    private BatchExcelCellStyle dataAStyle;
    
    private BatchExcelCellStyle dataBStyle;

    /**
     * 内容样式是否自动换行 true 自动换行， false 不换行
     */
    private boolean wrapDataStyle;


    public BatchExcelCellStyle getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(BatchExcelCellStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public BatchExcelCellStyle getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderStyle(BatchExcelCellStyle headerStyle) {
        this.headerStyle = headerStyle;
    }

    public BatchExcelCellStyle getDataAStyle() {
        return dataAStyle;
    }

    public void setDataAStyle(BatchExcelCellStyle dataAStyle) {
        this.dataAStyle = dataAStyle;
    }

    public BatchExcelCellStyle getDataBStyle() {
        return dataBStyle;
    }

    public void setDataBStyle(BatchExcelCellStyle dataBStyle) {
        this.dataBStyle = dataBStyle;
    }

    /**
     * The field is a primitive boolean, so it is false until set and can never be null.
     */
    public boolean isWrapDataStyle() {
        return wrapDataStyle;
    }

    public void setWrapDataStyle(boolean wrapDataStyle) {
        this.wrapDataStyle = wrapDataStyle;
    }
    
    
}
