/*
 * Unit tests that run FormEsbApiServiceImpl without Spring, against flows defined through
 * MockEnvironment properties. setUp gives one EsbActionFlowStandIn both to the service and to the
 * EsbActionFlowRest it holds, so both routes see flows 701 to 704, while 799 stays undefined. Each
 * test builds a FormEsbApiParam from source fields and form values, runs executeEsbFlow, and
 * checks which FormDataDetail entries come back, with their field, content and row index. The last
 * test also covers failure on an unknown flow and the copying of flows.
 */
package com.zalmevel.common.form.esb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.datasource.dto.FormSourceFieldDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.service.EsbActionFlowStandIn;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

class FormEsbApiServiceTest {

    /**
     * Created with new. Its esbActionFlow and esbActionFlowRest fields are set in setUp before any
     * call.
     */
    FormEsbApiServiceImpl service = new FormEsbApiServiceImpl();
    /**
     * Tenant t031 is the same one later passed to queryEsbFieldParams.
     */
    FormUser user = FormUser.createFormUser(7L, "t031");

    /**
     * A Text field. subFormId is null for fields outside any sub form.
     */
    static FormSourceFieldDto source(String fieldId, String subFormId) {
        return new FormSourceFieldDto.Builder().fieldId(fieldId).componentKey("Text").subFormId(subFormId).build();
    }

    /**
     * A form value. dataIndex is its row within a sub form and is null for main-table values.
     */
    static FdLinkageRunFieldDto value(String fieldId, String content, String subFormId, Integer dataIndex) {
        FdLinkageRunFieldDto dto = new FdLinkageRunFieldDto();
        dto.setFieldId(fieldId);
        dto.setContent(content);
        dto.setSubFormId(subFormId);
        dto.setDataIndex(dataIndex);
        return dto;
    }

    @BeforeEach
    void setUp() {
        // The properties are keyed by flow id. request-fields and output-fields list field ids.
        // result gives a JSON answer whose mainTable maps sub form ids 8 and 9 to rows: 703's rows
        // carry rowIds 9001 and 9002, and 704's row holds null for field 22.
        EsbActionFlowStandIn esb = new EsbActionFlowStandIn(new MockEnvironment()
                .withProperty("esb.stand-in.flows.701.request-fields[0]", "11")
                .withProperty("esb.stand-in.flows.701.output-fields[0]", "11")
                .withProperty("esb.stand-in.flows.702.output-fields[0]", "12")
                .withProperty("esb.stand-in.flows.703.request-fields[0]", "21")
                .withProperty("esb.stand-in.flows.703.request-fields[1]", "31")
                .withProperty("esb.stand-in.flows.703.result", "{\"mainTable\":{\"8\":[{\"rowId\":\"9001\",\"21\":\"x\"}],\"9\":[{\"rowId\":\"9002\",\"31\":\"y\"}]}}")
                .withProperty("esb.stand-in.flows.704.result", "{\"mainTable\":{\"8\":[{\"22\":null,\"21\":\"x\"}]}}"));
        EsbActionFlowRest rest = new EsbActionFlowRest();
        // The same instance goes into the REST wrapper and into the service, so both paths share
        // the flow definitions.
        ReflectionTestUtils.setField(rest, "esbActionFlowStandIn", esb);
        ReflectionTestUtils.setField(service, "esbActionFlow", esb);
        ReflectionTestUtils.setField(service, "esbActionFlowRest", rest);
    }

    @Test
    void aSimpleFlowGetsTheFlowsInFieldsAndItsAnswerFillsTheForm() {
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(701L).configType("SIMPLE")
                .sourceFieldDtoList(List.of(source("11", null), source("12", null)))
                .dataDetailList(List.of(value("11", "hello", null, null), value("12", "not sent", null, null))).build();
        List<FormDataDetail> details = service.executeEsbFlow(param, user).getDataDetailList();
        // Flow 701 lists only field 11 for both request and output. So hello comes back once, and
        // the value of field 12 is not returned.
        assertEquals(1, details.size());
        assertEquals(11L, details.get(0).getFormField().getId());
        assertEquals("hello", details.get(0).getContent());
        // IN lists the request fields of 701, while a flow with no properties gets no entry at
        // all.
        assertEquals(List.of("11"), service.queryEsbFieldParams(List.of(701L), "t031").get(701L).get("IN"));
        assertNull(service.queryEsbFieldParams(List.of(799L), "t031").get(799L));
    }

    @Test
    void anAdvancedFlowMapsParametersInAndOutIncludingDetailRows() {
        // Parameter code takes field 11, and qty takes field 15 of sub form 9.
        String in = "{\"params\":[{\"name\":\"code\",\"fieldId\":\"11\"},{\"name\":\"qty\",\"fieldId\":\"15\",\"subFormId\":\"9\"}]}";
        // On the way out, code fills field 12 and qty fills field 16 of sub form 9.
        String out = "{\"params\":[{\"name\":\"code\",\"fieldId\":\"12\"},{\"name\":\"qty\",\"fieldId\":\"16\",\"subFormId\":\"9\"}]}";
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(702L).configType("ADVANCED")
                .inParamData(in).outParamData(out)
                .sourceFieldDtoList(List.of(source("11", null), source("12", null), source("15", "9"), source("16", "9")))
                .dataDetailList(List.of(value("11", "hello", null, null), value("15", "2", "9", 1), value("15", "3", "9", 2))).build();
        // Keys join the field id and the row index. toMap throws on a repeated key, so each field
        // and row may appear only once.
        Map<String, String> byField = service.executeEsbFlow(param, user).getDataDetailList().stream()
                .collect(Collectors.toMap(d -> d.getFormField().getId() + "#" + d.getDataIndex(), FormDataDetail::getContent));
        // hello moves from field 11 to field 12 with no row index. The qty values 2 and 3 from
        // rows 1 and 2 land on field 16 at the same indexes.
        assertEquals(Map.of("12#null", "hello", "16#1", "2", "16#2", "3"), byField);
    }

    @Test
    void aWholeTableFlowPutsTheRowsOfEachSubFormBackAtTheirOwnIndexes() {
        // These rows carry the row ids 9001 and 9002 found in 703's answer, but they sit at
        // indexes 3 and 5.
        FdLinkageRunFieldDto first = value("21", "a", "8", 3);
        first.setRowId(9001L);
        FdLinkageRunFieldDto second = value("31", "b", "9", 5);
        second.setRowId(9002L);
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(703L).configType("SIMPLE").operationType("RUN_TABLE")
                .sourceFieldDtoList(List.of(source("21", "8"), source("31", "9")))
                .dataDetailList(List.of(first, second)).build();
        Map<String, Long> indexByField = service.executeEsbFlow(param, user).getDataDetailList().stream()
                .collect(Collectors.toMap(d -> d.getFormField().getId() + "=" + d.getContent(), FormDataDetail::getDataIndex));
        // Answer rows are placed by rowId: x from sub form 8 returns at index 3, and y from sub
        // form 9 returns at index 5.
        assertEquals(Map.of("21=x", 3L, "31=y", 5L), indexByField);
    }

    @Test
    void aDetailRowWithoutAnOptionValueStillFillsTheOtherFields() {
        // Field 22 is a Select in sub form 8, and 704's answer row holds null for it.
        FormSourceFieldDto option = new FormSourceFieldDto.Builder().fieldId("22").componentKey("Select").subFormId("8").build();
        // No form values are passed at all, so everything that comes back stems from the flow's
        // answer.
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(704L).configType("SIMPLE")
                .sourceFieldDtoList(List.of(source("21", "8"), option)).build();
        List<FormDataDetail> details = service.executeEsbFlow(param, user).getDataDetailList();
        // Both fields of the answer row come back: 21 with x, and 22 with null options, rather
        // than the row being dropped.
        assertEquals(2, details.size());
        assertEquals("x", details.stream().filter(d -> d.getFormField().getId() == 21L).findFirst().get().getContent());
        assertNull(details.stream().filter(d -> d.getFormField().getId() == 22L).findFirst().get().getDataOptions());
    }

    @Test
    void aFlowTheEsbDoesNotKnowFailsAndCopiesNeedTheFormAndFlows() {
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(799L).configType("SIMPLE").build();
        // Flow 799 has no properties, and the call fails with a RuntimeException whose message
        // contains 404.
        RuntimeException e = assertThrows(RuntimeException.class, () -> service.executeEsbFlow(param, user));
        assertTrue(e.getMessage().contains("404"), e.getMessage());

        SimpleEmployee employee = new SimpleEmployee(7L);
        FormEsbCopyParam copy = new FormEsbCopyParam();
        copy.setFormId(1L);
        copy.setEsbIds(List.of("701"));
        // relateMap maps the old form id 1 to the new id 2.
        copy.setRelateMap(Map.of("form", Map.of("1", "2")));
        Map<String, String> copied = service.copyEsbFlow(copy, employee);
        // The copy result maps old flow id 701 to the new id as a string, and the new flow has one
        // entry in queryEsbFieldParams.
        assertEquals(1, service.queryEsbFieldParams(List.of(Long.valueOf(copied.get("701"))), "t031").size());
        // Without a form id, copyEsbFlow returns null instead of throwing.
        copy.setFormId(null);
        assertNull(service.copyEsbFlow(copy, employee));
    }
}
