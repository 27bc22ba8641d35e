// Stands in for com.zalmevel.form.api.rest.RemoteFlowLayoutTemplateService of the suite (outside code).
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.layout.flowtemplate.FlowTemplateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteFlowLayoutTemplateService {

    public FlowTemplateEntity getById(Long templateId, SimpleEmployee employee) {
        return null;
    }
}
