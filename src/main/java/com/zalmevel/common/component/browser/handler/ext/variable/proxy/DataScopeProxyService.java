/*
 * Spring bean that holds a remote DataScopeHandler reference from group "bcw" and exposes it
 * through a static accessor to code outside Spring injection.
 */
package com.zalmevel.common.component.browser.handler.ext.variable.proxy;

import com.zalmevel.common.component.browser.handler.ext.variable.inter.DataScopeHandler;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class DataScopeProxyService {

    @RpcReference(group = "bcw")
    private DataScopeHandler baseDataScope;
	
	private static DataScopeProxyService dataScopeProxyService;

	@PostConstruct
	public void init() {
		// The static instance is set only when Spring runs this post-construct hook, so
		// getInstance returns null before then.
		dataScopeProxyService = this;
	}

	public static DataScopeProxyService getInstance() {
		return dataScopeProxyService;
	}    
    
    
	public DataScopeHandler getBaseDataScope() {
		return this.baseDataScope;
	}
	
}
