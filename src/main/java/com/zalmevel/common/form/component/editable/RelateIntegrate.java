/*
 * Describes a relation field tied to another form and reports ComponentType.RelateIntegrate as its
 * key. It overrides the inherited form-name and display-type accessors so that they read and write
 * this class's own fields.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RelateIntegrate extends RelateComponent {

    private static final long serialVersionUID = -7475503940580585047L;

    @ApiModelProperty(value = "字段-关联表名称")
    private String formName;

    /**
     * Overridden so that callers holding a RelateComponent reference still reach this class's
     * formName field.
     */
    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public void setFormName(String formName) {
        this.formName = formName;
    }

    @ApiModelProperty(value = "字段-关联表ID")
    private String sformId;

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public RelateIntegrate() {
    }

    public RelateIntegrate(boolean isSingle) {
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RelateIntegrate;
    }

    /**
     * Has no default and starts null, unlike the 'space' default in RelateBrowser.
     */
    @ApiModelProperty(value = "字段-多选显示方式")
    private String displayType;

    private String sourceModule;

    private String dataTemplateId = "";

}
