/*
 * Resolves the database type from the spring.datasource.dbType property and publishes it through
 * static fields that CustomSqlSessionFactoryConfiguration reads when choosing mapper files. With
 * no dbType, the defaults stay: databaseId and Mockdbtype are mysql and IsbaseType is true.
 */
package com.zalmevel.common.mybatis.baseConfig;

import com.zalmevel.common.mybatis.util.DBTypeEnum;
import com.zalmevel.common.mybatis.util.DBTypeInstance;

import java.sql.SQLException;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WeaDatabaseIdProvider implements DatabaseIdProvider {

	private static final Logger logger = LoggerFactory.getLogger(WeaDatabaseIdProvider.class);
	public static String databaseId = "mysql";
	public static DBTypeEnum typeEnum = null;
	public static String Mockdbtype = "mysql";
	public static boolean IsbaseType = true;

	@Override
	public void setProperties(Properties properties) {
	}

	public String getMockdbtype() {
		return Mockdbtype;
	}
	
	@Value("${spring.datasource.dbType:}")
	String dbType;

	public static String databaseName = "";

	@Resource
	DBTypeInstance dbTypeInstance;

	@Override
	public String getDatabaseId(DataSource dataSource) throws SQLException {
		try {
			// Aliases are mapped before lookup: pg becomes postgresql and oscar becomes st.
			// DBTypeInstance then supplies the mock type and base flag for that id.
			if (dbType != null && !dbType.isEmpty()) {
				databaseId = dbType;
				if (databaseId.equalsIgnoreCase("pg")) { // dbType=pg 对应 postgresql
					databaseId = "postgresql";
				}
				if (databaseId.equalsIgnoreCase("oscar")) {
					databaseId = "st";
				}
				
				dbTypeInstance.init();
				typeEnum = dbTypeInstance.getDbtypeEnum(databaseId);
				IsbaseType = typeEnum.IsbaseType();
				Mockdbtype = typeEnum.dbtype();
			}
			logger.info("数据库产品databaseId:{}", databaseId);
			return databaseId;
		} catch (Exception e) {
			logger.error("获取dbType异常", e);
		}
		return databaseId;
	}
}
