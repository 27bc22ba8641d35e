/*
 * Dispatches column conversions by class name: the class is loaded by reflection, built with its
 * no-argument constructor, and its transfer method taking one PermissionShareBean or a List is
 * invoked. The first getInstance call builds the shared instance and pre-fills two static caches
 * from the column list, one for single-record methods and one for list methods. A name missing
 * from a cache is loaded on first use and then cached. Cached calls reuse one target object per
 * class name and cache, so target transfer methods may run concurrently on the same object.
 */
package com.zalmevel.common.component.permission.table;

import com.zalmevel.common.component.permission.table.model.PermissionFormListColumn;
import com.zalmevel.common.component.permission.table.reflection.FrontFormReflection;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 前台表单转换
 * 
 */
public class FrontForm {

	/**
	 * The list is stored on every call, but only the constructor reads it, so only the list passed
	 * when the instance is first created fills the caches. The second null check inside the class
	 * lock means concurrent first calls still build just one instance.
	 */
	public static FrontForm getInstance(List<PermissionFormListColumn> _permissionFormListColumns) {
		permissionFormListColumnList = _permissionFormListColumns;
		if (instance == null) {
			synchronized (FrontForm.class) {
				if (instance == null) {
					instance = new FrontForm();
				}
			}
		}
		return instance;
	}

	/**
	 * 单个数据转换
	 * @param record
	 * @param className
	 * @return
	 */
	public Object transfer(PermissionShareBean record, String className) {
		Object object = null;
		Method method = null;
		try {
			// Lookup and fill happen under this map's lock, so two threads never both store an
			// entry for the same name. The reflective call below runs after the lock is released.
			synchronized (map) {
				FrontFormReflection frontFormReflection = map.get(className);
				if (frontFormReflection == null) {
					Class<?> clazz = Class.forName(className);
					object = clazz.newInstance();
					// getDeclaredMethod finds only a method declared on this class itself, not an
					// inherited one; a missing method throws and ends in the catch below.
					method = clazz.getDeclaredMethod("transfer", PermissionShareBean.class);
					frontFormReflection = new FrontFormReflection(method, object);
					map.put(className, frontFormReflection);
				} else {
					object = frontFormReflection.getObject();
					method = frontFormReflection.getMethod();
				}
			}
			return method.invoke(object, record);
		} catch (Exception e) {
			logger.error("FrontForm transfer异常", e);
			// Any failure (loading, instantiation, or an exception thrown inside the target
			// transfer) is logged and rethrown as PermissionFailedException with the caught
			// exception's message and cause.
			throw new PermissionFailedException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * 多个数据转换
	 * @param recordList
	 * @param className
	 * @return
	 */
	public Object transfer(List<PermissionShareBean> recordList, String className) {
		Object object = null;
		Method method = null;
		try {
			// Same flow as the single-record overload but with the separate list-method cache, so
			// a class can be cached for one overload and not yet for the other.
			synchronized (map2) {
				FrontFormReflection frontFormReflection = map2.get(className);
				if (frontFormReflection == null) {
					Class<?> clazz = Class.forName(className);
					object = clazz.newInstance();
					method = clazz.getDeclaredMethod("transfer", List.class);
					frontFormReflection = new FrontFormReflection(method, object);
					map2.put(className, frontFormReflection);
				} else {
					object = frontFormReflection.getObject();
					method = frontFormReflection.getMethod();
				}
			}
			return method.invoke(object, recordList);
		} catch (Exception e) {
			logger.error("FrontForm transfer异常", e);
			throw new PermissionFailedException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * Runs inside getInstance's class lock, which is why the maps are filled here without taking
	 * their own locks. Both entries for one name share a single target instance.
	 */
	private FrontForm() {
		for (PermissionFormListColumn permissionFormListColumn : permissionFormListColumnList) {
			try {
				Class<?> clazz = Class.forName(permissionFormListColumn.getClassName());
				Object object = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("transfer", PermissionShareBean.class);
				FrontFormReflection frontFormReflection = new FrontFormReflection(method, object);
				map.put(permissionFormListColumn.getClassName(), frontFormReflection);
				Method method2 = clazz.getDeclaredMethod("transfer", List.class);
				frontFormReflection = new FrontFormReflection(method2, object);
				map2.put(permissionFormListColumn.getClassName(), frontFormReflection);
			} catch (Throwable e) {
				logger.error("FrontForm 初始化异常", e);
			}
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(FrontForm.class);

	private static FrontForm instance;

	/**
	 * Single-record transfer methods, keyed by fully qualified class name.
	 */
	private static HashMap<String, FrontFormReflection> map = new HashMap<String, FrontFormReflection>();

	/**
	 * List transfer methods, keyed the same way as map.
	 */
	private static HashMap<String, FrontFormReflection> map2 = new HashMap<String, FrontFormReflection>();

	private static List<PermissionFormListColumn> permissionFormListColumnList;

}
