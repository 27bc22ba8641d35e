/*
 * Holds the settings of a rating form field on top of the members inherited from FormFieldDto, as
 * plain getters and setters with no checks on any value. Its one serialization rule is that
 * maxStar is written to JSON as a string by both Jackson and fastjson.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("评分控件类型")
public class RateFieldDto extends FormFieldDto {
    private static final long serialVersionUID = 9083914852435160550L;

    /**
     * Both serializer annotations emit the Integer as a JSON string, e.g. 5 becomes "5", so either
     * JSON library yields the same shape.
     */
    @ApiModelProperty("字段-最大分数")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Integer maxStar;

    @ApiModelProperty("字段-默认选中个数")
    private String defaultStar;

    /**
     * Defaults to the string "no" rather than a boolean, and iconSize below starts at "lg"; an
     * instance whose setters are never called keeps these values.
     */
    @ApiModelProperty("字段-是否支持半星")
    private String half = "no";

    @ApiModelProperty("字段-外观显示")
    private String ratyPic;
    
    @ApiModelProperty("字段-图片大小")
    private String iconSize = "lg";

    public String getHalf() {
        return half;
    }

    public void setHalf(String half) {
        this.half = half;
    }

    public String getRatyPic() {
        return ratyPic;
    }

    public void setRatyPic(String ratyPic) {
        this.ratyPic = ratyPic;
    }

    public Integer getMaxStar() {
        return maxStar;
    }

    public void setMaxStar(Integer maxStar) {
        this.maxStar = maxStar;
    }

    public String getDefaultStar() {
        return defaultStar;
    }

    public void setDefaultStar(String defaultStar) {
        this.defaultStar = defaultStar;
    }

	public String getIconSize() {
		return iconSize;
	}

	public void setIconSize(String iconSize) {
		this.iconSize = iconSize;
	}
    
}
