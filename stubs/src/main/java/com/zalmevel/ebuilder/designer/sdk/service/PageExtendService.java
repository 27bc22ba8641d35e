// Stands in for com.zalmevel.ebuilder.designer.sdk.service.PageExtendService of the suite (outside code).
package com.zalmevel.ebuilder.designer.sdk.service;


import org.springframework.stereotype.Component;

@Component
public class PageExtendService {

    public Long getPageIdByECodeId(Long arg0, String arg1, boolean arg2) {
        return null;
    }
}
