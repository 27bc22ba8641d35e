// Stands in for com.zalmevel.project.service.RemoteMainlineService of the suite (outside code).
package com.zalmevel.project.service;

import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteMainlineService {

    public SimpleMainline queryMainlineBack(Long mainlineId, SimpleEmployee employee) {
        return null;
    }
}
