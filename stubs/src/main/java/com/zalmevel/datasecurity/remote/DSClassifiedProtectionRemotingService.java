// Stands in for the data-security service's classified protection (secret levels of users), called remotely.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.DSClassification;

import java.util.List;

public interface DSClassifiedProtectionRemotingService {

    /** The classifications of the tenant's users; throws WeaverPurchaseException when data security is not bought. */
    List<DSClassification> getAllUserClassification(String tenantKey, boolean enabledOnly);
}
