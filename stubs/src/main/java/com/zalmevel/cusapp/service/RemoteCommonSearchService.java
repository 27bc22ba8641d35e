// Stands in for the open platform's common-search service (outside code of the suite, a separate host): it is
// told when a saved filter snapshot is deleted.
package com.zalmevel.cusapp.service;

public interface RemoteCommonSearchService {

    void delSnapShot(String id, String tenantKey);
}
