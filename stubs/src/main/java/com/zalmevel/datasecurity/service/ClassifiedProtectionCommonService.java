// Stands in for the data-security service's classified protection settings (the base secret levels).
package com.zalmevel.datasecurity.service;

public interface ClassifiedProtectionCommonService {

    /** The secret level a user starts with. */
    Integer getInitUserSecretLevel();

    Integer getInitUserSecretLevel(String tenantKey);

    /** The secret level a resource starts with. */
    Integer getInitResourceSecretLevel();

    /** Whether the tenant runs classified protection (secret levels); off here. */
    default boolean isOpenClassifiedProtection(String tenantKey) {
        return false;
    }
}
