// Stands in for the e-builder's custom-browser store (a host): custom browsers are kept in this process only, by id.
package com.zalmevel.common.component.custombrowser.remote;

import com.zalmevel.common.component.custombrowser.CustomBrowserBean;
import com.zalmevel.common.component.custombrowser.CustomBrowserSaveDto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Each bean is stored under its tenant key, a colon and its id, so deleteBrowser removes it only
 * with that same tenant key; initSAPBrowser always returns false.
 */
@Component
public class IRemoteCustomBrowserServiceStandIn implements IRemoteCustomBrowserService {

    private final Map<String, CustomBrowserBean> browsers = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    @Override
    public CustomBrowserBean saveBrowser(CustomBrowserSaveDto dto) {
        CustomBrowserBean bean = new CustomBrowserBean();
        bean.setId(dto.getId() == null ? ids.incrementAndGet() : dto.getId());
        bean.setName(dto.getName());
        bean.setConfig(dto.getConfig());
        bean.setTenantKey(dto.getTenantKey());
        browsers.put(bean.getTenantKey() + ":" + bean.getId(), bean);
        return bean;
    }

    @Override
    public boolean deleteBrowser(Long browserId, String tenantKey) {
        return browsers.remove(tenantKey + ":" + browserId) != null;
    }

    @Override
    public boolean initSAPBrowser(List<Map<String, Object>> list) {
        return false;
    }
}
