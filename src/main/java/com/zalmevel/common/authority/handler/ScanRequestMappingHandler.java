/*
 * At application start, scans every @Controller bean for methods that carry WeaPermission,
 * directly or inherited from the class, and that are also registered request mappings. It builds a
 * WeaPermissionMetadata for each such method and registers every one in PermissionMappingCache.
 * Non-public ones are also collected and published as AuthPermission records on the
 * auth_permission queue. When the configured module type is NONE, permission codes are matched
 * against permissions already stored in the database by API path. The Spring context must be
 * injected through setApplicationContext before run executes, and the queue message is sent at
 * most once per instance.
 */
package com.zalmevel.common.authority.handler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.config.PermissionInterceptPathConfig;
import com.zalmevel.common.authority.mapper.AuthorityPermissionMapper;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;

import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 提取项目中的权限控制点
 */

public class ScanRequestMappingHandler implements ApplicationRunner, ApplicationContextAware, Ordered {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * 权限队列
     */
    public final static String PERMISSION_QUEUE = "auth_permission";


    @Autowired
    private BaseEnvInfoService baseEnvInfoService;
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    private RequestMappingHandlerMapping handlerMapping;

    @Autowired
    private PermissionInterceptPathConfig permissionInterceptPathConfig;

    private ApplicationContext applicationContext;

    @Autowired
    private AsyncClient asyncClient;
    @Autowired
    private Environment environment;
    @Autowired
    private AuthorityPermissionMapper authorityPermissionMapper;

    /**
     * Guard flag for syncPermission. After the first call it stays true, so later calls send
     * nothing.
     */
    private boolean isSync = false;

    @Override
    public void run(ApplicationArguments args) throws Exception {

        execute();

    }

    private void execute() {
        try {

            // The handler mapping's method map is inverted below, keyed by method plus bean type,
            // so each reflected controller method can find its RequestMappingInfo.
            Map<RequestMappingInfo, HandlerMethod> requestMappingInfoHandlerMethodMap = handlerMapping.getHandlerMethods();
            // 预处理：按方法和类型索引请求映射
            Map<MethodUK, RequestMappingInfo> methodMap = requestMappingInfoHandlerMethodMap.entrySet().stream().collect(Collectors.toMap(e -> {
                MethodUK methodUK = new MethodUK();
                methodUK.setMethod(e.getValue().getMethod());
                methodUK.setClazz(e.getValue().getBeanType());
                return methodUK;
            }, Map.Entry::getKey));

            // Collects the names of all beans annotated with @Controller, including those
            // meta-annotated with it such as @RestController.
            String[] beanNamesForAnnotation = applicationContext.getBeanNamesForAnnotation(Controller.class);
            logger.error("[ScanRequestMappingHandler] beanNamesForAnnotation size:{}", beanNamesForAnnotation.length);

            Map<String, List<AuthPermission>> apiPathMap = new HashMap<>();

            // Stored permissions are loaded only in NONE mode. Otherwise apiPathMap stays empty
            // and the NONE-specific matching below finds nothing.
            if(StringUtils.equals(permissionInterceptPathConfig.getModuleType(), "NONE")) {
                List<AuthPermission> permissionList = authorityPermissionMapper.getAllPermission();
                if (CollectionUtils.isNotEmpty(permissionList)) {
                    apiPathMap = permissionList.stream().collect(Collectors.groupingBy(AuthPermission::getApiPath));
                }
            }

            List<WeaPermissionMetadata> weaPermissionMetadataList = new ArrayList<>();

            // An effectively final copy so the lambda below can read the map.
            Map<String, List<AuthPermission>> finalApiPathMap = apiPathMap;
            Arrays.stream(beanNamesForAnnotation).forEach(value -> {
                Class clazz = applicationContext.getType(value);
                // For a CGLIB proxy, the superclass is the user class. Its annotations and methods
                // are what the handler mapping indexed.
                if (ClassUtils.isCglibProxyClass(clazz)) {
                    clazz = clazz.getSuperclass();
                }
                // 获取类上的权限控制点
                WeaPermission classAnnotation = AnnotationUtils.findAnnotation(clazz, WeaPermission.class);
                // 获取包括父类在内的所有声明方法
                final Method[] methods = ReflectionUtils.getAllDeclaredMethods(clazz);

                for (Method method : methods) {

                    // A method-level WeaPermission overrides the class-level one. Without either,
                    // the method is skipped.
                    final WeaPermission weaPermission = Optional.ofNullable(AnnotationUtils.findAnnotation(method, WeaPermission.class)).orElse(classAnnotation);

                    // 是否存在 @ApiOperation注解
                    final ApiOperation apiOperation = AnnotationUtils.findAnnotation(method, ApiOperation.class);

                    MethodUK methodUK = new MethodUK();
                    methodUK.setMethod(method);
                    methodUK.setClazz(clazz);

                    // Only methods that are actually request mappings are processed. Inherited
                    // methods from getAllDeclaredMethods that map to nothing fall through here.
                    if (weaPermission != null && methodMap.get(methodUK) != null) {
                        RequestMappingInfo requestMappingInfo = methodMap.get(methodUK);
                        String className = clazz.getName();

                        String moduleType = weaPermission.moduleType().toString();
                        // DEFAULT defers to the module type from PermissionInterceptPathConfig.
                        if (weaPermission.moduleType() == ModuleType.DEFAULT) {
                            moduleType = permissionInterceptPathConfig.getModuleType();
                        }

                        String desc = apiOperation != null ? apiOperation.value() : "";

                        // An empty method set leaves requestMethod null, which convertPermission
                        // later turns into ALL. For example, a mapping limited to GET and POST
                        // joins to "GET,POST".
                        final Set<RequestMethod> requestMethodsSet = requestMappingInfo.getMethodsCondition().getMethods();
                        String requestMethod = null;
                        if (CollectionUtils.isNotEmpty(requestMethodsSet)) {
                            requestMethod = StringUtils.join(requestMethodsSet.toArray(), ",");
                        }

                        // Example: class com.x.FooController with method list gives
                        // "FooController.list". With module type NONE, the permission code becomes
                        // "NONE.FooController.list", and the full path code is
                        // "com.x.FooController.list".
                        String originPermissionCode = className.substring(className.lastIndexOf('.') + 1) + "." + method.getName();
                        final String weaPermissionCode = moduleType + "." + originPermissionCode;

                        String fullPathCode = className + "." + method.getName();

                        WeaPermissionMetadata weaPermissionMetadata = new WeaPermissionMetadata(weaPermissionCode, requestMappingInfo.getPatternsCondition().getPatterns(),
                                desc, requestMethod, weaPermission.publicPermission(), moduleType, fullPathCode);

                        if(StringUtils.equals(moduleType, "NONE")) {
                            if (!weaPermission.publicPermission()) {
                                // By default, the last stored permission registered for the same
                                // API path supplies the code.
                                List<AuthPermission> permissionList = Optional.ofNullable(finalApiPathMap.get(weaPermissionMetadata.getUrl())).orElse(Collections.emptyList());
                                if (CollectionUtils.isNotEmpty(permissionList)) {
                                    weaPermissionMetadata.setPermissionCode(permissionList.get(permissionList.size() - 1).getPermissionCode());
                                }

                                // When several stored permissions share the path, the code may be
                                // refined further, overriding the default just set.
                                compatibleApiPathHasMore(weaPermissionMetadata, permissionList, originPermissionCode, fullPathCode);
                            }
                        }


                        // Public permissions are cached for lookup but never sent for sync.
                        if (!weaPermission.publicPermission()) {
                            weaPermissionMetadataList.add(weaPermissionMetadata);
                        }

                        // Cached after any NONE-mode code adjustment, so lookups see the
                        // reconciled permission code.
                        PermissionMappingCache.add(weaPermissionMetadata);
                    }
                }
            });

            logger.error("[ScanRequestMappingHandler] weaPermissionMetadataList size:{}", weaPermissionMetadataList.size());

            syncPermission(weaPermissionMetadataList);

        } catch (Exception e) {
            // Any exception aborts the whole scan. The cache keeps the entries added so far, and
            // no sync message is sent.
            logger.error("[ScanRequestMappingHandler] fails to execute." + e.getMessage(), e);
        }
    }

    /**
     * 兼容处理一些重载api
     *
     * @param weaPermissionMetadata
     */
    private void compatibleApiPathHasMore(WeaPermissionMetadata weaPermissionMetadata, List<AuthPermission> permissionList, String originPermissionCode, String fullPathCode) {

        // Runs only for two or more stored permissions on one path. With zero or one, the code
        // chosen by the caller stands.
        if (CollectionUtils.isEmpty(permissionList) || permissionList.size() < 2) {
            return;
        }

        // First preference is an exact full path match. For example, "com.x.FooController.list"
        // picks that row even when another row has the same URL.
        Optional<AuthPermission> fullPathPermission = permissionList.stream().filter(item -> fullPathCode.equals(item.getFullPathCode())).findFirst();
        if (fullPathPermission.isPresent()) {
            weaPermissionMetadata.setPermissionCode(fullPathPermission.get().getPermissionCode());
        } else {
            // Otherwise, the last row whose code contains "FooController.list" wins. If none
            // contains it, the caller's default stays.
            permissionList = permissionList.stream().filter(item -> item.getPermissionCode().contains(originPermissionCode)).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(permissionList)) {
                weaPermissionMetadata.setPermissionCode(permissionList.get(permissionList.size() - 1).getPermissionCode());
            }
        }

    }


    /**
     * Synchronized together with isSync, so concurrent or repeated calls send at most one message.
     * The message is always sent, carrying data only under the condition below and only when the
     * converted list is not empty.
     */
    public synchronized void syncPermission(List<WeaPermissionMetadata> weaPermissionMetadataList) {

        if (isSync) {
            return;
        }
        isSync = true;

        AsyncBean<String> message = new AsyncBean<String>();
        message.setQueue(PERMISSION_QUEUE);

        //私有化或者不是测试环境，不携带权限数据
        if (!baseEnvInfoService.isPrivateDeploy() && isTest()) {
            final List<AuthPermission> authPermissions = convertPermission(weaPermissionMetadataList);

            if (CollectionUtils.isNotEmpty(authPermissions)) {
                message.setMessage(JSON.toJSONString(authPermissions));
            }
        }
        asyncClient.send(message);
    }

    private boolean isTest() {
        // An unset weaver.env property counts as neither develop nor test.
        return StringUtils.equalsAny(environment.getProperty("weaver.env"), "develop", "test");
    }

    /**
     * 对象装换,包装
     *
     * @param weaPermissionMetadataList
     * @return
     */
    private List<AuthPermission> convertPermission(List<WeaPermissionMetadata> weaPermissionMetadataList) {

        // Returns null for an empty input, which the isNotEmpty check in syncPermission handles.
        if (CollectionUtils.isEmpty(weaPermissionMetadataList)) {
            return null;
        }

        return weaPermissionMetadataList.stream().map(weaPermissionMetadata -> {

            AuthPermission authPermission = new AuthPermission();
            authPermission.setFullPathCode(weaPermissionMetadata.getFullPathCode());
            authPermission.setPermissionCode(weaPermissionMetadata.getPermissionCode());
            authPermission.setModuleCode(weaPermissionMetadata.getModuleType());
            authPermission.setApiPath(weaPermissionMetadata.getUrl());
            authPermission.setPermissionDesc(weaPermissionMetadata.getDesc());
            // A null request method, meaning no method restriction on the mapping, is stored as
            // ALL.
            authPermission.setRequestType(weaPermissionMetadata.getRequestMethod() == null ? "ALL" : weaPermissionMetadata.getRequestMethod().toString());
            return authPermission;

        }).collect(Collectors.toList());

    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Kept for the bean-name and type lookups in execute.
        this.applicationContext = applicationContext;
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the highest precedence in Spring's Ordered, so this runner goes
        // before other ordered runners.
        return Integer.MIN_VALUE;
    }
}
