// Stands in for the suite's Dubbo flow-control helper: tells a call that found no provider of the service.
package com.zalmevel.utils;

import org.apache.dubbo.rpc.RpcException;

public class WeaverDubboSentinelUtil {

    private WeaverDubboSentinelUtil() {
    }

    /** True when the error is an RPC error saying that no provider of the service was there. */
    public static boolean isRpcNoProviderException(Throwable e) {
        return e instanceof RpcException && ((RpcException) e).isNoInvokerAvailableAfterFilter();
    }
}
