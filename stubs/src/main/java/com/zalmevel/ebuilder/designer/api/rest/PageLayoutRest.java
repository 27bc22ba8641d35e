// Stands in for the e-builder designer's RPC API of page layouts (the e-builder is another program of the suite); PageLayoutRestStandIn is its bean.
package com.zalmevel.ebuilder.designer.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

public interface PageLayoutRest {

    /** The page's layout for the terminal, with its components; data null when the page has none. */
    WeaResult<PageLayoutEntity> getLayoutByPageId(Long pageId, TerminalType terminalType);
}
