/*
 * A MyBatis plugin wraps Executor.update: when the current thread's flow mark equals "4", any
 * INSERT, UPDATE or DELETE is skipped and reported as -1 affected rows, while every other
 * statement, and any call whose check throws, runs as usual through proceed.
 */
package com.zalmevel.common.mybatis.interceptor;

import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class,Object.class })})
public class TissotDbInterceptor implements Interceptor {
	private static final Logger log = LoggerFactory.getLogger(TissotDbInterceptor.class);

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		try{
			MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
			if(mappedStatement==null||mappedStatement.getSqlCommandType()==null){
				return invocation.proceed();
			}
			String sqlCommandType=mappedStatement.getSqlCommandType().name();
			if("4".equals(TransmittableThreadLocalUtil.getFlowMark())){
				if("UPDATE".equalsIgnoreCase(sqlCommandType)||"DELETE".equalsIgnoreCase(sqlCommandType)||"INSERT".equalsIgnoreCase(sqlCommandType)){
					// proceed is not called, so the statement never reaches the database and the
					// caller receives -1 as its row count.
					return -1;
				}
			}
		}catch(Exception e){
			// A failure in the check is only logged, and execution falls through so the statement
			// still runs below.
			log.error(e.getMessage(), e);
		}
		return invocation.proceed();
	}
}
