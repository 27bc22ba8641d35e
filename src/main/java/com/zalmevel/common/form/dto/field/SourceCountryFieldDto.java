/*
 * Holds the settings of a country-picker field: single or multiple choice, whether a default is
 * used along with its extra data, and whether a letter index is shown.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * 表单字段 所属国家DTO
 *
 */
@ApiModel(value = "所属国家控件类型")
public class SourceCountryFieldDto extends FormFieldDto{

    private static final long serialVersionUID = -3524680052855539202L;

    /**
     * 多选/单选
     */
    @ApiModelProperty(value = "字段-是否单选")
    private Boolean isSingle = true;

    /**
     * 是否开启默认值
     */
    @ApiModelProperty(value = "字段-是否开启默认值")
    private Boolean isDefault = false;
    
    /**
     * 默认值扩展
     */
    @ApiModelProperty(value = "默认值扩展")
    private Map<String,Object> defaultExtend;

    /**
     * 是否开启字母索引
     */
    @ApiModelProperty(value = "字段-是否开启字母索引")
    private Boolean useLetterIndex = true;

    /**
     * The accessors keep the is prefix (getIsSingle, setIsSingle), so bean introspection sees a
     * property named isSingle rather than single; isDefault follows the same pattern.
     */
    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean single) {
        isSingle = single;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * defaultExtend has no initializer, so it is null until set, whatever isDefault holds.
     */
    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Boolean getUseLetterIndex() {
        return useLetterIndex;
    }

    public void setUseLetterIndex(Boolean useLetterIndex) {
        this.useLetterIndex = useLetterIndex;
    }
}
