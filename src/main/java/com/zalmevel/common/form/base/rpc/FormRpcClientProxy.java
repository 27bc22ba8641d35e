/*
 * Dynamic proxy handler that turns each interface call into a REST RPC request. It packs the
 * group, interface name, method name, parameter type names and raw arguments into RestRpcParams,
 * sends them as JSON through RestRpcClient, and parses the JSON reply into the method's generic
 * return type. Object methods such as toString go out the same way, since nothing intercepts them.
 */
package com.zalmevel.common.form.base.rpc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.remote.client.rest.RestRpcClient;
import com.zalmevel.framework.remote.entity.RestRpcParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormRpcClientProxy<T> implements InvocationHandler {
    protected static final Logger logger = LoggerFactory.getLogger(FormRpcClientProxy.class);

    private String group;
    private RestRpcClient restRpcClient;
    private Class<T> proxyInterface;

    private FormRpcClientProxy(String group,Class<T> proxyInterface,RestRpcClient restRpcClient){
        this.group = group;
        this.restRpcClient =restRpcClient;
        this.proxyInterface = proxyInterface;
    }

    public static FormRpcClientProxy create(String group,Class proxyInterface,RestRpcClient restRpcClient){
        return new FormRpcClientProxy(group,proxyInterface,restRpcClient);
    }

    /**
     * 得到对应接口的代理
     * @return
     */
    public T getProxy(){
        return (T) Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class[]{proxyInterface}, this);
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            RestRpcParams restRpcParams = new RestRpcParams();
            restRpcParams.setGroup(group);
            restRpcParams.setRestArguments(args);
            restRpcParams.setMethodName(method.getName());
            restRpcParams.setServiceName(proxyInterface.getName());
            // Parameter type names are joined by commas and then split back into an array; a null
            // join result becomes an empty array.
            String parameterTypes = FormUtils.listJoinString(Arrays.asList(method.getParameterTypes()),",",(t)-> t.getName());
            restRpcParams.setRestParameterTypes(Objects.nonNull(parameterTypes) ? parameterTypes.split(","): new String[]{});
            String result = restRpcClient.doInvoke(JSON.toJSONString(restRpcParams));
            // Parsing against the generic return type lets a List<Foo> return come back as Foo
            // elements, not as plain JSON objects.
            return JSON.parseObject(result,method.getGenericReturnType());
        } catch (Exception e) {
            // Only Exception subclasses are caught; after the arguments and stack trace are
            // logged, the same exception is rethrown unchanged.
            if(logger.isInfoEnabled()){
                logger.info("远程浏览按钮调用异常，调用参数为:{}", JSON.toJSONString(args));
            }
            logger.error(e.getMessage(), e);
            throw e;
        }
    }
}
