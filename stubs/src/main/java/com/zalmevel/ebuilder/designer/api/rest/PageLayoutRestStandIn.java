// Stands in for the e-builder designer host's page-layout API: it answers from the designer's page layouts of this program (PageLayoutService).
package com.zalmevel.ebuilder.designer.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;

import org.springframework.stereotype.Component;

@Component
public class PageLayoutRestStandIn implements PageLayoutRest {

    private final PageLayoutService pageLayoutService;

    public PageLayoutRestStandIn(PageLayoutService pageLayoutService) {
        this.pageLayoutService = pageLayoutService;
    }

    @Override
    public WeaResult<PageLayoutEntity> getLayoutByPageId(Long pageId, TerminalType terminalType) {
        return WeaResult.success(pageLayoutService.getLayoutByPageId(pageId, terminalType, true, null, null, true));
    }
}
