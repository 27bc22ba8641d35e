// Stands in for com.zalmevel.teams.client.doc.remote.DocClientService of the suite (outside code).
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DocClientService {

    public void bindFileDocument(Map<Long,List<Long>> documentMap, SimpleEmployee employee) {
    }

    public void deleteFileDocByTagetids(List<Long> targetIds) {
    }

    public Document queryDocByFormDataIdAndTenantKey(Long formDataId, String tenantKey) {
        return null;
    }
}
