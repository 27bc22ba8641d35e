package com.zalmevel.framework.config;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.support.http.StatViewServlet;
import com.alibaba.druid.support.http.WebStatFilter;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
@ConditionalOnProperty(name = "weaver.druid.enabled", havingValue = "true")
public class WeaverDruidConfig {

    /**
     * Default driver when spring.datasource.driver-class-name is absent; the value "none" makes
     * the data source use driverClass2 instead.
     */
    @Value("${spring.datasource.driver-class-name:com.mysql.jdbc.Driver}")
    String driverClass;

    @Value("${spring.datasource.driver:com.mysql.jdbc.Driver}")
    String driverClass2;

    @Value("${spring.datasource.url}")
    String url;

    @Value("${spring.datasource.username}")
    String username;

    @Value("${spring.datasource.password}")
    String password;

    @Value("${spring.datasource.dbType:mysql}")
    String dbType;

    @Value("${spring.datasource.druid.loginUsername:admin}")
    String loginUsername;

    @Value("${spring.datasource.druid.loginPassword:admin}")
    String loginPassword;

    @Value("${spring.datasource.druid.resetEnable:true}")
    String resetEnable;

    /**
     * Passed to the request statistics filter, not to the pool.
     */
    @Value("${spring.datasource.druid.profileEnable:false}")
    boolean profileEnable;

    @Value("${spring.datasource.druid.maxActive:50}")
    int maxActive;

    @Value("${spring.datasource.druid.minIdle:10}")
    int minIdle;

    @Value("${spring.datasource.druid.testOnBorrow:false}")
    boolean testOnBorrow;

    @Value("${spring.datasource.druid.testOnReturn:false}")
    boolean testOnReturn;

    @Value("${spring.datasource.druid.testWhileIdle:true}")
    boolean testWhileIdle;

    /**
     * Durations are in milliseconds: the defaults are 3 minutes and 5 minutes for the idle limits,
     * and one minute between eviction checks.
     */
    @Value("${spring.datasource.druid.minEvictableIdleTimeMillis:180000}")
    int minEvictableIdleTimeMillis;

    @Value("${spring.datasource.druid.maxEvictableIdleTimeMillis:300000}")
    int maxEvictableIdleTimeMillis;

    @Value("${spring.datasource.druid.timeBetweenEvictionRunsMillis:60000}")
    int timeBetweenEvictionRunsMillis;

    @Value("${spring.datasource.druid.useOracleImplicitCache:true}")
    boolean useOracleImplicitCache;

    /**
     * Besides the setter calls below, Spring Boot binds any properties under
     * spring.datasource.druid onto the returned pool after this method returns, so such a property
     * can replace a value set here.
     */
    @ConfigurationProperties(prefix = "spring.datasource.druid")
    @Bean
    public DataSource druidDataSource(){
        DruidDataSource dataSource = new DruidDataSource();

        //设置数据库类型
        dataSource.setDbType(dbType);

        //设置驱动类
        dataSource.setDriverClassName(driverClass);
        // Example: driver-class-name=none with driver=org.postgresql.Driver resolves to the
        // PostgreSQL driver; any other value is used as given.
        if("none".equals(driverClass)){
            dataSource.setDriverClassName(driverClass2);
        }

        //设置连接池的数据源URL
        dataSource.setUrl(url);

        /*数据库登陆用户名*/
        dataSource.setUsername(username);
        dataSource.setPassword(password);

        //最大连接池数量
        dataSource.setMaxActive(maxActive);
        //最小连接池数量
        dataSource.setMinIdle(minIdle);

        //设置validationQuery
        dataSource.setValidationQuery("select 1 from dual");
        // Reads back the driver resolved above, so the SQL Server check also covers the
        // driverClass2 fallback; every other driver keeps the query on dual.
        if(dataSource.getDriverClassName().contains("sqlserver")) {
        	dataSource.setValidationQuery("select 1");
        }

        //连接有效性监测
        dataSource.setTestOnBorrow(testOnBorrow);
        dataSource.setTestOnReturn(testOnReturn);
        dataSource.setTestWhileIdle(testWhileIdle);

        //连接的最短空闲时间
        dataSource.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
        //连接的最大空闲时间
        dataSource.setMaxEvictableIdleTimeMillis(maxEvictableIdleTimeMillis);
        //空闲连接检查时间间隔
        dataSource.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);

        //是否使用隐式缓存
        dataSource.setUseOracleImplicitCache(useOracleImplicitCache);

        return dataSource;
    }

    //加载servlet的监控页面
    @Bean
    public ServletRegistrationBean statViewServlet() {
        // Serves the Druid monitoring pages under /sapi/druid/, with login checked against the
        // configured name and password.
        ServletRegistrationBean<StatViewServlet> bean = new ServletRegistrationBean(
                new StatViewServlet(), "/sapi/druid/*");
        Map<String, String> initParas = new HashMap<>();
        initParas.put("loginUsername", loginUsername);
        initParas.put("loginPassword", loginPassword);
        initParas.put("allow", "");// 如果allow没有配置或者为空，则允许所有访问
        // Kept as a String because servlet init parameters are strings; it is passed through as
        // written.
        initParas.put("resetEnable", resetEnable);
        bean.setInitParameters(initParas);
        return bean;
    }

    //负责统计
    @Bean
    public FilterRegistrationBean webStatFilter() {
        FilterRegistrationBean bean = new FilterRegistrationBean();
        WebStatFilter webStatFilter = new WebStatFilter();
        webStatFilter.setProfileEnable(profileEnable);
        // Session statistics are switched off regardless of configuration; only profiling follows
        // a property.
        webStatFilter.setSessionStatEnable(false);
        bean.setFilter(webStatFilter);
        bean.addUrlPatterns("/*");
        Map<String, String> initParams = new HashMap<>();
        initParams.put("exclusions", "*.js,*.css,/sapi/druid/*");
        bean.setInitParameters(initParams);
        return bean;
    }
}
