/*
 * Stores, reads and substitutes per-language values of translatable table fields, and builds SQL
 * text that searches a base table together with its multilingual-data table. The write and read
 * methods fetch a cache bean and a service bean by name on first use, then keep them in static
 * fields for later calls. replaceMultilangData reads through the cache, while saveMultilangData
 * and getMultilangData go through the service. Each SQL builder takes the tenant and employee from
 * TenantRpcContext, derives the language id from the employee and escapes the search values. It
 * returns a plain base-table query when multi-language is off, a union of base-table hits and
 * multilingual-data hits when it is on, and null when its arguments fail the guard.
 */
package com.zalmevel.common.i18n.tool.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataService;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 该类存放multildata集合操作 缓存->数据库->目标值->返回
 */
public class I18nMultilangdataUtil {
    /**
     * Shared cache bean, null until a method that needs it resolves it through
     * I18nContextUtil.getBean; every later call reuses that instance.
     */
    private static MultilangdataCache multilangdataCache = null;
    /**
     * Shared service bean, resolved lazily in the same way by saveMultilangData and
     * getMultilangData and used for the batch write and the per-target read.
     */
    private static MultilangdataService multilangdataService = null;

    /**
     * 新增或修改对应多语言值
     *
     * @param tenant_key    租户key
     * @param empId         操作用户id
     * @param tablefield    表_字段
     * @param target_Id     关联主表id
     * @param fieldValues   key为langid,value为target_multilang
     */
    public static boolean saveMultilangData(String module, String tenant_key, Long empId, String tablefield, Long target_Id, Map<Integer, String> fieldValues) {
        // Without a target id there is no row to attach values to, so nothing is written and false
        // is returned before any bean lookup.
        if (target_Id == null) {
            return false;
        }
        // The bean is looked up by implementation class name only while the field is still null,
        // so the context lookup happens once rather than on every call.
        if (multilangdataService == null) {
            multilangdataService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangdataServiceImpl", MultilangdataService.class);
        }
        if (multilangdataCache == null) {
            multilangdataCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache", MultilangdataCache.class);
        }

        // One parameter map is built per language entry, and the whole list goes to the service in
        // a single batch call; an empty fieldValues map therefore yields an empty batch.
        List<Map<String, Object>> paramss = new ArrayList<Map<String, Object>>();
        for (Integer langid : fieldValues.keySet()) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The table name uses the module exactly as given, e.g. module "fin" gives
            // "fin_multilangdata"; only the check below uses the trimmed lower-case form, so "HRM"
            // passes that check but the name keeps "HRM".
            String tableName = module + "_multilangdata";
            String tmpModule = module.toLowerCase().trim();
            // For the three listed modules the name gets the {$publicdb} placeholder prefix, e.g.
            // "auth" becomes "{$publicdb}.auth_multilangdata"; every other module keeps the bare
            // name.
            if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule))
                tableName = "{$publicdb}." + tableName;
            params.put("tableName", tableName);
            params.put("module", module);
            // Each language row gets its own freshly generated id, one per loop pass.
            params.put("id", IdGenerator.generate());
            params.put("create_time", I18nUtil.getDateTime());
            params.put("update_time", I18nUtil.getDateTime());
            // The same employee id is recorded as both creator and modifier.
            params.put("creator", empId);
            params.put("modifier", empId);
            params.put("tenant_key", tenant_key);
            params.put("langid", langid);
            params.put("tablefield", tablefield);
            // The value stored under this language key is passed through as is, including null.
            params.put("fieldvalue", fieldValues.get(langid));
            params.put("target_id", target_Id);
            paramss.add(params);
        }
        // The service returns an int, and only zero counts as failure; any other value, negative
        // ones included, leads to true.
        int res = multilangdataService.updateMultilangdataBatch(paramss);
        if (res == 0) {
            return false;
        }
        return true;
    }

    /**
     * 字段替换多语言
     *
     * @param original  原字段值
     * @param module    模块名称
     * @param tablefield  表_字段
     * @param langid  语言
     * @param tenant_key  租户
     * @param target_Id    关联主表id
     */
    public static String replaceMultilangData(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {
        // A null target id means no stored translation can exist, so the input is returned
        // unchanged without touching the language settings or the cache.
        if (target_Id == null) {
            return original;
        }
        //个性化多语言设置，中文下不替换 | 以set服务数据为准
        int defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
        // The shortcut applies only when the requested language id is 7 and also equals the
        // tenant's default language. In that case text that already contains simplified Chinese is
        // returned untouched and the cache is never read. For any other language, or for text
        // without Chinese, the lookup goes on.
        if (defaultLangId == langid && langid == 7) {
            if (hasChinese(original)){
                return original;
            }
        }
        // The cache bean is resolved lazily here as well, because this method may be the first one
        // called.
        if (multilangdataCache == null) {
            multilangdataCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache", MultilangdataCache.class);
        }
        // The cache key parts are the lower-cased module, table field and tenant, plus the
        // language id and target id turned into strings, e.g. langid 8 and target 1001 become "8"
        // and "1001". A null module, tablefield or tenant_key throws at this point.
        Object bean = multilangdataCache.selectMultilangdataCache(module.toLowerCase(),
                tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");
        if (bean != null) {
            // The cache returns Object, and the result is cast to MultilangdataBean before its
            // field value is read.
            String target_multilang = ((MultilangdataBean) bean).getFieldvalue();
            // Only a non-empty stored value replaces the input; a missing entry, a null value or
            // an empty string all fall back to the original text.
            if (target_multilang != null && !"".equals(target_multilang)) {
                return target_multilang;
            }
        }
        return original;
    }

    /**
     * 查询多语言表在所有语言下的值
     * 包含字段：langid,fieldvalue，自行筛选需要的值
     *
     * @param module        模块名称
     * @param tenant_key    租户key
     * @param tablefield    表_字段
     * @param target_Id     关联主表id
     */
    public static Map<String, String> getMultilangData(String module, String tenant_key, String tablefield, Long target_Id) {
        // The result maps each language id, as text, to its value. When there is no target id or
        // no rows, it comes back empty rather than null.
        Map<String, String> datas = new HashMap<>();
        if (target_Id == null) {
            return datas;
        }
        if (multilangdataCache == null) {
            multilangdataCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache", MultilangdataCache.class);
        }
        if (multilangdataService == null) {
            multilangdataService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangdataServiceImpl", MultilangdataService.class);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", module);
        params.put("tablefield", tablefield);
        params.put("tenant_key", tenant_key);
        params.put("target_id", target_Id + "");
        // The rows come straight from the service, not from the cache, filtered by module, table
        // field, tenant and target id; the target id is sent as its decimal string.
        List<MultilangdataBean> beanList = multilangdataService.querySet(params);
        // If two rows share a language id, the later one overwrites the earlier in the map, so the
        // last row returned wins.
        for (MultilangdataBean bean : beanList) {
            if (bean != null) {
                String target_multilang = bean.getFieldvalue();
                if (target_multilang != null && !"".equals(target_multilang)) {
                    datas.put(bean.getLangid() + "", target_multilang);
                } else {
                    // A null or empty stored value is normalised to "", so callers can tell a
                    // language that has a row from a key that is absent.
                    datas.put(bean.getLangid() + "", "");
                }
            }
        }
        return datas;
    }

    /**
     * 判断字符串是否含有简体中文
     */
    private static boolean hasChinese(String content) {
        // Delegates to I18nUtil and is used only by replaceMultilangData to decide whether to keep
        // the original text.
        return I18nUtil.isSimpleChinese(content);
    }

    // 判断查询字段是否为多语言字段(支持带表名前缀或仅字段名)
    static boolean isMultilangField(String f, String tablefield) {
        // Both sides are trimmed and lower-cased before comparing, so case and surrounding spaces
        // do not matter.
        String field = f.trim().toLowerCase();
        String tf = tablefield.trim().toLowerCase();
        // True when f equals the full table.field key or only the part after its last dot. E.g.
        // tablefield "fin_order_temp.class_name" accepts "class_name" and
        // "FIN_ORDER_TEMP.CLASS_NAME" but not "t.class_name". With no dot, lastIndexOf gives -1,
        // so the whole tablefield string is compared.
        return field.equals(tf) || field.equals(tf.substring(tf.lastIndexOf('.') + 1));
    }

    // 转义字符串值中的单引号，防止拼接SQL时被注入
    private static String escapeSqlValue(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled only when the configured database id is mysql, because MySQL by
        // default reads a backslash inside a string literal as an escape character. They are
        // doubled before the quotes are handled.
        if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
            value = value.replace("\\", "\\\\");
        }
        // Single quotes are doubled, which is the SQL way to write a quote inside a quoted
        // literal. E.g. a\b'c becomes a\\b''c on MySQL and a\b''c on any other database.
        return value.replace("'", "''");
    }


    /**
     * 查询单字段多语言值并在数据库层级匹配(仅仅用于列表查询查询原语言值，再通过原值返回相应语言所需要的主表id值)
     * 比如有张表A有多语言字段class_name，需要在前端中展示而且实现直接在数据库层级的查询,selectTable是被匹配表，multllangdataTable是需多语言表
     *
     * @param selectFields                  被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                      比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                   被匹配表，需匹配的表名
     * @param multllangdataTable            多语言表，需匹配的多语言表名
     * @param multilangField_matchParm      matchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模 [若数据库的被匹配表字段中有特殊字符需要修改]
     */
    public static String getSingleFieldMatchIdSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                  Map<String, String> multilangField_matchParm) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangField_matchParm != null
                && multilangField_matchParm.size() != 0) {

            // The select list is joined with commas and the trailing comma cut, e.g. [id,
            // class_name] gives "id,class_name". It is used only in the outer select, since both
            // inner branches return bare ids.
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            // The tenant and employee come from the current RPC context, not from parameters, so
            // the SQL is scoped to the caller's tenant and the language is taken from the caller's
            // employee.
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            String tablefield = "";
            String match = "";
            // Only the first key that the map's iterator yields is used and any further entries
            // are ignored; with a HashMap, which key comes first depends on its iteration order.
            Iterator iterator = multilangField_matchParm.keySet().iterator();
            if (iterator.hasNext()) {
                String key = (String) iterator.next();
                tablefield = key; // fin_order_temp.class_name
                // The key, such as fin_order_temp.class_name, becomes tablefield, and its value is
                // escaped before being put between quotes.
                match = escapeSqlValue(multilangField_matchParm.get(key)); // match值为"建模"
            }
            String sql = "";
            // With multi-language disabled, only the base column is compared. split("\\.")[1]
            // takes the text after the first dot, so the key must contain one or this throws
            // ArrayIndexOutOfBoundsException. E.g. fin_order_temp.class_name:建模 ends in "and
            // class_name='建模'".
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and "+tablefield.split("\\.")[1]+"='" + match + "'";
            }
            // The outer query reads rows by id. The inner union collects two sets of ids: those
            // whose base column equals the value, and the target_id of each data row with this
            // tenant, language, full table.field key and exact value. A record is therefore found
            // by its original text or by its translation, and union keeps each id once. Both the
            // base branch and the data subquery require delete_type=0.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and "+tablefield.split("\\.")[1]+"='" + match + "' " +
                    "union select id from " + selectTable +
                    " where id in (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' and delete_type=0 and langid=" + langid +
                    " and tablefield='" + tablefield + "' and fieldvalue='" + match + "'" +
                    "))";
            return sql;
        } else {
            return null;
        }
    }
    /**
     * 查询单字段多语言值并在数据库层级匹配(仅仅用于列表查询查询原语言值，再通过原值返回相应语言所需要的主表id值)
     * 比如有张表A有多语言字段class_name，需要在前端中展示而且实现直接在数据库层级的查询,selectTable是被匹配表，multllangdataTable是需多语言表 (如果匹配表中有和多语言字段一样的字段名，将其匹配到其字段主语言代码上)
     *
     * @param selectFields                  被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                      比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                   被匹配表，需匹配的表名
     * @param multllangdataTable            多语言表，需匹配的多语言表名
     * @param multilangField_matchParm      matchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模
     */
    public static String getSingleFieldMatchSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                  Map<String, String> multilangField_matchParm) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangField_matchParm != null
                && multilangField_matchParm.size() != 0) {

            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            // Unlike getSingleFieldMatchIdSql, this variant returns the rows themselves, and rows
            // found through the data table carry the translated text in place of the searched
            // field. The tenant and language are taken from the RPC context as in the other
            // builders.
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            String tablefield = "";
            String match = "";
            // Only the first map entry is used, chosen the same way as in
            // getSingleFieldMatchIdSql.
            Iterator iterator = multilangField_matchParm.keySet().iterator();
            if (iterator.hasNext()) {
                String key = (String) iterator.next();
                tablefield = key; // fin_order_temp.class_name
                match = escapeSqlValue(multilangField_matchParm.get(key)); // match值为"建模"
            }
            // 2、拼出查询字段
            StringBuffer selectFields_sb = new StringBuffer();
            // A second select list is built for the joined branch: every field is qualified with
            // t1, except the one that matches the searched field, which is read as t2.fieldvalue
            // instead.
            StringBuffer selectFields_sb2 = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
                // E.g. [id, class_name] with tablefield fin_order_temp.class_name yields
                // "id,class_name" and "t1.id,t2.fieldvalue". Both lists have one entry per field,
                // which the union needs for its columns to line up.
                if (isMultilangField(f, tablefield)){
                    // 字段相同获取多语言表相应字段
                    selectFields_sb2.append("t2.fieldvalue,");
                }else{
                    selectFields_sb2.append("t1."+f+",");
                }
            }
            String selectFields_str = selectFields_sb.toString();
            // The guard ensures selectFields is non-empty, so there is always a trailing comma to
            // cut.
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            String selectFields_str2 = selectFields_sb2.toString();
            selectFields_str2 = selectFields_str2.substring(0, selectFields_str2.length() - 1);
            String sql = "";
            // With multi-language off, only the base table is queried, using the unqualified list.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and "+tablefield.split("\\.")[1]+"='" + match + "'";
            }
            // The result is the union of two row sets: base rows whose own column equals the
            // value, and base rows joined to a data row (t1.id = t2.target_id) holding this
            // tenant, language, table.field key and exact value. Union drops rows that come out
            // identical in both branches.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and "+tablefield.split("\\.")[1]+"='" + match + "' " +
                    "union select " + selectFields_str2 + " from " + selectTable + " t1,"
                    + multllangdataTable +
                    " t2 where t1.id=t2.target_id and t2.tenant_key=" +
                    "'" + tenant_key + "' and t2.delete_type=0 and t2.langid=" + langid + " and t2.tablefield='"
                    + tablefield + "' and t2.fieldvalue='" + match + "'";
            return sql;
        } else {
            return null;
        }
    }
    /**
     * 查询多字段多语言值并在数据库层级匹配(在多语言表中匹配多语言字段值，然后返回主表id，然后再数据库中查询其他字段均为'或'关系)
     *
     * 注意：commonSearchParms参数请不要传mutilangeField，即公共字段
     *
     * @param selectFields                  被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                      比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                   被匹配表，需匹配的表名
     * @param multllangdataTable            多语言表，需匹配的多语言表名
     * @param multilangFields_searchParms      matchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模 [若数据库的被匹配表字段中有特殊字符需要修改]
     * @param commonSearchParms             公共字段查询(多语言查询字段如果有重复公用查询字段处理时，公用查询字段不传mutilangField的key)
     */
    public static String getFieldsOrMatchIdSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                    Map<String, String> multilangFields_searchParms, Map<String, String> commonSearchParms) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangFields_searchParms != null
                && multilangFields_searchParms.size() != 0) {

            // This builds an OR search over several multilingual fields with exact values; the
            // select list is built as in the single-field builders.
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            // The tenant and the language of the calling employee again come from the RPC context.
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            /*
             * 2、被匹配表字段查询拼装
             */
            StringBuffer search_sb = new StringBuffer();
            StringBuffer search_sb2 = new StringBuffer();
            // Each map entry adds one base-column condition and one data-table condition, in the
            // map's iteration order.
            for (String key: multilangFields_searchParms.keySet()){
                // The column name is the part of the key after its first dot, so every key must
                // contain a dot.
                String fieldname = key.split("\\.")[1];
                String fieldvalue = escapeSqlValue(multilangFields_searchParms.get(key));
                // Each base term ends in " or", and the last one is cut after the loop.
                search_sb.append(fieldname + " = '" + fieldvalue + "' or");
                // Each data-table term pairs the full key with the value, e.g.
                // "(tablefield='fin_order_temp.class_name' and fieldvalue = '建模') or ".
                search_sb2.append("(tablefield='" + key + "' and fieldvalue = '" + fieldvalue + "') or ");
            }
            String search_str = search_sb.toString();
            // The last 3 characters, the final " or", are removed; for a single entry x:1 the text
            // "x = '1' or" becomes "x = '1'".
            search_str = search_str.substring(0,search_str.length()-3);
            String search_str2 = search_sb2.toString();
            // The last 4 characters, the final " or " with its trailing space, are removed, so the
            // conditions end with ")".
            search_str2 = search_str2.substring(0,search_str2.length()-4);
            String sql = "";
            // With multi-language off, only the joined base-column conditions are applied.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and (" + search_str + ")";
            }
            // A record qualifies when any of its base columns equals its value, or when the data
            // table holds a row for this tenant and language whose key and value match any entry.
            // Union merges both id sets.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and (" + search_str + ") " +
                    " union select id from " + selectTable +
                    " where id in (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' and delete_type=0 and langid=" + langid +
                    " and (" + search_str2 + ")" +
                    "))";
            return sql;
        } else {
            return null;
        }
    }
    /**
     * 查询多字段多语言值并在数据库层级匹配(在多语言表中匹配多语言字段值，然后返回主表id，然后再数据库中查询其他字段均为'且'关系)
     *
     * 注意：commonSearchParms参数请不要传mutilangeField，即公共字段
     *
     * @param selectFields                  被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                      比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                   被匹配表，需匹配的表名
     * @param multllangdataTable            多语言表，需匹配的多语言表名
     * @param multilangFields_searchParms      searchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模 [若数据库的被匹配表字段中有特殊字符需要修改]
     * @param commonSearchParms             公共字段查询(多语言查询字段如果有重复公用查询字段处理时，公用查询字段不传mutilangField的key)
     */
    public static String getFieldsAndMatchIdSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                   Map<String, String> multilangFields_searchParms, Map<String, String> commonSearchParms) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangFields_searchParms != null
                && multilangFields_searchParms.size() != 0) {

            // This builds an AND search over several multilingual fields with exact values;
            // through the data table, an id has to satisfy every field's condition at once.
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            /*
             * 2、被匹配表字段查询拼装
             */
            StringBuffer search_sb = new StringBuffer();
            StringBuffer search_sb2 = new StringBuffer();
            // isFirst and cnt build a chain of derived tables aliased t1, t2 and so on. Inner
            // joins on target_id link them, so only ids present in every subquery survive.
            boolean isFirst = true;
            int cnt = 1;
            for (String key: multilangFields_searchParms.keySet()){
                String fieldname = key.split("\\.")[1];
                String fieldvalue = escapeSqlValue(multilangFields_searchParms.get(key));
                // Each base term ends in " and", and the last one is cut after the loop.
                search_sb.append(fieldname + " = '" + fieldvalue + "' and");

                if (isFirst){
                    // The first subquery becomes alias t1 with no on clause, because there is
                    // nothing yet to join it to.
                    search_sb2.append(" (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' "
                            + "and delete_type=0  and langid=" + langid + " and tablefield='" + key +"' and fieldvalue = '" + fieldvalue + "')" +
                            " t" + cnt + " inner join");
                    cnt ++;
                    isFirst = false;
                } else{
                    // Each later subquery gets the next alias and joins back to t1 on target_id.
                    // E.g. two keys give " (…) t1 inner join (…) t2 on t1.target_id = t2.target_id
                    // inner join".
                    search_sb2.append(" (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' "
                            + "and delete_type=0  and langid=" + langid + " and tablefield='" + key +"' and fieldvalue = '" + fieldvalue + "') t"
                            + cnt + " on t1.target_id = t" + cnt + ".target_id inner join");
                    cnt  ++;
                }
            }
            String search_str = search_sb.toString();
            // The last 4 characters, the final " and", are removed; for a single entry x:1 the
            // text "x = '1' and" becomes "x = '1'".
            search_str = search_str.substring(0,search_str.length()-4);
            String search_str2 = search_sb2.toString();
            // The trailing "inner join" (10 characters) is removed, so the chain ends with a space
            // after the last alias or on clause. With one key only " (…) t1 " remains.
            search_str2 = search_str2.substring(0,search_str2.length()-10);
            // With multi-language off, the base columns must all match their values.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and (" + search_str + ")";
            }
            // The base branch requires every column to match. The data branch selects t1.target_id
            // from the joined chain, which after the inner joins holds only ids found in every
            // per-field subquery. Union merges the two id sets.
            String sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and (" + search_str + ") " +
                    " union select id from " + selectTable +
                    " where id in ( select t1.target_id from " + search_str2 + " ))";
            return sql;
        } else {
            return null;
        }
    }

    /**
     * 查询单字段多语言模糊值并在数据库层级匹配(仅仅用于列表查询查询原语言模糊值，再通过原值以及在数据库中返回相应语言需要的主表id值)
     * 比如有张表A有多语言字段class_name，需要在前端中展示而且实现直接在数据库层级的模糊查询,selectTable是被匹配表，multllangdataTable是需多语言表
     *
     * @param selectFields              被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                  比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable               被匹配表，需匹配的表名
     * @param multllangdataTable        多语言表，需匹配的多语言表名
     * @param multilangField_searchParm searchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模   [若数据库的被匹配表字段中有特殊字符需要修改]
     */
    public static String getSingleFieldSearchIdSql(List<String> selectFields, String selectTable, String multllangdataTable, Map<String, String> multilangField_searchParm) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangField_searchParm != null
                && multilangField_searchParm.size() != 0) {

            // This is the substring counterpart of getSingleFieldMatchIdSql: in both branches the
            // escaped value is wrapped as like '%value%', so a search for "建" also finds "建模".
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            String tablefield = "";
            String match = "";
            // Only the first map entry is used, and the value goes between the % signs after
            // escaping.
            Iterator iterator = multilangField_searchParm.keySet().iterator();
            if (iterator.hasNext()) {
                String key = (String) iterator.next();
                tablefield = key;//fin_order_temp.class_name
                match = escapeSqlValue(multilangField_searchParm.get(key)); // match值为"建"
            }
            String sql = "";
            if (!I18nUtil.isEnableMultiLang()) {
                // With multi-language off, only the base column is searched by substring; the key
                // must contain a dot for split to find the column name.
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and " + tablefield.split("\\.")[1] + " like '%" + match + "%'";
            }
            // Ids whose base column contains the value are unioned with target ids of data rows
            // for this tenant, language and key whose value contains it. The outer query then
            // returns the listed fields of those rows.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and " + tablefield.split("\\.")[1] + " like '%" + match + "%' " +
                    "union select id from " + selectTable +
                    " where id in (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' and delete_type=0 and langid=" + langid +
                    " and tablefield='" + tablefield + "' and fieldvalue like '%" + match + "%'" +
                    "))";
            return sql;
        } else {
            return null;
        }
    }

    /**
     * 查询单字段多语言模糊值并在数据库层级匹配(仅仅用于列表查询查询原语言模糊值，再通过原值以及在数据库中返回相应语言需要的主表id值)
     * 比如有张表A有多语言字段class_name，需要在前端中展示而且实现直接在数据库层级的模糊查询,selectTable是被匹配表，multllangdataTable是需多语言表(如果匹配表中有和多语言字段一样的字段名，将其匹配到其字段主语言代码上)
     *
     * @param selectFields                  被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                      比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                   被匹配表，需匹配的表名
     * @param multllangdataTable            多语言表，需匹配的多语言表名
     * @param multilangField_searchParm      searchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模
     */
    public static String getSingleFieldSearchSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                Map<String, String> multilangField_searchParm) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangField_searchParm != null
                && multilangField_searchParm.size() != 0) {

            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            // This is the substring counterpart of getSingleFieldMatchSql: rows found through the
            // data table show t2.fieldvalue in place of the searched field.
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            String tablefield = "";
            String match = "";
            // Only the first map entry is used.
            Iterator iterator = multilangField_searchParm.keySet().iterator();
            if (iterator.hasNext()) {
                String key = (String) iterator.next();
                tablefield = key; // fin_order_temp.class_name
                match = escapeSqlValue(multilangField_searchParm.get(key)); // match值为"建模"
            }
            // 2、拼出查询字段
            StringBuffer selectFields_sb = new StringBuffer();
            StringBuffer selectFields_sb2 = new StringBuffer();
            // As in getSingleFieldMatchSql, the second list swaps the matching field for
            // t2.fieldvalue and qualifies every other field with t1.
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
                if (isMultilangField(f, tablefield)){
                    // 字段相同获取多语言表相应字段
                    selectFields_sb2.append("t2.fieldvalue,");
                }else{
                    selectFields_sb2.append("t1."+f+",");
                }
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            String selectFields_str2 = selectFields_sb2.toString();
            // The trailing comma is cut from both lists; there is always one, since selectFields
            // is non-empty.
            selectFields_str2 = selectFields_str2.substring(0, selectFields_str2.length() - 1);
            String sql = "";
            // With multi-language off, only the base column is searched by substring.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and " + tablefield.split("\\.")[1] + " like '%" + match + "%'";
            }
            // Both branches may return the same record with different text, the base value in one
            // and the translation in the other. E.g. base "建模" and translation "建设" both contain
            // "建", and union keeps both rows because they differ.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and " + tablefield.split("\\.")[1] + " like '%" + match + "%' " +
                    "union select " + selectFields_str2 + " from " + selectTable + " t1,"
                    + multllangdataTable +
                    " t2 where t1.id=t2.target_id and t2.tenant_key=" +
                    "'" + tenant_key + "' and t2.delete_type=0 and t2.langid=" + langid + " and t2.tablefield='"
                    + tablefield + "' and t2.fieldvalue like '%" + match + "%'";
            return sql;
        } else {
            return null;
        }
    }

    /**
     * 查询多字段多语言模糊值并在数据库层级匹配(在多语言表中匹配多语言字段模糊值，然后返回主表id，然后再数据库中查询其他字段均为'或'关系)
     *
     * 注意：commonSearchParms参数请不要传mutilangeField，即公共字段
     *
     * @param selectFields               被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                   比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                被匹配表，需匹配的表名
     * @param multllangdataTable         多语言表，需匹配的多语言表名
     * @param multilangFields_searchParms   searchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模  [若数据库的被匹配表字段中有特殊字符需要修改]
     * @param commonSearchParms          公共字段查询(多语言查询字段如果有重复公用查询字段处理时，公用查询字段不传mutilangField的key)
     */
    public static String getFieldsOrSearchIdSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                   Map<String, String> multilangFields_searchParms, Map<String, String> commonSearchParms) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangFields_searchParms != null
                && multilangFields_searchParms.size() != 0) {

            // This builds an OR search over several multilingual fields by substring, like
            // getFieldsOrMatchIdSql but with like '%value%' in place of equality.
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            /*
             * 2、被匹配表字段查询拼装
             */
            StringBuffer search_sb = new StringBuffer();
            StringBuffer search_sb2 = new StringBuffer();
            // Each entry adds one base-column condition and one data-table condition, in the map's
            // iteration order.
            for (String key: multilangFields_searchParms.keySet()){
                String fieldname = key.split("\\.")[1];
                String fieldvalue = escapeSqlValue(multilangFields_searchParms.get(key));
                // Each base term ends in " or", and the last one is cut after the loop.
                search_sb.append(fieldname + " like '%" + fieldvalue + "%' or");
                // Each data-table term pairs the full key with a substring match, e.g.
                // "(tablefield='fin_order_temp.class_name' and fieldvalue like '%建%') or ".
                search_sb2.append("(tablefield='" + key + "' and fieldvalue like '%" + fieldvalue + "%') or ");
            }
            String search_str = search_sb.toString();
            // The final " or" (3 characters) is removed.
            search_str = search_str.substring(0,search_str.length()-3);
            String search_str2 = search_sb2.toString();
            // The final " or " with its trailing space (4 characters) is removed.
            search_str2 = search_str2.substring(0,search_str2.length()-4);
            String sql = "";
            // With multi-language off, only the joined base-column conditions are applied.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and (" + search_str + ")";
            }
            // A record qualifies when any base column contains its value, or when any matching
            // data row for this tenant and language contains it.
            sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and (" + search_str + ") " +
                    " union select id from " + selectTable +
                    " where id in (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' and delete_type=0 and langid=" + langid +
                    " and (" + search_str2 + ")" +
                    "))";
            return sql;
        } else {
            return null;
        }
    }
    /**
     * 查询多字段多语言模糊值并在数据库层级匹配(在多语言表中匹配多语言字段模糊值，然后返回主表id，然后再数据库中查询其他字段均为'且'关系)
     *
     * 注意：commonSearchParms参数请不要传mutilangeField，即公共字段
     *
     * @param selectFields               被匹配表要返回的字段，将多语言字段放在表名后的那个字段位置
     *                                   比如多语言字段currency_name，则可将 "class_name" 放在 "currency_name"原字段位置
     * @param selectTable                被匹配表，需匹配的表名
     * @param multllangdataTable         多语言表，需匹配的多语言表名
     * @param multilangFields_searchParms   searchParm模块前缀+表名+字段 ～～ 例表fin_order_temp中class_name匹配值为建模 那么 就是 fin_order_temp.class_name:建模
     * @param commonSearchParms          公共字段查询(多语言查询字段如果有重复公用查询字段处理时，公用查询字段不传mutilangField的key)
     */
    public static String getFieldsAndSearchIdSql(List<String> selectFields, String selectTable, String multllangdataTable,
                                                    Map<String, String> multilangFields_searchParms, Map<String, String> commonSearchParms) {

        // 非空判断
        if (selectFields != null && selectFields.size() != 0 && selectTable != null
                && !"".equals(selectTable) && multllangdataTable != null
                && !"".equals(multllangdataTable) && multilangFields_searchParms != null
                && multilangFields_searchParms.size() != 0) {

            // This builds an AND search over several multilingual fields by substring; an id has
            // to match every field's subquery at once.
            StringBuffer selectFields_sb = new StringBuffer();
            for (String f : selectFields) {
                selectFields_sb.append(f + ",");
            }
            String selectFields_str = selectFields_sb.toString();
            selectFields_str = selectFields_str.substring(0, selectFields_str.length() - 1);
            /*
             * 1、数据基础信息 id 语言值 匹配值 等
             */
            Long empId = TenantRpcContext.getEmployeeIdLong();
            String tenant_key = TenantRpcContext.getTenantKey();
            int langid = I18nLanguageUtil.getLangId(empId);
            /*
             * 2、被匹配表字段查询拼装
             */
            StringBuffer search_sb = new StringBuffer();
            StringBuffer search_sb2 = new StringBuffer();
            // isFirst and cnt build the same t1, t2 and so on join chain as
            // getFieldsAndMatchIdSql.
            boolean isFirst = true;
            int cnt = 1;
            for (String key: multilangFields_searchParms.keySet()){
                String fieldname = key.split("\\.")[1];
                String fieldvalue = escapeSqlValue(multilangFields_searchParms.get(key));
                // Each base term ends in " and", and the last one is cut after the loop.
                search_sb.append(fieldname + " like '%" + fieldvalue + "%' and");

                if (isFirst){
                    // The first subquery is alias t1 with no on clause; its value is matched by
                    // substring.
                    search_sb2.append(" (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' "
                            + "and delete_type=0  and langid=" + langid + " and tablefield='" + key +"' and fieldvalue like '%" + fieldvalue + "%')" +
                            " t" + cnt + " inner join");
                    cnt ++;
                    isFirst = false;
                } else{
                    // Each later subquery takes the next alias and is inner-joined to t1 on
                    // target_id, so an id must appear in all of them.
                    search_sb2.append(" (select target_id from " + multllangdataTable + " where tenant_key='" + tenant_key + "' "
                            + "and delete_type=0  and langid=" + langid + " and tablefield='" + key +"' and fieldvalue like '%" + fieldvalue + "%') t"
                            + cnt + " on t1.target_id = t" + cnt + ".target_id inner join");
                    cnt  ++;
                }
            }
            String search_str = search_sb.toString();
            // The final " and" (4 characters) is removed.
            search_str = search_str.substring(0,search_str.length()-4);
            String search_str2 = search_sb2.toString();
            // The trailing "inner join" (10 characters) is removed, leaving the chain ready to
            // follow "from".
            search_str2 = search_str2.substring(0,search_str2.length()-10);
            // With multi-language off, every base column must contain its value.
            if (!I18nUtil.isEnableMultiLang()) {
                return "select " + selectFields_str + " from " + selectTable + " where tenant_key = '"
                        + tenant_key + "' and delete_type=0 and (" + search_str + ")";
            }
            // Ids whose base columns all contain their values are unioned with t1.target_id from
            // the join chain, and the outer query returns the listed fields of the rows with those
            // ids.
            String sql = "select " + selectFields_str + " from " + selectTable +
                    " where id in ( " +
                    "select id from " + selectTable + " where tenant_key = '"
                    + tenant_key + "' and delete_type=0 and (" + search_str + ") " +
                    " union select id from " + selectTable +
                    " where id in ( select t1.target_id from " + search_str2 + " ))";
            return sql;
        } else {
            return null;
        }
    }

}
