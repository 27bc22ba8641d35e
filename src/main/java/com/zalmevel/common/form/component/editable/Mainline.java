/*
 * Mainline is a RelateComponent that reports ComponentType.Mainline as its key. It keeps its own
 * display type, which defaults to "line", and adds two Boolean flags and an sformId, each stored
 * and returned through plain accessors.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

public class Mainline extends RelateComponent {
  private static final long serialVersionUID = 32386315530636145L;
  /**
   * Because the inherited accessors are overridden, this field holds the display type for Mainline
   * instead of any storage in the parent.
   */
  private String displayType = "line";

  @Override
  public ComponentType getComponentKey() {
    return ComponentType.Mainline;
  }

  /**
   * The default is false. The default for isAddForRelation is true, so a fresh instance never
   * returns null from either getter until a setter passes null.
   */
  private Boolean isAllFormData = false;

  @ApiModelProperty(value = "字段-是否是新增")
  private Boolean isAddForRelation = true;

  private String sformId;

  @Override
  public String getDisplayType() {
    return displayType;
  }

  @Override
  public void setDisplayType(String displayType) {
    this.displayType = displayType;
  }

  public Boolean getIsAllFormData() {
    return isAllFormData;
  }

  public void setIsAllFormData(Boolean allFormData) {
    isAllFormData = allFormData;
  }

  public Boolean getIsAddForRelation() {
    return isAddForRelation;
  }

  public void setIsAddForRelation(Boolean addForRelation) {
    isAddForRelation = addForRelation;
  }

  public String getSformId() {
    return sformId;
  }

  public void setSformId(String sformId) {
    this.sformId = sformId;
  }
}
