/*
 * Creates objects and calls methods by class name, resolving every name through the shared
 * ClassLoaderManager so that classes defined from myclasses are used. Failures are logged and give
 * null. The call overloads are the exception: a RuntimeException thrown by the invoked method is
 * rethrown unwrapped.
 */
package com.zalmevel.common.security.reflect.classLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectMethodCall {

	/**
	 * Static, so it is shared by all instances; the first constructor call fills it with the
	 * manager built from an empty root path.
	 */
	private static ClassLoaderManager clm = null;

	private static Logger logger = LoggerFactory
			.getLogger(ReflectMethodCall.class);

	public ReflectMethodCall() {
		if (clm == null)
			clm = ClassLoaderManager.getInstance();
	}

	public Object newInstance(String srcClass) {
		try {
			Class sourceClass = clm.loadClass(srcClass);
			Constructor c1 = sourceClass.getDeclaredConstructor();
			// Lets non-public no-argument constructors be used as well.
			c1.setAccessible(true);
			return c1.newInstance();
		} catch (Exception ex) {
			logger.error("加载异常", ex);
		}
		return null;
	}

	public Object newInstance(String srcClass, Class[] initParamsClass,
			Object... initParams) {
		try {
			// A null type array means the no-argument constructor, and any initParams are ignored.
			if (initParamsClass == null)
				return newInstance(srcClass);
			Class sourceClass = clm.loadClass(srcClass);
			Constructor c1 = sourceClass.getDeclaredConstructor(initParamsClass);
			c1.setAccessible(true);
			return c1.newInstance(initParams);
		} catch (Exception ex) {
			logger.error("加载异常", ex);
		}
		return null;
	}

	public Object call(String srcClass, String methodName, Class[] paramClass,
			Object... params) throws RuntimeException {
		try {
			Class sourceClass = clm.loadClass(srcClass);
			// Each call creates a fresh instance, which needs an accessible no-argument
			// constructor.
			Object classInstance = sourceClass.newInstance();
			if (paramClass == null) {
				// getMethod finds only public methods, inherited ones included.
				Method method = sourceClass.getMethod(methodName);
				return method.invoke(classInstance);
			} else {
				Method method = sourceClass.getMethod(methodName, paramClass);
				return method.invoke(classInstance, params);
			}
		} catch (InvocationTargetException ex) {
			// Unchecked exceptions from the target reach the caller as they were thrown; checked
			// ones are only logged.
			if (ex.getTargetException() instanceof RuntimeException)
				throw ((RuntimeException) ex.getTargetException());
			else
				logger.error("加载异常", ex);
		} catch (Exception e) {
			logger.error("加载异常", e);
		}
		return null;
	}

	/**
	 * Runs the method on an instance the caller supplies; for a static method, reflection lets
	 * that instance be null.
	 */
	public Object call(String srcClass, Object classInstance,
			String methodName, Class[] paramClass, Object... params)
			throws RuntimeException {
		try {
			Class sourceClass = clm.loadClass(srcClass);
			if (paramClass == null) {
				Method method = sourceClass.getMethod(methodName);
				return method.invoke(classInstance);
			} else {
				Method method = sourceClass.getMethod(methodName, paramClass);
				return method.invoke(classInstance, params);
			}
		} catch (InvocationTargetException ex) {
			if (ex.getTargetException() instanceof RuntimeException)
				throw ((RuntimeException) ex.getTargetException());
			else
				logger.error("加载异常", ex);
		} catch (Exception e) {
			logger.error("加载异常", e);
		}
		return null;
	}

	public ClassLoaderManager getClm() {
		return clm;
	}
}
