// Stands in for the suite's publish-kit runtime, which builds an RPC client of a service for a module group and e-builder app: here the client is the Spring bean of the service type (as for @RpcReference), or null when the program holds none.
package com.zalmevel.publishkit.api.util;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class PublishKitRuntimeUtil {

    private final ApplicationContext applicationContext;

    public PublishKitRuntimeUtil(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public <T> T buildRpcService(Class<T> type, String group) {
        ObjectProvider<T> provider = applicationContext.getBeanProvider(type);
        return provider.getIfAvailable();
    }

    public <T> T buildRpcService(Class<T> type, String group, String appId) {
        return buildRpcService(type, group);
    }
}
