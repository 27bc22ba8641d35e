/*
 * Mutable holder that pairs an arbitrary object with a string label. Both fields are set through
 * the two-argument constructor or the setters; the no-argument constructor leaves both null.
 */
package com.zalmevel.common.form.util.entity;

/**
 * @Description: 转化对象
 *
 */
public class TransObject {

  /**
   * 对象结构
   */
  private Object object;

  /**
   * 对象的标签
   */
  private String labelObj;

  public TransObject() {

  }

  public TransObject(Object object, String labelObj) {
    super();
    this.object = object;
    this.labelObj = labelObj;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public String getLabelObj() {
    return labelObj;
  }

  public void setLabelObj(String labelObj) {
    this.labelObj = labelObj;
  }
}
