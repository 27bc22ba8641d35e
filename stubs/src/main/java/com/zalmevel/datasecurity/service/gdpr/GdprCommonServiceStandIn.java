// Stands in for the data-security service's GDPR settings (a host of the suite): no tenant has turned privacy settings on.
package com.zalmevel.datasecurity.service.gdpr;

import org.springframework.stereotype.Service;

@Service
public class GdprCommonServiceStandIn implements GdprCommonService {

    @Override
    public boolean isOpenPrivacySetting(String tenantKey) {
        return false;
    }
}
