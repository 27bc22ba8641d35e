/*
 * Resolves which data-scope handler to use. At startup the injected RPC reference is copied into a
 * static field. getInstance first asks the container for a local bean under a fixed name and falls
 * back to that RPC handler.
 */
package com.zalmevel.common.component.browser.handler.datascope;

import com.zalmevel.common.component.browser.handler.datascope.base.BrowserDataScopeHandler;
import com.zalmevel.component.utils.spring.IOCContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class BrowserDataScopeHandlerFactory {

	/**
	 * Null until init has run on the Spring bean, so static callers that arrive earlier get null
	 * from the fallback.
	 */
	private static BrowserDataScopeHandler browserDataScopeHandler;

	@Lazy
	@RpcReference
	private BrowserDataScopeHandler rpcBrowserDataScope;

	@PostConstruct
	private void init() {
		browserDataScopeHandler = this.rpcBrowserDataScope;
	}

	public static BrowserDataScopeHandler getInstance() {
		try {
			// Any lookup failure, such as no bean registered under the name, is swallowed, and
			// control falls through to the RPC handler.
			BrowserDataScopeHandler localHandler = IOCContext.getBean("bcw_RemoteBrowserDataScopeHandler",
					BrowserDataScopeHandler.class);
			if (localHandler != null) {
				return localHandler;
			}
		} catch (Exception e) {
		}
		return browserDataScopeHandler;
	}

}
