/*
 * Checks that buildDataDtoByEmployeeScope turns the members of an employee scope into browser
 * request dtos, one per member whose type maps to a browser, with module and type chosen by the
 * member's ModuleSource. The option helper builds the scope members the single test feeds in.
 */
package com.zalmevel.common.form.browser.service.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.ModuleSource;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class FormBrowserBuilderServiceTest {

    /**
     * Builds a scope member with only its id and its ModuleSource set.
     */
    static FormDataOption option(String id, ModuleSource type) {
        FormDataOption option = new FormDataOption();
        option.setOptionId(id);
        option.setType(type);
        return option;
    }

    @Test
    void eachMemberOfAScopeIsAskedOfTheBrowserOfItsKind() {
        FormBrowserDataDto param = new FormBrowserDataDto.Builder().module("biaoge").fieldId("f1").componentKey("EmployeeScope").build();
        List<FormBrowserDataDto> dtos = new FormBrowserBuilderServiceImpl().buildDataDtoByEmployeeScope(param, Arrays.asList(
                option("1", ModuleSource.role), option("2", ModuleSource.dept), option("3", ModuleSource.customer), option("4", null)), null);
        // Four members in and three dtos out, in input order: role maps to auth/role, dept to
        // hrm/department, customer to hrm/customer, and the member with a null type gets no dto.
        assertEquals(List.of("auth/role", "hrm/department", "hrm/customer"),
                dtos.stream().map(d -> d.getBrowserModule() + "/" + d.getBrowserType()).collect(Collectors.toList()));
        // Each dto carries only its own member's id, so the department dto holds just "2".
        assertEquals(List.of("2"), dtos.get(1).getBrowserDataIds());
        // The field id of the request is copied onto every dto built from it.
        assertEquals("f1", dtos.get(2).getFieldId());
    }
}
