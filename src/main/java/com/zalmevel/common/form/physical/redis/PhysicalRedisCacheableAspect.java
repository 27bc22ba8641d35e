/*
 * Caches results of methods annotated with PhysicalRedisCacheable in Redis hashes grouped by form
 * id, and deletes per-form hashes after methods annotated with PhysicalRedisCacheEvict run. The
 * around advice reads the annotation's attribute names and resolves a form id from the call's
 * arguments. It takes that id directly, through map or bean properties, or by looking up a field,
 * complex field or form data record. It then either reads the stored value or runs the target and
 * stores its result. The hash key prefix comes from the annotation's returnType string, and the
 * hash field is built from class, method and arguments. Calls whose form id cannot be resolved, or
 * that carry an auto-counting Page, run without Redis.
 */
package com.zalmevel.common.form.physical.redis;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.complex.ComplexFieldDao;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.ProceededResults;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

/**
 * Spring registers this as a single bean, so its fields, including proceededResults, are shared by
 * every advised call.
 */
@Aspect
@Component
@AopClass
public class PhysicalRedisCacheableAspect {
    private static final Logger logger = LoggerFactory.getLogger(PhysicalRedisCacheableAspect.class);
    @Autowired
    private FormDataDao formDataService;
    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private ComplexFieldDao complexFieldDao;
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    /**
     * Tracks target invocations per join point so the advice can tell whether the target already
     * ran; the entry for a call is removed in aroundCacheMethod's finally block.
     */
    private final ProceededResults proceededResults = new ProceededResults();

    /**
     * 定义 声明切面
     */
    @Pointcut("execution(@com.zalmevel.common.form.physical.redis.PhysicalRedisCacheable * *.*(..))")
    public void redisCachePointcut() {
    }

    /**
     * 缓存
     * @param joinPoint 切点
     * @return 方法结果或缓存结果
     * @throws Throwable 目标方法抛出的异常
     */
    @Around("redisCachePointcut()")
    public Object aroundCacheMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result;
        long startTime = System.currentTimeMillis();
        String methodName = null;
        try {
            // The method is looked up on the runtime target class by name and parameter types, so
            // the annotation is read from the target class's own declaration; getMethod finds only
            // public methods and throws otherwise, which lands in the catch below.
            Class<?> classTarget = joinPoint.getTarget().getClass();
            String className = classTarget.getSimpleName();
            MethodSignature sign = (MethodSignature) joinPoint.getSignature();
            methodName = sign.getName();
            Class<?>[] par = sign.getParameterTypes();
            Method method = classTarget.getMethod(methodName, par);

            // An annotation declared only on an interface method is not found on the class method,
            // so such a call runs uncached through the else branch.
            PhysicalRedisCacheable annotation = method.getAnnotation(PhysicalRedisCacheable.class);
            if (annotation != null) {
                String[] attrName = annotation.attrName();
                String returnType = annotation.returnType();
                int timeOut = annotation.timeOut();
                // timeOut is passed through as the expiry of the stored entry; limit only matters
                // for the "int" return type.
                int limit = annotation.limit();

                result = freeformCacheable(joinPoint, className, methodName, method, attrName, returnType, timeOut, limit);
                // A null result means the cache path produced no value, so the target is invoked
                // directly, unless it already ran.
                if (result == null && !proceededResults.hasRun(joinPoint)) {
                    result = proceededResults.proceed(joinPoint);
                }
            } else {
                result = proceededResults.proceed(joinPoint);
            }
        } catch (Exception e) {
            logger.error("Redis 缓存 异常：" + e.getMessage(), e);
            // When caching fails for these isPhysicalTable* methods, the advice returns false
            // without running the target, so callers treat a Redis failure as "not a physical
            // table". Any other method falls back to calling the target directly, or to its result
            // if it already ran; an exception of the target itself is thrown on.
            if (methodName != null && (methodName.equalsIgnoreCase("isPhysicalTable") || methodName.equalsIgnoreCase("isPhysicalTableByDataId")
                    || methodName.equalsIgnoreCase("isPhysicalTableByFieldId") || methodName.equalsIgnoreCase("isPhysicalTableByComplexFieldId"))) {
                return false;
            } else {
                result = proceededResults.fallback(joinPoint, e);
            }
        } finally {
            // Runs on every path, including the early false return, so the tracker entry for this
            // join point is dropped whatever the outcome.
            proceededResults.remove(joinPoint);
            logger.info(" 物理表缓存获取耗时 (method={})（{}）ms ", methodName, System.currentTimeMillis() - startTime);
        }
        return result;
    }

    /**
     * 新增修改清除缓存
     * @param joinPoint 切点
     */
    @After(value = "execution(@com.zalmevel.common.form.physical.redis.PhysicalRedisCacheEvict * *.*(..))")
    public void afterCacheMethod(JoinPoint joinPoint) {
        // Runs after the target whether it returned or threw; failures here are only logged, so
        // eviction errors are not passed to the caller.
        try {
            Class<?> classTarget = joinPoint.getTarget().getClass();
            MethodSignature sign = (MethodSignature) joinPoint.getSignature();
            Class<?>[] par = sign.getParameterTypes();
            Method method = classTarget.getMethod(sign.getName(), par);

            PhysicalRedisCacheEvict annotation = method.getAnnotation(PhysicalRedisCacheEvict.class);
            if (annotation != null) {
                String attrName = annotation.attrName();

                freeformCacheEvict(joinPoint, method, attrName);
            }
        } catch (Exception e) {
            logger.error("Redis 清除缓存 异常：" + e.getMessage(), e);
        }
    }

    /**
     * Resolves one attribute name to a form id string, or "" when nothing matches or any step
     * throws, since the catch only logs. Values become strings with + "", so a null value turns
     * into the text "null", which is why callers test for it.
     */
    private String getFormId(String[] paramNames, Object[] paramValues, String attrName, String classMethodName) {
        String formId = "";
        try {
            if ("formDataIds".equals(attrName) || "formDataId".equals(attrName)) {
                Long formDataId = null;
                if ("formDataIds".equals(attrName)) {
                    Object formDataIds = getAttrValueByName(attrName, paramNames, paramValues);
                    if (formDataIds instanceof Set) {
                        // Only the first element the Set's iterator yields is used; an empty Set
                        // throws NoSuchElementException, which the catch turns into "".
                        formDataId = ((Set<Long>) formDataIds).iterator().next();
                    }
                }
                if ("formDataId".equals(attrName)) {
                    formDataId = (Long) getAttrValueByName(attrName, paramNames, paramValues);
                }
                // The form data lookup is given a user: an "employee" parameter is preferred and a
                // "user" parameter is the fallback; both may be absent, leaving null.
                SimpleEmployee employee = (SimpleEmployee) getAttrValueByName("employee", paramNames, paramValues);
                if (employee == null) {
                    employee = (SimpleEmployee) getAttrValueByName("user", paramNames, paramValues);
                }
                formId = formDataService.getById(formDataId, employee).getForm().getId() + "";
            } else if ("formDatas".equals(attrName)) {
                // Only the first FormData in the list decides the form id; a missing element, form
                // or id leaves formId as "".
                List<FormData> formDatas = (List) getAttrValueByName(attrName, paramNames, paramValues);
                if (formDatas != null && formDatas.size() > 0
                        && formDatas.get(0) != null && formDatas.get(0).getForm()
                        != null && formDatas.get(0).getForm().getId() != null) {
                    formId = formDatas.get(0).getForm().getId() + "";
                }
            } else if ("fieldId".equals(attrName)) {
                Long fieldId = (Long) getAttrValueByName(attrName, paramNames, paramValues);
                formId = getFormIdByOtherParams(fieldId, null, null, paramNames, paramValues);
            } else if ("complexId".equals(attrName)) {
                Long complexId = (Long) getAttrValueByName(attrName, paramNames, paramValues);
                formId = getFormIdByOtherParams(null, complexId, null, paramNames, paramValues);
            } else {
                // 属性路径，如 param.attr 或 param.attr.subAttr
                if(attrName.contains(".")) {
                    // Example: "query.fieldId" splits into ["query", "fieldId"], so the parameter
                    // named query is read for fieldId; a path with more than three parts matches
                    // neither branch and leaves formId as "".
                    String[] attrs = attrName.split("\\.");
                    if (attrs.length == 2) {
                        for (int i = 0; i < paramNames.length; i++) {
                            if (attrs[0].equals(paramNames[i])) {
                                if (paramValues[i] instanceof Map) {
                                    formId = ((Map) paramValues[i]).get(attrs[1]) + "";
                                    break;
                                }
                                // Map arguments are read with get, anything else through Spring's
                                // BeanWrapperImpl property access.
                                BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
                                formId = wrapper.getPropertyValue(attrs[1]) + "";
                                break;
                            }
                        }
                    }
                    if(attrs.length == 3) {
                        for (int i = 0; i < paramNames.length; i++) {
                            if (attrs[0].equals(paramNames[i])) {
                                // The three-part form walks two bean levels, e.g.
                                // "param.field.fieldId"; a null middle object leaves formId as "".
                                BeanWrapperImpl wrapper = new BeanWrapperImpl(paramValues[i]);
                                Object attrObject1 = wrapper.getPropertyValue(attrs[1]);
                                if(attrObject1 != null) {
                                    BeanWrapperImpl wrapper2 = new BeanWrapperImpl(attrObject1);
                                    formId = wrapper2.getPropertyValue(attrs[2]) + "";
                                }
                                break;
                            }
                        }
                    }
                    // 属性值为 fieldId / complexId / formDataId 时再换算成 formId
                    if (attrName.endsWith("fieldId")) {
                        formId = getFormIdByOtherParams(Long.parseLong(formId), null, null, paramNames, paramValues);
                    } else if (attrName.endsWith("complexId")) {
                        formId = getFormIdByOtherParams(null, Long.parseLong(formId), null, paramNames, paramValues);
                    } else if (attrName.endsWith("formDataId")) {
                        formId = getFormIdByOtherParams(null, null, Long.parseLong(formId), paramNames, paramValues);
                    }
                } else if (attrName.contains("[") && attrName.trim().endsWith("]")
                        && (attrName.startsWith("fieldIds") || attrName.startsWith("complexFieldIds"))) {
                    // 列表下标，如 fieldIds[0] / complexFieldIds[2]
                    String[] split = attrName.split("\\[");
                    Long fieldId = null;
                    if (split.length > 1) {
                        String index = split[1].split("]")[0];
                        for (int i = 0; i < paramNames.length; i++) {
                            if (split[0].equals(paramNames[i])) {
                                List<Long> list = (List<Long>) paramValues[i];
                                fieldId = list.get(Integer.parseInt(index));
                                break;
                            }
                        }
                    }
                    if (attrName.startsWith("fieldIds")) {
                        formId = getFormIdByOtherParams(fieldId, null, null, paramNames, paramValues);
                    } else if (attrName.startsWith("complexFieldIds")) {
                        formId = getFormIdByOtherParams(null, fieldId, null, paramNames, paramValues);
                    }
                } else {
                    // 直接按参数名取值
                    Object attrValueByName = getAttrValueByName(attrName, paramNames, paramValues);
                    formId = attrValueByName + "";
                }
            }
        } catch (Exception e) {
            logger.info("Get formId error :" + e.getMessage() + "," + classMethodName);
        }
        return formId;
    }

    /**
     * Checks the ids in the order field, complex field, form data and uses the first non-null one.
     * Field and complex field lookups pass a null user and give "" when the record or its form id
     * is missing. The form data path dereferences the result directly, so a missing record ends in
     * the caller's catch.
     */
    private String getFormIdByOtherParams(Long fieldId, Long complexId, Long formDataId, String[] paramNames, Object[] paramValues) {
        if (fieldId != null) {
            FormField field = formFieldDao.getById(fieldId, null);
            if (field != null && field.getForm() != null && field.getForm().getId() != null) {
                return field.getForm().getId().toString();
            }
        } else if (complexId != null) {
            ComplexField field = complexFieldDao.getById(complexId, null);
            if (field != null && field.getForm() != null && field.getForm().getId() != null) {
                return field.getForm().getId().toString();
            }
        } else if (formDataId != null) {
            SimpleEmployee employee = (SimpleEmployee) getAttrValueByName("employee", paramNames, paramValues);
            if (employee == null) {
                employee = (SimpleEmployee) getAttrValueByName("user", paramNames, paramValues);
            }
            return formDataService.getById(formDataId, employee).getForm().getId() + "";
        }
        return "";
    }

    /**
     * Linear search by parameter name that returns the argument of the first match, or null when
     * no parameter has that name.
     */
    private Object getAttrValueByName(String attrName, String[] paramNames, Object[] paramValues) {
        for (int i = 0; i < paramNames.length; i++) {
            if (attrName.equals(paramNames[i])) {
                return paramValues[i];
            }
        }
        return null;
    }

    /**
     * Returns the first argument that is a Page, or null when there is none.
     */
    private Object getAttrValueByClass(Object[] paramValues) {
        for (Object paramValue : paramValues) {
            if (paramValue instanceof Page) {
                return paramValue;
            }
        }
        return null;
    }

    /**
     * Tries each configured attribute name in order and stops at the first that gives a non-blank
     * id other than "null"; e.g. {"formDataId", "fieldId"} falls back to fieldId when the form
     * data lookup gives "".
     */
    private Object freeformCacheable(ProceedingJoinPoint joinPoint, String className, String methodName, Method method, String[] attrName, String returnType, int timeOut, int limit) throws Throwable {
        Object result;
        // 获取 formId
        String formId = "";
        if (ArrayUtils.isNotEmpty(attrName)) {
            ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
            String[] paramNames = pnd.getParameterNames(method);
            Object[] paramValues = joinPoint.getArgs();
            Page page = (Page) getAttrValueByClass(paramValues);
            // An auto-counting Page skips form id resolution, leaving formId empty so the call
            // goes to the target uncached.
            if (page == null || !page.isAutoCount()) {
                String classMethodName = className + "-" + methodName;
                for (String name : attrName) {
                    formId = getFormId(paramNames, paramValues, name, classMethodName);
                    if (StringUtils.isNotBlank(formId) && !"null".equalsIgnoreCase(formId)) {
                        break;
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
            try {
                // The hash field comes from the class simple name, method name and all arguments,
                // while the hash itself is per form id, so all entries of one form can be deleted
                // together.
                String key = new RedisCacheKey(className, methodName, joinPoint.getArgs()).toString();
                // 未命中缓存时执行方法并写入缓存，否则从缓存读取
                if (!this.formRedisGenericCacheManager.hHasKey("form:hash:setting:common:key:" + formId, key) && !this.formRedisGenericCacheManager.hasKey(key)) {
                    // The prefix groups results: settings and the default case share one hash,
                    // FormData lists and counts share the data hash, and both FormTableField
                    // shapes share the field hash. Each cast assumes the target really returns the
                    // type named by returnType.
                    switch (returnType) {
                        case "List<Map<String, String>>":
                            List<Map<String, String>> resultMapList = (List<Map<String, String>>) proceededResults.proceed(joinPoint);
                            result = resultMapList;
                            formRedisGenericCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, resultMapList, timeOut);
                            break;
                        case "List<FormData>":
                            List<FormData> resultFormDataList = (List<FormData>) proceededResults.proceed(joinPoint);
                            result = resultFormDataList;
                            formRedisGenericCacheManager.hsetGeneric("form:hash:data:common:key:" + formId, key, resultFormDataList, timeOut);
                            break;
                        case "FormTableField":
                            FormTableField fieldRes = (FormTableField) proceededResults.proceed(joinPoint);
                            result = fieldRes;
                            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldRes, timeOut);
                            break;
                        case "List<FormTableField>":
                            List<FormTableField> fieldResList = (List<FormTableField>) proceededResults.proceed(joinPoint);
                            result = fieldResList;
                            formRedisGenericCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, key, fieldResList, timeOut);
                            break;
                        case "int":
                            Integer resultInt = (Integer) proceededResults.proceed(joinPoint);
                            result = resultInt;
                            // Counts are stored only when limit is -1 or the count exceeds limit;
                            // with limit 0 a count of 0 is returned but not stored, so the next
                            // call runs the target again.
                            if (resultInt != null && (limit == -1 || resultInt > limit)) {
                                formRedisGenericCacheManager.hsetGeneric("form:hash:data:common:key:" + formId, key, resultInt, timeOut);
                            }
                            break;
                        default:
                            result = proceededResults.proceed(joinPoint);
                            formRedisGenericCacheManager.hsetGeneric("form:hash:setting:common:key:" + formId, key, result, timeOut);
                            break;
                    }
                } else {
                    // Each read case uses the same prefix as its matching write case above, so an
                    // entry is found under the hash it was written to.
                    switch (returnType) {
                        case "List<Map<String, String>>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
                            break;
                        case "List<FormData>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:data:common:key:" + formId, key);
                            break;
                        case "FormTableField":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                            break;
                        case "List<FormTableField>":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, key);
                            break;
                        case "int":
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:data:common:key:" + formId, key);
                            break;
                        default:
                            result = formRedisGenericCacheManager.hgetGeneric("form:hash:setting:common:key:" + formId, key);
                            break;
                    }
                }
            } catch (Exception e) {
                logger.error("class = " + className + " method = " + methodName + " redis 异常+" + e.getMessage(), e);
                // This applies the same fallback as the outer advice: isPhysicalTable* methods
                // answer false, and other methods run uncached unless they already ran.
                if (methodName != null && (methodName.equalsIgnoreCase("isPhysicalTable") || methodName.equalsIgnoreCase("isPhysicalTableByDataId")
                        || methodName.equalsIgnoreCase("isPhysicalTableByFieldId") || methodName.equalsIgnoreCase("isPhysicalTableByComplexFieldId"))) {
                    return false;
                } else {
                    result = proceededResults.fallback(joinPoint, e);
                }
            }
        } else {
            // With no usable form id, the target runs and nothing is read from or written to
            // Redis.
            result = proceededResults.proceed(joinPoint);
        }
        return result;
    }

    /**
     * Eviction handles the "formIdList" parameter as a batch, or a comma-separated list of
     * attribute names resolved one by one; each resolved id deletes that form's whole setting
     * hash.
     */
    private void freeformCacheEvict(JoinPoint joinPoint, Method method, String attrName) {
        if (StringUtils.isNotEmpty(attrName)) {
            ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
            String[] paramNames = pnd.getParameterNames(method);
            Object[] paramValues = joinPoint.getArgs();
            Page page = (Page) getAttrValueByClass(paramValues);
            if (page == null || !page.isAutoCount()) {
                if ("formIdList".equals(attrName)) {
                    freeformCacheEvictBatch(paramNames, paramValues, attrName);
                } else {
                    if (attrName.contains(",")) {
                        String[] attrNames = attrName.split(",");
                        for (String name : attrNames) {
                            String formId = "";
                            // The full class name and method name only feed the log message inside
                            // getFormId.
                            Class<?> classTarget = joinPoint.getTarget().getClass();
                            String className = classTarget.getName();
                            MethodSignature sign = (MethodSignature) joinPoint.getSignature();
                            String methodName = sign.getName();
                            String classMethodName = className + "-" + methodName;

                            formId = getFormId(paramNames, paramValues, name, classMethodName);
                            if (StringUtils.isNotEmpty(formId) && !"null".equals(formId)) {
                                formRedisGenericCacheManager.del("form:hash:setting:common:key:" + formId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the setting hash of each form id in the list; a null element becomes "null", so the
     * key ending in that text is deleted.
     */
    private void freeformCacheEvictBatch(String[] paramNames, Object[] paramValues, String attrName) {
        List<Long> formIdList = (List<Long>) getAttrValueByName(attrName, paramNames, paramValues);
        if (formIdList != null && formIdList.size() > 0) {
            for (Long formId : formIdList) {
                String formIdStr = formId + "";
                if (StringUtils.isNotEmpty(formIdStr)) {
                    formRedisGenericCacheManager.del("form:hash:setting:common:key:" + formIdStr);
                }
            }
        }
    }
}
