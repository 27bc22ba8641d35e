// Stands in for com.zalmevel.ebuilder.common.module.page.entity.PageEntity of the suite (outside code).
package com.zalmevel.ebuilder.common.module.page.entity;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long creator;

    private Long id;

    private LayoutType layoutType;

    private String tenantKey;

    private List<TerminalType> terminalScopes;
}
