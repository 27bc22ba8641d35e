/*
 * Looks up the program's Rest beans by module name through FormRestFactory and compares them by
 * identity with the injected beans. Unknown modules give null. Aliases map to their target module
 * for the form services but not for the business services. testInterfaceConnection returns one
 * text per failing probe.
 */
package com.zalmevel.common.form.api;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class FormRestFactoryTest {

    @Autowired
    private FormRestFactory factory;
    @Autowired
    private FormRest formRest;
    @Autowired
    private FormDataRest formDataRest;
    @Autowired
    private BusinessRest businessRest;

    @Test
    void eachModuleReachesTheProgramsServiceOfItsType() {
        assertSame(formRest, factory.getFormRest("workflow"));
        assertSame(formDataRest, factory.getFormDataRest("ebuilderform", "app1"));
        // An unknown module, or a service type that the module lacks, yields null rather than an
        // exception.
        assertNull(factory.getFormRest("nosuchmodule"));
        assertNull(factory.getFieldOptionRest("crm"));
    }

    @Test
    void aliasesAreConvertedExceptForBusinessServices() {
        // mainline and customer are aliases of project and crm for the form services
        assertSame(formDataRest, factory.getFormDataRest("mainline"));
        assertSame(formRest, factory.getFormRest("customer"));
        // biaoge_report finds no form service.
        assertNull(factory.getFormRest("biaoge_report"));
        // the business services are looked up by the name as given
        assertSame(businessRest, factory.getBusinessRest("customer"));
        assertSame(businessRest, factory.getBusinessRest("kpi"));
        // marketArticle has no business service.
        assertNull(factory.getBusinessRest("marketArticle"));
    }

    @Test
    void connectionTestReportsEachFailingServiceByTypeAndModule() {
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey("t1");
        // With a tenant key set, every probe succeeds and the list is empty.
        assertTrue(factory.testInterfaceConnection(employee).isEmpty());
        // without an employee the probes fail, each reported under its service type and module
        List<String> failures = factory.testInterfaceConnection(null);
        // Each failure reads as the type and module joined by an underscore, a colon, then the
        // error text. (?s) lets the pattern cross line breaks, and the first failure is printed
        // when the check fails.
        assertTrue(failures.stream().allMatch(f -> f.matches("(?s)\\w+Rest_\\w+:.*NullPointerException.*")), failures.get(0));
        assertTrue(failures.stream().anyMatch(f -> f.startsWith("BusinessRest_tag:")));
    }
}
