// Stands in for the document service's share checks (another service of the suite): there are no documents here, and
// a file may be used when the local file store holds it.
package com.zalmevel.teams.client.doc.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.file.ud.api.LocalFileServiceStandIn;
import com.zalmevel.teams.client.doc.domain.share.DocFilePermission;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DocShareClientService {

    private final LocalFileServiceStandIn fileStore;

    public DocShareClientService(LocalFileServiceStandIn fileStore) {
        this.fileStore = fileStore;
    }

    public WeaResult<DocFilePermission> checkDocAndFilePemissions(List<Long> docIds, List<Long> fileIds, Long employeeId,
                                                                String tenantKey, Map<String, Object> otherParams) {
        DocFilePermission permission = new DocFilePermission();
        if (docIds != null) {
            docIds.forEach(id -> permission.getDocPermission().put(id, false));
        }
        if (fileIds != null) {
            fileIds.forEach(id -> permission.getFilePermission().put(id, id != null && fileStore.getById(id) != null));
        }
        return WeaResult.success(permission);
    }
}
