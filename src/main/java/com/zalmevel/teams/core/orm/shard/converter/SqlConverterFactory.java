/*
 * Lazily built singleton whose constructor reads the Spring context to map every SqlConverter bean
 * by its class's simple name. It also records the converter names declared by @Sharding on each
 * MyBatis @Mapper bean's type and public methods. convert looks up names for a "class.method" key,
 * falls back to the class key, and passes the SQL through each converter in turn. OrmSpringContext
 * must hold the context before the first getInstance call.
 */
package com.zalmevel.teams.core.orm.shard.converter;

import com.zalmevel.teams.core.orm.OrmSpringContext;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.logging.Log;
import org.apache.ibatis.logging.LogFactory;
import org.springframework.aop.SpringProxy;
import org.springframework.aop.TargetClassAware;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;

/**
 * 描述：sql转换器工厂类
 *      将原sql做处理，返回新sql
 *
 */
public class SqlConverterFactory {

	private SqlConverterFactory() {
		register();
	}

	private static final Log logger = LogFactory.getLog(SqlConverterFactory.class);
	private static SqlConverterFactory factory;

	private Map<String, SqlConverter> converterMap = new HashMap<>();
	/**
	 * Keys are a mapper's fully qualified class name, or that name plus "." and a method name;
	 * values are converter names in declared order.
	 */
	private Map<String, String[]> shardingMap = new HashMap<>();

	public static synchronized SqlConverterFactory getInstance() {
		if (factory == null) {
			factory = new SqlConverterFactory();
		}
		return factory;
	}

	/**
	 * 获取框架内converter的调用关系
	 */
	private void register() {
		logger.error("start init sqlConverter");
		long start = System.currentTimeMillis();

		//获取所有SqlConverter
		Collection<SqlConverter> converterList = OrmSpringContext.getApplicationContext().getBeansOfType(SqlConverter.class).values();
		for (SqlConverter sqlConverter : converterList) {
			// Two converter classes with the same simple name share one key; the later one in
			// iteration replaces the earlier.
			converterMap.put(sqlConverter.getClass().getSimpleName(), sqlConverter);
		}

		//获取所有标注了@Mapper注解的Mapper
		ApplicationContext applicationContext = OrmSpringContext.getApplicationContext();
		String[] mapperArray = applicationContext.getBeanNamesForAnnotation(Mapper.class);
		if (mapperArray == null || mapperArray.length == 0) {
			return;
		}

		for (String mapperClass : mapperArray) {
			try {
				//获取注解框在类上的converter
				Class<?> clazz = getMapperClass(applicationContext, mapperClass);
				Sharding sharding = clazz.getAnnotation(Sharding.class);
				if (sharding != null) {
					shardingMap.put(clazz.getName(), sharding.converter());
				}
				//获取注解框在方法上的converter
				Method[] methods = clazz.getMethods();
				for (Method method : methods) {
					Sharding methodSharding = method.getAnnotation(Sharding.class);
					if (methodSharding != null) {
						// Overloads share one key, so among annotated overloads the last one
						// returned by getMethods wins.
						shardingMap.put(clazz.getName() + "." + method.getName(), methodSharding.converter());
					}
				}
			} catch (Exception e) {
				// One failing mapper is logged and skipped so the rest still register.
				logger.error("init sqlConverter failed for mapper " + mapperClass, e);
			}
		}
		logger.error(shardingMap.toString());
		logger.error("end init sqlConverter, take time is" + (System.currentTimeMillis() - start) + " ms");
	}

	/**
	 * 描述：获取代理类的实际类路径
	 */
	private Class<?> getMapperClass(ApplicationContext applicationContext, String mapperClass) {

		Class<?> type = applicationContext.getType(mapperClass);
		Class<?> result = null;

		// First choice: a bean that reports its own target class.
		if (TargetClassAware.class.isAssignableFrom(type)) {
			TargetClassAware obj = (TargetClassAware) applicationContext.getBean(mapperClass);
			if (obj != null) {
				result = obj.getTargetClass();
			}
		}

		if (result == null) {
			// Otherwise a CGLIB subclass proxy is unwrapped to its superclass; any other type is
			// used as is.
			if (SpringProxy.class.isAssignableFrom(type) && ClassUtils.isCglibProxyClass(type)) {
				result = type.getSuperclass();
			} else {
				result = type;
			}
		}

		return result;
	}

	/**
	 * 描述：根据名称进行不同的转换
	 *
	 * @param originSql
	 * @param parameter
	 * @param converterName
	 * @return
	 */
	public String convert(String originSql, Object parameter, String converterName) {
		//记录原始sql
		String convertSql = originSql;

		String[] converters = getConverters(converterName);
		if (converters == null || converters.length <= 0) {
			// A null result means there is nothing to apply, the same as unchanged output below.
			return null;
		}

		for (String name : converters) {
			//目前只支持转换器名称为类的简单名
			SqlConverter converter = converterMap.get(name);
			if (converter == null) {
				logger.error("未找到名称为" + name + "的sql转换器");
				// Unknown names are skipped, so later converters still run on the SQL produced so
				// far.
				continue;
			}
			//转换后的sql赋值给原sql，再走下一次转换，直到所有转换器完成
			convertSql = converter.convert(convertSql, parameter);
		}

		//如果原sql和转换完成的sql相同，则返回null
		if (convertSql.equalsIgnoreCase(originSql)) {
			// Example: converters that add no condition return text equal apart from case, giving
			// null rather than a copy.
			return null;
		} else {
			return convertSql;
		}
	}

	/**
	 * 获取所有converter配置名
	 * 先获取方法名，若为空，则获取类名，
	 * 仍为空，则返回空
	 */
	private String[] getConverters(String converterName) {
		String[] converters = shardingMap.get(converterName);
		if (converters == null) {
			// Fallback: "a.b.UserMapper.list" becomes "a.b.UserMapper", picking up a class-level
			// @Sharding.
			converters = shardingMap.get(converterName.substring(0, converterName.lastIndexOf(".")));
		}
		return converters;
	}
}
