/*
 * Checks FormDataRedundancyServiceImpl against a mocked DAO. handleReddByFormData compares
 * incoming texts with stored ones by field and option id, saving new rows and updating changed
 * ones. The browser queries group stored texts by data id and field id. JUnit makes a new instance
 * per test, so the shared fields start fresh each time and setUp injects the DAO and tenant key
 * before each test.
 */
package com.zalmevel.common.form.data.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalmevel.common.form.browser.FdBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.data.dao.FormDataRedundancyDao;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormDataRedundancyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

class FormDataRedundancyServiceTest {

    FormDataRedundancyDao dao = mock(FormDataRedundancyDao.class);
    FormDataRedundancyServiceImpl service = new FormDataRedundancyServiceImpl();
    SimpleEmployee user = new SimpleEmployee(7L);

    /**
     * Builds a redundancy row for a field id, option id and text; incoming rows below pass a null
     * id and expect one to be assigned on save.
     */
    static FormDataRedundancy redd(Long id, long fieldId, String optionId, String content) {
        FormDataRedundancy redd = new FormDataRedundancy();
        redd.setId(id);
        redd.setField(new FormField(fieldId));
        redd.setOptionId(optionId);
        redd.setContent(content);
        return redd;
    }

    @BeforeEach
    void setUp() {
        ReflectionTestUtils.setField(service, "formDataRedundancyDao", dao);
        user.setTenantKey("t036");
    }

    @SuppressWarnings("unchecked")
    @Test
    void newTextsAreSavedChangedOnesUpdatedAndTheSameLeft() {
        when(dao.queryByFieldIdAndOptionId(anyList(), anyList(), anyString()))
                .thenReturn(new ArrayList<>(List.of(redd(1L, 5, "a", "A"), redd(2L, 5, "b", "B"))));
        // Against the stored rows, (5,a,A) matches row 1 with the same text and is left alone,
        // (5,b,B2) matches row 2 with a new text and is updated, and (6,c,C) has no match and is
        // saved with a generated id and the user's tenant key.
        service.handleReddByFormData(List.of(redd(null, 5, "a", "A"), redd(null, 5, "b", "B2"), redd(null, 6, "c", "C")), user);

        ArgumentCaptor<List<FormDataRedundancy>> saved = ArgumentCaptor.forClass(List.class);
        verify(dao).batchSave(saved.capture());
        assertEquals(1, saved.getValue().size());
        assertEquals("c", saved.getValue().get(0).getOptionId());
        assertEquals("t036", saved.getValue().get(0).getTenantKey());
        assertTrue(saved.getValue().get(0).getId() != null);
        ArgumentCaptor<List<FormDataRedundancy>> updated = ArgumentCaptor.forClass(List.class);
        verify(dao).batchUpdate(updated.capture());
        assertEquals(1, updated.getValue().size());
        assertEquals(2L, updated.getValue().get(0).getId());
        assertEquals("B2", updated.getValue().get(0).getContent());
    }

    @Test
    void browserTextsComeByDataIdAndFieldsWithAMissingTextAreNotMatched() {
        when(dao.queryFormDataRedundancy(anyList(), anyList(), any(), anyString()))
                .thenReturn(new ArrayList<>(List.of(redd(1L, 5, "a", "A"), redd(2L, 6, "c", "C"))));
        FdBrowserDataDto five = new FdBrowserDataDto();
        five.setFieldId("5");
        five.setBrowserDataIds(List.of("a"));
        FdBrowserDataDto six = new FdBrowserDataDto();
        six.setFieldId("6");
        // Field 6 asks for c and d but only c has a stored text, so field 6 is not fully matched.
        six.setBrowserDataIds(List.of("c", "d"));
        FormDataRedundancyParam param = new FormDataRedundancyParam();
        param.setDataDtoMap(Map.of("100", List.of(five, six)));

        // No language is set on this user; only the tenant key is given.
        SimpleEmployee anyLanguage = new SimpleEmployee();
        anyLanguage.setTenantKey("t036");
        Map<String, Map<String, List<FormBrowserEntityDto>>> result = service.queryRedundancyForBrowserByFdBrowserDataDto(param, anyLanguage);

        assertEquals("A", result.get("100").get("5").get(0).getContent());
        // The unmatched field is dropped from the data id's map and listed instead under the
        // NotMatchFieldIdMap key.
        assertTrue(!result.get("100").containsKey("6"));
        assertTrue(result.get("NotMatchFieldIdMap").containsKey("6"));
        // queryRedundancyForBrowser answers from the same stored rows, and its keys hold only the
        // matched field 5.
        assertEquals(List.of("5"), new ArrayList<>(service.queryRedundancyForBrowser(param, anyLanguage).keySet()));
    }
}
