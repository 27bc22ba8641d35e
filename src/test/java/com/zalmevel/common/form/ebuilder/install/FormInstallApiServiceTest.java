/*
 * Checks how listIeLinkIdDto turns rows of the packed "fd_linkage_source" table into link records.
 * The source helper builds rows, and links wraps a data map in a packing context and calls the
 * service with the name "form-service". The tests assert which rows become links and what each
 * link holds. The service is the Spring-managed bean, so the full application context starts.
 */
package com.zalmevel.common.form.ebuilder.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.common.ei.bean.IeLinkIdDetailDTO;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class FormInstallApiServiceTest {

    @Autowired
    private FormInstallApiService service;

    /**
     * Builds one fd_linkage_source row with only the three columns these tests read: id,
     * linkage_type and data_source_id.
     */
    private static Map<String, Object> source(long id, String type, Object dataSourceId) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("linkage_type", type);
        row.put("data_source_id", dataSourceId);
        return row;
    }

    private List<IeLinkIdDTO> links(Map<String, List<Map<String, Object>>> dataMap) {
        EbPostPackingServiceContext context = new EbPostPackingServiceContext();
        context.setDataMap(dataMap);
        // An empty employee and an empty extra map are passed, so the result depends only on the
        // data map.
        return service.listIeLinkIdDto("form-service", context, new SimpleEmployee(), new HashMap<>());
    }

    @Test
    void esbLinkageSourcesOfThePackageLinkToTheirApplication() {
        Map<String, List<Map<String, Object>>> dataMap = new HashMap<>();
        // Rows 1 ("ESB", 77) and 4 ("esb", "79") are expected to link. Row 2 is "sql" and row 3
        // has a null data source, so neither does. The type match therefore ignores case, and a
        // string data source is accepted as well as a number.
        dataMap.put("fd_linkage_source", Arrays.asList(source(1L, "ESB", 77L), source(2L, "sql", 78L),
                source(3L, "esb", null), source(4L, "esb", "79")));
        List<IeLinkIdDTO> links = links(dataMap);

        assertEquals(2, links.size());
        // Each link points at the data_source_id column of its row, holds the data source id as
        // text, and has a detail that links that value to the "id" field.
        IeLinkIdDTO link = links.get(0);
        assertEquals("1", link.getId());
        assertEquals("fd_linkage_source", link.getTableName());
        assertEquals("data_source_id", link.getFieldName());
        assertEquals("form-service", link.getServiceName());
        assertEquals("77", link.getData());
        IeLinkIdDetailDTO detail = link.getIeLinkIdDetail().get(0);
        assertEquals("77", detail.getData());
        assertEquals("id", detail.getLinkField());
        assertEquals("4", links.get(1).getId());
    }

    @Test
    void aPackageWithoutLinkageSourcesLinksNothing() {
        // A null data map and a map without the fd_linkage_source table both give an empty list,
        // not an error.
        assertTrue(links(null).isEmpty());
        assertTrue(links(Collections.singletonMap("form", Collections.emptyList())).isEmpty());
    }
}
