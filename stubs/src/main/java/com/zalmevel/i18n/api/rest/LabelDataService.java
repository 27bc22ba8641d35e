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
    public Map<Long, Long> copyCusLabel(Map<Long,Long> labelIds, String module, String tenantKey, Long employeeId) {
        Map<Long, Long> copies = new java.util.LinkedHashMap<>();
        if (labelIds != null) {
            labelIds.keySet().forEach(labelId -> copies.put(labelId, labelId));
        }
        return copies;
    }
}
