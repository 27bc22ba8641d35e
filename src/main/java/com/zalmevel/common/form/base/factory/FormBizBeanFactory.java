/*
 * Spring FactoryBean that stands in for an interface class and hands out a dynamic proxy built by
 * FormBizProxyFactory, so the interface can be injected without a bean of its own.
 */
package com.zalmevel.common.form.base.factory;

import org.springframework.beans.factory.FactoryBean;

/**
 * 工厂类(接口)
 *
 */
public class FormBizBeanFactory<T> implements FactoryBean {

    private Class<T> proxyInterface;

    public FormBizBeanFactory(Class tClass){
        proxyInterface = tClass;
    }


    @Override
    public Object getObject() throws Exception {
        FormBizProxyFactory<T> bpf = new FormBizProxyFactory<T>(proxyInterface);
        return bpf.getProxy();
    }

    @Override
    public Class<?> getObjectType() {
        return proxyInterface;
    }
}
