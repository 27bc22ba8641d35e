/*
 * Receives messages on the detach_open_message_topic async topic and hands each one to every
 * registered IDetachMqListener whose support() module type name equals the message's module code.
 * An exception in one listener is logged and does not stop the rest. The handler always
 * acknowledges with an empty result bean.
 */
package com.zalmevel.common.authority.handler;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.entity.DetachMessage;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 分权MQ监听统一处理
 */
@Component
public class DetachMqListenerHandler {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Optional injection: with no IDetachMqListener beans the field stays null, which the
     * isNotEmpty check below covers.
     */
    @Autowired(required = false)
    List<IDetachMqListener> detachMqListenerList;

    /**
     * 初始化模块信息监听
     */
    @AsyncListener(topic = "detach_open_message_topic")
    public AsyncListenerResultBean detachOpenListener(AsyncBean<DetachMessage> message) {
        DetachMessage detachMessage = message.getMessage();
        if (CollectionUtils.isNotEmpty(detachMqListenerList)) {
            for (IDetachMqListener iDetachMqListener : detachMqListenerList) {
                try {
                    ModuleType support = iDetachMqListener.support();
                    // Listeners whose support() is null are skipped. StringUtils.equals also
                    // tolerates a null module code, which matches no listener.
                    if (support != null && StringUtils.equals(detachMessage.getModuleCode(), support.name())) {
                        iDetachMqListener.detachOpenListener(message);
                    }
                } catch (Exception e) {
                    logger.error("分权初始化监听失败！");
                    e.printStackTrace();
                }
            }
        }
        // The listeners' own result beans are discarded.
        return new AsyncListenerResultBean();
    }
}
