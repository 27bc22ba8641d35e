/*
 * Remote contract for custom browsers: save from a DTO, delete by id within a tenant, and
 * initialise SAP browsers from a list of maps.
 */
package com.zalmevel.common.component.custombrowser.remote;

import com.zalmevel.common.component.custombrowser.CustomBrowserBean;
import com.zalmevel.common.component.custombrowser.CustomBrowserSaveDto;

import java.util.List;
import java.util.Map;

public interface IRemoteCustomBrowserService {

	CustomBrowserBean saveBrowser(CustomBrowserSaveDto customBrowserSaveDto);

	boolean deleteBrowser(Long browserId,String tenantKey);

	boolean initSAPBrowser(List<Map<String,Object>> list);

}
