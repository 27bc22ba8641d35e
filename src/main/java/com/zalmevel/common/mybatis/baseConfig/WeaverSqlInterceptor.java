package com.zalmevel.common.mybatis.baseConfig;

import org.apache.ibatis.plugin.Interceptor;

/**
 * 自定义SQL拦截器
 * <p>
 * 实现这个接口后使用 ${weaver.mybatis-plus.self.interceptors:com.zalmevel.common.mybatis.permission.interceptor.PermissionSqlInterceptor,com.zalmevel.basecommon.others.mybatis.CommonMyBatisInterceptor,com.zalmevel.datasecurity.interceptor.DSDecryptInterceptor,com.zalmevel.datasecurity.interceptor
 * .DSEncryptInterceptor}
 * 添加的自定义拦截器生效
 */
public interface WeaverSqlInterceptor extends Interceptor {

}
