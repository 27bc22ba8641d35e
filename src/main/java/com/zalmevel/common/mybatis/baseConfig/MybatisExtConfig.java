/*
 * Supplies static values used as fill sources by MybatisPlusAutoFill. It is registered only when a
 * SqlSessionFactory bean exists.
 */
package com.zalmevel.common.mybatis.baseConfig;

import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(SqlSessionFactory.class)
public class MybatisExtConfig {
	
	private static final Logger logger = LoggerFactory.getLogger(MybatisExtConfig.class);
	
	public static Integer get0(){
		return 0;
	}
	
	/**
	 * Reads the employee id from TenantRpcContext. Empty or non-numeric text yields 0; for
	 * example, abc logs an error and returns 0.
	 */
	public static Long getEmployeeId(){
		Long employeeId = 0L;
		String employeeIdStr = TenantRpcContext.getEmployeeId();
		if (StringUtils.isNotEmpty(employeeIdStr)) {
			try {
				employeeId = Long.parseLong(employeeIdStr);
			} catch (Exception e) {
				logger.error("employeeIdStr is not number", e);
				return employeeId;
			}
		}
		return employeeId;
	}

}
