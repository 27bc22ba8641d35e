// Stands in for com.zalmevel.ebuilder.designer.sdk.service.PageExtendService of the suite (outside code).
package com.zalmevel.ebuilder.designer.sdk.service;


import org.springframework.stereotype.Component;

@Component
public class PageExtendService {

    public Long getPageIdByECodeId(Long ecodeId, String tenantKey, boolean arg2) {
        return null;
    }
}
