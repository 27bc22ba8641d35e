/*
 * Describes a browse-and-select relation field that reports ComponentType.RelateBrowser as its
 * key. It adds display, range, date-mapping and extension settings to RelateComponent, with Lombok
 * generating the accessors.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.BrowserType;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.dto.field.ext.RelateFieldDateRangeDto;
import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RelateBrowser extends RelateComponent {

    private static final long serialVersionUID = 7100017042238906026L;

    @ApiModelProperty(value = "字段-多选显示方式")
    private String displayType = "space";

    @ApiModelProperty(value = "字段-关联扩展属性")
    private RelateFieldExtDto relateExt;

    @ApiModelProperty(value = "字段-时间期间映射")
    private RelateFieldDateRangeDto dateRange;

    @ApiModelProperty(value = "字段-可选范围")
    private JSONObject selectRange;

    @ApiModelProperty(value = "字段-显示效果")
    private String previewResult;

    @ApiModelProperty(value = "字段-是否包含下级")
    private Boolean includeChild = false;

    /**
     * Has no default and starts null, unlike the same flag in QuoteComponent, RelateODoc and
     * RelateTag.
     */
    @ApiModelProperty(value = "字段-是否开启新增")
    private Boolean isAddForRelation;

    public RelateBrowser() {
    }


    /**
     * Presets single or multiple selection through the inherited setter; the no-argument
     * constructor leaves this at the superclass default.
     */
    public RelateBrowser(boolean isSingle) {
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RelateBrowser;
    }

    private BrowserType browserType;

}
