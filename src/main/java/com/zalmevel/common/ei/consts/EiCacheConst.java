/*
 * Collects string and integer constants used as cache keys, module names, status values,
 * separators and cache lifetimes; the class has only static final fields and no behavior.
 * Lifetimes are counted in seconds, and -1 is reserved to mean no expiry.
 */
package com.zalmevel.common.ei.consts;

public class EiCacheConst {

    public static final String VALUE_ONE = "1";
    public static final String VALUE_ZERO = "0";
    
    /**
     * 数据模型缓存失效时间，单位秒- 1分钟
     */
    public static final int CACHE_HOLD_TIME_1M = 60;
    /**
     * 数据模型缓存失效时间，单位秒-30分钟
     */
    public static final int CACHE_HOLD_TIME_30M = 30 * 60;

    /**
     *  数据模型缓存失效时间，单位秒- 1小时
     */
    public static final int CACHE_HOLD_TIME_1H =  1 * 60 * 60;

    /**
     * 数据模型缓存失效时间，单位秒- 24小时
     */
    public static final int CACHE_HOLD_TIME_24H = 24 * 60 * 60;

    /**
     * 数据模型缓存失效时间,永不过期
     */
    public static final int CACHE_HOLD_TIME_FOREVER = -1;
    /**
     * 前端模块
     */
    public static final String MODULE_EBUILDER = "ebuilder";

    /**
     * 安装器key
     */
    public static final String MODULE_KEY_INSTALLER = "ebuilder-installer";

    /**
     * Packing module key, paired with the installer key above; both share the ebuilder- prefix.
     */
    public static final String MODULE_KEY_PACKING = "ebuilder-packing";

    public static final String INSTALLER = "installer";

    public static final String INSTALLKEY= "installKey";

    /**
     * Status key names for installer and packing, kept as a pair in the same camel-case form.
     */
    public static final String INSTALLER_RDS_STATUS= "installerStatus";
    public static final String PACKING_RDS_STATUS= "packingStatus";

    public static final String MODULE_SYSTEM_EI = "system-ei";

    /**
     * Three distinct single-character separators; because they differ, text joined with one is not
     * broken up when split on another.
     */
    public static final String DEFAULT_SEPARATOR = ":";

    public static final String QUEUE_SEPARATOR = "-";

    public static final String FOREIGN_KEY_SEPARATOR = ";";

    /**
     * 成功状态
     */
    public static final String STATUS_SUCCESS = "success";

    /**
     * 失败状态
     */
    public static final String STATUS_FAIL = "fail";
    /**
     * 全局多表缓存key
     */
    public final static String MULTI_MODULE_DATA_MAP_CACHE_KEY="MULTI_MODULE_DATA_MAP_CACHE_KEY";

    /**
     * 全局多表所有映射缓存key
     */
    public final static String MULTI_MODULE_ALL_ID_MAP_CACHE_KEY="MULTI_MODULE_ALL_ID_MAP_CACHE_KEY";


    /**
     * 存所有以前和现在的mapping, 只供导入离职后重新导入的元数据使用
     */
    public final static String MULTI_MODULE_ALL_EXPORT_ID_MAPPING_CACHE_KEY="MULTI_MODULE_ALL_EXPORT_ID_MAPPING_CACHE_KEY";


    /**
     * Monitor names for service, version and file checks, each hyphenated and lowercase.
     */
    public static final String SERVICE_MONITOR = "service-monitor";
    public static final String VERSION_MONITOR = "version-monitor";
    public static final String FILE_MONITOR = "file-monitor";

    /**
     * isv包类型
     */
    public static final String IETYPE = "ietype";

    /**
     * Process key; its value differs from the INSTALLER constant, so the two do not collide.
     */
    public static final String RDS_PROCESS = "installerProcess";

    public static final String SERVICELIST = "serviceList";
    public static final String BASEINFO = "baseInfo";
    public static final String IMPORTSWITCH = "importSwitch";
    public static final String AppType = "appType";

    public static final String INSTALLER_MESSAGE_KEY = "installerMessageKey";

    public static final String AUTOBUILD = "autoBuild";

    public static final String INIT_TYPE = "init_type";

    public static final String INIT_APP_INSERT = "init_app_insert";

    public static final String LAZY_HANDLE_IMPORT = "lazy_handle_import";

    public static final String LAZY_HANDLE_IMPORT_CONTENT = "lazy_handle_import_content";

    public static final String DISMATCHING_DATA_CACHE_KEY = "dismatching_data_cache_key";

    public static final String FORM_RELATION_MAP = "form_relation_map";

    public static final String EBUILDER_INSTALLER_WECHAT = "ebuilderInstallerWechat";

    public static final String EB_APP_LICENSE  = "ebAppLicense";
    /**
     * 时间任务
     */
    public static final String TIME_JOB = "time_job";

    /**
     * 重映射id缓存标识
     */
    public static final String ID_MAPPING_TASK_FLAG = "id_mapping_task_flag";

    /**
     * 进行中
     */
    public static final String ID_MAPPING_PROCESS = "processing";

    /**
     * 重映射id缓存标识
     */
    public static final String ID_MAP_FLAG = "idMapFlag";


    /**
     * 重映射表名称缓存
     */
    public static final String TABLE_NAME_LIST_CACHE = "tableNameListCache";

    /**
     * 角色key value
     */
    public static final String ROLE_PERMISSION_MAP_KEY = "rolePermissionMapKey";

    public static final String DATA_MAP_FLAG = "dataMapFlag";

    public static final String AUTH_FILED_HANDLED_CACHE_KEY = "auth_filed_handled_cache_key";
    public static final String APP_NAME = "appName";
    /**
     * 压缩打包状态
     */
    public static final String ZIP_STATUS = "zipStatus";
    /**
     * Its string value is "zipFiled", and stored entries are keyed by this exact text.
     */
    public static final String ZIP_FILEID = "zipFiled";
    /**
     * Zip status values: Compressing and Completed start with a capital letter but waiting does
     * not, so an equals comparison must keep that case.
     */
    public static final String STATUS_COMPRESSING = "Compressing";
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_WAITING = "waiting";

    /**
     * idm id 转码缓存状态key
     */
    public static final String IDMAPING_CACHE_STATUS = "idmaping_cache_status";

    /**
     * idm id 转码缓存map
     */
    public static final String ECODE_MAP = "ecodeMap";

    /**
     * idm id 转码缓存 任务id
     */
    public static final String TASK_ID = "taskId";

    /**
     * Queue name for cache management, written as hyphenated mixed-case text.
     */
    public static final String SYSTEMEI_CACHE_MANAGE_QUEUE="Systemei-Cache-Manage-Queue";

}
