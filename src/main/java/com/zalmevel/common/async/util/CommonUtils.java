package com.zalmevel.common.async.util;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.config.impl.listener.AsyncCommandLineRunnerImpl;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.entity.MqConsumerBeforeDTO;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers shared by the producers and consumers of every channel.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Fills the context that the message carries to its consumer from the sending thread, where
     * the bean has none yet: tenant, trace id and employee. Values already on the bean stay.
     */
    public static void setMessageContext(AsyncEventEntity asyncEventEntity) {
        if (asyncEventEntity == null || asyncEventEntity.getAsyncBean() == null) {
            return;
        }
        AsyncBean asyncBean = asyncEventEntity.getAsyncBean();
        if (StringUtils.isEmpty(asyncBean.getTenantKey())) {
            asyncBean.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        }
        if (StringUtils.isEmpty(asyncBean.getTraceId())) {
            asyncBean.setTraceId(WeaverCommonContext.getWid());
        }
        if (StringUtils.isEmpty(asyncBean.getEmployeeId())) {
            asyncBean.setEmployeeId(TransmittableThreadLocalUtil.getEmployeeId());
        }
    }

    /** What the consumer filters see before a listener runs. */
    public static MqConsumerBeforeDTO buildFilterBeforeDto(AsyncListenerBean asyncListenerBean, AsyncEventEntity asyncEventConsumerEntity,
                                                           MqConsumerTypeEnum typeEnum) {
        MqConsumerBeforeDTO dto = new MqConsumerBeforeDTO();
        dto.setAsyncListenerBean(asyncListenerBean);
        dto.setAsyncEventConsumerEntity(asyncEventConsumerEntity);
        dto.setMqConsumerTypeEnum(typeEnum);
        return dto;
    }

    /** What the consumer filters see after a listener ran: its answer, the time it took and this machine. */
    public static MqConsumerAfterDTO buildFilterAfterDto(AsyncListenerBean asyncListenerBean, AsyncEventEntity asyncEventConsumerEntity,
                                                         MqConsumerTypeEnum typeEnum, Object responseObj, long rt) {
        MqConsumerAfterDTO dto = new MqConsumerAfterDTO();
        dto.setAsyncListenerBean(asyncListenerBean);
        dto.setAsyncEventConsumerEntity(asyncEventConsumerEntity);
        dto.setMqConsumerTypeEnum(typeEnum);
        dto.setResponseObj(responseObj);
        dto.setRt(rt);
        dto.setConsumerIp(AsyncCommandLineRunnerImpl.ip);
        return dto;
    }
}
