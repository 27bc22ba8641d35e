/*
 * Runs a method named in a request map by reflection and reports its return value and how long it
 * took. check() first calls hasRight(), then checkInner(). checkInner() either resolves a Spring
 * bean and calls an instance method on it, or hands off to checkStatic() for static methods. Both
 * paths find candidate methods by name, narrow them by parameter count, and convert each JSON-like
 * argument to the declared parameter type. Any exception raised along the way reaches check(),
 * which returns it as a failure result carrying the stack trace text.
 */
package com.zalmevel.common.hrm.service.apicheck;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.TextNode;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;
import com.zalmevel.common.hrm.domain.syncdata.HrmDataRule;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import com.zalmevel.common.hrm.service.HrmCommonConfigSetService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmCommonDateUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.hrm.util.sql.HrmSqlParamsUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;
import org.apache.commons.collections.CollectionUtils;
import org.apache.tika.utils.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * Spring bean with no fields, so each call keeps all of its state, including the ObjectMapper, in
 * local variables.
 */
@Component
public class HrmComApiCheckService {
    private static final Logger log = LoggerFactory.getLogger(HrmComApiCheckService.class);

    /**
     * API检测
     * <p>
     * 根据传入的参数检测并反射调用service或者接口
     */
    public WeaResult check(Map<String, Object> params) {
        // The permission check runs before params is read at all, so a caller without rights
        // learns nothing about the class or method.
        if (!hasRight()) {
            return HrmComWeaResultUtil.noright();
        }
        try {
            return checkInner(params);
        } catch (Exception e) {
            log.error("check err", e);
            return HrmComWeaResultUtil.businessFail(ExceptionUtils.getStackTrace(e));
        }
    }

    public WeaResult checkInner(Map<String, Object> params) throws Exception {
        // Only a real Boolean true selects the static path; the string "true" fails
        // Boolean.TRUE.equals and takes the instance path.
        Boolean staticed = Boolean.TRUE.equals(params.get("staticed"));
        if (staticed) return checkStatic(params);

        String className = Util.null2String(params.get("className"));//classname 或者 classname#methodname
        int paramSize = Util.getIntValue(Util.null2String(params.get("paramSize")));
        String classNameOfMethodName = null;
        // Example: "com.a.Foo#bar" gives class "com.a.Foo" and method part "bar"; anything after a
        // second '#' is dropped.
        if (className.indexOf("#") >= 0) {
            String[] split = className.split("#");
            className = split[0];
            classNameOfMethodName = split[1];
        }
        Object service = null;
        Class<?> cls = null;
        // The class is loaded by name first and the bean looked up by type; if either step throws,
        // className is treated as a bean name instead and the class is taken from the bean it
        // returns.
        try {
            cls = Class.forName(className);
            service = I18nContextUtil.getBean(cls);
        } catch (Exception e) {
            log.error("getBean", e);
            //通过类名称获取
            service = I18nContextUtil.getBean(className);
            cls = service.getClass();
        }
        if (service == null) {
            return HrmComWeaResultUtil.businessFail("className no found:" + className);
        }
        // The method name comes from the '#' suffix of className combined with the separate
        // methodName entry through ofNullValueWithDefValue.
        String methodName = HrmStreamsUtil.ofNullValueWithDefValue(classNameOfMethodName, Util.null2String(params.get("methodName")));//classname 或者 classname#methodname
        List<String> paramTypes = (List<String>) params.get("paramTypes");
        List<Object> paramValues = (List<Object>) params.get("paramValues");
        // One mapper per call; every Date, department or data-rule deserializer registered below
        // is added to this same instance.
        ObjectMapper objectMapper = new ObjectMapper();
        List<Method> methodList = findDeclareMethod(cls, methodName);
        if (CollectionUtils.isEmpty(methodList)) {
            return HrmComWeaResultUtil.businessFail("method no found:" + methodName);
        }
        Method method = null;
        Class[] paramClassArr = null;
        Type[] genericParameterTypes = null;

        // Overloads are narrowed by paramSize; the lambda returns null to drop a method. Example:
        // bar(String) and bar(String,int) with paramSize 2 leave only bar(String,int).
        if (methodList.size() > 1) {
            //多个method,根据参数个数再过滤,如果过滤完还是>1则不处理
            methodList = HrmStreamsUtil.listToNonAndDictinct(methodList, m -> {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length == paramSize) return m;
                return null;
            });
        }
        // Exactly one candidate is used directly; zero or several after narrowing fall through to
        // the explicit paramTypes lookup.
        if (methodList.size() == 1) {
            //执行唯一的那个method
            method = methodList.get(0);
            paramClassArr = method.getParameterTypes();
            genericParameterTypes = method.getGenericParameterTypes();
        } else {
            //实在没办法,只能指定
            if (CollectionUtils.isEmpty(paramTypes))
                return HrmComWeaResultUtil.businessFail("methodName is multi,need paramTypes:" + methodName);

            // Each paramTypes entry must be a name Class.forName resolves, such as
            // "java.lang.String". getDeclaredMethod then needs the exact method name, unlike the
            // case-insensitive search above.
            List<Class> paramClassList = new ArrayList<>();
            for (String paramName : paramTypes) {
                paramClassList.add(Class.forName(paramName));
            }
            paramClassArr = paramClassList.toArray(new Class[paramClassList.size()]);
            method = cls.getDeclaredMethod(methodName, paramClassArr);
            genericParameterTypes = method.getGenericParameterTypes();
        }
        //处理参数转换
        Object[] values = new Object[paramClassArr.length];
        AtomicInteger index = new AtomicInteger(0);
        for (Class paramClass : paramClassArr) {
            int i = index.getAndIncrement();
            Object value = paramValues.get(i);
            String typeName = paramClass.getTypeName();
            // Type names are compared exactly, ignoring case, so only parameters declared as
            // exactly Class, Date or List get special handling; everything else goes through the
            // ObjectMapper branch.
            if ("java.lang.Class".equalsIgnoreCase(typeName)) {
                // For a Class parameter the value is a class name string, which is loaded here.
                values[i] = Class.forName(Util.null2String(value));//如果是class,需要特殊处理
            } else if ("java.util.Date".equalsIgnoreCase(typeName)) {
                values[i] = HrmCommonDateUtil.parseToYMDHHmmss(Util.null2String(value));//如果是Date,需要特殊处理
            } else if ("java.util.List".equalsIgnoreCase(typeName)) {
                // The List branch reads the element type from the generic signature, so the
                // parameter must be declared with a type argument, such as List<Long>.
                Type genericParameterType = genericParameterTypes[i];
                Type[] paraTypes = ((java.lang.reflect.ParameterizedType) genericParameterType).getActualTypeArguments();
                if (paraTypes != null && paraTypes.length > 0) {//如果是list类型,需要获取下泛型
                    String typeClassName = paraTypes[0].getTypeName();
                    Class<?> typeClass = null;
                    // A generic element type such as Map<String,Object> has a type name
                    // Class.forName rejects, so the raw type Map is loaded instead and each
                    // element becomes a plain Map.
                    try {
                        typeClass = Class.forName(typeClassName);
                    } catch (Exception e) {
                        typeClass = Class.forName(((java.lang.reflect.ParameterizedType) paraTypes[0]).getRawType().getTypeName());
                    }
                    Class<?> finaltypeClass = typeClass;
                    // parseObjectToList turns the raw value into a list; a null result is treated
                    // as an empty list, so the method receives an empty List.
                    List list = HrmSqlParamsUtil.parseObjectToList(value);
                    List<Object> converted = new ArrayList<>();
                    for (Object obj : list == null ? new ArrayList() : list) {
                        // Each element is converted on its own to the element class, so a list of
                        // JSON objects becomes a list of typed beans.
                        converted.add(objectMapper.convertValue(obj, finaltypeClass));
                    }
                    values[i] = converted;
                } else {
                    values[i] = objectMapper.convertValue(value, paramClass);
                }
            } else {
                //定义模块,处理json反序列化时,需要特殊处理
                SimpleModule simpleModule = new SimpleModule();
                simpleModule.addDeserializer(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
                        // Dates inside objects are read as text and parsed by the same
                        // parseToYMDHHmmss used for top-level Date parameters.
                        String valueAsString = jsonParser.getValueAsString();
                        Date date = HrmCommonDateUtil.parseToYMDHHmmss(Util.null2String(valueAsString));
                        return date;
                    }
                });
                simpleModule.addDeserializer(HrmDepartmentComInfo.class, new JsonDeserializer<HrmDepartmentComInfo>() {
                    @Override
                    public HrmDepartmentComInfo deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
                        // The department is built by hand from four JSON fields: id, name, parent
                        // and tenant_key. A missing or null field becomes "", then goes through
                        // getLongValue or null2String.
                        TreeNode treeNode = jsonParser.getCodec().readTree(jsonParser);
                        HrmDepartmentComInfo info = new HrmDepartmentComInfo();
                        info.setId(Util.getLongValue(textOf(treeNode, "id")));
                        info.setName(Util.null2String(textOf(treeNode, "name")));
                        info.setParent(Util.getLongValue(textOf(treeNode, "parent")));
                        info.setTenantKey(Util.null2String(textOf(treeNode, "tenant_key")));
                        return info;
                    }
                });
                simpleModule.addDeserializer(HrmDataRule.class, new JsonDeserializer<HrmDataRule>() {
                    @Override
                    public HrmDataRule deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
                        TreeNode treeNode = jsonParser.getCodec().readTree(jsonParser);
                        // Only mainScope.name and mainScope.dataScope are copied; every other
                        // HrmDataRule field keeps its builder default. Both values must be JSON
                        // strings, because they are cast to TextNode.
                        TreeNode mainScope = treeNode.get("mainScope");
                        HrmDataRule build = HrmDataRule.builder().build();
                        if (mainScope != null) {
                            TextNode name = (TextNode) mainScope.get("name");
                            TextNode dataScope = (TextNode) mainScope.get("dataScope");
                            build.setMainScope(HrmSyncScopeBean.builder()
                                    .name(Util.null2String(name == null ? "" : name.textValue()))
                                    .dataScope(Util.null2String(dataScope == null ? "" : dataScope.textValue()))
                                    .build());
                        }
                        return build;
                    }
                });
                // Registration happens inside the loop, so the module is registered again for each
                // object parameter on the shared mapper.
                objectMapper.registerModules(simpleModule);
                values[i] = objectMapper.convertValue(value, paramClass);
            }
        }
        // The stopwatch covers only the reflective call, not class lookup or argument conversion.
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // If the target method throws, reflection wraps the exception in
        // InvocationTargetException, and check() reports it.
        Object invoke = method.invoke(service, values);
        stopWatch.stop();
        // costime is milliseconds divided by 1000 as text; for example, 1534 ms becomes "1.534s".
        return WeaResult.success(ImmutableMapUtil.of("invokeResult", invoke, "costime", stopWatch.getTotalTimeMillis() / 1000.0 + "s"));
    }

    /**
     * SneakyThrows lets checked exceptions from reflection leave without a throws clause; check()
     * still catches them because checkInner() calls this method directly.
     */
    @SneakyThrows
    private WeaResult checkStatic(Map<String, Object> params) {
        String className = Util.null2String(params.get("className"));//classname 或者 classname#methodname
        int paramSize = Util.getIntValue(Util.null2String(params.get("paramSize")));
        // methodIdx defaults to 0 and picks among the candidates left after narrowing; an index
        // past the end throws, and check() reports the exception.
        int methodIdx = Util.getIntValue(params.get("methodIdx") + "", 0);
        String classNameOfMethodName = null;
        if (className.indexOf("#") >= 0) {
            String[] split = className.split("#");
            className = split[0];
            classNameOfMethodName = split[1];
        }
        Class<?> cls = null;
        try {
            // No bean is involved on the static path, so an unknown class name ends the call with
            // a fail result instead of a bean-name fallback.
            cls = Class.forName(className);
        } catch (Exception e) {
            log.error("getBean", e);
            return WeaResult.fail("cls not found", true);
        }
        String methodName = HrmStreamsUtil.ofNullValueWithDefValue(classNameOfMethodName, Util.null2String(params.get("methodName")));//classname 或者 classname#methodname
        List<String> paramTypes = (List<String>) params.get("paramTypes");
        List<Object> paramValues = (List<Object>) params.get("paramValues");
        ObjectMapper objectMapper = new ObjectMapper();
        // Static candidates come from getMethods, so they include inherited public static methods
        // but no non-public ones.
        List<Method> methodList = findStaticDeclareMethod(cls, methodName);
        if (CollectionUtils.isEmpty(methodList)) {
            return HrmComWeaResultUtil.businessFail("method no found:" + methodName);
        }
        Method method = null;
        Class[] paramClassArr = null;
        Type[] genericParameterTypes = null;

        // Narrowing can leave several overloads with the same parameter count; methodIdx then
        // chooses among them, in the order getMethods returned them, which the JDK does not
        // define.
        if (methodList.size() > 1) {
            //多个method,根据参数个数再过滤
            methodList = HrmStreamsUtil.listToNonAndDictinct(methodList, m -> {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes.length == paramSize) return m;
                return null;
            });
        }
        // Empty here means no static method with this name has exactly paramSize parameters.
        if (CollectionUtils.isEmpty(methodList)) return WeaResult.fail("methodList is null", true);
        //按methodIdx选取method
        method = methodList.get(methodIdx);
        paramClassArr = method.getParameterTypes();
        genericParameterTypes = method.getGenericParameterTypes();
        //处理参数转换
        Object[] values = new Object[paramClassArr.length];
        AtomicInteger index = new AtomicInteger(0);
        // Conversion follows the instance path, except the object branch registers only the Date
        // deserializer.
        for (Class paramClass : paramClassArr) {
            int i = index.getAndIncrement();
            Object value = paramValues.get(i);
            String typeName = paramClass.getTypeName();
            if ("java.lang.Class".equalsIgnoreCase(typeName)) {
                values[i] = Class.forName(Util.null2String(value));//如果是class,需要特殊处理
            } else if ("java.util.Date".equalsIgnoreCase(typeName)) {
                values[i] = HrmCommonDateUtil.parseToYMDHHmmss(Util.null2String(value));//如果是Date,需要特殊处理
            } else if ("java.util.List".equalsIgnoreCase(typeName)) {
                Type genericParameterType = genericParameterTypes[i];
                Type[] paraTypes = ((java.lang.reflect.ParameterizedType) genericParameterType).getActualTypeArguments();
                if (paraTypes != null && paraTypes.length > 0) {//如果是list类型,需要获取下泛型
                    String typeClassName = paraTypes[0].getTypeName();
                    Class<?> typeClass = null;
                    try {
                        typeClass = Class.forName(typeClassName);
                    } catch (Exception e) {
                        typeClass = Class.forName(((java.lang.reflect.ParameterizedType) paraTypes[0]).getRawType().getTypeName());
                    }
                    Class<?> finaltypeClass = typeClass;
                    List list = HrmSqlParamsUtil.parseObjectToList(value);
                    List<Object> converted = new ArrayList<>();
                    for (Object obj : list == null ? new ArrayList() : list) {
                        converted.add(objectMapper.convertValue(obj, finaltypeClass));
                    }
                    values[i] = converted;
                } else {
                    values[i] = objectMapper.convertValue(value, paramClass);
                }
            } else {
                //定义模块,处理json反序列化时,需要特殊处理
                SimpleModule simpleModule = new SimpleModule();
                simpleModule.addDeserializer(Date.class, new JsonDeserializer<Date>() {
                    @Override
                    public Date deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
                        String valueAsString = jsonParser.getValueAsString();
                        Date date = HrmCommonDateUtil.parseToYMDHHmmss(Util.null2String(valueAsString));
                        return date;
                    }
                });
                objectMapper.registerModules(simpleModule);
                values[i] = objectMapper.convertValue(value, paramClass);
            }
        }
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // A null receiver is accepted because every candidate was filtered to static methods.
        Object invoke = method.invoke(null, values);
        stopWatch.stop();
        return WeaResult.success(ImmutableMapUtil.of("invokeResult", invoke, "costime", stopWatch.getTotalTimeMillis() / 1000.0 + "s"));
    }

    /**
     * Matches the name ignoring case and keeps only static methods, for example "GETINSTANCE"
     * matches getInstance().
     */
    private List<Method> findStaticDeclareMethod(Class<?> cls, String methodName) {
        Method[] declaredMethods = cls.getMethods();
        List<Method> list = new ArrayList<>();
        for (Method declaredMethod : declaredMethods) {
            if (declaredMethod.getName().equalsIgnoreCase(methodName)) {
                if (Modifier.isStatic(declaredMethod.getModifiers()))
                    list.add(declaredMethod);
            }
        }
        return list;
    }

    /**
     * Returns the child's text form, or "" when the field is missing, JSON null, or not a
     * JsonNode. For example, {"id":12} gives "12".
     */
    private static String textOf(TreeNode node, String field) {
        TreeNode child = node.get(field);
        return child instanceof JsonNode && !((JsonNode) child).isNull() ? ((JsonNode) child).asText() : "";
    }

    /**
     * getDeclaredMethods returns methods of every access level declared on cls itself, but none
     * inherited from superclasses; names are matched ignoring case.
     */
    private List<Method> findDeclareMethod(Class<?> cls, String methodName) {
        Method[] declaredMethods = cls.getDeclaredMethods();
        List<Method> list = new ArrayList<>();
        for (Method declaredMethod : declaredMethods) {
            if (declaredMethod.getName().equalsIgnoreCase(methodName))
                list.add(declaredMethod);
        }
        return list;
    }

    /**
     * 是否有权限
     */
    private boolean hasRight() {
        // Access is granted either to an admin on a private deployment, or to anyone while a
        // matching config row exists.
        SimpleEmployee currentUser = HrmContextUtil.getCurrentUser();

        HrmModuleService bean = I18nContextUtil.getBean(HrmModuleService.class);
        boolean aPrivate = bean.isPrivate();
        AuthorityService authorityService = I18nContextUtil.getBean(AuthorityService.class);
        // isAdminByE10 is checked for the current employee in the current tenant, and it grants
        // access only when isPrivate() is also true.
        boolean adminByE10 = authorityService.isAdminByE10(currentUser.getEmployeeId(), HrmContextUtil.getCurrentTenantKey());
        if (aPrivate && adminByE10)
            return true;

        HrmCommonConfigSetService configSetPlusService = I18nContextUtil.getBean(HrmCommonConfigSetService.class);
        // This MyBatis-Plus lambda query looks for a config row with tenant key "all_teams",
        // config code "apirepaired" and value 1. Any such row lets every caller through.
        List<HrmConfigSet> list = configSetPlusService.lambdaQuery().eq(HrmConfigSet::getTenantKey, "all_teams")
                .eq(HrmConfigSet::getConfigCode, "apirepaired")
                .eq(HrmConfigSet::getConfigValue, 1).list();
        return CollectionUtils.isNotEmpty(list);
    }
}
