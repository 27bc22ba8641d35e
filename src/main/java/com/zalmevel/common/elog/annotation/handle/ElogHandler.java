/*
 * Spring AOP aspect that wraps methods annotated with Elog, ElogView, ElogAdd, ElogUpdate or
 * ElogDelete and records an operation log around each call. Every around advice funnels into
 * writeLog, which turns the annotation into an ElogEntry via getElogEntry, fills a LoggerContext
 * and pushes it onto ElogThreadLocal, so nested annotated calls stack their own contexts. It then
 * finds the target id or bean among the parameters, runs an optional before hook, captures old
 * values through an info method, proceeds, runs an optional after hook, captures new values and
 * hands the context to a LoggerTemplate. The context is popped when the call throws, when it is
 * flagged to be ignored, and after a normal write.
 */
package com.zalmevel.common.elog.annotation.handle;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.elog.annotation.Elog;
import com.zalmevel.common.elog.annotation.ElogAdd;
import com.zalmevel.common.elog.annotation.ElogDelete;
import com.zalmevel.common.elog.annotation.ElogPrimaryBean;
import com.zalmevel.common.elog.annotation.ElogPrimaryKey;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.elog.annotation.ElogView;
import com.zalmevel.common.elog.dao.QueryCurretValusMapper;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.threadlocal.ElogThreadLocal;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Aspect
@Component
public class ElogHandler {

    private static final Logger logger = LoggerFactory.getLogger(ElogHandler.class);

    @Autowired
    ApplicationContext applicationContext;

    /**
     * Handed to every LoggerTemplate that writeLog builds, which uses it to send the log.
     */
    @Autowired
    protected AsyncClient asyncClient;

    /**
     * Configured by the weaver.elog.module property, empty when unset; it becomes the template's
     * moduleName, separate from the module attribute of the annotation.
     */
    @Value("${weaver.elog.module:}")
    protected String moduleName;

    /**
     * Reads current values by running a formatted SQL string on the sql branch of writeLog.
     */
    @Autowired
    QueryCurretValusMapper queryCurretValusMapper;

    /**
     * Matches methods carrying ElogView; the typed pointcuts only select the method, while the
     * operate type is fixed later by getElogEntry.
     */
    @Pointcut(value = "@annotation(com.zalmevel.common.elog.annotation.ElogView)")
    public void writeViewLog() {
    }

    /**
     * Delegates to the shared writeLog advice, so view, add, update and delete all follow one code
     * path.
     */
    @Around("writeViewLog()")
    public Object writeViewLog(ProceedingJoinPoint pjp) throws Throwable {
        return writeLog(pjp);
    }

    @Pointcut(value = "@annotation(com.zalmevel.common.elog.annotation.ElogAdd)")
    public void writeAddLog() {
    }

    @Around("writeAddLog()")
    public Object writeAddLog(ProceedingJoinPoint pjp) throws Throwable {
        return writeLog(pjp);
    }

    @Pointcut(value = "@annotation(com.zalmevel.common.elog.annotation.ElogUpdate)")
    public void writeUpdateLog() {
    }

    @Around("writeUpdateLog()")
    public Object writeUpdateLog(ProceedingJoinPoint pjp) throws Throwable {
        return writeLog(pjp);
    }

    @Pointcut(value = "@annotation(com.zalmevel.common.elog.annotation.ElogDelete)")
    public void writeDeleteLog() {
    }

    @Around("writeDeleteLog()")
    public Object writeDeleteLog(ProceedingJoinPoint pjp) throws Throwable {
        return writeLog(pjp);
    }


    /**
     * Walks the method's annotations in getAnnotations order and builds an entry from the first
     * Elog-family one, returning null if there is none. Elog takes operate type, its display name
     * and isSendExp from its own attributes; the four typed annotations hard-code the operate type
     * and its display name and never set sendExp.
     */
    private ElogEntry getElogEntry(Method method) {
        Annotation[] annos = method.getAnnotations();
        ElogEntry entry = new ElogEntry();
        for (Annotation anno : annos) {
            if (anno instanceof Elog) {
                entry.setModule(((Elog) anno).module());
                entry.setFunction(((Elog) anno).function());
                entry.setOperateType(((Elog) anno).operateType());
                entry.setOperateTypeName(((Elog) anno).operateTypeName());
                entry.setLocal(((Elog) anno).isLocal());
                entry.setInfoMethod(((Elog) anno).infoMethod());
                entry.setSql(((Elog) anno).sql());
                entry.setBefore(((Elog) anno).before());
                entry.setAfter(((Elog) anno).after());
                entry.setGroupId(((Elog) anno).groupid());
                entry.setGroupName(((Elog) anno).groupName());
                entry.setSendExp(((Elog) anno).isSendExp());
                entry.setWeakElogReocrd(((Elog) anno).weakElogReocrd());
                entry.setOnlyLocal(((Elog) anno).onlyLocal());
                // Returning here means that if a method has more than one of these annotations,
                // only the first one reported counts.
                return entry;
            } else if (anno instanceof ElogView) {
                entry.setModule(((ElogView) anno).module());
                entry.setFunction(((ElogView) anno).function());
                entry.setOperateType("view");
                entry.setOperateTypeName("查看");
                entry.setLocal(((ElogView) anno).isLocal());
                entry.setInfoMethod(((ElogView) anno).infoMethod());
                entry.setSql(((ElogView) anno).sql());
                entry.setBefore(((ElogView) anno).before());
                entry.setAfter(((ElogView) anno).after());
                entry.setGroupId(((ElogView) anno).groupid());
                entry.setGroupName(((ElogView) anno).groupName());
                entry.setWeakElogReocrd(((ElogView) anno).weakElogReocrd());
                entry.setOnlyLocal(((ElogView) anno).onlyLocal());
                return entry;
            } else if (anno instanceof ElogAdd) {
                entry.setModule(((ElogAdd) anno).module());
                entry.setFunction(((ElogAdd) anno).function());
                entry.setOperateType("add");
                entry.setOperateTypeName("新增");
                entry.setLocal(((ElogAdd) anno).isLocal());
                entry.setInfoMethod(((ElogAdd) anno).infoMethod());
                entry.setSql(((ElogAdd) anno).sql());
                entry.setBefore(((ElogAdd) anno).before());
                entry.setAfter(((ElogAdd) anno).after());
                entry.setGroupId(((ElogAdd) anno).groupid());
                entry.setGroupName(((ElogAdd) anno).groupName());
                entry.setWeakElogReocrd(((ElogAdd) anno).weakElogReocrd());
                entry.setOnlyLocal(((ElogAdd) anno).onlyLocal());
                return entry;
            } else if (anno instanceof ElogUpdate) {
                entry.setModule(((ElogUpdate) anno).module());
                entry.setFunction(((ElogUpdate) anno).function());
                entry.setOperateType("update");
                entry.setOperateTypeName("更新");
                entry.setLocal(((ElogUpdate) anno).isLocal());
                entry.setInfoMethod(((ElogUpdate) anno).infoMethod());
                entry.setSql(((ElogUpdate) anno).sql());
                entry.setBefore(((ElogUpdate) anno).before());
                entry.setAfter(((ElogUpdate) anno).after());
                entry.setGroupId(((ElogUpdate) anno).groupid());
                entry.setGroupName(((ElogUpdate) anno).groupName());
                entry.setWeakElogReocrd(((ElogUpdate) anno).weakElogReocrd());
                entry.setOnlyLocal(((ElogUpdate) anno).onlyLocal());
                return entry;
            } else if (anno instanceof ElogDelete) {
                entry.setModule(((ElogDelete) anno).module());
                entry.setFunction(((ElogDelete) anno).function());
                entry.setOperateType("delete");
                entry.setOperateTypeName("删除");
                entry.setLocal(((ElogDelete) anno).isLocal());
                entry.setInfoMethod(((ElogDelete) anno).infoMethod());
                entry.setSql(((ElogDelete) anno).sql());
                entry.setBefore(((ElogDelete) anno).before());
                entry.setAfter(((ElogDelete) anno).after());
                entry.setGroupId(((ElogDelete) anno).groupid());
                entry.setGroupName(((ElogDelete) anno).groupName());
                entry.setWeakElogReocrd(((ElogDelete) anno).weakElogReocrd());
                entry.setOnlyLocal(((ElogDelete) anno).onlyLocal());
                return entry;
            }
        }
        return null;
    }

    /**
     * The advice below shares the name writeLog; the string "writeLog()" resolves to this
     * no-argument pointcut.
     */
    @Pointcut(value = "@annotation(com.zalmevel.common.elog.annotation.Elog)")
    public void writeLog() {
    }

    @Around("writeLog()")
    public Object writeLog(ProceedingJoinPoint pjp) throws Throwable {
        // Start of total run time, which therefore includes the before hook, info method lookups
        // and the after hook, not only the wrapped call.
        long startTime = System.currentTimeMillis();

        Object[] args = pjp.getArgs();
        Signature signature = pjp.getSignature();
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        ElogEntry elog = getElogEntry(method);

        // This local shadows the moduleName field: it holds the annotation's module, while
        // this.moduleName is the configured property.
        String moduleName = elog.getModule();
        String funtionName = elog.getFunction();
        String operateType = elog.getOperateType();
        String operateTypeName = elog.getOperateTypeName();
        String groupid = elog.getGroupId();
        String groupName = elog.getGroupName();
        boolean isLocal = elog.isLocal();
        boolean isSendExp = elog.isSendExp();
        Boolean weakElogReocrd = elog.getWeakElogReocrd();
        Boolean onlyLocal = elog.getOnlyLocal();

        // One array per parameter, indexed by position, so it lines up with args.
        Annotation[][] annos = method.getParameterAnnotations();

        // the first LoggerContext argument is used, otherwise a new one is created
        LoggerContext loggerContext = null;
        for (Object arg : args) {
            if (arg instanceof LoggerContext) {
                loggerContext = (LoggerContext) arg;
                break;
            }
        }
        if (loggerContext == null) {
            loggerContext = new LoggerContext();
        }
        // These fields are overwritten even on a context the caller passed in, so the annotation's
        // values replace anything the caller set.
        loggerContext.setFunctionName(funtionName);
        loggerContext.setModuleName(moduleName);
        loggerContext.setOperateType(operateType);
        loggerContext.setOperateTypeName(operateTypeName);
        loggerContext.setDate(new Date());
        loggerContext.setInterfaceName(method.getName() == null ? "" : method.getName());
        loggerContext.setGroupId(groupid);
        loggerContext.setGroupNameLabel(groupName);
        // Operator id, tenant key and user name come from the ElogUtils lookups for the current
        // user.
        loggerContext.setOperator(ElogUtils.getEmployeeId());
        loggerContext.setTenant_key(ElogUtils.getTenantKey());
        loggerContext.setOperatorName(ElogUtils.getUserName());
        loggerContext.setWeakElogReocrd(weakElogReocrd);
        // Pushes onto the per-thread stack; every exit below must balance this with removeLast.
        ElogThreadLocal.addLoggerContext(loggerContext);

        // id is the target key, bean is the ElogPrimaryBean argument, and keyPosition is the index
        // of the ElogPrimaryKey parameter, or -1 if there is none.
        Object id = null;
        Object bean = null;
        int keyPosition = -1;
        {
            int index = 0;
            String primaryKey = null;
            Class idClass = null;
            Class beanClass = null;

            // The break only leaves the inner loop, so scanning goes on over later parameters: a
            // later ElogPrimaryBean is still recorded, and a later ElogPrimaryKey would overwrite
            // id and keyPosition.
            for (Annotation[] anno : annos) {
                if (anno.length > 0) {
                    for (Annotation annotation : anno) {
                        if (annotation instanceof ElogPrimaryKey) {
                            ElogPrimaryKey elogPrimaryKey = (ElogPrimaryKey) annotation;
                            primaryKey = elogPrimaryKey.value();

                            // An empty value means the annotated argument itself is the id.
                            if (StringUtils.isEmpty(primaryKey)) {
                                idClass = method.getParameters()[index].getType();

                                id = args[index];
                                // An empty text form or "0" becomes -1 typed to the parameter:
                                // long gives -1L, Long gives Long -1, anything else gives the
                                // string "-1". A null argument prints as "null", so it stays null.
                                if (StringUtils.isEmpty(id + "") || "0".equals(id + "")) {
                                    long value = -1;
                                    if (idClass == long.class) {
                                        id = value;
                                    } else if (idClass == Long.class) {
                                        id = Long.valueOf(value);
                                    } else {
                                        id = value + "";
                                    }
                                    // Written back into args because proceed(args) uses this
                                    // array, so the wrapped method receives -1 instead of 0 or
                                    // empty.
                                    args[index] = id;
                                }
                            } else {
                                // With a property name, the argument is serialized to JSON and the
                                // named field is read as a number; idClass is set to long so the
                                // hook and info lookups match long parameters.
                                idClass = long.class;
                                Object paramObj = args[index];
                                if (paramObj != null) {
                                    try {
                                        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(paramObj));
                                        // getLongValue yields 0 for a missing field, so a missing
                                        // or zero field becomes -1L, e.g. {"id":0} gives -1L and
                                        // {"id":42} gives 42L.
                                        id = jsonObject.getLongValue(primaryKey);
                                        if (id == null || "0".equals(id + "") || StringUtils.isEmpty(id + "")) {
                                            id = -1L;
                                        }
                                    } catch (Exception e) {
                                        logger.error("ELog获取key参数出错{}", e.getMessage(), e);
                                    }
                                }
                            }
                            // Kept so the same argument can be read again after the call.
                            keyPosition = index;
                            break;
                        } else if (annotation instanceof ElogPrimaryBean) {
                            // The bean's declared type is used for hook lookups when there is no
                            // key parameter.
                            beanClass = method.getParameters()[index].getType();
                            bean = args[index];
                        }
                    }
                }
                index++;
            }
            // An id that is still null here is stored as the text "null".
            loggerContext.setTargetId(id + "");

            // Resolution order: a MethodHandler registered under the name first, otherwise a
            // method of that name on the target class taking idClass, or beanClass when there is
            // no id. The argument is the id converted through ElogUtils.getLongValue, or the bean
            // when id is null. Handler exceptions are logged and swallowed, while exceptions from
            // the reflective call come out of this advice before the wrapped method runs.
            if (StringUtils.isNotEmpty(elog.getBefore())) {
                MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(elog.getBefore());
                if (methodHandler != null) {
                    try {
                        methodHandler.execute(id != null ? ElogUtils.getLongValue(id + "") : bean);
                    } catch (Exception e) {
                        logger.error("before 方法执行失败：{}", e.getMessage(), e);
                    }
                } else {
                    Method beforeMethod = ReflectionUtils.findMethod(pjp.getTarget().getClass(), elog.getBefore(), idClass != null ? idClass : beanClass);
                    if (beforeMethod != null) {
                        beforeMethod.setAccessible(true);
                        ReflectionUtils.invokeMethod(beforeMethod, pjp.getTarget(), id != null ? ElogUtils.getLongValue(id + "") : bean);
                    } else {
                        logger.error("before方法未获取到！", new Exception("before方法未获取到"));
                    }
                }
            }

            String sql = elog.getSql();
            String infoMethod = elog.getInfoMethod();

            boolean isSql = false;
            boolean isMethod = false;

            Method infoMtd = null;
            MethodHandler infoMethodHandler = null;
            // The info path needs a key parameter with a non-empty id, or a bean parameter, plus
            // an empty sql and a non-empty infoMethod.
            if (((keyPosition >= 0 && id != null && StringUtils.isNotEmpty(id + "")) || beanClass != null) && !StringUtils.isNotEmpty(sql) && StringUtils.isNotEmpty(infoMethod)) {
                isMethod = true;

                // The second lookup tries Long when the first used idClass, so an info method
                // declared with Long still matches a long key.
                infoMtd = ReflectionUtils.findMethod(pjp.getTarget().getClass(), infoMethod, idClass != null ? idClass : beanClass);
                if (infoMtd == null) {
                    infoMtd = ReflectionUtils.findMethod(pjp.getTarget().getClass(), infoMethod, idClass != null ? Long.class : beanClass);
                }
                if (infoMtd != null) {
                    infoMtd.setAccessible(true);
                    Object res = ReflectionUtils.invokeMethod(infoMtd, pjp.getTarget(), id != null ? id : bean);
                    // A List result goes to oldValueList and any other value to oldValues; a null
                    // result sets neither.
                    if (res != null) {
                        if (res instanceof List) {
                            loggerContext.setOldValueList((List<Object>) res);
                        } else {
                            loggerContext.setOldValues(res);
                        }
                    }
                } else {
                    // The named handler is used only when the target class has no matching method;
                    // it is kept and reused after the call for new values.
                    infoMethodHandler = ElogMethodHandler.loadMethodHandler(infoMethod);
                    if (infoMethodHandler != null) {
                        try {
                            Object res = infoMethodHandler.execute(id != null ? ElogUtils.getLongValue(id + "") : bean);
                            if (res != null) {
                                if (res instanceof List) {
                                    loggerContext.setOldValueList((List<Object>) res);
                                } else {
                                    loggerContext.setOldValues(res);
                                }
                            }
                        } catch (Exception e) {
                            logger.error("infoMethod 方法执行失败：{}", e.getMessage(), e);
                        }
                    }
                }
            }

            // One template per call: function and module come from the annotation, moduleName
            // comes from the configuration property.
            LoggerTemplate loggerTemplate = new LoggerTemplate();
            loggerTemplate.setFunction(funtionName);
            loggerTemplate.setModuleName(this.moduleName);
            loggerTemplate.setModule(moduleName);
            loggerTemplate.setAsyncClient(asyncClient);

            // execute
            Object result = null;
            // Initialised only so that the catch block can pass it to sendExpInfo; it is set again
            // right before proceed.
            long mianStartTime = 0;
            try {
                mianStartTime = System.currentTimeMillis();
                result = pjp.proceed(args);
            } catch (Exception e) {
                if (isSendExp) {
                    sendExpInfo(e.getMessage(), loggerTemplate, loggerContext, isLocal, mianStartTime, startTime);
                }
                ElogThreadLocal.removeLast();
                throw e;
            }
            long mianEndTime = System.currentTimeMillis();
            // Main run time covers only proceed; e.g. start 1000, call 1010 to 1050, end 1060
            // gives main 40 and total 60.
            loggerContext.setMainRunTime(mianEndTime - mianStartTime);
            // Resolved the same way as the before hook, and run only after a successful call.
            if (StringUtils.isNotEmpty(elog.getAfter())) {
                MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(elog.getAfter());
                if (methodHandler != null) {
                    try {
                        methodHandler.execute(id != null ? ElogUtils.getLongValue(id + "") : bean);
                    } catch (Exception e) {
                        logger.error("after 方法执行失败：{}", e.getMessage(), e);
                    }
                } else {
                    Method afterMethod = ReflectionUtils.findMethod(pjp.getTarget().getClass(), elog.getAfter(), idClass != null ? idClass : beanClass);
                    if (afterMethod != null) {
                        afterMethod.setAccessible(true);
                        ReflectionUtils.invokeMethod(afterMethod, pjp.getTarget(), id != null ? ElogUtils.getLongValue(id + "") : bean);
                    } else {
                        logger.error("after方法未获取到！", new Exception("after方法未获取到"));
                    }
                }
            }

            // For property keys the id is read again after the call, so a value the method set on
            // the object replaces the -1 placeholder; getLong gives null when the field is absent.
            if (StringUtils.isNotEmpty(primaryKey)) {
                Object paramObj = args[keyPosition];
                if (paramObj != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(paramObj));
                        id = jsonObject.getLong(primaryKey);
                    } catch (Exception e) {
                        logger.error("ELog获取key参数出错{}", e.getMessage(), e);
                    }
                }
            }

            // New values are captured the same way as old ones, but with the possibly updated id
            // converted through getLongValue.
            if (isSql) {
                Map oldValue = queryCurretValusMapper.queryValues(String.format(sql, id));
                loggerContext.setNewValues(oldValue);
            } else if (isMethod) {
                if (infoMtd != null) {
                    Object res = ReflectionUtils.invokeMethod(infoMtd, pjp.getTarget(), id != null ? ElogUtils.getLongValue(id + "") : bean);
                    if (res != null) {
                        if (res instanceof List) {
                            loggerContext.setNewValueList((List<Object>) res);
                        } else {
                            loggerContext.setNewValues(res);
                        }
                    }
                } else {
                    if (infoMethodHandler != null) {
                        try {
                            Object res = infoMethodHandler.execute(id != null ? ElogUtils.getLongValue(id + "") : bean);
                            if (res != null) {
                                if (res instanceof List) {
                                    loggerContext.setNewValueList((List<Object>) res);
                                } else {
                                    loggerContext.setNewValues(res);
                                }
                            }
                        } catch (Exception e) {
                            logger.error("infoMethod 方法执行失败：{}", e.getMessage(), e);
                        }
                    }
                }
            }
            // The target id is replaced only if it was empty or the -1 placeholder; e.g. "-1"
            // before and 57 after gives "57", while a real id known before the call is kept.
            if (id != null && (Util.isEmpty(loggerContext.getTargetId()) || "-1".equals(loggerContext.getTargetId()))) {
                loggerContext.setTargetId(id + "");
            }

            long endTime = System.currentTimeMillis();
            loggerContext.setTotalRunTime(endTime - startTime);
            // A context flagged logIgnore is popped and the result returned without writing
            // anything.
            if (loggerContext.getLogIgnore()) {
                ElogThreadLocal.removeLast();
                return result;
            }
            // Three write modes: onlyLocal uses writeLocal, isLocal uses write(context), otherwise
            // write(context, false); onlyLocal takes precedence.
            if (onlyLocal) {
                loggerTemplate.writeLocal(loggerContext);
            } else if (isLocal) {
                loggerTemplate.write(loggerContext);
            } else {
                loggerTemplate.write(loggerContext, false);
            }

            System.currentTimeMillis();
            // removeLast pops this call's context; the outermost call then clears the thread-local,
            // while a nested call leaves its callers' contexts in place.
            ElogThreadLocal.removeLast();
            if (ElogThreadLocal.getLast() == null) {
                ElogThreadLocal.remove();
            }
            return result;
        }
    }

    /**
     * Both timings are measured up to the failure, and the exception message becomes the result
     * description. The write mode here depends only on isLocal, with no onlyLocal branch.
     */
    private void sendExpInfo(String message, LoggerTemplate loggerTemplate, LoggerContext loggerContext, boolean isLocal, long mianStartTime, long startTime) {
        long mianEndTime = System.currentTimeMillis();
        loggerContext.setMainRunTime(mianEndTime - mianStartTime);
        long endTime = System.currentTimeMillis();
        loggerContext.setTotalRunTime(endTime - startTime);
        loggerContext.setResultDesc(message);
        if (isLocal) {
            loggerTemplate.write(loggerContext);
        } else {
            loggerTemplate.write(loggerContext, false);
        }
    }
}
