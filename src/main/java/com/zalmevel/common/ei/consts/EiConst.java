/*
 * Holds shared constants: a split size, module and table names, a list of field names to ignore,
 * table tags, a public database prefix and its placeholder, and the database type names.
 */
package com.zalmevel.common.ei.consts;

public class EiConst {

  /**
   * Boxed Integer 1000, which is outside the small-value Integer cache, so compare it with equals
   * rather than ==.
   */
  public static final Integer SPLIT_UNIT = 1000;
  public static final String MODULE_EBUILDER = "ebuilder";
  public static final String CUS_IDM_TABLE = "ie_cus_idm";
  public static final String COLON = ":";



  /**
   * Entries mix upper and lower case, so a case-sensitive match only hits the exact spelling
   * listed.
   */
  public static final  String[] IGNORE_FIELDS = new String[]{
      "UPDATER",
      "UPDATE_TIME",
      "TENANT_KEY",
      "name",
      "multi_task_id",
      "multi_path_id",
      "is_top",
      "is_flow",
      "IS_DELETE",
      "ID",
      "FT_STATUS",
      "FORM_DATA_ID",
      "flow_system_number",
      "flow_status",
      "flow_id",
      "dn_first",
      "data_status",
      "DATA_INDEX",
      "current_step",
      "CREATOR",
      "CREATE_TIME",
      "classification_expire",
      "classification"
  };

  /**
   * 抽取符合条件的主表
   */
  public static final String NORMAL_EI_TABLE_TAG="ei_normal_table_tag";


  public static final String DEFAULT_EI_SUB_TABLE_TAG="ei_default_sub_table_tag";

  public static final String PREFIX_PUBLIC_DB="eteams.";
  /**
   * Placeholder text for where the eteams. prefix goes; both end in a dot, so one can replace the
   * other directly in a qualified table name.
   */
  public static final String PUBLIC_DB_PLACEHOLDER="{$publicdb}.";
  public static final String CONSTANT_MODULE_KEY="eiconstant";
  public static final String SYSTEMEI = "ststemei";

  /**
   * Three pipe characters; a regex split must escape them, because | is the alternation operator.
   */
  public static final String MULTI_CACHE_COLUMN_RULE_FLAG = "|||";

  /**
   * mysql 数据库类型
   */
  public static final String DB_MYSQL = "mysql";
  /**
   * oracle 数据库类型
   */
  public static final String DB_ORACLE = "oracle";
  /**
   * sqlserver 数据库类型
   */
  public static final String DB_SQL_SERVER = "sqlserver";
  /**
   * pg 数据库类型
   */
  public static final String DB_PG = "postgresql";
  /**
   * dm 数据库类型
   */
  public static final String DB_DM = "dm";
  /**
   * st 数据库类型
   */
  public static final String DB_ST = "st";
  /**
   * oscar 数据库类型
   */
  public static final String DB_OSCAR = "oscar";

  /**
   * 自定义单据文件前缀
   */
  public static final String FORM_CUSTOM_FILE_PREFIX = "form_custom_";


}
