/*
 * Holds per-thread request state as a ConcurrentHashMap from string keys to values, kept in a
 * static ThreadLocal, together with the string constants used as those keys. Writers create the
 * map lazily on first put and bind it to the thread. Readers return a fixed default when the
 * thread has no map or the key is absent: true for isEnableSensitive and false for the other flag
 * checks. The permission and classification checks expect the value under their key to be a
 * Map<String, String> carrying an enable switch. Entries are removed one key at a time; nothing
 * here unbinds the map itself from the thread.
 */
package com.zalmevel.common.mybatis.threadvar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every accessor works on the calling thread's own map, and the ThreadLocal is not inheritable, so
 * values set on one thread are not seen by others, including threads it starts.
 */
public class ThreadLocalVar {
    // 权限判断
    public static final String PERMISSION_ID = "permissionId";
    // 权限类型
    public static final String PERMISSION_TYPE = "permissionType";
    /**
     * Each constant's string value is the literal key in the thread map, and keys are compared
     * exactly, so changing a value breaks code that stored or reads under the old text.
     */
    public static final String PERMISSION_ONLY = "permissionOnly";

    // 权限使用次数
    public static final String PERMISSION_COUNT = "permissionCount";

    // 权限函数
    public static final String PERMISSION_FUNCTION = "permissionFunction";
    public static final String PERMISSION_FUNCTION_VAL = "permissionFunctionVal";

    public static final String PRIMARY_KEY = "primaryKey";

    //添加租户键
    public static final String TENANT_KEY = "tenantKey";

    public static final String SOURCE_ORIGIN_ID = "sourceOriginId";

    // url 里面获取的dbName
    public static final String DATABASE_NAME = "databaseName";

    // 登陆用户id
    public static final String CURRENT_USER_ID = "currentUserId";


    // 当前数据是否启用数据分密
    public static final String ENABLE_WEA_DATA_CLASSIFICATION = "enableClassification";
    // 数据分密 必要参数
    public static final String CLASSIFICATION_PARAM = "classificationParam";

    public static final String MAIN_DATA_TABLE_FOR_CLASSIFICATION = "mainDataTableForClassification";
    public static final String MAIN_DATA_TABLE_FOR_CLASSIFICATION_ALIAS = "mainDataTableForClassificationAlias";
    public static final String PRIMARY_KEY_FOR_CLASSIFICATION = "primaryKeyForClassification";
    public static final String CLASSIFICATION_FIELD = "classificationField";
    public static final String PRIMARY_KEY_FOR_CLASSIFICATION_VALUE = "primaryKeyForClassificationValue";
    public static final String IS_DELETE = "isDelete";
    /**
     * The key text is not spelled the same as the constant name, so code should use the constant
     * rather than retyping the key.
     */
    public static final String CLASSIFICATION_PARAM_VALUE = "classficationParamValue";

    public static final String PERMISSION_SUBORDINATE = "permissionSubordinate";
    public static final String PERMISSION_SUBORDINATE_COMPARE = "permissionSubordinateCompare";
    public static final String PERMISSION_SUBORDINATE_TYPE = "permissionSubordinateType";
    public static final String PERMISSION_SUBORDINATE_DEPTH = "permissionSubordinateDepth";
    public static final String PERMISSION_SUBORDINATE_DEPTH_COMPARE = "permissionSubordinateDepthCompare";

    public static final String PERMISSION_CONFIRM_TARGET_TYPE = "permissionConfirmTargetType";
    public static final String PERMISSION_CONFIRM_TARGET_TYPE_MULTI = "permissionConfirmTargetTypeMulti";
    public static final String PERMISSION_TYPE_COMPARE = "permissionTypeCompare";

    // 替换 where 后面的值
    public static final String PERMISSION_WHERE_OR_REPLACE = "permissionWhereOrReplace";
    public static final String PERMISSION_SPECIAL = "permissionSpecial";
    public static final String PERMISSION_SQL_PROXY = "permissionSqlProxy";

    public static final String PERMISSION_GROUP_SELECT_ITEM = "permissionGroupSelectItem";
    public static final String PERMISSION_GROUP_SELECT_ITEM_REPLACE = "permissionGroupSelectItemReplace";
    public static final String PERMISSION_TARGET_ID = "permissionTargetId";
    public static final String PERMISSION_TARGET_ID_TYPE = "permissionTargetIdType";

    public static final String WFC_REPORT_TYPE = "wfcReportType";

    public static final String EXTERNAL_TARGET_ID = "externalTargetId";
    public static final String EXTERNAL_TARGET_TYPE = "externalTargetType";

    public static final String PERMISSION_EXCEPT = "permissionExcept";

    // 穿透相关
    public static final String PERMISSION_PENETRATE = "permissionPenetrate";

    public static final String PERMISSION_EXTRA = "permissionExtra";

    /*
         单独设置表名，通过 ThreadLocalVar.getFromDataMap(PUBLIC_RIGHT_TABLE) 拿到对应 table name
    */
    public static final String PUBLIC_RIGHT_TABLE = "publicRightTable";

    public static final String OBJID = "objId";

    /*
        当前线程的数据
     */
    private static ThreadLocal<Map<String, Object>> dataMap = new ThreadLocal<Map<String, Object>>();

    /*
        add value to dataMap
     */
    public static void addToDataMap(String key, Object obj) {
        // ConcurrentHashMap rejects null values, so obj must be non-null; to clear a key use
        // removeFromDataMap instead.
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            data = new ConcurrentHashMap<String, Object>();
        }
        data.put(key, obj);
        // Needed when the map was just created; for an existing map it rebinds the same instance.
        dataMap.set(data);
    }

    /**
     * Stores false under ENABLE_SENSITIVE_FLAG, which isEnableSensitive then reports; removing
     * that key restores the default of true.
     */
    public static void disableSenstive() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            data = new ConcurrentHashMap<String, Object>();
        }
        data.put(ENABLE_SENSITIVE_FLAG, false);
        dataMap.set(data);
    }

    /*
        get value from dataMap
     */
    public static Object getFromDataMap(String key) {
        // Returns null both when the thread has no map and when the key is absent, so callers
        // cannot tell the two cases apart.
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return null;
        }

        return data.get(key);
    }

    /**
     * Sensitive filtering is on by default: no map or no flag yields true. A stored value that is
     * not a Boolean fails the cast with ClassCastException.
     */
    public static boolean isEnableSensitive() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return true;
        }
        Object status = data.get(ENABLE_SENSITIVE_FLAG);
        return status == null ? true : (boolean) status;
    }

    public static boolean isEnableWeaDataPermission(String key) {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return false;
        }
        // The value under key must be a Map<String, String> or null; anything else fails here with
        // ClassCastException. The key comes from the caller, so several permission configs can be
        // kept side by side.
        Map<String, String> weaDataPermissionConfig = (Map<String, String>) data.get(key);
        // Boolean.valueOf on the inner "enableWeaDataPermission" entry gives true only for the
        // text true in any case; a missing entry or any other text gives false.
        return weaDataPermissionConfig == null ? false : Boolean.valueOf(weaDataPermissionConfig.get("enableWeaDataPermission"));
    }

    public static boolean isEnableWeaDataClassification(String key) {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return false;
        }
        Map<String, String> weaDataClassificationConfig = (Map<String, String>) data.get(key);
        // Follows the permission check above but reads the inner entry named by
        // ENABLE_WEA_DATA_CLASSIFICATION, that is enableClassification.
        return weaDataClassificationConfig == null ? false : Boolean.valueOf(weaDataClassificationConfig.get(ENABLE_WEA_DATA_CLASSIFICATION));
    }

    /**
     * Behaves exactly like removeFromDataMap.
     */
    public static void removeFromDataForSensitive(String key) {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return;
        }
        data.remove(key);
        dataMap.set(data);
    }


    /**
     * This constant is declared after the methods that use it; as a compile-time constant, its
     * position has no effect.
     */
    public static final String ENABLE_SENSITIVE_FLAG = "enableSensitiveFilter";

    /**
     * The encrypt and decrypt flags are only ever set to true by the methods below, and are read
     * with a default of false.
     */
    public static final String DISABLE_AUTO_ENCRYPT_FLAG = "disableAutoEncrypt";
    public static final String DISABLE_AUTO_DECRYPT_FLAG = "disableAutoDecrypt";
    public static final String RETURN_ENCRYPT_DATA_FLAG = "returnEncryptData";


    public static final String FIELD_NAME_LIST = "fieldNameList";
    public static final String TABLE_NAME = "tableName";

    public static final String SUB_TABLE_NAME = "subTableName";
    public static final String TENANT_ID = "tenantId";
    //主表表名
    public static final String MAIN_DATA_TABLE_FOR_PERMISSION = "mainDataTable";
    //主表表别名
    public static final String MAIN_DATA_TABLE_FOR_PERMISSION_ALIAS = "mainDataTableAlias";
    public static final String SUB_PERMISSION_CLASS = "subPermissionClass";
    // 数据权限开关
    public static final String ENABLE_WEA_DATA_PERMISSION = "enableWeaDataPermission";

    public static final String SOURCE_START_TIME = "sourceStartTime";
    public static final String SOURCE_END_TIME = "sourceEndTime";
    // 权限性能调优
    public static final String PERMISSION_PERFORMANCE = "permissionPerformance";


    // 存放主表id 临时变量名称
    public static final String PERMISSION_SOURCE_ID_TEMP = "permissionSourceIDTemp";
    public static final String PERMISSION_CONFIG_ID_REL = "permissionConfigIdRel";


    // 使用 sourceId not in
    public static final String PERMISSION_NOT_IN = "permissionNotIn";


    // 填充到 targetSql
    public static final String PERMISSION_TARGET_SQL = "permissionTargetSql";
    public static final String PERMISSION_TARGET_SQL_INNER = "permissionTargetSqlInner";

    // 参照 and or
    public static final String PERMISSION_TARGET_OR = "permissionTargetOr";

    /**
     * The key text is used as it stands; isIgnoreMapLowver and its set and remove helpers all go
     * through this constant.
     */
    public static final String IGNORE_MAP_LOWER_CONVERT = "ignoreMapLowverConvert";

    public static final String DOC_CONVERSION_TAG = "docConversionTag";


    // remove value from dataMap
    public static void removeFromDataMap(String key) {
        // Does nothing when the thread has no map, so it can be called without a prior add.
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return;
        }
        data.remove(key);
        dataMap.set(data);
    }

    /**
     * No method here sets this flag back to false; clearing it takes
     * removeFromDataMap(DISABLE_AUTO_ENCRYPT_FLAG).
     */
    public static void disableAutoEncrypt() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            data = new ConcurrentHashMap<String, Object>();
        }
        data.put(DISABLE_AUTO_ENCRYPT_FLAG, true);
        dataMap.set(data);
    }

    /**
     * Defaults to false; a stored value that is not a Boolean fails the cast.
     */
    public static boolean isDisableAutoEncrypt() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return false;
        }
        Object status = data.get(DISABLE_AUTO_ENCRYPT_FLAG);
        return status == null ? false : (boolean) status;
    }

    /**
     * Like the encrypt flag, this is only ever set to true here; clearing it takes
     * removeFromDataMap(RETURN_ENCRYPT_DATA_FLAG).
     */
    public static void setReturnEncryptData() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            data = new ConcurrentHashMap<String, Object>();
        }
        data.put(RETURN_ENCRYPT_DATA_FLAG, true);
        dataMap.set(data);
    }

    public static boolean returnEncryptData() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return false;
        }
        Object status = data.get(RETURN_ENCRYPT_DATA_FLAG);
        return status == null ? false : (boolean) status;
    }

    /**
     * Only ever sets true; reverting it takes removeFromDataMap(DISABLE_AUTO_DECRYPT_FLAG).
     */
    public static void disableAutoDecrypt() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            data = new ConcurrentHashMap<String, Object>();
        }
        data.put(DISABLE_AUTO_DECRYPT_FLAG, true);
        dataMap.set(data);
    }

    public static boolean isDisableAutoDecrypt() {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return false;
        }
        Object status = data.get(DISABLE_AUTO_DECRYPT_FLAG);
        return status == null ? false : (boolean) status;
    }

    /**
     * Removes the whole config map stored under key rather than changing its inner switch, so
     * isEnableWeaDataPermission(key) then returns false. Unlike the setters, it does not create a
     * map when none exists.
     */
    public static void disableWeaDataPermission(String key) {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return;
        }
        data.remove(key);
        dataMap.set(data);
    }

    /**
     * Same effect as disableWeaDataPermission, applied to a classification config key.
     */
    public static void disableWeaDataClassification(String key) {
        Map<String, Object> data = dataMap.get();
        if (data == null) {
            return;
        }
        data.remove(key);
        dataMap.set(data);
    }

    /**
     * Stores Boolean true through addToDataMap, which creates the thread map if needed.
     */
    public static void setEnableIgnoreMapLowver() {
        ThreadLocalVar.addToDataMap(ThreadLocalVar.IGNORE_MAP_LOWER_CONVERT, true);
    }

    public static void removeEnableIgnoreMapLowver() {
        ThreadLocalVar.removeFromDataMap(ThreadLocalVar.IGNORE_MAP_LOWER_CONVERT);
    }

    /**
     * Reads through getFromDataMap and parses toString, so both Boolean true and the string "true"
     * in any case give true; any other value gives false.
     */
    public static boolean isIgnoreMapLowver() {
        Object res = getFromDataMap(IGNORE_MAP_LOWER_CONVERT);
        if(null == res) {
            return false;
        }
        return Boolean.valueOf(res.toString());
    }
}
