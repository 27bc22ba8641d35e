/*
 * Builds the primary MyBatis-Plus SqlSessionFactory and SqlSessionTemplate over the injected
 * DataSource. It first asks the database-id provider to resolve the database. It then reads the
 * static databaseId, Mockdbtype and IsbaseType fields of WeaDatabaseIdProvider to choose which
 * mapper XML files under classpath*:mapper/ are loaded, with dialect-specific files placed ahead
 * of generic ones. After the factory is built, it adds the pagination, SQL-injection, configured
 * custom, MybatisPinYinInterceptor, placeholder and mapped-path interceptors to its Configuration.
 * The provider call must come before the static fields are read, or their defaults (mysql, base
 * type) are used.
 */
package com.zalmevel.common.mybatis.baseConfig;

import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.injector.ISqlInjector;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.spring.MybatisSqlSessionFactoryBean;
import com.zalmevel.common.mybatis.javassist.WeaSQLServer2005Dialect;
import com.zalmevel.common.mybatis.javassist.WeaSqlParserUtils;
import com.zalmevel.common.mybatis.mybatisPathCheck.MybatisMappedInterceptor;
import com.zalmevel.common.mybatis.mybatisPathCheck.MybatisPinYinInterceptor;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.sqlinjection.interceptor.SqlInjectionInterceptor;
import com.zalmevel.teams.core.orm.mybatis.MybatisType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

@Configuration
@Import(MybatisPlusAutoFillConfig.class)
public class CustomSqlSessionFactoryConfiguration {

	/**
	 * Read as text: only the exact value true, compared case-sensitively, turns on
	 * MybatisPinYinInterceptor. The multi-tenant flag below works the same way.
	 */
	@Value("${weaver.interceptor.pinyin.enable: false}")
	private String pinyinEnable;

	@Value("${weaver.interceptor.multitenant.enable: false}")
	private String multiTenantEnable;

	/**
	 * Optional. When no provider bean exists, the factory gets no databaseId and mapper selection
	 * uses the static defaults of WeaDatabaseIdProvider.
	 */
	@Autowired(required = false)
	private DatabaseIdProvider databaseIdProvider;
	private static final Logger logger = LoggerFactory.getLogger(CustomSqlSessionFactoryConfiguration.class);

	/**
	 * The default is the literal text null, which the factory method treats as no custom
	 * ISqlInjector configured.
	 */
	@Value("${weaver.mybatis-plus.sqlInject.class:null}")
	private String sqlInjectorClass;

	@Value("${weaver.cache.tableCacheFilter:false}")
	private boolean tableCache = false;
	
	/**
	 * 添加自定义SQL拦截器,逗号分隔
	 * <p>
	 * 自定义SQL拦截器实现类需要实现 org.apache.ibatis.plugin.Interceptor
	 * <p>
	 */
	@Value("${weaver.mybatis-plus.self.interceptors:com.zalmevel.common.mybatis.permission.interceptor.PermissionSqlInterceptor,com.zalmevel.basecommon.others.mybatis.CommonMyBatisInterceptor,com.zalmevel.datasecurity.interceptor.DSDecryptInterceptor,com.zalmevel.datasecurity.interceptor.DSEncryptInterceptor}")
	private String selfInterceptors;

	/**
	 * Every setting is applied to the factory bean before getObject(), and interceptors are added
	 * to the built Configuration afterwards. The MetaObjectHandler comes from the container; the
	 * imported MybatisPlusAutoFillConfig declares one.
	 */
	@Bean
	@Primary
	public SqlSessionFactory sqlSessionFactory(DataSource druidDataSource, ApplicationContext applicationContext
			, MetaObjectHandler customMetaObjectHandler) throws Exception {
		MybatisSqlSessionFactoryBean sqlSessionFactoryBean = new MybatisSqlSessionFactoryBean();
		sqlSessionFactoryBean.setDataSource(druidDataSource);
		if (databaseIdProvider != null) {
			sqlSessionFactoryBean.setDatabaseIdProvider(databaseIdProvider);
			// The returned id is ignored. The call is made for its effect: WeaDatabaseIdProvider
			// stores the resolved id, mock type and base flag in static fields that are read just
			// below.
			databaseIdProvider.getDatabaseId(druidDataSource);
		}
		String databaseId = WeaDatabaseIdProvider.databaseId;
		// 通过多个xml加载方式
		Resource[] resources = new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/**/*.xml");
		List<Resource> nodes_sort = new ArrayList<Resource>();
		List<Resource> nodes_mysql = new ArrayList<Resource>();
		List<Resource> nodes_oracle = new ArrayList<Resource>();
		List<Resource> nodes_postgresql = new ArrayList<Resource>();
		List<Resource> nodes_current = new ArrayList<Resource>();
		// Keyed by file path, so that a _mysql.xml file can replace the generic file of the same
		// base name.
		Map<String, Resource> nodes_mysql_map = new HashMap<String, Resource>();

		// 优先加载通用mysql的xml
		for (Resource mapperLocation : resources) {
			if (mapperLocation == null) {
				continue;
			}
			// Strips the file [ ... ] wrapper from the resource description so the key is a plain
			// path; for example, file [/x/mapper/User.xml] becomes /x/mapper/User.xml.
			String resource = mapperLocation.toString().replace("file [", "").replace("]", "");
			// In this pass, only generic files enter the map: those with none of the dialect
			// suffixes and not the suffix of the current databaseId.
			if (!resource.endsWith("_mysql.xml") && !resource.endsWith("_oracle.xml")) {
				if (!resource.endsWith("_postgresql.xml") && !resource.endsWith("_sqlserver.xml")
						&& !resource.endsWith("_" + databaseId + ".xml")) {
					nodes_mysql_map.put(resource, mapperLocation);
				}
			}
		}

		for (Resource mapperLocation : resources) {
			if (mapperLocation == null) {
				continue;
			}
			String resource = mapperLocation.toString().replace("file [", "").replace("]", "");
			// Example: User_mysql.xml produces the key User.xml, so the generic User.xml is
			// dropped and the MySQL variant takes its place.
			if (resource.endsWith("_mysql.xml")) {
				String key = resource.replace("_mysql.xml", ".xml");
				if (nodes_mysql_map.containsKey(key)) {
					nodes_mysql_map.remove(key);
				}
				nodes_mysql_map.put(resource, mapperLocation);
			} else if (resource.endsWith("_oracle.xml")) {
				nodes_oracle.add(mapperLocation);
			} else if (resource.endsWith("_postgresql.xml")) {
				nodes_postgresql.add(mapperLocation);
			} else if (resource.endsWith("_" + databaseId + ".xml")) {
				nodes_current.add(mapperLocation);
			} else if (resource.endsWith("_sqlserver.xml") && databaseId.equalsIgnoreCase("sqlserver")) {
				nodes_current.add(mapperLocation);
			}
		}

		// HashMap iteration yields the generic and MySQL files in no defined order.
		for (String key : nodes_mysql_map.keySet()) {
			nodes_mysql.add(nodes_mysql_map.get(key));
		}
		String Mockdbtype = WeaDatabaseIdProvider.Mockdbtype;
		boolean IsbaseType = WeaDatabaseIdProvider.IsbaseType;
		logger.info("数据库产品Mockdbtype:{}", Mockdbtype);
		// Each branch lists more specific files first. When IsbaseType is true, the
		// databaseId-suffixed files are skipped, except in the sqlserver branch, which always adds
		// them. A Mockdbtype other than null or the four handled names adds no mapper files.
		if (Mockdbtype == null) {
			// 默认适配mysql
			nodes_sort.addAll(nodes_mysql);
		} else if (Mockdbtype.equalsIgnoreCase("mysql")) {
			// 适配mysql
			if (!IsbaseType) {
				nodes_sort.addAll(nodes_current);
			}
			nodes_sort.addAll(nodes_mysql);
		} else if (Mockdbtype.equalsIgnoreCase("sqlserver")) {
			// 适配sqlserver
			nodes_sort.addAll(nodes_current);
			nodes_sort.addAll(nodes_mysql);
		} else if (Mockdbtype.equalsIgnoreCase("oracle")) {
			// 适配oracle
			if (!IsbaseType) {
				nodes_sort.addAll(nodes_current);
			}
			nodes_sort.addAll(nodes_oracle);
			nodes_sort.addAll(nodes_mysql);
		} else if (Mockdbtype.equalsIgnoreCase("postgresql")) {
			// 适配postgresql
			if (!IsbaseType) {
				nodes_sort.addAll(nodes_current);
			}
			nodes_sort.addAll(nodes_postgresql);
			nodes_sort.addAll(nodes_mysql);
		}

		Resource[] newResouces = new Resource[nodes_sort.size()];
		for (int i = 0; i < nodes_sort.size(); i++) {
			newResouces[i] = nodes_sort.get(i);
		}
		sqlSessionFactoryBean.setMapperLocations(newResouces);

		// mybatis-config-common
		sqlSessionFactoryBean.setConfigLocation(new PathMatchingResourcePatternResolver().getResource("classpath:mybatis-config-common.xml"));

		sqlSessionFactoryBean.setTypeAliasesSuperType(MybatisType.class);
		sqlSessionFactoryBean.setTransactionFactory(new SpringManagedTransactionFactory());
		GlobalConfig globalConfig = new GlobalConfig();
		globalConfig.setMetaObjectHandler(customMetaObjectHandler);

		// With the property unset, MyBatis-Plus keeps its default injector. Otherwise the named
		// class is created through its no-argument constructor and cast to ISqlInjector, and any
		// exception here aborts building the factory.
		if (!"null".equals(sqlInjectorClass)) {
			Class<?> clazz = Class.forName(sqlInjectorClass);
			globalConfig.setSqlInjector((ISqlInjector) (clazz.newInstance()));
		}
		sqlSessionFactoryBean.setGlobalConfig(globalConfig);

		// getObject() builds the factory; from here on, interceptors go straight onto its
		// Configuration. MyBatis wraps targets in the order interceptors are added, so the last
		// one added is the outermost and sees each call first.
		SqlSessionFactory sqlSessionFactory = sqlSessionFactoryBean.getObject();
		MybatisPlusInterceptor mybatisPlusInterceptor = new MybatisPlusInterceptor();
		PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor();
		// With overflow off, a page number past the last page is not turned back to the first
		// page.
		paginationInnerInterceptor.setOverflow(false);
		mybatisPlusInterceptor.addInnerInterceptor(paginationInnerInterceptor);
		sqlSessionFactory.getConfiguration().addInterceptor(mybatisPlusInterceptor);

		WeaSQLServer2005Dialect.init();
		WeaSqlParserUtils.init();
		// SQL注入拦截器
		SqlInjectionInterceptor sqlInjectionInterceptor = new SqlInjectionInterceptor();
		sqlSessionFactory.getConfiguration().addInterceptor(sqlInjectionInterceptor);
		// Each listed class is created through its no-argument constructor. A class that cannot be
		// found or created is logged and skipped. One that is not a MyBatis Interceptor is logged
		// and left out. Either way, startup continues.
		if (StringUtils.isNotEmpty(selfInterceptors)) {
			String[] interceptors = selfInterceptors.split(",");
			for (String selfInterceptor : interceptors) {
				try {
					Class<?> clazz = Class.forName(selfInterceptor);
					Object interceptorObj = clazz.newInstance();
					if (interceptorObj instanceof Interceptor) {
						sqlSessionFactory.getConfiguration().addInterceptor((Interceptor) interceptorObj);
					} else {
						logger.warn("添加自定义SQL截器失败: 拦截器类型不是 com.zalmevel.common.mybatis.baseConfig.WeaverSqlInterceptor: " + selfInterceptor);
					}
				} catch (Exception e) {
					logger.info("添加自定义SQL截器失败:找不到: " + selfInterceptor);
				}
			}
		}
		if (pinyinEnable.equals("true") || multiTenantEnable.equals("true")) {
			sqlSessionFactory.getConfiguration().addInterceptor(new MybatisPinYinInterceptor());
		}
		sqlSessionFactory.getConfiguration().addInterceptor(new PlaceholderInterceptor2());

		PlaceholderInterceptor placeholderInterceptor = new PlaceholderInterceptor();
		sqlSessionFactory.getConfiguration().addInterceptor(placeholderInterceptor);
		MybatisMappedInterceptor mybatisMappedInterceptor = new MybatisMappedInterceptor();
		sqlSessionFactory.getConfiguration().addInterceptor(mybatisMappedInterceptor);
		// Makes MyBatis call setters, and put map entries, for columns whose value is null, so map
		// results keep those keys.
		sqlSessionFactory.getConfiguration().setCallSettersOnNulls(true);
		return sqlSessionFactory;
	}

	/**
	 * Primary template over the factory above. Its public String-first methods are the ones
	 * SqlSessionTemplateAspect rewrites.
	 */
	@Bean
	@Primary
	public SqlSessionTemplate sqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

}
