// Stands in for com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto of the suite (outside code).
package com.zalmevel.ebuilder.designer.sdk.dto;

import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class PageLayoutUpdateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean asyncPublishFlag;

    private boolean copy;

    private Boolean ignoreECodeCheck;

    private Long pageId;

    private List<PageLayoutEntity> pageLayouts;

    private boolean revert;

    private String tenantKey;

    private Long userId;
}
