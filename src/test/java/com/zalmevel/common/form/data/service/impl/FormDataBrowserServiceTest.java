/*
 * Checks how FormDataBrowserServiceImpl turns the stored options of form data into browser
 * requests. The service is built without Spring and its API is injected by reflection. The map it
 * hands to queryBrowserDataByList is captured and inspected: it is keyed by data id as a string
 * and holds one DTO per field found in the param's field list.
 */
package com.zalmevel.common.form.data.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserDataTypeEnum;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiService;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

class FormDataBrowserServiceTest {

    /**
     * Builds a detail whose field holds only the id of the given field, so the service must take
     * each field's type and properties from the param's field list; each id string becomes one
     * option.
     */
    static FormDataDetail detail(FormField field, String... optionIds) {
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(field.getId()));
        detail.setDataOptions(java.util.Arrays.stream(optionIds).map(id -> {
            FormDataOption option = new FormDataOption();
            option.setOptionId(id);
            return option;
        }).collect(java.util.stream.Collectors.toList()));
        return detail;
    }

    @SuppressWarnings("unchecked")
    @Test
    void eachStoredValueBecomesABrowserRequestOfItsField() {
        FormBrowserApiService api = mock(FormBrowserApiService.class);
        FormDataBrowserServiceImpl service = new FormDataBrowserServiceImpl();
        ReflectionTestUtils.setField(service, "formBrowserApiService", api);
        FormField relate = new FormField(5L, "RelateBrowser");
        // The module appears twice, crm under browserType and crm2 under relateExt, and the
        // assertions expect crm2; the params value is itself a JSON string, parsed into a map
        // where a is the integer 1.
        relate.setOtherProperties("{\"browserType\":{\"id\":\"r1\",\"module\":\"crm\",\"type\":\"customer\",\"params\":\"{\\\"a\\\":1}\"},"
                + "\"relateExt\":{\"moduleSetting\":{\"module\":\"crm2\"}}}");
        FormField cascader = new FormField(6L, "Cascader");
        FdBrowserDto param = new FdBrowserDto();
        param.setModule("biaoge");
        param.setFormId(1L);
        param.setFormFieldList(List.of(relate, cascader));
        FormData data = new FormData(100L);
        // Field 8 is not in the param's field list, so its detail yields no DTO and the list holds
        // two entries; the cascader's option "1,2" is split on the comma, giving ids 1, 2 and 3.
        data.setDataDetails(List.of(detail(relate, "31", "32"), detail(cascader, "1,2", "3"), detail(new FormField(8L), "x")));

        service.queryBrowserDataByData(param, List.of(data), new SimpleEmployee(7L));

        ArgumentCaptor<Map<String, List<FormBrowserDataDto>>> sent = ArgumentCaptor.forClass(Map.class);
        verify(api).queryBrowserDataByList(sent.capture(), any());
        List<FormBrowserDataDto> dtos = sent.getValue().get("100");
        FormBrowserDataDto relateDto = dtos.get(0);
        assertEquals(List.of("31", "32"), relateDto.getBrowserDataIds());
        assertEquals("customer", relateDto.getBrowserType());
        assertEquals("crm2", relateDto.getBrowserModule());
        assertEquals(1, relateDto.getBrowserCustomParam().get("a"));
        assertEquals(FormBrowserDataTypeEnum.BROWSER_BASIC_TYPE, relateDto.getDataTypeEnum());
        assertEquals(List.of("1", "2", "3"), dtos.get(1).getBrowserDataIds());
        assertEquals(true, dtos.get(1).getCustomParam().get("needOther"));
        assertEquals(2, dtos.size());
        // A param with no module or field list makes the service return null.
        assertNull(service.queryBrowserDataByData(new FdBrowserDto(), List.of(data), new SimpleEmployee(7L)));
    }
}
