/*
 * Rewrites SQL that names the form data tables so each statement hits the tenant's shard table,
 * optionally prefixed with a database name. It also builds names for per-form STAT_FORMDATA tables
 * and clears their cache entry. convert takes the tenant key from a "tenantKey" map entry, else
 * from an "employee" entry, overridden by a BaseEntity parameter, else from TenantContext.
 * getTableSuffix then turns that key into a suffix. The list of tenants with their own tables is
 * loaded lazily from FormDao and kept in a field. Nothing is rewritten unless shardingnum is above
 * zero.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.api.tenant.Tenant;
import com.zalmevel.teams.core.orm.shard.converter.SqlConverter;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("FormDataSimpleSharding")
public class FormDataSimpleSharding implements SqlConverter {
    public static final int FILL_COUNT = 20000;
    public static final String TABLE_PREFIX = "STAT_FORMDATA";
    public static final String TABLE_CACHE_KEY = "STAT_FORMDATA_CACHE";

    /**
     * Defaults to 0, which turns off all rewriting in convert and makes getTableSuffix(employee)
     * return "".
     */
    @Value("${formdata.shardingnum:0}")
    private int shardingnum;
    /**
     * Empty by default, so no database prefix is added.
     */
    @Value("${formdata.database:}")
    private String database;
    @Value("${formdata.module:}")
    private String module;

    /**
     * setCacheKey replaces this with a module-specific key at startup when a module is configured.
     */
    private String cacheKey = TABLE_CACHE_KEY;

    @Autowired
    private FormDao formDao;

    /**
     * Stays null until the first getTenantKeys call, then is kept for the bean's lifetime.
     */
    private List<String> tenantKeys;

    @Autowired
    private FormRedisGenericCacheManager longListCacheManager;

    private static final Logger logger = LoggerFactory.getLogger(FormDataSimpleSharding.class);

    /**
     * Each name is matched case-insensitively and only when a space follows it. A name followed by
     * a comma, newline or the end of the string is left alone.
     */
    public static String[] tableNames = new String[]{"formdata_detail",
            "formdata_option", "formdata_text", "formdata"};

    @PostConstruct
    public void initMethod() {
        // 设置缓存key
        setCacheKey();
    }

    /**
     * For example, formId 42 and tenantKey "t1" give "STAT_FORMDATA_t1_42"; the key is not
     * upper-cased here.
     */
    public String getTableName(Long formId, String tenantKey) {
        return TABLE_PREFIX + "_" + tenantKey + "_" + formId;
    }

    public String getDataBase() {
        return database;
    }

    /**
     * With database set to "stat", the example gives "stat.STAT_FORMDATA_t1_42".
     */
    public String getTableNameAndDataBase(Long formId, String tenantKey) {
        String tableName = "";
        if (StringUtils.isNotBlank(database)) {
            tableName += database + ".";
        }

        tableName += getTableName(formId, tenantKey);
        return tableName;
    }

    public void clearStatTableCache() {
        // Deletes the entry under cacheKey, which carries the module suffix when one is
        // configured.
        longListCacheManager.del(cacheKey);
    }

    /**
     * The key is upper-cased, then a listed tenant gets its own "_KEY " suffix. Otherwise the char
     * codes are summed modulo shardingnum: "AB" gives 65+66=131, and with 4 shards 131%4=3, so the
     * suffix is "_3 ". A blank " " means no suffix.
     */
    public static String getTableSuffix(String tenantKey, int shardingnum, List<String> tenantKeys) {
        if (tenantKey == null || tenantKey.length() <= 0) {
            return " ";
        }
        tenantKey = tenantKey.toUpperCase();
        if (tenantKeys != null && tenantKeys.size() > 0
                && tenantKeys.contains(tenantKey)) {
            return "_" + tenantKey + " ";
        }

        if (shardingnum > 0) {
            int tenantNum = 0;
            for (int i = 0; i < tenantKey.length(); i++) {
                tenantNum += tenantKey.charAt(i);
            }
            tenantNum = tenantNum % shardingnum;
            return "_" + tenantNum + " ";
        }
        return " ";
    }

    private List<String> getTenantKeys() {
        // An empty or null query result becomes an empty list, which stops the query from being
        // repeated on later calls.
        if (tenantKeys == null) {
            // 初始化 带有表单的租户key
            tenantKeys = formDao.queryFormDataShardingKeys();
            if (tenantKeys == null) {
                tenantKeys = new ArrayList<>();
            }
        }

        return tenantKeys;
    }

    /**
     * Both the listed-key and the hashed suffix keep a trailing space. Returns "" when
     * sharding is off or the employee has no tenant key.
     */
    public String getTableSuffix(SimpleEmployee employee) {
        // 获取分表的key
        if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey()) && shardingnum > 0) {
            String tenantKey = employee.getTenantKey().toUpperCase();

            // Keys are compared after upper-casing, so only upper-case entries from
            // queryFormDataShardingKeys can ever match.
            List<String> tenantKeys = getTenantKeys();
            if (tenantKeys != null && tenantKeys.size() > 0
                    && tenantKeys.contains(tenantKey)) {
                return "_" + tenantKey + " ";
            }
            if (shardingnum > 0) {
                int tenantNum = 0;
                for (int i = 0; i < tenantKey.length(); i++) {
                    tenantNum += tenantKey.charAt(i);
                }
                tenantNum = tenantNum % shardingnum;
                return "_" + tenantNum + " ";
            }
        }
        return "";
    }

    @Override
    public String convert(String sql, Object param) {
        // The database prefix is also applied only inside this check, so with shardingnum 0 it is
        // never added.
        if (shardingnum > 0) {
            String tenantKey = "";
            if (param instanceof Map) {
                Map paramMap = (Map) param;
                if (paramMap != null && paramMap.containsKey("tenantKey")) {
                    tenantKey = (String) paramMap.get("tenantKey");
                } else if (paramMap != null && paramMap.containsKey("employee")) {
                    Object employee = paramMap.get("employee");
                    if (employee != null && employee instanceof SimpleEmployee) {
                        tenantKey = ((SimpleEmployee) employee).getTenantKey();
                    }
                }
            }
            // A BaseEntity parameter's tenant key replaces whatever the map lookup found.
            if (param instanceof BaseEntity) {
                tenantKey = ((BaseEntity) param).getTenantKey();
            }

            if (StringUtils.isEmpty(tenantKey)) {
                Tenant tenant = TenantContext.getCurrentTenant();
                // With no tenant anywhere and a non-empty SQL string, the SQL is returned
                // unchanged. If it names a form data table, it is first logged and stored through
                // insertErrorSQL together with its parameter.
                if (tenant == null && StringUtils.isNotEmpty(sql)) {
                    String lowerSql = sql.toLowerCase();
                    for (String s : tableNames) {
                        if (lowerSql.contains(s + " ")) {
                            logger.info("表单拆分数据接口异常sql:" + sql);
                            formDao.insertErrorSQL(IdGenerator.generate(), sql + SystemEnv.getHtmlLabelName(199553L, ";参数:") + (param != null ? param.toString() : ""));
                            break;
                        }
                    }
                    return sql;
                }
                tenantKey = tenant.getTenantKey();
            }

            String tableSuffix = getTableSuffix(tenantKey, shardingnum, getTenantKeys());
            String databaseName = StringUtils.isNotBlank(database) ? database + "." : "";

            // For example, with database "stat" and suffix "_3 ", "from formdata where" becomes
            // "from stat.formdata_3 where". The suffix's trailing space restores the space that
            // the match consumed.
            if (StringUtils.isNotBlank(tableSuffix)
                    || StringUtils.isNotBlank(databaseName)) {
                for (String tableName : tableNames) {
                    sql = sql.replaceAll("(?i)" + tableName + " ",
                            databaseName + tableName + tableSuffix);
                }
            }
        }
        return sql;
    }

    /**
     * Called from initMethod; a module of "abc" gives the key "STAT_FORMDATA_CACHE_ABC".
     */
    public void setCacheKey() {
        if (module != null && module.length() > 0) {
            this.cacheKey = TABLE_CACHE_KEY + "_" + module.toUpperCase();
        }
    }
}
