/*
 * Tests listFieldOptionByFieldIdAndParam, which returns the options of each requested field in a
 * map keyed by the field id as text. Field 5 is a select whose options come from the mocked option
 * dao. Field 6 takes its options from a data template held by a real RemoteDataSourcesService.
 * setUp writes every collaborator into the service by reflection before each test. The template
 * test also swaps the static language service of I18nLanguageUtil and puts it back in a finally
 * block.
 */
package com.zalmevel.common.form.browser.service.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class FormOptionDataServiceTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so these fields
     * and their stubs start fresh every time.
     */
    FormOptionDataServiceImpl service = new FormOptionDataServiceImpl();
    FormFieldDao fields = mock(FormFieldDao.class);
    FieldOptionDao options = mock(FieldOptionDao.class);
    /**
     * This is a real instance rather than a mock, so a template saved through it in a test is the
     * one the service finds.
     */
    RemoteDataSourcesService dataSources = new RemoteDataSourcesService();
    SimpleEmployee employee = new SimpleEmployee();

    static FieldOption option(String valueKey, String name, boolean other) {
        // The id is derived from the value key's hash, so the keys "a", "b" and "o" used here each
        // get a different id.
        FieldOption option = new FieldOption(Long.valueOf(valueKey.hashCode()));
        option.setValueKey(valueKey);
        option.setName(name);
        option.setOther(other);
        return option;
    }

    static List<String> names(List<FieldOption> options) {
        return options.stream().map(FieldOption::getName).collect(Collectors.toList());
    }

    @BeforeEach
    void setUp() {
        ReflectionTestUtils.setField(service, "formFieldDao", fields);
        ReflectionTestUtils.setField(service, "fieldOptionDao", options);
        ReflectionTestUtils.setField(service, "remoteDataSourcesService", dataSources);
        // A Mockito mock answers every cache call with null or empty defaults, so the options are
        // always read from the daos.
        ReflectionTestUtils.setField(service, "formCacheManager", mock(FormRedisGenericCacheManager.class));
        // Both fields are selects; only field 5 has options stubbed on the option dao.
        when(fields.getById(eq(5L), any())).thenReturn(new FormField(5L, "Select"));
        when(fields.getById(eq(6L), any())).thenReturn(new FormField(6L, "Select"));
        // Options are stubbed for state 0 only, and are wrapped in an ArrayList because a List.of
        // list would throw if the service removed or reordered entries.
        when(options.getByFieldIdByState(eq(5L), eq(0), any())).thenReturn(new ArrayList<>(List.of(
                option("a", "A", false), option("b", "B", false), option("o", "Other", true))));
    }

    @Test
    void theOtherOptionIsLeftOutUnlessAskedForAndAskedValuesKeepTheirOrder() {
        // Without a needOther parameter the option flagged as other is dropped, leaving A and B in
        // their stored order.
        Map<String, List<FieldOption>> all = service.listFieldOptionByFieldIdAndParam(List.of(
                new FormOptionDataDto.Builder().fieldId("5").build()), false, employee);
        assertEquals(List.of("A", "B"), names(all.get("5")));

        // With asked value keys o, b and zz and needOther true, the result follows the asked order
        // (Other, then B), and zz, which matches no option, is dropped.
        Map<String, List<FieldOption>> asked = service.listFieldOptionByFieldIdAndParam(List.of(new FormOptionDataDto.Builder()
                .fieldId("5").optionIdList(List.of("o", "b", "zz")).customParam(Map.of("needOther", true)).build()), false, employee);
        assertEquals(List.of("Other", "B"), names(asked.get("5")));
    }

    @Test
    void aFieldWithADataTemplateTakesItsUndeletedDetails() {
        // Both details are built with the same constructor arguments, the second equal to the
        // template's id 30.
        FormdataTemplateDetails kept = new FormdataTemplateDetails(0L, 30L);
        kept.setId(301L);
        kept.setName("Kept");
        kept.setValueKey("k");
        kept.setIsDelete(false);
        FormdataTemplateDetails deleted = new FormdataTemplateDetails(0L, 30L);
        deleted.setId(302L);
        deleted.setName("Gone");
        deleted.setIsDelete(true);
        FormdataTemplate template = new FormdataTemplate(30L);
        template.setDetailsList(List.of(kept, deleted));
        // The template is saved into the same instance the service holds, so templateId "30" on
        // the request finds it.
        dataSources.saveTemplate(template);

        LanguageService languages = mock(LanguageService.class);
        when(languages.getLangType(any())).thenReturn("zh_CN");
        // The previous static value is kept so that the finally block can restore it even if the
        // call throws, which keeps other tests from seeing the mock.
        Object before = ReflectionTestUtils.getField(I18nLanguageUtil.class, "languageService");
        ReflectionTestUtils.setField(I18nLanguageUtil.class, "languageService", languages);
        Map<String, List<FieldOption>> result;
        try {
            result = service.listFieldOptionByFieldIdAndParam(List.of(
                    new FormOptionDataDto.Builder().fieldId("6").templateId("30").build()), false, employee);
        } finally {
            ReflectionTestUtils.setField(I18nLanguageUtil.class, "languageService", before);
        }
        // The detail flagged as deleted is left out; the kept detail becomes an option carrying
        // its name and value key.
        assertEquals(List.of("Kept"), names(result.get("6")));
        assertEquals("k", result.get("6").get(0).getValueKey());
    }
}
