/*
 * Defines AspectJ advice for every method of FormDataImportAPIServiceImpl through one named
 * pointcut. One callback runs after a normal return and another after an Exception is thrown. Both
 * are gated by the static printLog flag and read the intercepted method's name and arguments. A
 * private helper shortens an exception to its text plus its first stack frames.
 */
package com.zalmevel.common.form.formdataimport;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * excel导入服务切面
 * 
 */
public class FormDataImportAspect {
	protected final static Logger logger = LoggerFactory
			.getLogger(FormDataImportAspect.class);
	
	/**
	 * Static, so one switch is shared by every instance of the aspect; it starts as true.
	 */
	private static boolean printLog=true;   //是否输出详细参数日志
	
	/**
	 * Matches any return type, any method name and any argument list in that one class; the empty
	 * method body exists only to carry the expression.
	 */
	@Pointcut("execution(* com.zalmevel.common.form.formapi.impl.FormDataImportAPIServiceImpl.*(..))")
	public void declareJoinPointExpression() {
	}

	/**
	 * The "returning" name binds the intercepted method's return value to the result parameter.
	 */
	@AfterReturning(value = "declareJoinPointExpression()",returning = "result")
	public void afterReturning(JoinPoint joinPoint,Object result) {
		if(printLog){
			joinPoint.getSignature().getName();
			joinPoint.getArgs();
		}
	}

	/**
	 * Because the throwing parameter is typed Exception, this advice runs only for Exception
	 * subclasses and not for Errors.
	 */
	@AfterThrowing(value = "declareJoinPointExpression()",throwing = "ex")
	public void afterThrowing(JoinPoint joinPoint,Exception ex) {
			if(printLog){
				joinPoint.getSignature().getName();
				joinPoint.getArgs();
			}
	}
	

	
	  /**
	   * 转换error信息，只保留前三行堆栈
	   * @param ex
	   * @return
	   */
	  private String transFormExLog(Exception ex){
		 String errorLog = ex.toString();
		 StackTraceElement[] trace =ex.getStackTrace();
		 // Frames are appended only when there are more than three; with 10 frames the result is
		 // toString followed by "\tat frame0\tat frame1\tat frame2" on one line, and with three or
		 // fewer only the toString text is returned.
		 if(trace.length>3){
			 for (int i = 0; i < 3; i++) {
				 errorLog+="\tat "+trace[i];
			}
		 }
		return errorLog;
	}
	
}
