/*
 * Carries the settings of one sub-module as a serializable value with no logic of its own: its
 * name and labels, default import mode, edit lock, related modules and their import settings, and
 * the export ids it conflicts with.
 */
package com.zalmevel.common.ei.bean.submodule;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode and toString, a builder backed by the all-fields
 * constructor, and an empty constructor; boolean fields left unset by the builder stay false.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SubModuleDetail implements Serializable {
  /**
   * Fixed serialization version; changing it makes previously serialized instances fail to
   * deserialize.
   */
  private static final long serialVersionUID = -6235913586211288196L;
  /** 子模块真实名称(其中计算分值、集团profile管理在ecode始终导入为更新) */
  private String name;
  /** 子模块标签，方便集团/子公司区分不同行为 */
  private String typeLabel;
  /** 核心用于描述该模块是干什么的，可从各个模液中找到对应的界面，在ecode中根据模块类型去找描述该模块用于标识界面 */
  private String typeDes;
  /** 关联更新，例如权限需要部门数据、模块需要部门数据，需要把这些数据也一起更新 */
  private boolean updateWithRelation;
  /**
   * 集团在选择导入模块时设置的默认值，默认不更新
   *
   * <p>集团端特殊逻辑 -1 仅在ecode不存在时导入，0 不导入到ecode，1 每次都导入覆盖.
   */
  private String subDefaultImportType;
  /** 集团端不可编辑，默认可编辑(true 不可编辑，false可编辑) */
  private boolean editDisable;
  /**
   * 集团/子公司在做模块分类,传递更新分析信息需要依赖顺序的流程使用，key：ecLabel,value:relationId(传递api接口的参数)(ecode无视该参数)
   *
   * <p>集团端特殊逻辑 1. 不存在的传递参数，集团端不发送这些id. 2. 强制替换！当集团端切换到当前类型的时候，如果云管理未选择，后续会期望更新分析走强制更新
   */
  private Map<String, List<String>> relationImportTypeMap;
  /** 关联的子模块exportId，当该exportId的冲突选择与当前模块不同时，则该模块为冲突模块 */
  private List<String> relationOtherExportId;
  /** esb设置的判断是否是默认更新模块的条件字段：当前为使用fileNum字段控制, ecode为true集团为false */
  private boolean esbUpdate;
  /**
   * 集团导入模块之前，对于特殊更新的模块，期望基本存在不更新
   *
   * <p>集团端特殊逻辑 1. 集团需要根据该配置提供对应模块信息
   */
  private List<String> existButNoUpdate;

  /** 模块标签，标签唯一代表不同模块内的特殊逻辑区分，当模块做拆分，可用于标识集团/子公司的兼容 */
  private String subTag;
  /** 绑定模块的样式 */
  private Map<String, Boolean> funcMap;
  /** 存在冲突的子模块exportId */
  private Set<String> sourceMeSubKey;

}
