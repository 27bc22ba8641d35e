// Stands in for com.zalmevel.teams.domain.crm.RemoteCrmApproveFormService of the suite (outside code).
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.crm.saleChance.SimpleSaleChance;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteCrmApproveFormService {

    public SimpleSaleChance findSimpleSaleChanceDetail(SimpleEmployee employee, Long saleChanceId) {
        return null;
    }
}
