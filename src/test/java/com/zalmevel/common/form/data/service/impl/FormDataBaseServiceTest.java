/*
 * Unit test for listDataIdByRowIdAndFormId of FormDataBaseServiceImpl, with its three
 * collaborators written into private fields as mocks. isPhysicalTable for the form picks the
 * route: false reads row-to-data-id rows from the detail dao, and true hands the call to the table
 * data service. An empty row id list returns an empty map.
 */
package com.zalmevel.common.form.data.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.zalmevel.common.form.data.dao.FormDataDetailBaseDao;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class FormDataBaseServiceTest {

    FormTableDynamicService dynamic = mock(FormTableDynamicService.class);
    FormTableDataService tableData = mock(FormTableDataService.class);
    FormDataDetailBaseDao dao = mock(FormDataDetailBaseDao.class);
    FormDataBaseServiceImpl service = new FormDataBaseServiceImpl();
    SimpleEmployee employee = new SimpleEmployee(7L);

    @BeforeEach
    void setUp() {
        ReflectionTestUtils.setField(service, "formTableDynamicService", dynamic);
        ReflectionTestUtils.setField(service, "formTableDataService", tableData);
        ReflectionTestUtils.setField(service, "formDataDetailBaseDao", dao);
    }

    @Test
    void rowsOfADetailTableFormMapToTheirDataIds() {
        when(dynamic.isPhysicalTable(eq(1L), any())).thenReturn(false);
        // The dao rows mix value types: form_data_id as Long 100 and String "101", row_id as Long
        // 11 and Integer 12.
        when(dao.listDataIdByRowIds(anyList(), eq(9L), any())).thenReturn(new ArrayList<>(List.of(
                Map.of("form_data_id", 100L, "row_id", 11L), Map.of("form_data_id", "101", "row_id", 12))));
        // Both rows come back as Long keys and values, 11 to 100 and 12 to 101, so the service
        // converts each mixed type.
        assertEquals(Map.of(11L, 100L, 12L, 101L), service.listDataIdByRowIdAndFormId(List.of(11L, 12L), 1L, 9L, employee));
    }

    @Test
    void physicalTableFormsAskTheTableServiceAndEmptyInputAsksNobody() {
        when(dynamic.isPhysicalTable(eq(2L), any())).thenReturn(true);
        // The stub matches these exact arguments, so the service must pass the caller's list, ids
        // and employee through unchanged.
        when(tableData.listDataIdByRowIdAndFormId(List.of(5L), 2L, 9L, employee)).thenReturn(Map.of(5L, 50L));
        assertEquals(Map.of(5L, 50L), service.listDataIdByRowIdAndFormId(List.of(5L), 2L, 9L, employee));
        // Form 3 has no isPhysicalTable stub, and the empty row list still yields an empty map.
        assertTrue(service.listDataIdByRowIdAndFormId(List.of(), 3L, 9L, employee).isEmpty());
        // Neither the physical-table call nor the empty call touches the detail dao.
        verifyNoInteractions(dao);
    }
}
