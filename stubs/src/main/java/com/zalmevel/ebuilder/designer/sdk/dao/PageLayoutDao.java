// Stands in for the e-builder designer's page layout table (another service of the suite): the layouts PageLayoutService keeps.
package com.zalmevel.ebuilder.designer.sdk.dao;

import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class PageLayoutDao {

    private final PageLayoutService pageLayoutService;

    public PageLayoutDao(PageLayoutService pageLayoutService) {
        this.pageLayoutService = pageLayoutService;
    }

    public List<PageLayoutEntity> listLayoutByPageId(Long pageId, String tenantKey) {
        return pageLayoutService.listLayoutByPageId(pageId, tenantKey, null);
    }
}
