/*
 * Links a sub-module to one related module by type and subTag, with ordered handling details and
 * an edit restriction.
 */
package com.zalmevel.common.ei.bean.submodule;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class SubModuleRelationCfg implements Serializable {
  private static final long serialVersionUID = -6630116340757965707L;

  /** 关联模块类型 */
  private String relationType;

  /** 关联模块唯一标签，SubModuleDetail.subTag */
  private String relationSubTag;

  /**
   * 关联处理方式
   *
   * <p>类型预期有sql/where/dataset/mid
   */
  private List<SubModuleRelationCfgDetail> relationDetail;

  /**
   * 该关联模块的编辑权限，用以限制父级界面不能编辑用的
   *
   * <p>类型预期有sql，请参考 SubModuleDetail.editDisable
   */
  private String relationEditDisable;
}
