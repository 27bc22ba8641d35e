// Stands in for com.zalmevel.i18n.api.rest.LabelDataService of the suite (outside code).
package com.zalmevel.i18n.api.rest;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class LabelDataService {

    /**
     * Copies the custom labels for a new owner and gives each source label id its copy's id; the
     * stand-in keeps no label store, so a label's copy is the label itself.
     */
    public Map<Long, Long> copyCusLabel(Map<Long,Long> arg0, String arg1, String arg2, Long arg3) {
        Map<Long, Long> copies = new java.util.LinkedHashMap<>();
        if (arg0 != null) {
            arg0.keySet().forEach(labelId -> copies.put(labelId, labelId));
        }
        return copies;
    }
}
