// Stands in for com.zalmevel.teams.domain.crm.orderform.RemoteOrderformService of the suite (outside code).
package com.zalmevel.teams.domain.crm.orderform;

import com.zalmevel.teams.domain.crm.orderform.SimpleOrderform;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteOrderformService {

    public SimpleOrderform findSimpleOrderformDetail(SimpleEmployee employee, Long orderformId) {
        return null;
    }
}
