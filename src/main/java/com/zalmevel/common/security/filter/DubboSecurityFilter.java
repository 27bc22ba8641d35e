/*
 * Dubbo provider-side filter that asks SecurityService to vet each incoming RPC before the invoker
 * runs. A false answer, or an error during the check, stops the call with an RpcException after
 * logging it.
 */
package com.zalmevel.common.security.filter;

import com.zalmevel.common.security.framework.SecurityService;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Activate(group = {"provider"})
public class DubboSecurityFilter extends BaseDubboSecurityFilter {

    // Looked up from the Spring context on the first invoke and reused after that.
    private SecurityService securityService;

    private static Logger logger = LoggerFactory.getLogger(DubboSecurityFilter.class);

    /**
     * 对RPC调用进行安全检查
     *
     * @param invoker    the service {@link Invoker} for current service
     * @param invocation the current {@link Invocation}
     */
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        try {
            if (securityService == null) {
                securityService = CryptoSpringContextHolder.getBean(SecurityService.class);
            }
            boolean result = securityService.checkRpcSecurity(invoker, invocation);
            if (!result) {
                throw new SecurityRpcException("RPC 安全校验失败。");
            }
        } catch (SecurityRpcException e) {
            logger.error(e.getMessage(), e);
            // Rethrown as is, so the SecurityRpcException type reaches the caller instead of being
            // wrapped by the generic branch.
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Any other failure, such as a bean lookup or check error, is wrapped so that Dubbo
            // sees an RpcException.
            throw new RpcException("RPC 安全校验失败。", e);
        }

        // Reached only after the check passes.
        return invoker.invoke(invocation);
    }
}
