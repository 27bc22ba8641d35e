/*
 * Spring service forwarding save and delete requests to the remote custom browser service injected
 * through @RpcReference, returning its results unchanged.
 */
package com.zalmevel.common.component.custombrowser;

import com.zalmevel.common.component.custombrowser.remote.IRemoteCustomBrowserService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import org.springframework.stereotype.Service;

@Service
public class RemoteBrowserServiceProxy {

    @RpcReference
    private IRemoteCustomBrowserService service;

    public CustomBrowserBean saveBrowser(CustomBrowserSaveDto customBrowserSaveDto) {
        return service.saveBrowser(customBrowserSaveDto);
    }

    public boolean deleteBrowser(Long browserId,String tenantKey){
        return service.deleteBrowser(browserId,tenantKey);
    }
}
