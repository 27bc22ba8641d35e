/*
 * Wraps each method annotated with FrequencyCtrl in an around advice that runs on the current
 * servlet request. When the annotation is found, it reads time, count and waits, takes the client
 * address and the request URI, and joins them with a fixed user id. It passes that string to the
 * encryption algorithm fetched by the name "abstract", logs a line, and then proceeds with the
 * call.
 */
package com.zalmevel.common.security.annotation;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.common.security.util.SecurityUtil;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 频率控制注解处理类
 *
 */
@Aspect
@Component
public class FrequencyCtrlAspect {

	private static final Logger logger = LoggerFactory.getLogger(FrequencyCtrlAspect.class);

	/**
	 * 切点方法
	 *
	 * @param pjp aop切面
	 * @return 当前方法执行结果
	 * @throws Throwable 异常
	 */
	@Around("@annotation(com.zalmevel.common.security.annotation.FrequencyCtrl)")
	public Object method(ProceedingJoinPoint pjp) throws Throwable {
		// The pointcut matches annotated method executions, so the signature here is a method
		// signature and the cast holds.
		final MethodSignature signature = (MethodSignature) pjp.getSignature();

		// 获取方法
		final Method method = signature.getMethod();

		// 获取方法的注解信息
		FrequencyCtrl limt = method.getAnnotation(FrequencyCtrl.class);
		// 如果无注解 则直接执行后续逻辑
		if (limt == null) {
			// getMethod may return a declaration that lacks the annotation; in that case the call
			// goes on with no further work.
			return pjp.proceed();
		}

		// 获取HttpServletRequest对象
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();

		final int time = limt.time();
		final int count = limt.count();
		final int waits = limt.waits();
		// The client address comes from SecurityUtil rather than directly from the request.
		String ip = SecurityUtil.getRealRemoteIp(request);
		String url = request.getRequestURI();
		String userId = "1";
		String all = ip + url + userId;
		EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("abstract");
		encryptionAlgorithm.encrypt(all, new SecurityKey("ccc"));
		logger.info("do FrequencyCtrl!");
		// The advised method's return value is passed back unchanged.
		return pjp.proceed();
	}
}
