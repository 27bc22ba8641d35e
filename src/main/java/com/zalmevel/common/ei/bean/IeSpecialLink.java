/*
 * Serializable Lombok bean naming a root record, its flow root and root type, and one service with
 * the tables inside it to link against.
 */
package com.zalmevel.common.ei.bean;

import com.zalmevel.common.ei.enums.RootTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IeSpecialLink implements Serializable {

  private static final long serialVersionUID = -8300334483006265298L;

  @ApiModelProperty("根节点数据id")
  private String rootId;

  @ApiModelProperty("流程根节点类型")
  private Integer flowRootId;

  @ApiModelProperty("关联的原始根数据类型")
  private RootTypeEnum rootType;


  @ApiModelProperty("指定服务")
  private String serviceName;

  /**
   * A list despite the singular name, holding one entry per table of serviceName.
   */
  @ApiModelProperty("指定表，一个服务下指定多个表单")
  private List<String> tableName;
}
