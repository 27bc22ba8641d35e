/*
 * Around advice that reads @WeaDataClassification from the invoked method and turns its attributes
 * and some argument values into a string settings map. Before the call proceeds, the map is stored
 * through ThreadLocalVar under a key built from the class and method name. A finally block calls
 * ThreadLocalVar.disableWeaDataClassification with the same key whether the call returns or
 * throws, which ties the settings to this one invocation on the current thread. Methods without
 * the annotation proceed with nothing stored.
 */
package com.zalmevel.common.mybatis.classification.aspect;

import com.zalmevel.common.mybatis.classification.anno.WeaDataClassification;
import com.zalmevel.common.mybatis.threadvar.ThreadLocalVar;
import com.zalmevel.common.mybatis.util.ReflectHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeaDataClassificationInterceptor implements MethodInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(WeaDataClassificationInterceptor.class);

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {

        String name = invocation.getMethod().getName();
        String className = invocation.getMethod().getDeclaringClass().getName();
        // For a method list declared in pkg.OrderMapper, the key is
        // pkg.OrderMapper.list.classification. The same key is used both to store the settings and
        // to disable them.
        String key = className + "." + name + ".classification";
        invocation.getArguments();

        try {
            logger.info(String.format("------------%s: classification before----------", key));

            WeaDataClassification weaDataClassification = invocation.getMethod().getAnnotation(WeaDataClassification.class);
            if (weaDataClassification != null) {

                String mainDataTable = weaDataClassification.mainDataTable();
                String mainDataTableAlias = weaDataClassification.mainDataTableAlias();
                String classificationParam = weaDataClassification.classificationParam();
                String classificationField = weaDataClassification.classificationField();
                String primaryKey = weaDataClassification.primaryKey();

                // Values are added only when non-blank. The blank check also keeps nulls out,
                // which ConcurrentHashMap would reject with an exception.
                Map<String, String> weaDataClassificationConfig = new ConcurrentHashMap<>();
                // The enableClassification flag is stored as the string true for every annotated
                // method.
                weaDataClassificationConfig.put("enableClassification", String.valueOf(true));

                if (StringUtils.isNotBlank(mainDataTable)) {
                    weaDataClassificationConfig.put("mainDataTableForClassification", mainDataTable);
                }
                if (StringUtils.isNotBlank(mainDataTableAlias)) {
                    weaDataClassificationConfig.put(
                            "mainDataTableForClassificationAlias", mainDataTableAlias);
                }
                if (StringUtils.isNotBlank(classificationField)) {
                    weaDataClassificationConfig.put("classificationField", classificationField);
                }

                // primaryKeyForClassification gets the name that ReflectHelper.getFieldName
                // derives from the attribute. primaryKeyForClassificationValue gets the value that
                // ReflectHelper.getParameter resolves from the invocation, and is stored only if
                // non-blank.
                if (StringUtils.isNotBlank(primaryKey)) {
                    weaDataClassificationConfig.put("primaryKeyForClassification",
                            ReflectHelper.getFieldName(primaryKey));

                    String primaryKeyValue = ReflectHelper.getParameter(invocation,primaryKey);
                    if(StringUtils.isNotBlank(primaryKeyValue))
                        weaDataClassificationConfig.put(
                                "primaryKeyForClassificationValue", primaryKeyValue);
                }

                // The raw attribute goes under classificationParam, and the value resolved from
                // the invocation goes under classficationParamValue. Readers must use these exact
                // keys.
                if (StringUtils.isNotBlank(classificationParam)) {
                    weaDataClassificationConfig.put("classificationParam", classificationParam);

                    String classification = ReflectHelper
                            .getParameter(invocation, classificationParam);
                    if(StringUtils.isNotBlank(classification))
                        weaDataClassificationConfig.put("classficationParamValue", classification);
                }

                if (!weaDataClassificationConfig.isEmpty()) {
                    // The settings are stored before proceed, so code run inside the call on this
                    // thread can find them by key.
                    ThreadLocalVar.addToDataMap(key,weaDataClassificationConfig);
                }
            }
            Object object = invocation.proceed();
            logger.info(String.format("------------%s:  classification  after----------", key));

            return object;
        }
        finally {
            // Runs on both return and exception, so the disable step is never skipped when the
            // call fails.
            ThreadLocalVar.disableWeaDataClassification(key);
        }
    }
}
