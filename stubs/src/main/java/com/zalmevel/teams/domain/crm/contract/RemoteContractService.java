// Stands in for com.zalmevel.teams.domain.crm.contract.RemoteContractService of the suite (outside code).
package com.zalmevel.teams.domain.crm.contract;

import com.zalmevel.teams.domain.crm.contract.SimpleContract;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteContractService {

    public SimpleContract findSimpleContractDetail(SimpleEmployee employee, Long contractId) {
        return null;
    }
}
