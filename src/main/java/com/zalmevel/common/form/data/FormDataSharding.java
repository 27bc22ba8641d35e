/*
 * Rewrites SQL for sharded form-data tables and tracks per-form statistics tables. As a
 * SqlConverter, convert finds the tenant key from the statement parameter or the current tenant,
 * picks a suffix (a dedicated one for tenants listed by formDao, otherwise the key's character sum
 * modulo shardingnum) and rewrites each name in tableNames, optionally prefixed by the database.
 * Separately, getStatFormIds scans STAT_FORMDATA tables once and keeps the parsed form ids in
 * Redis under cacheKey until clearStatTableCache removes them.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.table.FormDataTableDao;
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

/**
 * 表单-模块分库分表，分库分表逻辑需要在客户端的组织结构提供租户标识
 * 
 */
@Component("FormDataSharding")
public class FormDataSharding implements SqlConverter {

	public final static String TABLE_PREFIX = "STAT_FORMDATA";
	public final static String TABLE_CACHE_KEY = "STAT_FORMDATA_CACHE";

	/**
	 * Zero, the default, makes convert return every SQL unchanged and the employee-based
	 * getTableSuffix return an empty string.
	 */
	@Value("${formdata.shardingnum:0}")
	private int shardingnum;
	/**
	 * When set, becomes a schema prefix such as db. on rewritten and statistics table names; when
	 * blank no prefix is added.
	 */
	@Value("${formdata.database:}")
	private String database;
	@Value("${formdata.module:}")
	private String module;

	private String cacheKey = TABLE_CACHE_KEY;

	@Autowired
	private FormDataTableDao formDataTableDao;

	@Autowired
	private FormDao formDao;

	/**
	 * Loaded on first use by getTenantKeys and then kept for the lifetime of the bean.
	 */
	private List<String> tenantKeys;
	@Autowired
	private FormRedisGenericCacheManager longListCacheManager;

	private static final Logger logger = LoggerFactory
			.getLogger(FormDataSharding.class);

	/**
	 * Each name is matched with a trailing space, so formdata does not also match inside
	 * formdata_detail, where an underscore follows.
	 */
	public static String[] tableNames = { "formdata_detail", "formdata_option",
			"formdata_text", "formdata" };

	@PostConstruct
	public void initMethod() {

		setCacheKey();

	}

	/**
	 * Example: formId 12 and tenant key T1 give STAT_FORMDATA_T1_12; the key's case is kept.
	 */
	public String getTableName(Long formId, String tenantKey) {

		String tableName = TABLE_PREFIX + "_" + tenantKey + "_" + formId;
		return tableName;
	}

	public String getDataBase() {
		return database;
	}

	public String getTableNameAndDataBase(Long formId, String tenantKey) {
		String tableName = "";
		if (StringUtils.isNotBlank(database)) {
			tableName += database + ".";
		}
		tableName += getTableName(formId, tenantKey);
		return tableName;
	}

	public boolean isStatTable(Long formId) {
		List<Long> statFormIds = getStatFormIds();
		return statFormIds.contains(formId);
	}

	public List<Long> getStatFormIds() {

		List<Long> cacheIds = new ArrayList<Long>();

		// On a cache hit the stored list is returned without rescanning tables.
		if (longListCacheManager.hasKey(cacheKey)) {
			cacheIds = (List<Long>) longListCacheManager.getGeneric(cacheKey);
		} else {
			List<String> tableNames = formDataTableDao.queryFormDataTable(
					TABLE_PREFIX, database);

			if (tableNames != null && tableNames.size() > 0) {

				for (String name : tableNames) {
					if (name != null) {
						name = name.toLowerCase();
						// Names are lower-cased first, so the prefix test ignores case; names
						// containing error are skipped.
						if (name.startsWith((TABLE_PREFIX + "_").toLowerCase())
								&& !name.contains("error")) {
							// The form id is the last underscore-separated part, so
							// stat_formdata_t1_12 gives 12; a non-numeric last part is logged and
							// that table skipped.
							String[] strs = name.split("_");
							try {
								Long id = Long.parseLong(strs[strs.length - 1]);
								cacheIds.add(id);
							} catch (Exception e) {
								logger.error("error", e);
							}

						}
					}
				}
			}

			// The list is cached even when empty, so later calls stop scanning until
			// clearStatTableCache deletes the key.
			longListCacheManager.setGeneric(cacheKey, cacheIds);
		}

		return cacheIds == null ? new ArrayList<>() : cacheIds;

	}

	public void clearStatTableCache() {
		longListCacheManager.del(new String[] { cacheKey });
	}

	/**
	 * The key is upper-cased; a key in tenantKeys gets its own suffix, any other is hashed into
	 * one of shardingnum buckets. Results end in a space because convert replaces each name
	 * together with its trailing space; a null or empty key, or shardingnum 0, yields a lone space
	 * that leaves the name as is.
	 */
	public static String getTableSuffix(String tenantKey, int shardingnum,
			List<String> tenantKeys) {

		if (tenantKey != null && tenantKey.length() > 0) {

			tenantKey = tenantKey.toUpperCase();

			// Only the lookup key is upper-cased, so tenantKeys entries match only if stored in
			// upper case.
			if (tenantKeys != null && tenantKeys.size() > 0
					&& tenantKeys.contains(tenantKey)) {
				return "_" + tenantKey + " ";
			}

			if (shardingnum > 0) {

				int tenantNum = 0;

				// Example: key AB with shardingnum 4 sums 65 + 66 = 131, and 131 % 4 = 3, giving
				// _3 followed by a space.
				for (int i = 0; i < tenantKey.length(); i++) {
					tenantNum += tenantKey.charAt(i);
				}

				tenantNum = tenantNum % shardingnum;
				return "_" + tenantNum + " ";
			}
		}
		return " ";
	}

	/**
	 * 有的客户分库有的客户共用一个库
	 */
	private List<String> getTenantKeys() {
		if (tenantKeys == null) {
			tenantKeys = formDao.queryFormDataShardingKeys();
			// A null query result becomes an empty list, so the query is not repeated on every
			// call.
			if (tenantKeys == null) {
				tenantKeys = new ArrayList<>();
			}
		}
		return tenantKeys;
	}

	/**
	 * Follows the static rule but returns an empty string, not a space, when there is no tenant
	 * key or shardingnum is 0.
	 */
	public String getTableSuffix(SimpleEmployee employee) {

		if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey())) {
			if (shardingnum > 0) {

				String tenantKey = employee.getTenantKey().toUpperCase();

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

		}

		return "";

	}

	@Override
	public String convert(String sql, Object param) {

		if (shardingnum > 0) {

			String tenantKey = "";

			// A tenantKey entry in a parameter map wins over an employee entry; a BaseEntity
			// parameter supplies its own key.
			if (param instanceof Map) {
				Map paramMap = (Map) param;
				if (paramMap.containsKey("tenantKey")) {
					tenantKey = (String) paramMap.get("tenantKey");
				} else if (paramMap.containsKey("employee")) {
					Object employee = paramMap.get("employee");
					if (employee != null && employee instanceof SimpleEmployee) {
						tenantKey = ((SimpleEmployee) employee).getTenantKey();
					}
				}
			}

			if (param instanceof BaseEntity) {
				tenantKey = ((BaseEntity) param).getTenantKey();
			}

			if (StringUtils.isEmpty(tenantKey)) {
				
				Tenant tenant = TenantContext.getCurrentTenant();
				
				// 无法确定租户时记录涉及分表的SQL，并原样返回
				if (tenant == null && StringUtils.isNotEmpty(sql)) {
					String lowerSql = sql.toLowerCase();
					for (String s : tableNames) {
						if (lowerSql.contains(s + " ")) {
							logger.info("表单拆分数据接口异常sql:{}",sql);
							// Records the SQL, a localized label and the parameter's toString
							// under a freshly generated id; the break limits this to one record
							// per statement.
							formDao.insertErrorSQL(IdGenerator.generate(), sql + SystemEnv.getHtmlLabelName(199553L,";参数:")
									+ (param != null ? param.toString() : ""));
							break;
						}
					}
					
					return sql;
				}
				
				tenantKey = tenant.getTenantKey();

			}

			// Example: tenant key AB outside the dedicated list, shardingnum 4 and database db
			// turn from formdata where into from db.formdata_3 where.
			String tableSuffix = getTableSuffix(tenantKey, shardingnum,
					getTenantKeys());
			
			String databaseName = "";

			if (StringUtils.isNotBlank(database)) {
				databaseName = database + ".";
			}

			if (StringUtils.isNotBlank(tableSuffix)
					|| StringUtils.isNotBlank(databaseName)) {

				for (String tableName : tableNames) {
					// The name acts as a case-insensitive regular expression, so FORMDATA followed
					// by a space is rewritten too.
					sql = sql.replaceAll("(?i)" + tableName + " ",
							databaseName + tableName + tableSuffix);
				}
			}
		}

		return sql;
	}

	/**
	 * Example: module crm gives STAT_FORMDATA_CACHE_CRM, so each module's statistics form ids sit
	 * under their own key.
	 */
	public void setCacheKey() {
		if (module != null && module.length() > 0) {
			cacheKey = TABLE_CACHE_KEY + "_" + module.toUpperCase();
		}
	}

}
