// Stands in for com.zalmevel.teams.client.doc.remote.DocClientService of the suite (outside code).
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DocClientService {

    public void bindFileDocument(Map<Long,List<Long>> arg0, SimpleEmployee arg1) {
    }

    public void deleteFileDocByTagetids(List<Long> arg0) {
    }

    public Document queryDocByFormDataIdAndTenantKey(Long arg0, String arg1) {
        return null;
    }
}
