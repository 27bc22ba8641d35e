/*
 * Rewrites MyBatis ResultMapResolver.resolve through Javassist. A result map whose namespaced id
 * is already in the configuration is returned as is, instead of being added a second time, so the
 * same map declared in several per-database mapper files does not clash. init must run before that
 * class is loaded, and a failure is only logged.
 */
package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 替换 ResultMapResolver.resolve：当前命名空间下已存在同名 resultMap 时直接复用，否则新增
 * </p>
 *
 */
public class WeaResultMapResolver {

    private static Logger logger = LoggerFactory.getLogger(WeaResultMapResolver.class);

    public static void init(){
        try {
            ClassPool cp = ClassPool.getDefault();
            ClassClassPath classPath = new ClassClassPath(WeaResultMapResolver.class);
            cp.insertClassPath(classPath);
            CtClass cc = cp.get("org.apache.ibatis.builder.ResultMapResolver");
            CtMethod cm = cc.getDeclaredMethod("resolve");
            // The key joins the namespace and the id. For example, com.x.UserMapper and
            // BaseResultMap give com.x.UserMapper.BaseResultMap, so the first file parsed for a
            // namespace fixes that map.
            cm.setBody("{        String key = $0.assistant.getCurrentNamespace()+\".\"+this.id;\n"+
                    "    if($0.assistant.configuration.hasResultMap(key)){\n" +
                    "      return $0.assistant.configuration.getResultMap(key);\n"+
                    "    }\n"+
                    "    return $0.assistant.addResultMap($0.id, $0.type, $0.extend, $0.discriminator, $0.resultMappings, $0.autoMapping);\n" +
                    "}");
            cc.toClass();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }


}
