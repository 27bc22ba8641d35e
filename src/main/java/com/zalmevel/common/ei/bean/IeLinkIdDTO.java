/*
 * Serializable Lombok bean describing a link request: the current service, table, field and record
 * id, the linked data with per-item details, explicit service and table targets, fields to
 * overwrite and a scene label.
 */
package com.zalmevel.common.ei.bean;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IeLinkIdDTO implements Serializable {

  private static final long serialVersionUID = -7382543567545054131L;

  @ApiModelProperty("当前服务名")
  private String serviceName;

  @ApiModelProperty("替换表所在服务名")
  private String tableService;

  @ApiModelProperty("表名")
  private String tableName;

  @ApiModelProperty("字段名")
  private String fieldName;

  @ApiModelProperty("当前主键id")
  private String id;

  @ApiModelProperty("关联的数据")
  private String data;

  /**
   * Each detail names its own service, table and field, apart from tableName and fieldName above.
   */
  @ApiModelProperty("关联数据的明细")
  private List<IeLinkIdDetailDTO> ieLinkIdDetail;

  @ApiModelProperty("指定服务和表单来关联")
  private List<IeSpecialLink> ieSpecialLinks;

  @ApiModelProperty("关联字段联动更新-注意:如果关联数据匹配替换成功这里的字段执行覆盖更新操作")
  private Map<String, Object> relationChange;

  /**
   * Held as a String, so a numeric scene arrives as digit text.
   */
  @ApiModelProperty("关联场景-注意:如果场景字段填写的是数字，将默认作为多语言标签处理")
  private String relationScene;

}
