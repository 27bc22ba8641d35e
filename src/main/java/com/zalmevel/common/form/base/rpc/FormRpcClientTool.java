/*
 * Spring component that hands out RPC client proxies for an interface and a group. It returns the
 * poolMap entry under the key group_className if one exists, and otherwise builds a new
 * FormRpcClientProxy proxy on every call.
 */
package com.zalmevel.common.form.base.rpc;

import com.zalmevel.framework.remote.client.rest.RestRpcClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormRpcClientTool<T> {

    @Autowired
    private RestRpcClient restRpcClient;

    private final Map<String,T> poolMap = new ConcurrentHashMap<>();

    public <T> T doInvoke(Class<T> tClass,String group){
        String key = group +"_"+tClass.getName();
        if(poolMap.containsKey(key)){
            return (T) poolMap.get(key);
        }else{
            return (T) FormRpcClientProxy.create(group,tClass,restRpcClient).getProxy();
        }
    }
}
