/*
 * Builds one data-scope MyBatis interceptor when this configuration is constructed and adds that
 * same instance to the configuration of every SqlSessionFactory injected from the context. The
 * interceptor is handed the adapter bean declared below.
 */
package com.zalmevel.common.authority.config;

import com.zalmevel.common.authority.intercept.DataScopeIntercept;
import com.zalmevel.common.authority.processor.AbstractDataScopeAdater;

import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @className: DataScopeConfiguration
 * @description: 权限核心
 */
@Configuration
public class DataScopeConfiguration {
    /**
     * 所有sqlSessionFactory
     */
    @Autowired
    private List<SqlSessionFactory> sqlSessionFactoryList;
    /**
     * 数据权限适配器
     */
    @Bean
    public AbstractDataScopeAdater abstractDataScopeAdater() {
        return new AbstractDataScopeAdater();
    }

    /**
     * 数据 scope mybatis 拦截器
     *
     */
    @PostConstruct
    public void dataScopeInterceptor() {
        //mybatis拦截器注册
        DataScopeIntercept dataScopeIntercept = new DataScopeIntercept();
        // Calling the @Bean method inside a @Configuration class goes through Spring's proxy, so
        // the interceptor gets the container's singleton adapter, not a second instance.
        dataScopeIntercept.setAbstractDataScopeAdater(abstractDataScopeAdater());
        //给所有sqlsession进行注册
        for (SqlSessionFactory sqlSessionFactory : sqlSessionFactoryList) {
            //注意添加顺序 这里会影响数据库拦截顺序 按照倒叙方式执行拦截(即先new的拦截器后执行)
            sqlSessionFactory.getConfiguration().addInterceptor(dataScopeIntercept);
        }
    }

}
