/*
 * Runs an ESB flow through FormDataSourceApiServiceImpl, wired by hand to a FormEsbApiServiceImpl
 * whose flow object reads its settings from a mock environment in which flow 701 requests field
 * 11. The call supplies content for field 11 only and no source field list, and the test checks
 * that the service fills that list from the form's field map.
 */
package com.zalmevel.common.form.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.entity.esb.dto.FormDataSourceDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.esb.FormEsbApiServiceImpl;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.esb.api.service.EsbActionFlowStandIn;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

class FormDataSourceApiServiceTest {

    /**
     * Builds a Text field with the given id.
     */
    static SimpleFormField field(long id) {
        SimpleFormField field = new SimpleFormField(id);
        field.setComponentKey("Text");
        return field;
    }

    @Test
    void theSourceFieldsComeFromTheFormsFieldsWhenTheCallGivesNone() {
        FormEsbApiServiceImpl esbApi = new FormEsbApiServiceImpl();
        // The property gives flow 701 a single request field, 11, which is the only field the call
        // sends content for.
        ReflectionTestUtils.setField(esbApi, "esbActionFlow", new EsbActionFlowStandIn(new MockEnvironment()
                .withProperty("esb.stand-in.flows.701.request-fields[0]", "11")));
        FormDataSourceApiServiceImpl service = new FormDataSourceApiServiceImpl();
        ReflectionTestUtils.setField(service, "formEsbApiService", esbApi);
        FdLinkageRunFieldDto value = new FdLinkageRunFieldDto();
        value.setFieldId("11");
        value.setContent("hello");
        FormEsbApiParam param = new FormEsbApiParam.Builder().formId(1L).esbFlowId(701L).configType("SIMPLE")
                .dataDetailList(List.of(value)).build();
        FormDataSourceDto dto = new FormDataSourceDto.Builder().formId(1L).module("biaoge").esbApiParam(param)
                .fieldMap(Map.of("11", field(11L), "12", field(12L))).build();

        // Afterwards the parameter holds two source fields, one for each entry of the field map,
        // while only field 11 comes back as a data detail with content hello.
        List<FormDataDetail> details = service.executeEsbFlow(dto, FormUser.createFormUser(7L, "t031")).getDataDetailList();

        assertEquals(2, param.getSourceFieldDtoList().size());
        assertEquals(1, details.size());
        assertEquals("hello", details.get(0).getContent());
    }
}
