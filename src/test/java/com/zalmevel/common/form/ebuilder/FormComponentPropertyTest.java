/*
 * Spring Boot tests that fill the shared ComponentCacheUtil with two designer entities and three
 * form components before each test, then check what FormComponentPropertyService derives from
 * them: property lists per type, category and data-format maps, filtered property descriptions,
 * entity lookups and display names. Every assertion depends on what register() put in the cache.
 * One test instead builds its own registry and service with new, to cover components that lack a
 * category or a format.
 */
package com.zalmevel.common.form.ebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.ebuilder.component.service.impl.FormComponentPropertyServiceImpl;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.searchentity.FormComponentSearchEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.util.ComponentCacheUtil;
import com.zalmevel.form.dto.FormComponentDto;
import com.zalmevel.form.dto.FormComponentPropertyDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest
class FormComponentPropertyTest {

    @Autowired
    private FormComponentPropertyService service;
    @Autowired
    private ComponentCacheUtil cache;

    /**
     * Builds a form component whose optional properties carry only a key, one per extra argument,
     * in the given order. With no extra arguments the optional list is empty, as for Employee and
     * SourceCountry below.
     */
    private static FormComponentDto form(String type, String category, String format, String... optional) {
        FormComponentDto dto = new FormComponentDto();
        dto.setType(type);
        dto.setComCategory(category);
        dto.setDataContentFormatProperty(format);
        FormComponentPropertyDto[] properties = new FormComponentPropertyDto[optional.length];
        for (int i = 0; i < optional.length; i++) {
            properties[i] = new FormComponentPropertyDto();
            properties[i].setPropertyKey(optional[i]);
        }
        dto.setOptionalProperties(Arrays.asList(properties));
        return dto;
    }

    /**
     * Builds a designer entity. Only the one whose prop is FORM is expected back from
     * getAllComponentEntity.
     */
    private static ComponentEntity entity(String type, String name, String labelId, String prop) {
        ComponentEntity entity = new ComponentEntity();
        entity.setType(type);
        entity.setName(name);
        entity.setLabelId(labelId);
        entity.setProp(prop);
        return entity;
    }

    /**
     * Runs before every test so that each one starts with the same registrations. The three
     * categories are lowercase select, Relate and Select. The three format strings are one with an
     * empty middle piece, a single name, and an empty string.
     */
    @BeforeEach
    void register() {
        cache.register(Arrays.asList(entity("Select", "Dropdown", "x1", "FORM"), entity("Banner", "Banner", null, "PAGE")),
                Arrays.asList(form("Select", "select", "content,,dataOptionObj", "options"),
                        form("Employee", "Relate", "dataOptionObj"), form("SourceCountry", "Select", "")));
    }

    @Test
    void propertiesOfEachTypeStartWithThoseEveryComponentHas() {
        List<String> select = service.getPropertiesMap().get("Select");
        // The list for Select begins with title and name and ends with its own optional key
        // options.
        assertEquals(Arrays.asList("title", "name", "options"), Arrays.asList(select.get(0), select.get(1), select.get(select.size() - 1)));
        assertEquals(12, select.size());
        FormComponentSearchEntity relate = new FormComponentSearchEntity();
        relate.setFormComponentCategory(FormComponentCategory.Relate);
        // Filtering by the Relate category keeps only Employee.
        assertEquals(Collections.singleton("Employee"), service.getPropertiesMapByEntity(relate).keySet());
        // Only Select and Employee are listed, in registration order, and SourceCountry is not.
        assertEquals(Arrays.asList("Select", "Employee"), service.listAllFormComponentType());
    }

    @Test
    void categoriesAndFormatsAreReadIgnoringCase() {
        // The lowercase category select of the Select type still maps to the Select enum constant.
        assertEquals(FormComponentCategory.Select, service.getComponentCategoryEnum().get("Select"));
        Map<String, Object> all = service.getComponentPropertyAndCategory();
        // categoryMap keeps the raw category text unchanged.
        assertEquals("select", ((Map) all.get("categoryMap")).get("Select"));
        // content,,dataOptionObj is split on commas and the empty middle piece is dropped, which
        // leaves two entries.
        assertEquals(Arrays.asList("content", "dataOptionObj"), ((Map) all.get("dataContentFormatMap")).get("Select"));
        // An empty format string gives no entry at all, rather than an empty list.
        assertFalse(((Map) all.get("dataContentFormatMap")).containsKey("SourceCountry"));
    }

    @Test
    void subColumnNameDescribesTheExtraObjectColumn() {
        // A null type asks for every type. subColumnName selects the description of the extra
        // column, whose equalProperty differs by type.
        Map<String, List<Map<String, Object>>> columns = service.getComponentProperty(null, "subColumnName", new HashMap<>());
        assertEquals("other", columns.get("Select").get(0).get("equalProperty"));
        assertEquals("optionObj", columns.get("Employee").get(0).get("equalProperty"));
        // Between them, SourceCountry and Select carry exactly two subColumnName descriptions.
        assertEquals(2, columns.get("SourceCountry").size() + columns.get("Select").size());
        // Naming one type and passing null instead of a map still returns the single options
        // description for Select.
        assertEquals(1, service.getComponentProperty("Select", "options", null).get("Select").size());
    }

    @Test
    void aComponentWithoutCategoryOrFormatIsStillDescribed() {
        // A registry with no entities and a service made with new keep this test apart from the
        // Spring-managed cache.
        ComponentCacheUtil registry = new ComponentCacheUtil();
        // Employee has a null format, and Note has no category and an empty format.
        registry.register(null, Arrays.asList(form("Employee", "Relate", null), form("Note", null, "")));
        FormComponentPropertyServiceImpl fresh = new FormComponentPropertyServiceImpl();
        // The instance is not built by Spring, so its componentCacheUtil field is set by name
        // through reflection.
        ReflectionTestUtils.setField(fresh, "componentCacheUtil", registry);
        FormComponentSearchEntity relate = new FormComponentSearchEntity();
        relate.setFormComponentCategory(FormComponentCategory.Relate);
        assertEquals(Collections.singleton("Employee"), fresh.getPropertiesMapByEntity(relate).keySet());
        // The title lookup still works for Employee while Note, with no category, sits in the same
        // registry.
        assertEquals(1, fresh.getComponentProperty(null, "title", new HashMap<>()).get("Employee").size());
    }

    @Test
    void formComponentsCarryTheirDescriptionAndNamesFallBackToThePlainName() {
        Map<String, ComponentEntity> entities = service.getAllComponentEntity();
        // Banner, whose prop is PAGE, is left out, so only the FORM entity Select is keyed here.
        assertEquals(Collections.singleton("Select"), entities.keySet());
        // The entity holds the very DTO instance found in getFormComponentDto.
        assertSame(service.getFormComponentDto().get("Select"), entities.get("Select").getFormComponent());
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(1L);
        employee.setTenantKey("t1");
        // Names are requested for the Select type and a user of tenant t1, yet the map also covers
        // Banner.
        Map<String, String> names = service.getComponentMultipleI18Name("Select", employee);
        // Both entries equal the entity name, whether the label id is x1 or null.
        assertEquals("Dropdown", names.get("Select"));
        assertEquals("Banner", names.get("Banner"));
    }
}
