// Stands in for the suite's module purchase client contract (outside code of the suite): whether a tenant has
// bought a module.
package com.zalmevel.purchase;

public interface WeaverModulePurchaseClient {

    boolean isPurchase(String moduleFlag, String tenantKey);
}
