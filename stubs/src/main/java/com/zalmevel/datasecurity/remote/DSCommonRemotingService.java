// Stands in for com.zalmevel.datasecurity.remote.DSCommonRemotingService of the suite (outside code).
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.CheckResourceSeclevel;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DSCommonRemotingService {

    /** The resources whose security level the tenant's rules refuse: none, as no classification rule is set here. */
    public List<CheckResourceSeclevel> checkResourceSeclevel(List<CheckResourceSeclevel> resources) {
        return new ArrayList<>();
    }

    public void clearEncryptFieldCache(String tenantKey) {
    }

    public List<Map<String, Object>> getResourceSeclevel(String module, List<String> resourceIds, String tenantKey) {
        return new ArrayList<>();
    }

    /** The field encryption settings of a module: none are set here, so the page comes back empty. */
    public com.zalmevel.common.component.table.page.Page<EncryptFieldConfig> queryEncryptFieldConfigsByMouldCode(
            com.zalmevel.common.component.table.page.Page<EncryptFieldConfig> page, String mouldCode, List<String> tableNames, List<Object> fieldNames) {
        if (page != null) {
            page.setRecords(new ArrayList<>());
        }
        return page;
    }
}
