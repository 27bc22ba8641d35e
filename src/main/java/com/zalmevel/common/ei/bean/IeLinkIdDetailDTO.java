/*
 * Serializable Lombok bean for one linked item: the raw data, its root id and type, and the
 * service, table and field it links to.
 */
package com.zalmevel.common.ei.bean;

import com.zalmevel.common.ei.enums.RootTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IeLinkIdDetailDTO implements Serializable {

  private static final long serialVersionUID = -6394951077353943705L;

  @ApiModelProperty("关联的数据")
  private Object data;

  @ApiModelProperty("关联的原始根数据id")
  private String rootId;

  @ApiModelProperty("关联的原始根数据类型")
  private RootTypeEnum rootType;

  @ApiModelProperty("流程根节点类型")
  private Integer flowRootId;

  @ApiModelProperty("关联的服务")
  private String linkServiceName;

  @ApiModelProperty("关联的表")
  private String linkTableName;

  /**
   * Starts as "id" in each new instance, so the link targets the id field unless a setter changes
   * it.
   */
  @ApiModelProperty("关联的字段")
  private String linkField = "id";

}
