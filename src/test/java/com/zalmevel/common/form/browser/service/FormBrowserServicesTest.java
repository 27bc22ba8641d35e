/*
 * Exercises the form browser services outside Spring. Each test builds a service with new, sets
 * mocked collaborators into its private fields through ReflectionTestUtils, and checks what it
 * returns or which collaborator it called. FormBrowserDataServiceImpl is checked for browser
 * values and option lists, and FormBrowserFileServiceImpl for file lookups.
 * FormBrowserApiServiceImpl is checked for sending one value, or a map of rows of values, to the
 * delegate that matches the value's component key. Results are maps keyed by field id, and for the
 * batch API by row key first; the assertions check both which values appear and in what order.
 */
package com.zalmevel.common.form.browser.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiServiceImpl;
import com.zalmevel.common.form.browser.service.data.FormBrowserDataServiceImpl;
import com.zalmevel.common.form.browser.service.file.FormBrowserFileServiceImpl;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class FormBrowserServicesTest {

    /**
     * JUnit's default lifecycle gives each test a fresh instance of this user; only the file test
     * sets a tenant key on it.
     */
    SimpleEmployee employee = new SimpleEmployee();

    /**
     * Builds one browser record. A non-null dataKey ties the record to the field with that id,
     * which is what the f9 case below expects.
     */
    static BrowserEntity entity(String id, String content, String dataKey) {
        BrowserEntity entity = new BrowserEntity();
        entity.setDataId(id);
        entity.setContent(content);
        entity.setDataKey(dataKey);
        return entity;
    }

    /**
     * Builds a request for one field. The ids are copied into an ArrayList, which, unlike the
     * List.of result, a service can change in place.
     */
    static FormBrowserDataDto dto(String fieldId, String componentKey, String browserModule, String browserType, String... ids) {
        return new FormBrowserDataDto.Builder().fieldId(fieldId).componentKey(componentKey).browserModule(browserModule)
                .browserType(browserType).browserDataIds(new ArrayList<>(List.of(ids))).build();
    }

    @Test
    void browserValuesComeInTheStoredOrderAndPerFieldForTheFormBrowser() {
        CommonBrowserService browser = mock(CommonBrowserService.class);
        // Records come back grouped by browser type and out of request order: customer holds 2
        // before 1, and ebuilder holds two records with id 7, one of them tagged with data key f9.
        when(browser.queryBrowserByParam(anyList())).thenReturn(new HashMap<>(Map.of(
                "customer", List.of(entity("2", "Two", null), entity("1", "One", null)),
                "ebuilder", List.of(entity("7", "Seven in f9", "f9"), entity("7", "Seven", null)))));
        FormBrowserDataServiceImpl service = new FormBrowserDataServiceImpl();
        ReflectionTestUtils.setField(service, "commonBrowserService", browser);
        LanguageService languages = mock(LanguageService.class);
        when(languages.getLangId(anyLong())).thenReturn(7);
        // I18nLanguageUtil reads its LanguageService from a static field, so the old value is
        // saved before the mock that answers language id 7 is put there.
        Object before = ReflectionTestUtils.getField(I18nLanguageUtil.class, "languageService");
        ReflectionTestUtils.setField(I18nLanguageUtil.class, "languageService", languages);
        Map<String, List<FormBrowserEntityDto>> result;
        try {
            result = service.queryBrowserDataByList(List.of(
                    dto("f1", "RelateBrowser", "crm", "customer", "1", "3", "2"),
                    dto("f9", "Ebuilder", "ebuilder", "ebuilder", "7")), new SimpleEmployee(7L));
        } finally {
            // Restoring the static field in finally gives later tests in the same JVM the original
            // service, even if the query throws.
            ReflectionTestUtils.setField(I18nLanguageUtil.class, "languageService", before);
        }

        // f1 asked for ids 1, 3, 2. The result follows that order, not the returned 2, 1, and id 3
        // has no record and is left out, which gives One, Two.
        assertEquals(List.of("One", "Two"), result.get("f1").stream().map(FormBrowserEntityDto::getContent).collect(Collectors.toList()));
        // Of the two records with id 7, the one whose data key equals the field id f9 is the one
        // expected.
        assertEquals("Seven in f9", result.get("f9").get(0).getContent());
    }

    @Test
    void optionsComeFromTheFieldsOwnListOrFromItsDataTemplate() {
        FormOptionDataService options = mock(FormOptionDataService.class);
        com.zalmevel.common.form.dto.datasource.FormDataTemplateDto template = new com.zalmevel.common.form.dto.datasource.FormDataTemplateDto();
        com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto detail = new com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto();
        detail.setId("301");
        detail.setValueKey("v1");
        detail.setName("Template option");
        template.setDetailsList(List.of(detail));
        // The stub answers only for template 30 as a Long, so the string templateId "30" has to
        // reach the call as the number 30.
        when(options.queryDetailsByIdsAndValueKeysForCascader(eq(30L), eq(false), anyList(), eq(false), any(), any())).thenReturn(template);
        FormBrowserDataServiceImpl service = new FormBrowserDataServiceImpl();
        ReflectionTestUtils.setField(service, "formOptionDataService", options);
        // The field's own options are picked and ordered by optionIdList: b, x, a gives B then A,
        // and x, which has no option, is dropped.
        FormOptionDataDto local = new FormOptionDataDto.Builder().fieldId("f1").optionIdList(List.of("b", "x", "a"))
                .localOptionDtoList(List.of(new FormOptionDto("a", "A", null), new FormOptionDto("b", "B", null))).build();
        // This field has a templateId and no local options, so its options come from the
        // template's details.
        FormOptionDataDto fromTemplate = new FormOptionDataDto.Builder().fieldId("f2").templateId("30").optionIdList(List.of("v1")).build();

        Map<String, List<FormOptionDto>> result = service.queryOptionData(List.of(local, fromTemplate), employee);

        assertEquals(List.of("B", "A"), result.get("f1").stream().map(FormOptionDto::getContent).collect(Collectors.toList()));
        // The template detail's valueKey becomes the option id, and its name becomes the option
        // content.
        assertEquals("v1", result.get("f2").get(0).getId());
        assertEquals("Template option", result.get("f2").get(0).getContent());
    }

    @Test
    void filesAreAskedForInBatchesOfAtMost1000AndOnlyDigitIds() {
        FileClientService files = mock(FileClientService.class);
        // Each call is answered with one FileObj per requested id, named file plus the id, so the
        // total returned shows how many ids were asked for over all calls.
        when(files.findFileObjs(anyString(), anyList(), any(), eq(true))).thenAnswer(call -> ((List<Long>) call.getArgument(1)).stream().map(id -> {
            FileObj file = new FileObj();
            file.setFileid(id);
            file.setName("file" + id);
            return file;
        }).collect(Collectors.toList()));
        FormBrowserFileServiceImpl service = new FormBrowserFileServiceImpl();
        ReflectionTestUtils.setField(service, "fileClientService", files);
        employee.setTenantKey("t035");

        List<String> ids = LongStream.rangeClosed(1, 2000).mapToObj(String::valueOf).collect(Collectors.toList());
        // All 2000 numeric ids come back, so every id was sent once across the batches; the next
        // line pins the number of client calls for them at three.
        assertEquals(2000, service.queryFileByParam(new FormBrowserDataDto.Builder().browserDataIds(ids).build(), employee).size());
        verify(files, times(3)).findFileObjs(anyString(), anyList(), any(), eq(true));

        // x5 is not a number and yields no file, so only id 5 is answered, as file5.
        List<FormBrowserEntityDto> found = service.listFileDataByDto(dto("f1", "FileComponent", null, null, "5", "x5"), employee);
        assertEquals(1, found.size());
        assertEquals("file5", found.get(0).getContent());
    }

    @Test
    void aValueIsReadByTheServiceOfItsComponentsKind() {
        // All three delegates are mocks, so each call is judged only by which delegate it reached.
        FormBrowserFileServiceImpl files = mock(FormBrowserFileServiceImpl.class);
        FormBrowserDataServiceImpl browsers = mock(FormBrowserDataServiceImpl.class);
        FormOptionDataService options = mock(FormOptionDataService.class);
        FormBrowserApiServiceImpl api = new FormBrowserApiServiceImpl();
        ReflectionTestUtils.setField(api, "formBrowserFileService", files);
        ReflectionTestUtils.setField(api, "formBrowserDataService", browsers);
        ReflectionTestUtils.setField(api, "formOptionDataService", options);

        // A file value with no field id gets the field id 1000 written into the same dto before it
        // is handed on.
        FormBrowserDataDto file = dto(null, "FileComponent", null, null, "5");
        api.listBrowserDataByDto(file, employee);
        assertEquals("1000", file.getFieldId());
        verify(files).listFileDataByDto(file, employee);
        // A Select value goes to the option data service.
        api.listBrowserDataByDto(dto("f2", "Select", null, null, "a"), employee);
        verify(options).listOptionDataByDto(any(), eq(employee));
        // An Employee value goes to the browser data service's single-value method and never to
        // its option method.
        api.listBrowserDataByDto(dto("f3", "Employee", null, null, "9"), employee);
        verify(browsers).listBrowserDataByDto(any(), eq(employee));
        verify(browsers, never()).listOptionData(any(), any());
    }

    @Test
    void valuesOfSeveralKindsComeBackPerRowAndFieldInTheStoredOrder() {
        // Only the file and option delegates are set and the browser data delegate stays null, so
        // the test passes only if these two kinds never touch it.
        FormBrowserFileServiceImpl files = mock(FormBrowserFileServiceImpl.class);
        FormOptionDataService options = mock(FormOptionDataService.class);
        when(files.queryFileDataByList(anyList(), any())).thenReturn(Map.of("f1", List.of(
                FormBrowserEntityDto.createRealDto("5", "a.txt", null))));
        when(options.listOptionDataByList(anyList(), any())).thenReturn(Map.of("f2", List.of(
                FormBrowserEntityDto.createRealDto("b", "B", null), FormBrowserEntityDto.createRealDto("a", "A", null))));
        FormBrowserApiServiceImpl api = new FormBrowserApiServiceImpl();
        ReflectionTestUtils.setField(api, "formBrowserFileService", files);
        ReflectionTestUtils.setField(api, "formOptionDataService", options);

        // Rows are keyed by row id 100. Each row's values are split by component kind, asked for
        // in batches, and put back under the row and the field id.
        Map<String, Map<String, List<FormBrowserEntityDto>>> result = api.queryBrowserDataByList(Map.of(
                "100", List.of(dto("f1", "FileComponent", null, null, "5"), dto("f2", "Select", null, null, "a", "b"))), employee);

        assertEquals("a.txt", result.get("100").get("f1").get(0).getContent());
        // The option service returned b then a, but the result follows the requested ids a, b.
        assertEquals(List.of("A", "B"), result.get("100").get("f2").stream().map(FormBrowserEntityDto::getContent).collect(Collectors.toList()));
    }

    @Test
    void aValueOfAnUnknownComponentIsReadAsABasicBrowserValueInABatchToo() {
        // NoSuchComponent has no kind of its own, so its value goes to the browser data service's
        // batch method, which is the only delegate set here.
        FormBrowserDataServiceImpl browsers = mock(FormBrowserDataServiceImpl.class);
        when(browsers.queryBrowserDataByList(anyList(), any())).thenReturn(Map.of("f9", List.of(
                FormBrowserEntityDto.createRealDto("9", "Nine", null))));
        FormBrowserApiServiceImpl api = new FormBrowserApiServiceImpl();
        ReflectionTestUtils.setField(api, "formBrowserDataService", browsers);

        Map<String, Map<String, List<FormBrowserEntityDto>>> result = api.queryBrowserDataByList(Map.of(
                "100", List.of(dto("f9", "NoSuchComponent", null, null, "9"))), employee);

        assertEquals("Nine", result.get("100").get("f9").get(0).getContent());
    }
}
