/*
 * Turns the JDBC product name of the database behind a SqlSessionTemplate into a short id such as
 * "sqlserver" or "mysql", using a fixed alias table filled once in a static block. The id is both
 * returned and written to the static databaseId field, so every reader sees the value from the
 * last detection.
 */
package com.zalmevel.common.distribution.lock.config;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeaDatabaseIdProviderLock {

    private static final Logger logger = LoggerFactory.getLogger(WeaDatabaseIdProviderLock.class);

    // 数据库产品名称别名
    private static Map<String, String> DB_PRODUCT_NAME_MAP = new ConcurrentHashMap<>();

    static {
        // sqlserver产品
        DB_PRODUCT_NAME_MAP.put("Microsoft SQL Server", "sqlserver");
        // Several vendor spellings map to one id, e.g. "MS-SQL" and "SQL Server" both give
        // "sqlserver".
        DB_PRODUCT_NAME_MAP.put("SQL Server", "sqlserver");
        DB_PRODUCT_NAME_MAP.put("MS-SQL", "sqlserver");
        // mysql产品
        DB_PRODUCT_NAME_MAP.put("MySQL", "mysql");
        DB_PRODUCT_NAME_MAP.put("MariaDB", "mysql");
        // oracle产品
        DB_PRODUCT_NAME_MAP.put("Oracle", "oracle");
        // 金仓产品
        DB_PRODUCT_NAME_MAP.put("KingbaseES", "kingbase");
        // 神通产品
        DB_PRODUCT_NAME_MAP.put("OSCAR", "oscar");
        // 达梦产品
        DB_PRODUCT_NAME_MAP.put("DM", "dm");
        // db2产品
        DB_PRODUCT_NAME_MAP.put("DB2", "db2");
        // derby产品
        DB_PRODUCT_NAME_MAP.put("Derby", "derby");
        // h2产品
        DB_PRODUCT_NAME_MAP.put("H2", "h2");
        // hsql产品
        DB_PRODUCT_NAME_MAP.put("HSQL", "hsql");
        // informix产品
        DB_PRODUCT_NAME_MAP.put("Informix", "informix");
        // postgresql产品
        DB_PRODUCT_NAME_MAP.put("PostgreSQL", "postgresql");
        // sybase产品
        DB_PRODUCT_NAME_MAP.put("Sybase", "sybase");
        // hana产品
        DB_PRODUCT_NAME_MAP.put("Hana", "hana");
        // gbase产品
        DB_PRODUCT_NAME_MAP.put("GBase", "gbase");
        // zenith产品
        DB_PRODUCT_NAME_MAP.put("Zenith", "zenith");
    }

    /**
     * Holds "mysql" until the first getDatabaseId call and is overwritten on each call.
     */
    public static String databaseId = "mysql";

    public WeaDatabaseIdProviderLock() {
        super();
    }

    public void setProperties(Properties p) {

    }

    public String getDatabaseId(SqlSessionTemplate sqlSessionTemplate) throws SQLException {

        // Opens a connection only to read its metadata; try-with-resources closes it, and an
        // SQLException propagates to the caller.
        try (Connection conn = sqlSessionTemplate.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource().getConnection()) {

            String dataBaseName = conn.getMetaData().getDatabaseProductName();
            logger.info("数据库产品名称：{}", dataBaseName);
            // Exact, case-sensitive match on the whole name: "PostgreSQL" gives "postgresql",
            // while an unlisted name is returned unchanged.
            String alias = DB_PRODUCT_NAME_MAP.get(dataBaseName);
            databaseId = StringUtils.isBlank(alias) ? dataBaseName : alias;

            return StringUtils.isBlank(alias) ? dataBaseName : alias;
        }
    }

}
