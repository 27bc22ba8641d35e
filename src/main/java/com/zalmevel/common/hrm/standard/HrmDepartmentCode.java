/*
 * A Lombok data entity for a department's organisation code name, holding the department id and
 * name plus a picture id and its link URL. Setters are chained and return the object itself, and
 * both an all-args and a no-args constructor are generated.
 */
package com.zalmevel.common.hrm.standard;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * description 部门机构代字实体
 */
@Data
@ApiModel("部门机构代字")
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class HrmDepartmentCode extends BaseEntity {

    /**
     * Written to JSON as a string through ToStringSerializer, as is the picture id below.
     */
    @ApiModelProperty(value = "部门ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long departmentId;
    @ApiModelProperty(value = "部门机构代字")
    private String departmentCodeName;
    @ApiModelProperty(value = "部门图片")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long departmentPicture;
    @ApiModelProperty(value = "部门名称")
    private String departmentName;
    @ApiModelProperty("图片链接地址")
    private String pictureUrl;
}
