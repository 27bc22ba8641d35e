/*
 * Intercepts methods marked with FieldCacheable, FieldLanguageCacheable or FormLayoutCacheable. It
 * works out which form their arguments belong to and replaces field titles or layout JSON texts
 * with the language chosen by FieldLanguageUtil.getEmployeeLanType, while methods marked
 * FieldCacheEvict clear that form's settings hash once they finish. Each around advice reflects on
 * the target method, reads the annotation's attrName and hands the join point to a worker that
 * resolves a formId through getFormId and getFormIdByParam. Language rows come from a per-form
 * Redis hash filled lazily by getFormFieldLanguageList, and layouts use a second per-form hash.
 * Every target invocation goes through the shared proceededResults, whose entry for the join point
 * is removed in each advice's finally block.
 */
package com.zalmevel.common.form.redis.fieldlanguage;

import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.ProceededResults;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

/**
 * 自定义注解的切面拦截处理：字段多语言替换与缓存
 * 
 */
@Aspect
@Component
public class FieldCacheableAspect {

	private static final Logger logger = LoggerFactory.getLogger(FieldCacheableAspect.class);
	/**
	 * Names the RedisCacheKey hash fields built in this class, so the language list and the layout
	 * are stored under fields that belong to this aspect inside each per-form hash.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = "FieldCacheableAspect";
	/**
	 * Per-form language rows. getFormFieldLanguageList reads them through the Redis settings hash,
	 * and formLayoutCacheable reads them straight from this DAO.
	 */
	@Resource
	private FormFieldLanguageDao formFieldLanguageService;
	@Resource
	private I18nService i18nService;
	@Resource
	private SubFormDao subFormDao;
	@Resource
	private FormFieldDao formFieldDao;
	@Resource
	private FormDataDao formDataDao;
	@Resource
	private FormLayoutVersionService formLayoutService;
	/**
	 * Redis hash access: hgetGeneric and hsetGeneric for the per-form caches, and del for
	 * eviction.
	 */
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	/**
	 * One instance is shared by all three around advices and by every thread, since a Spring
	 * component is a singleton by default. Each advice calls remove for its join point in finally,
	 * whatever the outcome.
	 */
	private final ProceededResults proceededResults = new ProceededResults();
	/**
	 * 定义AOP切点标记
	 */
	@Pointcut(value = "execution(@FieldCacheable * *.*(..))")
	public void fieldCachePointcut() {
	}

	/**
	 * 环绕通知，根据注解取得formId后对返回的字段做多语言替换
	 * 
	 * @param joinPoint
	 * @return
	 */
	@Around(value = "fieldCachePointcut()")
	public Object aroundCacheMethod(ProceedingJoinPoint joinPoint) throws Throwable {
		// The annotation is read from the method found on the runtime target class by name and
		// parameter types. getMethod only finds public methods, and a miss throws
		// NoSuchMethodException into the catch below.
		Object result;
		try {
			Class<?> classTarget = joinPoint.getTarget().getClass();
			String className = classTarget.getName();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			String methodName = sign.getName();
			Class<?>[] par = sign.getParameterTypes();
			Method method = classTarget.getMethod(methodName, par);
			FieldCacheable annotation = method.getAnnotation(FieldCacheable.class);
			// 根据注解的attrName取得formId并处理返回结果
			if (annotation != null) {
				String attrName = annotation.attrName();
				result = fieldCacheable(joinPoint, className, methodName, method, attrName);
			} else {
				// Reached when the method found on the target class carries no FieldCacheable; the
				// call then runs with its result unchanged.
				result = proceededResults.proceed(joinPoint);
			}
		} catch (Exception e) {
			// Any Exception from the lookup or the language handling falls back to the target's
			// own result with no replacement, calling the target only if it has not run yet.
			logger.error("Redis connection failed error", e);
			result = proceededResults.fallback(joinPoint, e);
		} finally {
			// Runs whichever branch ran, including when the fallback itself throws, so the entry
			// kept for this join point is always dropped.
			proceededResults.remove(joinPoint);
		}
		return result;
	}

	/**
	 * 缓存清除
	 * 
	 * @param joinPoint
	 */
	@After("execution(@FieldCacheEvict * *.*(..))")
	public void afterCacheMethod(JoinPoint joinPoint) {
		// As an @After advice this runs once the target has finished, whether it returned or
		// threw, so the settings hash is cleared even after a failed call.
		try {
			Class<?> classTarget = joinPoint.getTarget().getClass();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			Class<?>[] par = sign.getParameterTypes();
			Method method = classTarget.getMethod(sign.getName(), par);
			FieldCacheEvict annotation = method.getAnnotation(FieldCacheEvict.class);
			// An empty attrName passes this check, but fieldCacheEvict then skips form resolution,
			// so nothing is deleted.
			if (annotation != null && annotation.attrName() != null) {
				String attrName = annotation.attrName();
				// 清除字段相关缓存
				fieldCacheEvict(joinPoint, method, attrName);
			}
		} catch (Exception e) {
			// Eviction errors are only logged and never reach the caller, so a failed delete
			// leaves the old hash in Redis until its expiry.
			logger.error("Redis connection failed error", e);
		}
	}

	/**
	 * 获取formId的统一方法
	 * 
	 * @param paramNames
	 * @param paramValues
	 * @param attrName
	 * @param classMethodName
	 * @return
	 */
	private String getFormId(String[] paramNames, Object[] paramValues, String attrName, String classMethodName) {

		// The caller's employee is looked up by parameter name, first employee and then user. It
		// may stay null and is passed as it is to the DAO lookups below.
		SimpleEmployee employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("employee", paramNames, paramValues);
		if (employee == null) {
			employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("user", paramNames, paramValues);
		}

		// Starts empty and stays empty for an unknown attrName without a comma, which callers
		// treat as no form. Lookups that meet a null, through String.valueOf(null) or null + "",
		// produce the text null instead, which is why every caller also rejects the string null.
		String formId = "";
		try {
			// 处理formId参数类型
			switch (attrName) {
			// The argument may be a Long or a String, since String.valueOf turns either into text.
			// A missing argument becomes the string null.
			case "formId":
				formId = String.valueOf(FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues));
				break;
			// 处理subFormId参数类型
			case "subFormId":
				// The id-based cases turn the argument into a form id by loading the owning entity
				// and reading getForm().getId(). An argument of another type raises
				// ClassCastException before formId is assigned, so the catch below leaves it
				// empty.
				Long subFormId = (Long) FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
				formId = subFormDao.getById(subFormId, employee).getForm().getId() + "";
				break;
			// 处理ids参数类型
			case "ids":
				Object ids = FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
				if (ids instanceof List) {
					// Only the first id decides the form. An empty list makes next() throw
					// NoSuchElementException, which is caught below and leaves formId empty.
					Long id = (Long) ((List<?>) ids).iterator().next();
					formId = formFieldDao.getById(id, employee).getForm().getId() + "";
				}
				break;
			// 处理formFieldSearchEntity参数类型
			case "formFieldSearchEntity":
				// A null entity or a null formId leaves formId empty before control falls through
				// into the data-id lookup.
				FormFieldSearchEntity formFieldSearchEntity = (FormFieldSearchEntity) FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
				if (formFieldSearchEntity != null && formFieldSearchEntity.getFormId() != null) {
					formId = formFieldSearchEntity.getFormId() + "";
				}
				// 此处没有break，继续执行下面formDataId的处理逻辑
			// 处理formDataId参数类型
			case "formDataId":
			case "dataId":
			case "dataIds":
				// For formFieldSearchEntity, and for a dataIds argument that is not a List,
				// formDataId stays null when it reaches the lookup below.
				Long formDataId = null;
				if ("formDataId".equals(attrName) || "dataId".equals(attrName)) {
					formDataId = (Long) FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
				} else if ("dataIds".equals(attrName)) {
					Object dataIds = FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
					if (dataIds instanceof List) {
						formDataId = (Long) ((List<?>) dataIds).iterator().next();
					}
				}
				// Any exception here is caught below, and a value already placed in formId by the
				// search-entity case is then kept.
				formId = formDataDao.getById(formDataId, employee).getForm().getId() + "";
				break;
			// 处理layoutId参数类型
			case "layoutId":
				Long layoutId = (Long) FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
				// Unlike the other id cases, a missing layout or form is checked here, so formId
				// simply stays empty.
				FormLayoutVersion formLayout = (FormLayoutVersion) formLayoutService.getById(layoutId, employee);
				if (formLayout != null && formLayout.getForm() != null && formLayout.getForm().getId() != null) {
					formId = formLayout.getForm().getId() + "";
				}
				break;
			// 处理逗号分隔的多个参数路径类型
			default:
				// Example: "entity.formId,query.formId" tries entity.formId first and moves on
				// only if it gives a blank. A path whose property is null returns the text null,
				// which is not blank, so the loop stops there. A single path such as
				// "entity.formId" has no comma and gives an empty formId.
				if (attrName.contains(",")) {
					// 按逗号分割，依次解析，取到第一个非空的formId为止
					String[] idLabels = attrName.split(",");
					for (String idLabel : idLabels) {
						formId = getFormIdByParam(paramNames, paramValues, idLabel);
						if (StringUtils.isNotBlank(formId)) {
							break;
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			// Failures are logged at info level with the class-method label and never propagate.
			// The caller sees whatever formId held at that moment.
			logger.info("Get formId error :" + e.getMessage() + "," + classMethodName);
		}
		return formId;
	}

	/**
	 * 处理参数为 参数名.属性 路径格式的解析方法
	 * 
	 * @param paramNames
	 * @param paramValues
	 * @param attrName
	 * @return
	 */
	private String getFormIdByParam(String[] paramNames, Object[] paramValues, String attrName) {
		// Handles paths of two or three dot-separated parts. Any other shape, or no parameter
		// named by the first part, returns an empty string.
		String formId = "";
		// 参数格式：参数名.属性名
		if (attrName.contains(".")) {
			String[] attrs = attrName.split("\\.");
			// 处理参数名+指定属性取值
			if (attrs.length == 2) {
				for (int i = 0; i < paramNames.length; i++) {
					if (attrs[0].equals(paramNames[i])) {
						// The subFormIds part is matched ignoring case, but the Map key or bean
						// property is read with the path's exact spelling. The form is found
						// through the first sub-form id in the list.
						if (attrs[1].equalsIgnoreCase("subFormIds")) {
							if (paramValues[i] instanceof Map) {
								List<Long> ids = (List<Long>) ((Map<?, ?>) paramValues[i]).get(attrs[1]);
								if (!CollectionUtils.isEmpty(ids)) {
									// The sub-form is loaded without an employee. An empty or null
									// list leaves formId empty.
									SubForm subForm = subFormDao.getById(ids.get(0), null);
									formId = subForm.getForm().getId() + "";
								}
							} else {
								BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
								List<Long> ids = (List<Long>) wrapper.getPropertyValue(attrs[1]);
								if (!CollectionUtils.isEmpty(ids)) {
									SubForm subForm = subFormDao.getById(ids.get(0), null);
									formId = subForm.getForm().getId() + "";
								}
							}
						} else { // 参数为Map时直接按key取值
							if (paramValues[i] instanceof Map) {
								// The value is concatenated with "", so a missing key yields the
								// text null. Example: a parameter param holding {formId=7} with
								// path param.formId gives "7".
								formId = ((Map<String, Object>) paramValues[i]).get(attrs[1]) + "";
								break;
							} else {
								BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
								// BeanWrapperImpl reads the property through its getter. An
								// unreadable property throws, and the exception ends the whole
								// comma loop in getFormId's catch.
								formId = wrapper.getPropertyValue(attrs[1]) + "";
							}
						}
						break;
					}
				}
			}
			// 处理参数名+两层对象取值的格式，如：参数名.属性.属性
			if (attrs.length == 3) {
				for (int i = 0; i < paramNames.length; i++) {
					if (attrs[0].equals(paramNames[i])) {
						// Example: path query.form.id reads query's form property and then id on
						// it. A null middle object leaves formId empty rather than null.
						BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
						Object attrObject = wrapper.getPropertyValue(attrs[1]);
						if (attrObject != null) {
							BeanWrapperImpl wrapper2 = new BeanWrapperImpl(attrObject);
							formId = wrapper2.getPropertyValue(attrs[2]) + "";
						}
						break;
					}
				}
			}
		}
		return formId;
	}

	/**
	 * fieldCacheable单独处理，个别方法无需与上述的所有参数类型一样
	 * 
	 * @param joinPoint
	 * @param className
	 * @param methodName
	 * @param method
	 * @param attrName
	 * @return
	 * @throws Throwable
	 */
	private Object fieldCacheable(ProceedingJoinPoint joinPoint, String className, String methodName, Method method, String attrName) throws Throwable {
		// Resolves the form first. If the form has language rows, it calls the target and
		// overwrites titles in the returned FormField list. Otherwise it calls the target and
		// applies FormI18NUtils to a FormField or SubForm list.
		String formId = "";
		String[] paramNames = null;
		Object[] paramValues = null;

		if (StringUtils.isNotEmpty(attrName)) {
			// 参数名
			ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
			// Parameter names come from the compiled method, so attrName must match the declared
			// names. When attrName is empty, paramNames and paramValues stay null and are still
			// passed on to the language and employee helpers.
			paramNames = pnd.getParameterNames(method);
			// 参数值
			paramValues = joinPoint.getArgs();
			String classMethodName = className + "-" + methodName;
			formId = getFormId(paramNames, paramValues, attrName, classMethodName);
		}

		Object result;
		// formId不能为空
		if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
			List<FormFieldLanguage> formFieldLanguageList = getFormFieldLanguageList(formId);
			// 执行存在formFieldLanguage的语言替换逻辑
			if (CollectionUtils.isNotEmpty(formFieldLanguageList)) {
				// The language type is taken from the same arguments used for the form id, before
				// the target runs.
				String lanType = FieldLanguageUtil.getEmployeeLanType(paramNames, paramValues, i18nService);
				List<FormField> formFieldList = (List<FormField>) proceededResults.proceed(joinPoint);
				if (formFieldList.size() > 0) {
					// Keys join an id and the language type by string concatenation, so field 42
					// is found under "42" followed by lanType. A complex field's entry is found
					// the same way, with the complex field's id.
					Map<Object, Object> languageMap = FieldLanguageUtil.getLanguageMapByList(formFieldLanguageList);
					for (FormField formField : formFieldList) {
						if (formField != null && formField.getId() != null) {
							// 处理title字段
							Object languageObject = languageMap.get(formField.getId() + lanType);
							if (languageObject != null) {
								// Each language value is parsed as a JSON object every time it is
								// used. A blank title is ignored, so the stored title remains.
								JSONObject language = new JSONObject(languageObject.toString());
								if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
									formField.setTitle(language.getString("title"));
								}
							} else if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
								// 处理复杂组件字段
								languageObject = languageMap.get(formField.getComplexField().getId() + lanType);
								if (languageObject != null) {
									JSONObject language = new JSONObject(languageObject.toString());
									// Inside a complex field's row, each child field's title is
									// stored under the child's id, while the title key names the
									// complex field itself.
									if (language.length() > 0 && language.has(String.valueOf(formField.getId()))
											&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
										formField.setTitle(language.getString(String.valueOf(formField.getId())));
									}
									if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
										ComplexField complexField = formField.getComplexField();
										complexField.setTitle(language.getString("title"));
										formField.setComplexField(complexField);
									}
								}
							}
						}
					}
				}
				// Returning here skips the FormI18NUtils pass below. That pass therefore runs only
				// when no formId was found or the form has no language rows.
				return formFieldList;
			} else {
				result = proceededResults.proceed(joinPoint);
			}
		} else {
			result = proceededResults.proceed(joinPoint);
		}
		// Only the first element is inspected to choose between FormField and SubForm handling.
		// Empty lists, lists with a null first element and lists of other types are returned
		// untouched.
		if (result instanceof List) {
			if (((List<?>) result).size() > 0) {
			Object first = ((List<?>) result).get(0);
			if (first instanceof FormField) {
				List<FormField> formFieldList = (List<FormField>) result;
				SimpleEmployee employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("employee", paramNames, paramValues);
				if (employee == null) {
					employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("user", paramNames, paramValues);
				}
				FormI18NUtils.dealFieldI18n(formFieldList, employee);
			} else if (first instanceof SubForm) {
				List<SubForm> subForms = (List<SubForm>) result;
				SimpleEmployee employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("employee", paramNames, paramValues);
				if (employee == null) {
					employee = (SimpleEmployee) FieldLanguageUtil.getAttrValueByName("user", paramNames, paramValues);
				}
				FormI18NUtils.dealSubFormI18n(subForms, employee);
			}
			}
		}
		return result;
	}

	/**
	 * fieldCacheEvict单独处理，个别方法无需与上述的所有参数类型一样
	 * 
	 * @param joinPoint
	 * @param method
	 * @param attrName
	 */
	private void fieldCacheEvict(JoinPoint joinPoint, Method method, String attrName) {
		// Resolves the form the same way as the cacheable advices and deletes its settings hash,
		// which holds the cached language list. The hash under the layout prefix is left in place.
		String formId = "";
		if (StringUtils.isNotEmpty(attrName)) {
			// 参数名
			ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
			String[] paramNames = pnd.getParameterNames(method);
			// 参数值
			Object[] paramValues = joinPoint.getArgs();
			Class<?> classTarget = joinPoint.getTarget().getClass();
			String className = classTarget.getName();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			String methodName = sign.getName();
			String classMethodName = className + "-" + methodName;
			formId = getFormId(paramNames, paramValues, attrName, classMethodName);
		}

		// The whole hash is deleted, not a single field, so every entry stored under this form's
		// settings key goes.
		if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
			// 清除公共hash缓存
			formCacheManager.del(new String[] { "form:hash:setting:common:key:" + formId });
		}
	}

	/**
	 * 定义AOP切点标记
	 */
	@Pointcut(value = "execution(@FieldLanguageCacheable * *.*(..))")
	public void fieldLanguageCachePointcut() {
	}

	/**
	 * 环绕通知，根据注解取得formId后按返回类型对结果做多语言替换
	 * 
	 * @param joinPoint
	 * @return
	 */
	@Around(value = "fieldLanguageCachePointcut()")
	public Object aroundFieldLanguageCacheMethod(ProceedingJoinPoint joinPoint) throws Throwable {
		// Same lookup as aroundCacheMethod, but the annotation also names the shape of the return
		// value, which selects the rewriting branch in formColumnCacheable.
		Object result;
		try {
			Class<?> classTarget = joinPoint.getTarget().getClass();
			String className = classTarget.getName();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			String methodName = sign.getName();
			Class<?>[] par = sign.getParameterTypes();
			Method method = classTarget.getMethod(methodName, par);
			FieldLanguageCacheable annotation = method.getAnnotation(FieldLanguageCacheable.class);
			// 根据注解参数查询指定的formId的值
			if (annotation != null && annotation.attrName() != null && annotation.returnType() != null) {
				String attrName = annotation.attrName();
				String returnType = annotation.returnType();
				result = formColumnCacheable(joinPoint, className, methodName, method, attrName, returnType);
			} else {
				result = proceededResults.proceed(joinPoint);
			}
		} catch (Exception e) {
			logger.error(" Redis connection failed error", e);
			result = proceededResults.fallback(joinPoint, e);
		} finally {
			proceededResults.remove(joinPoint);
		}
		return result;
	}

	/**
	 * formColumnCacheable单独处理，个别方法无需与上述的所有参数类型一样
	 * 
	 * @param joinPoint
	 * @param className
	 * @param methodName
	 * @param method
	 * @param attrName
	 * @return
	 * @throws Throwable
	 */
	private Object formColumnCacheable(ProceedingJoinPoint joinPoint, String className, String methodName, Method method, String attrName, String returnType) throws Throwable {
		// returnType must equal one of the case strings exactly, without spaces, for example
		// Map<Long,FormField>. Any other text, a missing formId or a form without language rows
		// just runs the target with its result unchanged.
		String formId = "";
		String[] paramNames = null;
		Object[] paramValues = null;
		if (StringUtils.isNotEmpty(attrName)) {
			// 参数名
			ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
			paramNames = pnd.getParameterNames(method);
			// 参数值
			paramValues = joinPoint.getArgs();
			String classMethodName = className + "-" + methodName;
			formId = getFormId(paramNames, paramValues, attrName, classMethodName);
		}

		Object result;
		// formId不能为空
		if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
			List<FormFieldLanguage> formFieldLanguageList = getFormFieldLanguageList(formId);
			// 执行存在formFieldLanguage的语言替换逻辑
			if (CollectionUtils.isNotEmpty(formFieldLanguageList)) {
				String lanType = FieldLanguageUtil.getEmployeeLanType(paramNames, paramValues, i18nService);
				// The language map is built once and reused for every element of the result,
				// whatever its shape.
				Map<Object, Object> languageMap = FieldLanguageUtil.getLanguageMapByList(formFieldLanguageList);
				switch (returnType) {
				// 处理分页返回结果
				case "Page<FormField>":
					// Titles are changed on the page's own FormField objects, and setResult puts
					// the same list back.
					Page<FormField> formFieldPage = (Page<FormField>) proceededResults.proceed(joinPoint);
					List<FormField> formFieldList = formFieldPage.getResult();
					if (formFieldList.size() > 0) {
						for (FormField formField : formFieldList) {
							if (formField != null && formField.getId() != null) {
								Object languageObject = languageMap.get(formField.getId() + lanType);
								if (languageObject != null) {
									JSONObject language = new JSONObject(languageObject.toString());
									if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
										formField.setTitle(language.getString("title"));
									}
								} else if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
									languageObject = languageMap.get(formField.getComplexField().getId() + lanType);
									if (languageObject != null) {
										JSONObject language = new JSONObject(languageObject.toString());
										if (language.length() > 0 && language.has(String.valueOf(formField.getId()))
												&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
											formField.setTitle(language.getString(String.valueOf(formField.getId())));
										}
										if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
											ComplexField complexField = formField.getComplexField();
											complexField.setTitle(language.getString("title"));
											formField.setComplexField(complexField);
										}
									}
								}
							}
						}
						formFieldPage.setResult(formFieldList);
					}
					result = formFieldPage;
					break;
				// 处理Map<Long, FormField>返回结果
				case "Map<Long,FormField>":
					Map<Long, FormField> fieldMap = (Map<Long, FormField>) proceededResults.proceed(joinPoint);
					if (fieldMap != null) {
						for (Map.Entry<Long, FormField> entry : fieldMap.entrySet()) {
							Long key = entry.getKey();
							FormField formField = entry.getValue();
							if (formField != null && formField.getId() != null) {
								Object languageObject = languageMap.get(formField.getId() + lanType);
								if (languageObject != null) {
									JSONObject language = new JSONObject(languageObject.toString());
									if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
										formField.setTitle(language.getString("title"));
									}
								} else if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
									languageObject = languageMap.get(formField.getComplexField().getId() + lanType);
									if (languageObject != null) {
										JSONObject language = new JSONObject(languageObject.toString());
										if (language.length() > 0 && language.has(String.valueOf(formField.getId()))
												&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
											formField.setTitle(language.getString(String.valueOf(formField.getId())));
										}
										if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
											ComplexField complexField = formField.getComplexField();
											complexField.setTitle(language.getString("title"));
											formField.setComplexField(complexField);
										}
									}
								}
								// put on an existing key only replaces the value with the same
								// object, so the map gains no keys while it is being iterated.
								fieldMap.put(key, formField);
							}
						}
					}
					result = fieldMap;
					break;
				// 处理Map<String, List<FormField>>返回结果
				case "Map<String,List<FormField>>":
					// Each list is updated in place. The put at the end stores the same list back
					// under its key.
					Map<String, List<FormField>> fieldMapList = (Map<String, List<FormField>>) proceededResults.proceed(joinPoint);
					if (fieldMapList != null) {
						for (Map.Entry<String, List<FormField>> entry : fieldMapList.entrySet()) {
							String key = entry.getKey();
							List<FormField> fieldList = entry.getValue();
							for (FormField formField : fieldList) {
								if (formField != null && formField.getId() != null) {
									Object languageObject = languageMap.get(formField.getId() + lanType);
									if (languageObject != null) {
										JSONObject language = new JSONObject(languageObject.toString());
										if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
											formField.setTitle(language.getString("title"));
										}
									} else if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
										languageObject = languageMap.get(formField.getComplexField().getId() + lanType);
										if (languageObject != null) {
											JSONObject language = new JSONObject(languageObject.toString());
											if (language.length() > 0 && language.has(String.valueOf(formField.getId()))
													&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
												formField.setTitle(language.getString(String.valueOf(formField.getId())));
											}
											if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
												ComplexField complexField = formField.getComplexField();
												complexField.setTitle(language.getString("title"));
												formField.setComplexField(complexField);
											}
										}
									}
								}
							}
							fieldMapList.put(key, fieldList);
						}
					}
					result = fieldMapList;
					break;
				// 处理List<FormDataDetail>返回结果
				case "List<FormDataDetail>":
					List<FormDataDetail> formDataDetailList = (List<FormDataDetail>) proceededResults.proceed(joinPoint);
					if (formDataDetailList.size() > 0) {
						// Each language value is parsed once into a fastjson object up front, so
						// the per-detail lookups reuse it instead of parsing again. Lookups use
						// the same id-plus-lanType keys.
						Map<Object, com.alibaba.fastjson.JSONObject> languageJsonMap = new HashMap<>();
						for (Map.Entry<Object, Object> entry : languageMap.entrySet()) {
							Object key = entry.getKey();
							Object value = entry.getValue();
							com.alibaba.fastjson.JSONObject language = com.alibaba.fastjson.JSONObject.parseObject(value.toString());
							languageJsonMap.put(key, language);
						}
						for (FormDataDetail formDataDetail : formDataDetailList) {
							// Details without a FormField are skipped. The field object is changed
							// and then set back on its detail.
							if (formDataDetail != null && formDataDetail.getFormField() != null) {
								FormField formField = formDataDetail.getFormField();
								if (formField.getId() != null) {
									com.alibaba.fastjson.JSONObject language = languageJsonMap.get(formField.getId() + lanType);
									if (language != null) {
										if (language.size() > 0 && language.containsKey("title") && StringUtils.isNotEmpty(language.getString("title"))) {
											formField.setTitle(language.getString("title"));
											formDataDetail.setFormField(formField);
										}
									} else if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
										language = languageJsonMap.get(formField.getComplexField().getId() + lanType);
										if (language != null) {
											if (language.size() > 0 && language.containsKey(String.valueOf(formField.getId()))
													&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
												formField.setTitle(language.getString(String.valueOf(formField.getId())));
											}
											if (language.size() > 0 && language.containsKey("title") && StringUtils.isNotEmpty(language.getString("title"))) {
												ComplexField complexField = formField.getComplexField();
												complexField.setTitle(language.getString("title"));
												formField.setComplexField(complexField);
											}
											formDataDetail.setFormField(formField);
										}
									}
								}
							}
						}
					}
					result = formDataDetailList;
					break;
				// 处理Map<String, Map<String, Object>>返回结果
				case "Map<String,Map<String,Object>>":
					// Map keys here are field ids as strings, and only the seriename entry of each
					// inner map is translated. For example, key "42" reads the row stored under
					// "42" followed by lanType.
					Map<String, Map<String, Object>> resultStat = (Map<String, Map<String, Object>>) proceededResults.proceed(joinPoint);
					if (resultStat != null) {
						for (Map.Entry<String, Map<String, Object>> entry : resultStat.entrySet()) {
							String fieldId = entry.getKey();
							Map<String, Object> value = entry.getValue();
							// Inner maps without a seriename are left unchanged.
							if (value.get("seriename") != null) {
								Object languageObject = languageMap.get(fieldId + lanType);
								if (languageObject != null) {
									JSONObject language = new JSONObject(languageObject.toString());
									if (language.length() > 0 && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
										value.put("seriename", language.getString("title"));
										resultStat.put(fieldId, value);
									}
								} else {
									// When the field has no row of its own, it is loaded to find
									// its complex parent, whose row holds the child's title under
									// the child's id. A non-numeric key makes new Long throw
									// NumberFormatException, which ends in the advice's fallback.
									FormField formField = formFieldDao.getById(new Long(fieldId), null);
									if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
										languageObject = languageMap.get(formField.getComplexField().getId() + lanType);
										if (languageObject != null) {
											JSONObject language = new JSONObject(languageObject.toString());
											if (language.length() > 0 && language.has(String.valueOf(formField.getId()))
													&& StringUtils.isNotEmpty(language.getString(String.valueOf(formField.getId())))) {
												value.put("seriename", language.getString(String.valueOf(formField.getId())));
												resultStat.put(fieldId, value);
											}
										}
									}
								}
							}
						}
					}
					result = resultStat;
					break;
				default:
					result = proceededResults.proceed(joinPoint);
					break;
				}
			} else {
				result = proceededResults.proceed(joinPoint);
			}
		} else {
			result = proceededResults.proceed(joinPoint);
		}
		return result;
	}

	/**
	 * Cache-aside read. The list sits in the form's settings hash under a field named after this
	 * class and method. A missing or empty list reloads from the DAO and is written back with
	 * RedisConstant.KEY_EXPIRE_TIME_ONE, so forms without language rows query the DAO on every
	 * call.
	 */
	private List<FormFieldLanguage> getFormFieldLanguageList(String formId) {
		String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFormFieldLanguageList").toString();
		List<FormFieldLanguage> formFieldLanguageList = (List<FormFieldLanguage>) formCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
		if (CollectionUtils.isEmpty(formFieldLanguageList)) {
			formFieldLanguageList = formFieldLanguageService.getByFormId(new Long(formId));
			formCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId,
					key, formFieldLanguageList, RedisConstant.KEY_EXPIRE_TIME_ONE);
		}
		return formFieldLanguageList;
	}

	/**
	 * 定义AOP切点标记
	 */
	@Pointcut(value = "execution(@FormLayoutCacheable * *.*(..))")
	public void formLayoutPointcut() {
	}

	/**
	 * 查询布局数据，环绕通知，先根据key查询缓存，没有数据则查询并放入缓存，再做多语言替换
	 * 
	 * @param joinPoint
	 * @return
	 */
	@Around(value = "formLayoutPointcut()")
	public Object aroundFormLayoutMethod(ProceedingJoinPoint joinPoint) throws Throwable {
		// Same lookup as the other around advices. The annotation's moduleName selects edit or
		// show handling when the layout JSON is walked.
		Object result;
		try {
			Class<?> classTarget = joinPoint.getTarget().getClass();
			String className = classTarget.getName();
			MethodSignature sign = (MethodSignature) joinPoint.getSignature();
			String methodName = sign.getName();
			Class<?>[] par = sign.getParameterTypes();
			Method method = classTarget.getMethod(methodName, par);
			FormLayoutCacheable annotation = method.getAnnotation(FormLayoutCacheable.class);
			// 根据注解参数查询指定的formId的值
			if (annotation != null && annotation.attrName() != null && annotation.moduleName() != null) {
				String attrName = annotation.attrName();
				String moduleName = annotation.moduleName();
				result = formLayoutCacheable(joinPoint, className, methodName, method, attrName, moduleName);
			} else {
				result = proceededResults.proceed(joinPoint);
			}
		} catch (Exception e) {
			logger.error(" Redis connection failed error", e);
			result = proceededResults.fallback(joinPoint, e);
		} finally {
			proceededResults.remove(joinPoint);
		}
		return result;
	}

	/**
	 * formLayoutCacheable单独处理，个别方法无需与上述的所有参数类型一样
	 * 
	 * @param joinPoint
	 * @param className
	 * @param methodName
	 * @param method
	 * @param attrName
	 * @return
	 * @throws Throwable
	 */
	private Object formLayoutCacheable(ProceedingJoinPoint joinPoint, String className, String methodName, Method method, String attrName, String moduleName) throws Throwable {
		// Resolves the form, loads its layout through the layout hash and rewrites the layout
		// detail JSON with the form's language rows before returning it.
		String formId = "";
		String[] paramNames = null;
		Object[] paramValues = null;
		if (StringUtils.isNotEmpty(attrName)) {
			// 参数名
			ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
			paramNames = pnd.getParameterNames(method);
			// 参数值
			paramValues = joinPoint.getArgs();
			String classMethodName = className + "-" + methodName;
			formId = getFormId(paramNames, paramValues, attrName, classMethodName);
		}

		Object result;
		// formId不能为空
		if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
			// Once a formId is found and a layout with detail exists, the target method is never
			// called. The layout comes from the layout hash or, on a miss, from
			// formLayoutService.getByFormId, and the target runs only when no layout or no detail
			// exists.
			String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "formLayoutCacheable_getFormLayoutVersion").toString();
			FormLayoutVersion layoutVersion = (FormLayoutVersion) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
			if(layoutVersion == null){
				// The hash is written here, before the language substitution below is applied to
				// the layout.
				layoutVersion =	formLayoutService.getByFormId(new Long(formId));
				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId,
						key, layoutVersion, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR);
			}
			
			if (layoutVersion != null && layoutVersion.getLayoutDetail() != null) {
				String json = layoutVersion.getLayoutDetail();
				// Language rows are read from the DAO here, not through getFormFieldLanguageList.
				// Rows without a field id are dropped before the list is keyed by field id.
				List<FormFieldLanguage> languageList = formFieldLanguageService.getByFormId(Long.valueOf(formId));
				if (CollectionUtils.isNotEmpty(languageList)) {
					Map<Long, FormFieldLanguage> languageMap = FormUtils.listObjToMapKey(languageList.stream().filter(language -> language.getFieldId() != null).collect(Collectors.toList()),
							Long.class, language -> language.getFieldId());
					String lanType = FieldLanguageUtil.getEmployeeLanType(paramNames, paramValues, i18nService);
					// Starting with a null fieldId means only nodes that carry their own fieldId,
					// or sit inside one, receive language text.
					Object newJson = complexJsonProcessSetLanguage(json, null, lanType, languageMap, moduleName);
					if (newJson != null) {
						layoutVersion.setLayoutDetail(newJson.toString());
					}
				}
				result = layoutVersion;
			} else {
				result = proceededResults.proceed(joinPoint);
			}
		} else {
			result = proceededResults.proceed(joinPoint);
		}
		return result;
	}

	/**
	 * 处理表单多语言JSON的方法
	 * 
	 * @param json
	 * @param fieldId
	 * @param lanType
	 * @param languageMap
	 * @param moduleName
	 * @return
	 */
	private Object complexJsonProcessSetLanguage(String json, Long fieldId, String lanType, Map<Long, FormFieldLanguage> languageMap, String moduleName) {
		// Walks layout JSON recursively. Text that parses as an array is rebuilt element by
		// element. Text that parses as an object is translated and its values are walked. Anything
		// else is returned as the original string.
		try {
			if (json == null) {
				return null;
			}
			// 处理JSONArray类型
			JSONArray jsonArray = new JSONArray(json);
			JSONArray newArray = new JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				// Elements are turned back into text and walked again, so numbers and booleans
				// inside arrays come back as strings, unlike object values, which keep their type.
				Object objStr = complexJsonProcessSetLanguage(obj.toString(), fieldId, lanType, languageMap, moduleName);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				// 处理JSONObjec类型
				JSONObject jsonObject = new JSONObject(json);
				try {
					// 如果有componentKey则处理多语言字段
					String componentKey = (String)jsonObject.get("componentKey");
					// 从fieldId字段拿到对应的fieldId；当前节点的fieldId与传入的不同时，以当前节点的为准
					if (jsonObject.has("fieldId") && StringUtils.isNotEmpty((String) jsonObject.get("fieldId"))) {
						// A node's own non-empty fieldId replaces the inherited one and passes on
						// to its children through the recursion below.
						fieldId = new Long((String) jsonObject.get("fieldId"));
					}
					if (fieldId != null) {
						// ComponentConfig maps the componentKey to a component class, and that
						// class's type decides which texts are replaced.
						Class<?> c = ComponentConfig.getComponentClass(componentKey);
						FormFieldLanguage formFieldLanguage = languageMap.get(fieldId);
						if (formFieldLanguage != null && formFieldLanguage.getLanguageDetail() != null) {
							String languageDetail = formFieldLanguage.getLanguageDetail();
							JSONArray languageArray = new JSONArray(languageDetail);
							if (languageArray.length() > 0) {
								// 只有编辑布局时，才需要将language字段设置到JSON中
								if (jsonObject.has("language") && "edit".equals(moduleName)) {
									jsonObject.put("language", languageArray);
								}
								if ("show".equals(moduleName)) {
									JSONObject language = FieldLanguageUtil.getLanguageJsonObject(lanType, formFieldLanguage);
									if (language != null && language.length() > 0) {
										// 当组件为输入类可编辑组件时，处理title的多语言替换问题
										if (EditableComponent.class.isAssignableFrom(c)
												|| ComplexComponent.class.isAssignableFrom(c)) {
											if (jsonObject.has("title") && language.has("title")
													&& StringUtils.isNotEmpty(language.getString("title"))) {
												jsonObject.put("title", language.getString("title"));
											}
											if (jsonObject.has("describe") && language.has("describe")
													&& StringUtils.isNotEmpty(language.getString("describe"))) {
												jsonObject.put("describe", language.getString("describe"));
											}
											if (jsonObject.has("placeholder") && language.has("placeholder")
													&& StringUtils.isNotEmpty(language.getString("placeholder"))) {
												jsonObject.put("placeholder", language.getString("placeholder"));
											}
											// 为矩阵组件时，矩阵的多语言需要处理
											if ("MatrixComponent".equals(componentKey) && jsonObject.has("checkboxs")) {
												String checkboxStr = jsonObject.get("checkboxs") == null ? null : jsonObject.get("checkboxs").toString();
												JSONArray checkboxArray = new JSONArray(checkboxStr);
												if (checkboxArray.length() > 0) {
													for (int i = 0; i < checkboxArray.length(); i++) {
														JSONObject checkboxObject = (JSONObject) checkboxArray.get(i);
														if (checkboxObject.has("fieldId") && StringUtils.isNotEmpty(checkboxObject.getString("fieldId"))) {
															String checkboxFieldId = checkboxObject.getString("fieldId");
															if (checkboxObject.has("title") && language.has(checkboxFieldId)
																	&& StringUtils.isNotEmpty(language.getString(checkboxFieldId))) {
																checkboxObject.put("title", language.getString(checkboxFieldId));
															}
														}
													}
													jsonObject.put("checkboxs", checkboxArray); 	
												}
											}
										} else if (Panel.class.isAssignableFrom(c) && jsonObject.has("fieldId")
												&& "Paragraph".equals(componentKey) && jsonObject.has("content")
												&& language.has("paragraph")
												&& StringUtils.isNotEmpty(language.getString("paragraph"))) {
											jsonObject.put("content", language.getString("paragraph"));
										}
									}
								}
							}
						}
					}
				} catch (JSONException e1) {
					// 缺少componentKey等字段时不做多语言处理
				}
				// After translation every key is walked. Null values are removed except under the
				// key term, and values that are not numbers or booleans are parsed again and
				// walked, so nested components inherit this node's fieldId.
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObject.get(key);
					// 对于值为null的key移除
					if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
						keyIter.remove();
					} else {
						// 不为null则递归处理
						Object arrayStr = value instanceof Boolean || value instanceof Number ? value
								: complexJsonProcessSetLanguage(value.toString(), fieldId, lanType, languageMap, moduleName);
						// put under an existing key replaces the value without adding keys. String
						// values that are not JSON come back unchanged from the recursion, while a
						// string holding "[1,2]" comes back as a real array.
						jsonObject.put(key, arrayStr); // 将解析后的数据重新放回
					}
				}
				return jsonObject;
			} catch (JSONException e1) {
				// Text that is neither an array nor an object is returned as it was, which ends
				// the recursion for plain values.
				return json;
			}
		}
	}
}
