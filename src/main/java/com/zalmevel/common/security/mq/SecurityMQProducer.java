package com.zalmevel.common.security.mq;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends security events (refused or recorded XSS, SQL and data findings) to the security service
 * as asynchronous messages on its queue.
 */
@Component
public class SecurityMQProducer {

    @Autowired
    private AsyncClient asyncClient;

    @Value("${weaver.security.event-queue:SECURITY_EVENT_INFO}")
    private String queue;

    public AsyncSendResultBean saveEventInfo(Map eventInfo) {
        AsyncBean asyncBean = new AsyncBean();
        asyncBean.setQueue(queue);
        asyncBean.setMessage(eventInfo);
        return asyncClient.send(asyncBean);
    }
}
