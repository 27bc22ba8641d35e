/*
 * Caches the results of methods marked @RedisCacheable in per-form Redis hashes, and clears a
 * form's data hashes after methods marked @RedisCacheEvict run. Both advices get the form id from
 * the intercepted method's arguments, guided by the annotation's attrName. Hash names are a fixed
 * prefix plus that form id, and the entry inside a hash is keyed by a RedisCacheKey built from the
 * class name, method name and arguments. The annotation's returnType text picks which hash is read
 * or written, the expiry, and whether field-language translation runs, including a recursive
 * rewrite of layout JSON. The intercepted method always runs through the shared ProceededResults
 * holder, and the around advice clears that holder's entry for each join point when it finishes.
 */
package com.zalmevel.common.form.redis;

import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

/**
 * @desc: 自定义 annotation -- 滞后在缓存的AOP
 **/
@Aspect
@Component
@AopClass
public class RedisCacheableAspect {
    private static final Logger logger = LoggerFactory.getLogger(RedisCacheableAspect.class);

    /**
     * Used only by getFormId, to load a form data record by id and read its form.
     */
    @Autowired
    private FormDataDao formDataService;
    /**
     * Used to turn a layout id into the id of the form that owns it.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    /**
     * Every hash check, read, write and delete in this aspect goes through this manager.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    /**
     * Supplies a form's stored field translations when layout JSON is rewritten.
     */
    @Autowired
    private FormFieldLanguageService formFieldLanguageService;
    /**
     * This one holder is shared by every call the aspect intercepts. Each path in
     * aroundCacheMethod runs the method through it, and the finally block removes the entry for
     * the current join point.
     */
    private final ProceededResults proceededResults = new ProceededResults();

    // 定义切点Pointcut，使用注解@RedisCacheable
    @Pointcut("execution(@RedisCacheable * *.*(..))")
    public void redisCachePointcut() {
    }

    /**
     * Any exception while reading the cache or resolving the form falls back to running the
     * method, or to its result if it already ran. A null result from the cache path also counts
     * as a miss unless the method already ran, so a method whose real
     * result is null runs on every call.
     */
    @Around("redisCachePointcut()")
    public Object aroundCacheMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result;
        try {
            // 获取类名
            Class<?> classTarget = joinPoint.getTarget().getClass();
            String className = classTarget.getSimpleName();
            // 方法名称
            MethodSignature sign = (MethodSignature) joinPoint.getSignature();
            String methodName = sign.getName();
            Class<?>[] par = sign.getParameterTypes();
            // 当前实例化的方法对象，是根据方法名称跟参数拿出来的
            Method method = classTarget.getMethod(methodName, par);
            RedisCacheable annotation = method.getAnnotation(RedisCacheable.class);
            if (annotation != null && annotation.attrName() != null) {
                // attrName names the parameter, or the dotted property path, that yields the form
                // id. returnType is matched as text in freeformCacheable to choose the hash and
                // the handling.
                String attrName = annotation.attrName();
                String returnType = annotation.returnType();
                result = freeformCacheable(joinPoint, className, methodName, method, attrName, returnType);
                if (result == null && !proceededResults.hasRun(joinPoint)) {
                    result = proceededResults.proceed(joinPoint);
                }
            } else {
                result = proceededResults.proceed(joinPoint);
            }
        } catch (Exception e) {
            logger.error("缓存获取异常：", e);
            result = proceededResults.fallback(joinPoint, e);
        } finally {
            // The entry for this join point is removed in finally, so it is dropped whether the
            // advice returns or throws.
            proceededResults.remove(joinPoint);
        }
        return result;
    }

    // 方法执行后按表单清除数据与布局缓存
    @After("execution(@RedisCacheEvict * *.*(..))")
    public void afterCacheMethod(JoinPoint joinPoint) {
        // As an @After advice this runs after the method either returns or throws. Any failure
        // here is only logged, so eviction never changes the outcome of the call.
        try {
            // 获取类名
            Class<?> classTarget = joinPoint.getTarget().getClass();
            // 方法名称
            MethodSignature sign = (MethodSignature) joinPoint.getSignature();

            Class<?>[] par = sign.getParameterTypes();
            // 当前实例化的方法对象，是根据方法名称跟参数拿出来的
            Method method = classTarget.getMethod(sign.getName(), par);
            RedisCacheEvict annotation = method.getAnnotation(RedisCacheEvict.class);
            if (annotation != null && annotation.attrName() != null) {
                String attrName = annotation.attrName();
                freeformCacheEvict(joinPoint, method, attrName);
            }
        } catch (Exception e) {
            logger.error("清除缓存 error", e);
        }
    }

    /**
     * Resolves the form id as text, according to attrName. formDataId and formDataIds load a form
     * data record, and formDatas uses the first item's form. layoutId, and dotted paths ending in
     * layoutId, load a layout. Other dotted paths read bean or map properties one or two levels
     * deep, and any other name uses the argument itself. Any exception is logged at info level,
     * and whatever was found so far is returned, usually "". A null value becomes the text "null",
     * which callers treat the same as no id.
     */
    private String getFormId(String[] paramNames, Object[] paramValues, String attrName, String classMethodName) {
        String formId = "";
        try {
            if ("formDataIds".equals(attrName) || "formDataId".equals(attrName)) {
                Long formDataId = null;
                if ("formDataIds".equals(attrName)) {
                    Object formDataIds = getAttrValueByName(attrName, paramNames, paramValues);
                    if (formDataIds instanceof Set) {
                        // Only the first element in the set's iteration order decides the form;
                        // the other ids are not looked at.
                        formDataId = ((Set<Long>) formDataIds).iterator().next();
                    }
                }
                if ("formDataId".equals(attrName)) {
                    formDataId = (Long) getAttrValueByName(attrName, paramNames, paramValues);
                }
                // The record is loaded with the caller's employee, taken from a parameter named
                // employee or else one named user. If getById returns null, the exception thrown
                // on the next line is caught below and the id stays "".
                SimpleEmployee employee = (SimpleEmployee) getAttrValueByName("employee", paramNames, paramValues);
                if (employee == null) {
                    employee = (SimpleEmployee) getAttrValueByName("user", paramNames, paramValues);
                }
                formId = formDataService.getById(formDataId, employee).getForm().getId() + "";
            } else if ("formDatas".equals(attrName)) {
                List<FormData> formDatas = (List<FormData>) getAttrValueByName(attrName, paramNames, paramValues);
                if (formDatas != null && !formDatas.isEmpty() && formDatas.get(0) != null && formDatas.get(0).getForm() != null && formDatas.get(0).getForm().getId() != null) {
                    formId = formDatas.get(0).getForm().getId() + "";
                }
            } else if ("layoutId".equals(attrName)) {
                Long layoutId = (Long) FieldLanguageUtil.getAttrValueByName(attrName, paramNames, paramValues);
                formId = getFormIdByLayout(layoutId);
            } else if (attrName.contains(".")) {
                String[] attrs = attrName.split("\\.");
                if (attrs.length == 2) {
                    for (int i = 0; i < paramNames.length; i++) {
                        if (attrs[0].equals(paramNames[i])) {
                            if (paramValues[i] instanceof FormLayoutQueryParam) {
                                // For a FormLayoutQueryParam only the layoutId property is
                                // supported; any other property name leaves the id "".
                                if ("layoutId".equals(attrs[1])) {
                                    Long layoutId = ((FormLayoutQueryParam) paramValues[i]).getLayoutId();
                                    if (layoutId != null) {
                                        formId = getFormIdByLayout(layoutId);
                                    }
                                }
                                break;
                            } else if (paramValues[i] instanceof Map) {
                                if ("layoutId".equals(attrs[1])) {
                                    // The map value must be a Long. Any other type throws
                                    // ClassCastException, which is caught and leaves the id "".
                                    Long layoutId = (Long) ((Map) paramValues[i]).get("layoutId");
                                    formId = getFormIdByLayout(layoutId);
                                    break;
                                }
                                // If the map has no entry for that key, the id becomes the text
                                // "null".
                                formId = ((Map) paramValues[i]).get(attrs[1]) + "";
                                break;
                            } else {
                                BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
                                formId = wrapper.getPropertyValue(attrs[1]) + "";
                                break;
                            }
                        }
                    }

                }
                // Three parts walk two bean properties; for example "request.form.id" reads the id
                // of request's form. A null first-level property leaves the id "".
                if (attrs.length == 3) {
                    for (int i = 0; i < paramNames.length; i++) {
                        if (attrs[0].equals(paramNames[i])) {
                            BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
                            Object attrObject1 = wrapper.getPropertyValue(attrs[1]);
                            if (attrObject1 != null) {
                                BeanWrapperImpl wrapper2 = new BeanWrapperImpl(attrObject1);
                                formId = wrapper2.getPropertyValue(attrs[2]) + "";
                            }
                            break;
                        }
                    }
                }
            } else {
                // If no parameter has this name, or its argument is null, this yields "null".
                formId = getAttrValueByName(attrName, paramNames, paramValues) + "";
            }
        } catch (Exception e) {
            logger.info("Get formId error :" + e.getMessage() + "," + classMethodName);
        }
        return formId;
    }

    /**
     * Returns "" when the layout, its form or the form's id is absent.
     */
    private String getFormIdByLayout(Long layoutId) {
        String formId = "";
        FormLayoutVersion formLayout = formLayoutService.getById(layoutId, null);
        if (formLayout != null && formLayout.getForm() != null && formLayout.getForm().getId() != null) {
            formId = formLayout.getForm().getId() + "";
        }
        return formId;
    }

    // 按参数名返回注解方法的参数值
    private Object getAttrValueByName(String attrName, String[] paramNames, Object[] paramValues) {
        // The discoverer returns null names when it cannot find them, for example in a class
        // compiled without parameter names or debug info. Every name-based lookup then finds
        // nothing.
        if (paramNames == null) {
            return null;
        }
        for (int i = 0; i < paramNames.length; i++) {
            if (attrName.equals(paramNames[i])) {
                return paramValues[i];
            }
        }
        return null;
    }

    // 返回注解方法中Page类型的参数值
    private Object getAttrValueByClass(Object[] paramValues) {
        // Both advices use the first Page argument to skip paged calls that auto count.
        for (Object paramValue : paramValues) {
            if (paramValue instanceof Page) {
                return paramValue;
            }
        }
        return null;
    }

    // 缓存策略
    private Object freeformCacheable(ProceedingJoinPoint joinPoint, String className, String methodName, Method method, String attrName, String returnType) throws Throwable {
        String formId = "";
        Object result;
        SimpleEmployee employee = null;
        // Translation stays on unless a FieldManageParam argument sets needI18N to false.
        // needDataCount, when true, bypasses the cache for List<Map<Long, String>> results.
        boolean needI18n = true;
        boolean needDataCount = false;
        if (StringUtils.isNotEmpty(attrName)) {
            ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
            String[] paramNames = pnd.getParameterNames(method);
            Object[] paramValues = joinPoint.getArgs();
            Page page = (Page) getAttrValueByClass(paramValues);
            // A call with an auto-counting Page never gets a form id, so it always runs uncached.
            if (page == null || !page.isAutoCount()) {
                String classMethodName = className + "-" + methodName;
                formId = getFormId(paramNames, paramValues, attrName, classMethodName);
            }
            // The employee is looked up even when the form id was skipped; its language decides
            // how results are translated below.
            employee = FieldLanguageUtil.getEmployee(paramNames, paramValues);
            Object fieldManageParam = getAttrValueByName("fieldManageParam", paramNames, paramValues);
            if (fieldManageParam instanceof FieldManageParam) {
                needI18n = ((FieldManageParam) fieldManageParam).getNeedI18N() == null ? true : ((FieldManageParam) fieldManageParam).getNeedI18N();
                needDataCount = ((FieldManageParam) fieldManageParam).isNeedDataCount();
            }
        }
        logger.info("======freeformCacheable====formId:>" + formId);
        // The text "null" comes from concatenating a null id, so it is treated the same as an
        // empty id.
        if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
            RedisCacheKey cacheKey = new RedisCacheKey(className, methodName, joinPoint.getArgs());
            // A hit means any of the four hashes holds this key. The hash actually read afterwards
            // depends only on returnType, so a key found in one hash may be read from another; if
            // that read yields null, aroundCacheMethod runs the method.
            String key = cacheKey.toString();
            // 缓存有，返回缓存
            if (formRedisGenericCacheManager.hHasKey("form:hash:setting:common:key:" + formId, key)
                    || formRedisGenericCacheManager.hHasKey("form:hash:field:common:key:" + formId, key)
                    || formRedisGenericCacheManager.hHasKey("form:hash:data:common:key:" + formId, key)
                    || formRedisGenericCacheManager.hHasKey("form:hash:layout:common:key:v1:" + formId, key)) {
                try {
                    // returnType must match a case label exactly, spacing included, such as
                    // "Map<String, Object>" with a single space. Any other text reads the setting
                    // hash.
                    switch (returnType) {
                        case "int":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:data:common:key:" + formId, key);
                            break;
                        case "Map<String, Object>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                            // Cached field maps are translated on every read into the employee's
                            // language.
                            String langId = CommonUtils.getLanId(employee);
                            FieldLanguageUtil.dealI18N(result, employee, langId);
                            break;
                        case "List<FormTableField>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                            langId = CommonUtils.getLanId(employee);
                            FieldLanguageUtil.dealI18N(result, employee, langId);
                            break;
                        case "List<FormData>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:data:common:key:" + formId, key);
                            break;
                        case "List<Map<Long, String>>":
                            // With needDataCount the cache is not read here and is not written on
                            // a miss, so the method computes these results on every call.
                            if (needDataCount) {
                                result = proceededResults.proceed(joinPoint);
                            } else {
                                // Whatever key type the cached maps come back with, each key is
                                // parsed from its text and each value is turned into text, so
                                // {"12": "Name"} becomes {12L: "Name"}. A non-numeric key or a
                                // null value throws, and the catch below handles it. A cached
                                // value that is not a List yields an empty list rather than null,
                                // so the method does not run.
                                List<Map<Long, String>> mapList = new ArrayList<>();
                                Object hget = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                                if (hget instanceof List) {
                                    ((List<Map>) hget).forEach(sourceMap -> {
                                        Map<Long, String> newMap = new HashMap<>();
                                        for (Object key1 : sourceMap.keySet()) {
                                            newMap.put(Long.parseLong(key1.toString()), sourceMap.get(key1).toString());
                                        }
                                        mapList.add(newMap);
                                    });
                                }
                                result = mapList;
                                if (needI18n) {
                                    langId = CommonUtils.getLanId(employee);
                                    FieldLanguageUtil.dealI18N(result, employee, langId);
                                }
                            }
                            break;
                        case "List<SelectFieldDto>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                            break;
                        case "FormLayoutVersion":
                            // The two edit-layout methods, matched ignoring case, run the method
                            // even on a hit. The fresh layout then has each field's existing
                            // language array replaced with the form's stored translations ("edit"
                            // mode).
                            if ("getByFormIdAndTypeEdit".equalsIgnoreCase(methodName)
                                    || "getByLayoutIdAndTypeEdit".equalsIgnoreCase(methodName)) {
                                result = proceededResults.proceed(joinPoint);
                                FormLayoutVersion result1 = (FormLayoutVersion) result;
                                // Without an employee id or any layout detail, the fresh result is
                                // returned untranslated.
                                if (employee == null || employee.getEmployeeId() == null || result1 == null || result1.getLayoutDetail() == null) {
                                    break;
                                }
                                String lanType = I18nLanguageUtil.getLangType(employee.getId());
                                String json = result1.getLayoutDetail();
                                // Long.valueOf needs a numeric form id; a non-numeric one throws
                                // here and is handled by the catch below.
                                List<FormFieldLanguage> list = formFieldLanguageService.getByFormId(Long.valueOf(formId));
                                // 判断非空，防止空指针
                                if (CollectionUtils.isNotEmpty(list)) {
                                    // Translations without a field id are dropped, so the map is
                                    // keyed by field id.
                                    Map<Long, FormFieldLanguage> languageMap = FormUtils.listObjToMapKey(list.stream().filter(language -> language.getFieldId() != null).collect(Collectors.toList()), Long.class, formFieldLanguage -> formFieldLanguage.getFieldId());
                                    Object newJson = complexJsonProcessSetLanguage(json, null, lanType, languageMap, "edit");
                                    result1.setLayoutDetail(newJson == null ? null : newJson.toString());
                                }
                            } else {
                                // Other layout methods read the cached layout only to decide what
                                // to do. With no employee id, or a blank cached detail, the cached
                                // value is returned as it is. Otherwise the method runs again, and
                                // its fresh result gets titles, descriptions and placeholders in
                                // the employee's language ("show" mode).
                                result = formRedisGenericCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
                                FormLayoutVersion result1 = (FormLayoutVersion) result;
                                if (employee == null || employee.getEmployeeId() == null || result1 == null || StringUtils.isBlank(result1.getLayoutDetail())) {
                                    break;
                                }
                                result = proceededResults.proceed(joinPoint);
                                FormLayoutVersion result2 = (FormLayoutVersion) result;
                                String lanType = I18nLanguageUtil.getLangType(employee.getId());
                                String json = result2.getLayoutDetail();
                                List<FormFieldLanguage> list = formFieldLanguageService.getByFormId(Long.valueOf(formId));
                                // 判断非空，防止空指针
                                if (CollectionUtils.isNotEmpty(list)) {
                                    Map<Long, FormFieldLanguage> languageMap = FormUtils.listObjToMapKey(list.stream().filter(language -> language.getFieldId() != null).collect(Collectors.toList()), Long.class, formFieldLanguage -> formFieldLanguage.getFieldId());
                                    Object newJson = complexJsonProcessSetLanguage(json, null, lanType, languageMap, "show");
                                    result2.setLayoutDetail(newJson == null ? null : newJson.toString());
                                }
                            }
                            break;
                        default:
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
                            break;
                    }
                } catch (Exception e) {
                    // Any failure while reading or converting a cached value, such as a failed
                    // cast, runs the method, or returns its result if it already ran.
                    result = proceededResults.fallback(joinPoint, e);
                }
            } else {
                // 执行查询
                result = proceededResults.proceed(joinPoint);
                // On a miss the method has already run, and its result is stored according to
                // returnType. A cast throws ClassCastException when the real result type differs;
                // aroundCacheMethod catches it. The data and setting hashes use
                // KEY_EXPIRE_TIME_ONE, and the field hash uses KEY_EXPIRE_TIME_TWELVE_HOUR.
                switch (returnType) {
                    case "int":
                        formRedisGenericCacheManager.hsetGeneric("form:hash:data:common:key:" + formId, key, (Integer) result, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
                        break;
                    case "List<FormData>":
                        formRedisGenericCacheManager.hsetGeneric("form:hash:data:common:key:" + formId, key, (List<FormData>) result, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
                        break;
                    case "Map<String, Object>":
                        // The map is written to Redis before dealI18N runs on it.
                        formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, (Map<String, Object>) result, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR.longValue());
                        String langId = CommonUtils.getLanId(employee);
                        FieldLanguageUtil.dealI18N(result, employee, langId);
                        break;
                    case "List<Map<Long, String>>":
                        if (needDataCount) {
                            break;
                        } else {
                            // As with maps, the list is written before translation, and only when
                            // needDataCount is false.
                            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, (List<Map<Long, String>>) result, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR.longValue());
                            if (needI18n) {
                                langId = CommonUtils.getLanId(employee);
                                FieldLanguageUtil.dealI18N(result, employee, langId);
                            }
                        }
                        break;
                    case "List<SelectFieldDto>":
                        formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, (List<SelectFieldDto>) result, RedisConstant.KEY_EXPIRE_TIME_TWELVE_HOUR.longValue());
                        break;
                    case "FormLayoutVersion":
                        // No branch of this case writes to Redis. The layout is only translated:
                        // in "edit" mode for the two edit methods, and in "show" mode otherwise.
                        FormLayoutVersion version = (FormLayoutVersion) result;
                        if ("getByFormIdAndTypeEdit".equalsIgnoreCase(methodName)
                                || "getByLayoutIdAndTypeEdit".equalsIgnoreCase(methodName)) {
                            if (version != null && employee != null && employee.getEmployeeId() != null && StringUtils.isNotBlank(version.getLayoutDetail())) {
                                String lanType = I18nLanguageUtil.getLangType(employee.getId());
                                String json = version.getLayoutDetail();
                                List<FormFieldLanguage> list = formFieldLanguageService.getByFormId(Long.valueOf(formId));
                                // 判断非空，防止空指针
                                if (CollectionUtils.isNotEmpty(list)) {
                                    Map<Long, FormFieldLanguage> languageMap = FormUtils.listObjToMapKey(list.stream().filter(language -> language.getFieldId() != null).collect(Collectors.toList()), Long.class, formFieldLanguage -> formFieldLanguage.getFieldId());
                                    Object newJson = complexJsonProcessSetLanguage(json, null, lanType, languageMap, "edit");
                                    version.setLayoutDetail(newJson == null ? null : newJson.toString());
                                }
                            }
                        } else {
                            // 非编辑态布局不写入缓存，只做多语言处理
                            if (version != null && employee != null) {
                                if (StringUtils.isNotBlank(version.getLayoutDetail()) && employee.getEmployeeId() != null) {
                                    String lanType = I18nLanguageUtil.getLangType(employee.getId());
                                    String json = version.getLayoutDetail();
                                    List<FormFieldLanguage> list = formFieldLanguageService.getByFormId(Long.valueOf(formId));
                                    // 判断非空，防止空指针
                                    if (CollectionUtils.isNotEmpty(list)) {
                                        Map<Long, FormFieldLanguage> languageMap = FormUtils.listObjToMapKey(list.stream().filter(language -> language.getFieldId() != null).collect(Collectors.toList()), Long.class, formFieldLanguage -> formFieldLanguage.getFieldId());
                                        Object newJson = complexJsonProcessSetLanguage(json, null, lanType, languageMap, "show");
                                        version.setLayoutDetail(newJson == null ? null : newJson.toString());
                                    }
                                } else {
                                    // When the layout detail is blank or the employee has no
                                    // employee id, the whole version object goes through dealI18N
                                    // instead.
                                    langId = CommonUtils.getLanId(employee);
                                    FieldLanguageUtil.dealI18N(result, employee, langId);
                                }
                            }
                        }
                        break;
                    // Every other returnType is stored in the setting hash. This includes
                    // "List<FormTableField>", which a hit reads from the field hash.
                    default:
                        formRedisGenericCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, result, RedisConstant.KEY_EXPIRE_TIME_ONE.longValue());
                        break;
                }
            }
        } else {
            // 执行查询
            result = proceededResults.proceed(joinPoint);
        }
        return result;
    }

    // 缓存删除策略
    private void freeformCacheEvict(JoinPoint joinPoint, Method method, String attrName) {
        String formId = "";
        if (StringUtils.isNotEmpty(attrName)) {
            ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
            String[] paramNames = pnd.getParameterNames(method);
            Object[] paramValues = joinPoint.getArgs();
            Page page = (Page) getAttrValueByClass(paramValues);
            if (page == null || !page.isAutoCount()) {
                if ("formIdList".equals(attrName)) {
                    freeformCacheEvictBatch(paramNames, paramValues, attrName);
                } else {
                    // 获取类名
                    Class<?> classTarget = joinPoint.getTarget().getClass();
                    // The full class name here only labels the log message written by getFormId.
                    String className = classTarget.getName();
                    // 方法名称
                    MethodSignature sign = (MethodSignature) joinPoint.getSignature();
                    String methodName = sign.getName();
                    String classMethodName = className + "-" + methodName;
                    formId = getFormId(paramNames, paramValues, attrName, classMethodName);
                }
            }
        }
        if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
            // The whole hash for the form is deleted, so every cached call for that form is
            // dropped, not only the entry for this call.
            formRedisGenericCacheManager.del(new String[]{"form:hash:data:common:key:" + formId, "form:hash:data:layout:common:key:" + formId});
        }
    }

    /**
     * Each id in the list gets the same two-key delete as a single form, and a null or empty list
     * does nothing. A null element becomes the text "null" and is not skipped.
     */
    private void freeformCacheEvictBatch(String[] paramNames, Object[] paramValues, String attrName) {
        List<Long> formIdList = (List<Long>) getAttrValueByName(attrName, paramNames, paramValues);
        if (formIdList == null || formIdList.isEmpty()) {
            return;
        }
        for (Long formId : formIdList) {
            // 另外删除表数据缓存
            String formIdStr = formId + "";
            if (StringUtils.isNotEmpty(formIdStr)) {
                formRedisGenericCacheManager.del(new String[]{"form:hash:data:common:key:" + formIdStr, "form:hash:data:layout:common:key:" + formIdStr});
            }
        }
    }

    /**
     * Walks JSON text recursively and returns a rebuilt JSONArray or JSONObject, or the input text
     * itself when it is neither. In "edit" mode, a field object's language array is replaced by
     * the stored translations. In "show" mode, its title, describe and placeholder, its matrix
     * checkbox titles, or its paragraph content are replaced with the text for lanType. Nested
     * objects that have no fieldId of their own inherit the enclosing fieldId, and null-valued
     * keys are removed along the way.
     */
    private Object complexJsonProcessSetLanguage(String json, Long fieldId, String lanType, Map<Long, FormFieldLanguage> languageMap, String moduleName) {
        try {
            if (json == null) {
                return null;
            }
            // Parsing as an array is tried first. For text that is not an array, the JSONException
            // sends it to the object branch below.
            JSONArray jsonArray = new JSONArray(json);
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                // Each element is reprocessed from its text, so nested objects and arrays are
                // rebuilt, while plain values come back as text; a number element 5 becomes the
                // string "5".
                Object objStr = complexJsonProcessSetLanguage(obj.toString(), fieldId, lanType, languageMap, moduleName);
                // Elements that yield null are left out, so the new array can be shorter than the
                // original.
                if (objStr != null) {
                    newArray.put(objStr);
                }
            }
            return newArray;
        } catch (JSONException e) {
            try {
                JSONObject jsonObject1 = new JSONObject(json);
                try {
                    // An object without componentKey throws here. The empty catch below then skips
                    // translation for that object, but its keys are still walked.
                    String componentKey = jsonObject1.get("componentKey").toString();
                    if (jsonObject1.has("fieldId") && StringUtils.isNotEmpty(jsonObject1.get("fieldId").toString())) {
                        // An object's own non-empty fieldId replaces the inherited one and is
                        // passed on to all its children. A child without a fieldId is therefore
                        // translated against its parent's entry.
                        fieldId = new Long(jsonObject1.get("fieldId").toString());
                    }
                    if (fieldId != null) {
                        Class componentClass = ComponentConfig.getComponentClass(componentKey);
                        FormFieldLanguage formFieldLanguage = languageMap.get(fieldId);
                        if (formFieldLanguage != null && formFieldLanguage.getLanguageDetail() != null) {
                            String languageDetail = formFieldLanguage.getLanguageDetail();
                            JSONArray jsonArray = new JSONArray(languageDetail);
                            // Nothing is changed when the stored language detail is an empty
                            // array.
                            if (!jsonArray.isEmpty()) {
                                // Edit mode only replaces a language key the object already has;
                                // it never adds one.
                                if (jsonObject1.has("language") && "edit".equals(moduleName)) {
                                    jsonObject1.put("language", jsonArray);
                                }
                                if ("show".equals(moduleName)) {
                                    // Show mode takes the entry for lanType. Each of title,
                                    // describe and placeholder is replaced only when both the
                                    // object and that entry have it and the new text is not empty.
                                    JSONObject language = FieldLanguageUtil.getLanguageJsonObject(lanType, formFieldLanguage);
                                    if (language != null && !language.isEmpty()) {
                                        if (EditableComponent.class.isAssignableFrom(componentClass) || ComplexComponent.class.isAssignableFrom(componentClass)) {
                                            if (jsonObject1.has("title") && language.has("title") && StringUtils.isNotEmpty(language.getString("title"))) {
                                                jsonObject1.put("title", language.getString("title"));
                                            }
                                            if (jsonObject1.has("describe") && language.has("describe") && StringUtils.isNotEmpty(language.getString("describe"))) {
                                                jsonObject1.put("describe", language.getString("describe"));
                                            }
                                            if (jsonObject1.has("placeholder") && language.has("placeholder") && StringUtils.isNotEmpty(language.getString("placeholder"))) {
                                                jsonObject1.put("placeholder", language.getString("placeholder"));
                                            }
                                            // Matrix checkboxes are translated using their own
                                            // fieldId as a key in the same language entry; for
                                            // example, a checkbox with fieldId "301" takes
                                            // language["301"] as its title.
                                            if ("MatrixComponent".equals(componentKey) && jsonObject1.has("checkboxs")) {
                                                String checkboxStr = jsonObject1.get("checkboxs") == null ? "[]" : jsonObject1.get("checkboxs").toString();
                                                JSONArray checkboxArray = new JSONArray(checkboxStr);
                                                if (!checkboxArray.isEmpty()) {
                                                    JSONObject checkboxObject;
                                                    for (int i = 0; i < checkboxArray.length(); i++) {
                                                        checkboxObject = (JSONObject) checkboxArray.get(i);
                                                        if (checkboxObject.has("fieldId") && StringUtils.isNotEmpty(checkboxObject.getString("fieldId"))) {
                                                            String checkboxFieldId = checkboxObject.getString("fieldId");
                                                            if (checkboxObject.has("title") && language.has(checkboxFieldId) && StringUtils.isNotEmpty(language.getString(checkboxFieldId))) {
                                                                checkboxObject.put("title", language.getString(checkboxFieldId));
                                                            }
                                                        }
                                                    }
                                                    jsonObject1.put("checkboxs", checkboxArray);
                                                }
                                            }
                                        } else if (Panel.class.isAssignableFrom(componentClass) && jsonObject1.has("fieldId") && "Paragraph".equals(componentKey)) {
                                            if (jsonObject1.has("content") && language.has("paragraph") && StringUtils.isNotEmpty(language.getString("paragraph"))) {
                                                jsonObject1.put("content", language.getString("paragraph"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                }
                // After translation every key is visited. Keys whose value is null, or prints as
                // "null" in any case, are removed, except a key named term, which keeps its value.
                Iterator<String> keyIter = jsonObject1.keys();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    Object value = jsonObject1.get(key);
                    if (value == null || ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key))) {
                        keyIter.remove();
                    } else {
                        // Booleans and numbers are kept as they are. Every other value is
                        // reprocessed from its text, so a string holding JSON text, such as
                        // "[\"a\"]", is replaced by the parsed structure, and nested objects are
                        // translated with the inherited fieldId.
                        Object arrayStr = value instanceof Boolean || value instanceof Number ? value
                                : complexJsonProcessSetLanguage(value.toString(), fieldId, lanType, languageMap, moduleName);
                        jsonObject1.put(key, arrayStr);
                    }
                }
                return jsonObject1;
            } catch (JSONException e1) {
                // Text that is neither an array nor an object is returned unchanged. This ends the
                // recursion for plain strings and for scalar elements inside arrays.
                return json;
            }
        }
    }
}
