// Stands in for com.zalmevel.i18n.api.rest.LabelDataService of the suite (outside code).
package com.zalmevel.i18n.api.rest;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class LabelDataService {

    public void copyCusLabel(Map<Long,Long> arg0, String arg1, String arg2, Long arg3) {
    }
}
