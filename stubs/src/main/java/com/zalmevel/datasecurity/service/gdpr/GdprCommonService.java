// Stands in for the data-security service's GDPR settings of a tenant.
package com.zalmevel.datasecurity.service.gdpr;

public interface GdprCommonService {

    /** Whether the tenant has turned on the privacy settings. */
    boolean isOpenPrivacySetting(String tenantKey);
}
