package com.zalmevel.common.form.ebuilder.install;

import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.common.ei.bean.IeLinkIdDetailDTO;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * What a packed form refers to in other services of the suite. The ESB-type linkage sources of the
 * package (fd_linkage_source, linkage_type "esb") call an action-flow application of the ESB
 * service by their data_source_id; each such row is given as a link to that application, so the
 * packer carries the application along and the installer puts the application's id on this
 * system in place of the old one.
 */
@Service
public class FormInstallApiService {

    static final String LINKAGE_SOURCE_TABLE = "fd_linkage_source";

    static final String LINKAGE_TYPE_ESB = "esb";

    static final String ESB_SERVICE = "weaver-esb-setting-service";

    static final String ESB_APPLICATION_TABLE = "esb_application";

    /** The links of the packed rows of the exporting service; empty when the package has none. */
    public List<IeLinkIdDTO> listIeLinkIdDto(String exportServiceName, EbPostPackingServiceContext ebPostPackingServiceContext,
                                             SimpleEmployee employee, Map<String, Object> params) {
        Map<String, List<Map<String, Object>>> dataMap = ebPostPackingServiceContext.getDataMap();
        if (dataMap == null || dataMap.get(LINKAGE_SOURCE_TABLE) == null) {
            return Collections.emptyList();
        }
        List<IeLinkIdDTO> links = new ArrayList<>();
        for (Map<String, Object> row : dataMap.get(LINKAGE_SOURCE_TABLE)) {
            Object type = row.get("linkage_type");
            Object dataSourceId = row.get("data_source_id");
            if (type == null || !LINKAGE_TYPE_ESB.equalsIgnoreCase(type.toString()) || dataSourceId == null
                    || row.get("id") == null) {
                continue;
            }
            IeLinkIdDetailDTO detail = new IeLinkIdDetailDTO();
            detail.setData(dataSourceId.toString());
            detail.setLinkServiceName(ESB_SERVICE);
            detail.setLinkTableName(ESB_APPLICATION_TABLE);
            IeLinkIdDTO link = new IeLinkIdDTO();
            link.setServiceName(exportServiceName);
            link.setTableService(exportServiceName);
            link.setTableName(LINKAGE_SOURCE_TABLE);
            link.setFieldName("data_source_id");
            link.setId(row.get("id").toString());
            link.setData(dataSourceId.toString());
            link.setIeLinkIdDetail(Collections.singletonList(detail));
            links.add(link);
        }
        return links;
    }
}
