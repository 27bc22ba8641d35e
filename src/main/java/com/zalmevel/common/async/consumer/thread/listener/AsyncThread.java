/*
 * The caller builds one instance per consumed message and calls consumerQueue once on its own
 * thread. That call checks the listener's parameter by reflection, puts the sender's tenant, trace
 * and entrance class into thread-local holders, runs the before filters, converts the message to
 * the declared type, invokes the method and hands a returned AsyncListenerResultBean to the
 * callback. Once the first check has passed, a finally block clears those holders and runs the
 * after filters with the times, the result, any error text and the error code.
 */
package com.zalmevel.common.async.consumer.thread.listener;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.container.MqFilterContainer;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorInfoQuery;
import com.zalmevel.common.util.context.EntranceContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one listener method for one consumed message on the calling thread (the channels other than
 * RabbitMQ hand their messages to it through AsyncHandler). The method must take one
 * AsyncBean&lt;T&gt;: the message is turned into T, the sender's tenant and trace are set on the
 * thread while the method runs, the consumer filters run around it, and its
 * AsyncListenerResultBean goes to the callback.
 */
public class AsyncThread {

    private static final Logger logger = LoggerFactory.getLogger(AsyncThread.class);

    private final AsyncListenerBean asyncListenerBean;

    private final AsyncEventEntity asyncEventEntity;

    private final AsyncThreadCallback asyncThreadCallback;

    private final MqConsumerTypeEnum typeEnum;

    public AsyncThread(AsyncListenerBean asyncListenerBean, AsyncEventEntity asyncEventEntity,
                       AsyncThreadCallback asyncThreadCallback, MqConsumerTypeEnum typeEnum) {
        this.asyncListenerBean = asyncListenerBean;
        this.asyncEventEntity = asyncEventEntity;
        this.asyncThreadCallback = asyncThreadCallback;
        this.typeEnum = typeEnum;
    }

    /**
     * Calls the listener. Failures are logged and handed to the after filters, never thrown. Only
     * a message published by a producer (eventIdentification 0) is handed to the listener.
     */
    public void consumerQueue() {
        // These returns come before the timing and the try, so no filter chain runs for a null
        // input or for any eventIdentification other than 0.
        if (asyncListenerBean == null || asyncEventEntity == null || asyncEventEntity.getEventIdentification() != 0) {
            return;
        }
        // Timing starts here, so the duration passed to the after filters includes the checks and
        // the before filters.
        long startTime = System.currentTimeMillis();
        Object returnObject = null;
        String exceptionMsg = null;
        OutErrorCode outErrorCode = null;
        String listener = asyncListenerBean.getClassName() + "#" + asyncListenerBean.getMethodName();
        try {
            Type[] paramTypes = asyncListenerBean.getMethod().getGenericParameterTypes();
            // This return still goes through finally: the after filters get the error text, but
            // the callback never runs, so the event's consumer status stays as it was.
            if (paramTypes.length != 1) {
                exceptionMsg = listener + ": the method must take one AsyncBean parameter, it takes " + paramTypes.length;
                logger.info(exceptionMsg);
                return;
            }
            // A parameter declared as a raw AsyncBean, with no type argument, is not a
            // ParameterizedType and is also rejected here.
            if (!(paramTypes[0] instanceof ParameterizedType)
                    || !AsyncBean.class.getName().equals(((ParameterizedType) paramTypes[0]).getRawType().getTypeName())) {
                exceptionMsg = listener + ": the parameter is not an AsyncBean<T>";
                logger.info(exceptionMsg);
                return;
            }
            String typeName = messageTypeName(((ParameterizedType) paramTypes[0]).getActualTypeArguments()[0]);
            AsyncBean asyncBean = asyncEventEntity.getAsyncBean();
            String tenantKey = asyncBean.getTenantKey();
            // Without a MonitorInfoQuery bean, the logging trace parameters are just not set and
            // consumption goes on.
            MonitorInfoQuery monitorInfoQuery = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class).getIfAvailable();
            if (monitorInfoQuery != null) {
                monitorInfoQuery.setLog4j2ExtParam(asyncBean.getTraceId(), asyncBean.getSonId(), asyncBean.getSortId(), tenantKey, asyncBean.getEmployeeId());
            }
            asyncEventEntity.setServerName(asyncBean.getServerName());
            // These are set before the before filters so that both the filters and the listener
            // see the sender's tenant. The finally block removes each one so that nothing stays on
            // this thread afterwards.
            InheritThreadLocalContainer.set(tenantKey);
            TenantRpcContext.setTargetTenantKey(tenantKey);
            MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
            MainThreadTagContainer.isMQThread.set(true);
            EntranceContext.set(asyncListenerBean.getClassName());
            try {
                // A failing before filter never stops consumption: its error code is built and
                // then dropped.
                MqFilterContainer.executorBefore(CommonUtils.buildFilterBeforeDto(asyncListenerBean, asyncEventEntity, typeEnum));
            } catch (Throwable e) {
                ErrorCodeBuilder.buildDefaultOutErrorCode(e);
            }
            // The message passes through SerializationUtil with the class named by the listener's
            // type argument. The result replaces the message in the shared AsyncBean, so the after
            // filters see the converted value.
            Object message = SerializationUtil.deserializeObject(SerializationUtil.serializeString(asyncBean.getMessage()), Class.forName(typeName));
            asyncBean.setMessage(message);
            // An exception thrown by the listener arrives here wrapped by reflection and is
            // recorded by the catch below; the callback does not run in that case.
            returnObject = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncBean);
            // A null return, a void method or any other return type sends nothing to the callback,
            // which leaves the status unchanged.
            if (returnObject instanceof AsyncListenerResultBean) {
                AsyncListenerResultBean result = (AsyncListenerResultBean) returnObject;
                if (!result.isStatus()) {
                    exceptionMsg = listener + ": the message was not consumed";
                    logger.info(exceptionMsg);
                }
                if (asyncThreadCallback != null) {
                    asyncThreadCallback.callback(result, asyncEventEntity);
                }
            }
        } catch (Exception e) {
            // Only Exception is caught here; an Error still runs the finally block and then leaves
            // this method.
            outErrorCode = ErrorCodeBuilder.buildDefaultOutErrorCode(e);
            exceptionMsg = listener + " failed: " + e;
            logger.error("consumerQueue error===>{}===>{}", listener, e.toString());
        } finally {
            EntranceContext.remove();
            InheritThreadLocalContainer.remove();
            TenantRpcContext.removeFrameworkTenantKey();
            MainThreadTagContainer.jobKeyThreadContext.remove();
            MainThreadTagContainer.isMQThread.remove();
            long endTime = System.currentTimeMillis();
            // Failures of the after filters are swallowed, just as failures of the before filters
            // are.
            try {
                MqConsumerAfterDTO dto = CommonUtils.buildFilterAfterDto(asyncListenerBean, asyncEventEntity, typeEnum, returnObject, endTime - startTime);
                dto.setStartTime(startTime);
                dto.setEndTime(endTime);
                dto.setExceptionMsg(exceptionMsg);
                dto.setOutErrorCode(outErrorCode);
                MqFilterContainer.executorAfter(dto);
            } catch (Throwable e) {
                ErrorCodeBuilder.buildDefaultOutErrorCode(e);
            }
        }
    }

    /**
     * The class name that Class.forName loads for a listener's AsyncBean type argument: a generic
     * type such as List<String> gives its raw class.
     */
    public static String messageTypeName(Type typeArgument) {
        // For example, String gives "java.lang.String" and List<String> gives "java.util.List", so
        // a nested type argument is lost and deserialization sees only the raw class.
        return (typeArgument instanceof ParameterizedType ? ((ParameterizedType) typeArgument).getRawType() : typeArgument).getTypeName();
    }
}
