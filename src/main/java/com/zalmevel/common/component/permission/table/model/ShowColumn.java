/*
 * Plain mutable holder for one table column to show: a data key, a display name and a width, all
 * three kept as strings, with getters and setters that store and return values unchanged and apply
 * no validation.
 */
package com.zalmevel.common.component.permission.table.model;

public class ShowColumn {
  /**
   * 属性key
   */
  private String dataIndex;

  /**
   * 属性名称
   */
  private String showColumnName;

  /**
   * 属性宽度
   */
  private String showColumnWidth;

  public String getDataIndex() {
    return dataIndex;
  }

  public void setDataIndex(String dataIndex) {
    this.dataIndex = dataIndex;
  }

  public String getShowColumnName() {
    return showColumnName;
  }

  public void setShowColumnName(String showColumnName) {
    this.showColumnName = showColumnName;
  }

  public String getShowColumnWidth() {
    return showColumnWidth;
  }

  public void setShowColumnWidth(String showColumnWidth) {
    this.showColumnWidth = showColumnWidth;
  }
}
