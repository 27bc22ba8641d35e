// Stands in for the data-security service (a host of the suite), which this program has not: classified protection is not
// bought here, so the classification list is refused with WeaverPurchaseException and the base secret levels are 0.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.remote.DSClassifiedProtectionRemotingService;
import com.zalmevel.exception.WeaverPurchaseException;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ClassifiedProtectionStandIn implements ClassifiedProtectionCommonService, DSClassifiedProtectionRemotingService {

    @Override
    public Integer getInitUserSecretLevel() {
        return 0;
    }

    @Override
    public Integer getInitUserSecretLevel(String tenantKey) {
        return 0;
    }

    @Override
    public Integer getInitResourceSecretLevel() {
        return 0;
    }

    @Override
    public List<DSClassification> getAllUserClassification(String tenantKey, boolean enabledOnly) {
        throw new WeaverPurchaseException("data security is not purchased");
    }
}
