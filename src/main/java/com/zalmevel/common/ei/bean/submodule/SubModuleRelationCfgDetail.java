/*
 * Configures one way of handling a related module: its type, middle-table columns, an SQL
 * statement with typed parameters, a server and tags. The constants give the reserved parameter
 * names and the parameter type values that paramsType is described as using.
 */
package com.zalmevel.common.ei.bean.submodule;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class SubModuleRelationCfgDetail implements Serializable {
  /**
   * Fixed serialization version; changing it breaks reading instances serialized earlier.
   */
  private static final long serialVersionUID = 6219432860515937105L;

  /** 中间表 */
  public static final String TYPE_MID = "mid";
  /** 保留字：子模块exportId */
  public static final String RESERVED_SUB_EXPORT_ID = "subExportId";
  /** 保留字：主模块exportId */
  public static final String RESERVED_MAIN_EXPORT_ID = "mainExportId";
  /** 保留字：关联模块exportId */
  public static final String RESERVED_RELATION_EXPORT_ID = "relationExportId";
  /** 保留字：租户key */
  public static final String RESERVED_TENANT_KEY = "tenantKey";
  /** 参数类型：数字 */
  public static final String RESERVED_PARAM_TYPE_NUMBER = "number";
  /** 参数类型：字符串 */
  public static final String RESERVED_PARAM_TYPE_STRING = "string";

  /** 关联模块处理类型 可选mid */
  private String type;

  /**
   * 中间表类型处理., 可无，无则预期最后一个字段为子模块exportId
   *
   * <p>顺序: 1. 父级名称 2. 关联功能名称 3. 子模块exportId
   */
  private List<String> midCol;
  /** 关联模块处理配置sql */
  private String relationSql;
  /**
   * sql以及操作参数 1. 预留参数名称：
   *
   * <p>mainExportId 主模块exportId、subExportId：子模块exportId、relationExportId： 需要同步的关联模块id 2.
   * 预留变量类型：number/string，当前字段未填则认为是string，当前仅mid取走该配置
   *
   * <p>特殊变量类型： 1. 预期为1：1，则设置为one. 2. 预期为1：N，则设置为many. 3. 当前不存在N：N的情况，无此类型
   */
  private Map<String, String> paramsType;
  /** 预期esb中会维护一份数据，当该数据存在时，可以获取到集团的连接，如果为空，则预期使用当前数据源 */
  private String relationServer;
  /** 当前设置的tag，例如flowSet */
  private String relationTag;
  /** 使用哪个模块的预处理配置，即另外的tag，用以处理非exportId的下拉 */
  private String useRelationTag;
  /** 子模块exportId的规则，用以与sql内的子模块id删取: 默认subFunc_subExportId */
  private String subExportIdRule;
}
