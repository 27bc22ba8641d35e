/*
 * Describes a quote-type relation field that reports ComponentType.QuoteComponent as its key and
 * adds three column-name lists and two flags to what RelateComponent holds, with Lombok generating
 * the accessors.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class QuoteComponent extends RelateComponent {

    private static final long serialVersionUID = 165916827087425632L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.QuoteComponent;
    }

    private List<String> showfields;
    private List<String> newSortColumn;
    private List<String> selectColumn;
    private Boolean isAllFormData = false;


    /**
     * Starts true, where RelateODoc starts the same flag as false.
     */
    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = true;

}
