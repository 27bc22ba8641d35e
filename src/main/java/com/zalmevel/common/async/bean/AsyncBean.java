/*
 * Carries one asynchronous message: its topic, queue, payload and consumer parameters, plus caller
 * context that the no-argument constructor captures from the constructing thread, namely tenant
 * key, trace id, employee id and the monitoring sonId and sortId. Every field has a plain getter
 * and setter, so captured values can be overwritten afterwards. clone gives a shallow copy whose
 * message and consumerParam are shared with the source.
 */
package com.zalmevel.common.async.bean;

import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cas.context.WeaverCasInfoContext;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorInfoQuery;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;

/**
 * 异步消息的参数bean
 */
public class AsyncBean<T> implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * 异步发送topic
     */
    private String topic;
    /**
     * 异步发送队列
     */
    private String queue;
    /**
     * 异步发送消息体
     */
    private T message;
    /**
     * 异步消费者信息
     */
    private Map<String, Object> consumerParam;
    /**租户标识*/
    private String tenantKey;
    /**应用名称*/
    private String serverName;
    private String ttlTime;
    /**入库时间*/
    private Long timeValue;
    //跟踪Id
    private String traceId;
    //异步环境监控参数
    private String sonId;
    private String sortId;

    /**
     * Captured from TransmittableThreadLocalUtil at construction, so it reflects the thread that
     * created the bean, not the one that later consumes it.
     */
    private String employeeId;
    //消息内容长度
    private Integer charSize;

    //启用或禁用异步消费者 ， 默认启用
    private  String enableConsumer = "enable";


    private final static Logger logger= LoggerFactory.getLogger(AsyncBean.class);

    /**
     * Context capture runs here, so whichever thread calls new AsyncBean() decides the tenant,
     * trace and monitoring values; a bean built on a consumer thread carries that thread's
     * context.
     */
    public AsyncBean(){
        // The context holders are consulted only on a thread marked as main thread or whose name
        // contains TTL_THREAD_; on any other thread tenantKey can still come from the monitoring
        // fallback below.
        if(MainThreadTagContainer.isMainThread.get() != null || Thread.currentThread().getName().contains("TTL_THREAD_")){
            // The first non-empty source wins: RPC context, then CAS context, then the inherited
            // thread-local. Example: RPC key empty, CAS key t1 and inherited key t2 gives
            // tenantKey t1.
            if(TenantRpcContext.getTenantKey()!=null && !TenantRpcContext.getTenantKey().isEmpty()){
                this.tenantKey=TenantRpcContext.getTenantKey();
            }else if(WeaverCasInfoContext.getTenantKey() != null && !WeaverCasInfoContext.getTenantKey().isEmpty()){
                this.tenantKey=WeaverCasInfoContext.getTenantKey();
            }else if(InheritThreadLocalContainer.get() != null && !InheritThreadLocalContainer.get().isEmpty()){
                this.tenantKey=InheritThreadLocalContainer.get();
            }
        }
        this.traceId= WeaverCommonContext.getWid();
        this.employeeId = TransmittableThreadLocalUtil.getEmployeeId();
        // getIfAvailable yields null when no MonitorInfoQuery bean is available; then sonId and
        // sortId stay null and no tenant fallback applies.
        ObjectProvider<MonitorInfoQuery> beanProvider = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class);
        MonitorInfoQuery monitorInfoQuery= beanProvider.getIfAvailable();
        if(monitorInfoQuery !=null){
            Map<String, String> log4j2ExtParam = monitorInfoQuery.getLog4j2ExtParam();
            if(log4j2ExtParam !=null){
                this.sonId=log4j2ExtParam.get("sonId");
                this.sortId=log4j2ExtParam.get("sortId");
                // Last tenant source, used only when no context holder above supplied a non-empty
                // key, including when the thread check skipped them all.
                if(StringUtils.isEmpty(this.tenantKey)){
                    this.tenantKey=log4j2ExtParam.get("tenantKey");
                }
            }
        }

    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    public Map<String, Object> getConsumerParam() {
        return consumerParam;
    }

    public void setConsumerParam(Map<String, Object> consumerParam) {
        this.consumerParam = consumerParam;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTtlTime() {
        return ttlTime;
    }

    public void setTtlTime(String ttlTime) {
        this.ttlTime = ttlTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public Long getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(Long timeValue) {
        this.timeValue = timeValue;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSonId() {
        return sonId;
    }

    public void setSonId(String sonId) {
        this.sonId = sonId;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getCharSize() {
        return charSize;
    }

    public void setCharSize(Integer charSize) {
        this.charSize = charSize;
    }

    public String getEnableConsumer() {
        return enableConsumer;
    }

    public void setEnableConsumer(String enableConsumer) {
        this.enableConsumer = enableConsumer;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the message object and the
     * consumerParam map with this bean; a change made through one is seen by the other. If cloning
     * throws, the error is logged and null is returned.
     */
    @Override
    public Object clone() {
        AsyncBean asyncBean = null;
        try{
            asyncBean = (AsyncBean)super.clone();
        }catch(Exception e){
            logger.error("AsyncBean clone error===>" + e.getMessage());
        }
        return asyncBean;
    }
}
