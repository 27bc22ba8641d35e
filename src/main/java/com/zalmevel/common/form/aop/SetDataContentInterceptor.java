/*
 * Enriches the return value of any method annotated with SetDataContent by running it first and
 * then passing the FormData it returns to FdRealDetailOptionService.appendRealDetailOption, along
 * with the calling employee. The employee is found among the intercepted method's own parameters,
 * using their names and values. Three result shapes are handled: a single FormData, a non-empty
 * List whose first element is FormData, and a Page whose result list is non-empty with FormData
 * first. Each shape takes its form id from the first element, reads that form's FormContextParam,
 * and skips enrichment when option names are switched off. Any other result, or any early exit,
 * returns the target's value unchanged.
 */
package com.zalmevel.common.form.aop;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

@Aspect
@Component
@AopClass
public class SetDataContentInterceptor {

    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;

    private static final Logger logger = LoggerFactory.getLogger(SetDataContentInterceptor.class);

    /**
     * Around advice for every method carrying the SetDataContent annotation. The target always
     * runs exactly once, through proceed(). The advice then returns either that result or an
     * enriched form of it, and the elapsed time is logged whether the call succeeds or fails.
     */
    @Around("execution(@com.zalmevel.common.form.aop.SetDataContent * *.*(..))")
    public Object aroundAnnotation(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        long begin = System.currentTimeMillis();
        // Starts empty so that the timing log in the finally block still has a value if a failure
        // happens before the signature is read.
        String methodName = "";
        try {
            //获取指定包含注解的方法
            Class<?> classTarget = proceedingJoinPoint.getTarget().getClass();
            MethodSignature sign = (MethodSignature) proceedingJoinPoint.getSignature();
            methodName = sign.getName();
            Class<?>[] par = sign.getParameterTypes();
            //得到完整的方法信息
            Method method = classTarget.getMethod(methodName, par);
            // The target method runs before the employee lookup, so enrichment always works on a
            // result that already exists, and every early return below hands back this same
            // object.
            Object proceed = proceedingJoinPoint.proceed();
            //获取参数
            ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
            String[] paramNames = pnd.getParameterNames(method);
            //获取参数值
            Object[] paramValues = proceedingJoinPoint.getArgs();
            // Finds the employee among the call's parameters by matching names with values. When
            // none is found, the raw result is returned and both arrays are logged as JSON.
            SimpleEmployee employee = FieldLanguageUtil.getEmployee(paramNames, paramValues);
            if (employee == null) {
                logger.info(" 获取人员信息 失败 {} {}", JSON.toJSON(paramNames), JSON.toJSONString(paramValues));
                return proceed;
            }
            //设置数据
            //返回单个数据
            if (proceed instanceof FormData) {
                List<FormData> formDataList = new ArrayList<>();
                formDataList.add((FormData) proceed);
                Form form = ((FormData) proceed).getForm();
                if (form == null || form.getId() == null) {
                    return proceed;
                }
                FormContextParam formContextParam = FormContext.get(form.getId());
                // An explicit FALSE for option names ends the advice here; a null flag still lets
                // enrichment go ahead.
                if (!checkNeedName(formContextParam)) {
                    return proceed;
                }
                // Passed on as the isOnlyName browser parameter; it can be null when the context
                // never set it.
                Boolean needOnlyName = formContextParam.getNeedOnlyName();
                fdRealDetailOptionService.appendRealDetailOption(new FdRealDetailOptionParam.Builder()
                        .formId(form.getId())
                        .formDataList(formDataList)
                        .browserCustomParam(MapBuilder.create().put("isOnlyName", needOnlyName).builder())
                        .build(), FormUser.createFormUser(employee));
                return formDataList.get(0);
            } else if (proceed instanceof List && CollectionUtils.isNotEmpty((List) proceed) && ((List) proceed).get(0) instanceof FormData) {
                //返回List列表
                List<FormData> formDataList = new ArrayList<>((List<FormData>) proceed);
                Form form = formDataList.get(0).getForm();
                if (form == null || form.getId() == null) {
                    return proceed;
                }
                FormContextParam formContextParam = FormContext.get(form.getId());
                if (!checkNeedName(formContextParam)) {
                    return proceed;
                }
                Boolean needOnlyName = formContextParam.getNeedOnlyName();
                fdRealDetailOptionService.appendRealDetailOption(new FdRealDetailOptionParam.Builder()
                        .formId(formDataList.get(0).getForm().getId())
                        .formDataList(formDataList)
                        .browserCustomParam(MapBuilder.create().put("isOnlyName", needOnlyName).builder())
                        .build(), FormUser.createFormUser(employee));
                return formDataList;
            } else if (proceed instanceof Page && CollectionUtils.isNotEmpty(((Page<FormData>) proceed).getResult())
                    && ((Page<FormData>) proceed).getResult().get(0) instanceof FormData) {
                //分页结果
                List<FormData> formDataList = new ArrayList<>(((Page<FormData>) proceed).getResult());
                Form form = formDataList.get(0).getForm();
                if (form == null || form.getId() == null) {
                    return proceed;
                }
                FormContextParam formContextParam = FormContext.get(form.getId());
                if (!checkNeedName(formContextParam)) {
                    return proceed;
                }
                Boolean needOnlyName = formContextParam.getNeedOnlyName();
                fdRealDetailOptionService.appendRealDetailOption(new FdRealDetailOptionParam.Builder()
                        .formId(formDataList.get(0).getForm().getId())
                        .formDataList(formDataList)
                        .browserCustomParam(MapBuilder.create().put("isOnlyName", needOnlyName).builder())
                        .build(), FormUser.createFormUser(employee));
                ((Page<FormData>) proceed).setResult(formDataList);
                return proceed;
            }
            // Covers every other return type, including null, where the result is passed through
            // without changes.
            return proceed;
        } catch (Exception e) {
            logger.error("SetDataContentInterceptor 异常：" + e.getMessage(), e);
            throw e;
        } finally {
            // The measured time covers both the target method and the enrichment, e.g. 40 ms of
            // target work plus 15 ms of enrichment logs 55 ms.
            long end = System.currentTimeMillis();
            logger.info(" SetDataContentInterceptor 执行时间统计---method ( " + methodName + " )------ 执行时间 （" + (end - begin) + " ms) ");
        }
    }


    /**
     * Returns false only when needOptionName is exactly Boolean.FALSE. For example, null gives
     * !false = true and TRUE gives true, so both allow enrichment.
     */
    private boolean checkNeedName(FormContextParam formContextParam) {
        Boolean needOptionName = formContextParam.getNeedOptionName();
        return !Boolean.FALSE.equals(needOptionName);
    }


}
