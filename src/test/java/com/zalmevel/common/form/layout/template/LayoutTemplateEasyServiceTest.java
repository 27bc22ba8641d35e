/*
 * Covers simple layout templates. The first test saves, lists, updates, shows and deletes one
 * template, then waits for its log rows. The second checks validation. The third uses
 * generateLayoutByTemplate to lay title and field components out on a grid. employee() and
 * search() are static and are also used by LayoutTemplateAdvancedServiceTest.
 */
package com.zalmevel.common.form.layout.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.excellayout.entity.WorkSheet;
import com.zalmevel.common.excellayout.enums.ColumnType;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateEasyDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.template.exception.LayoutTemplateException;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateEasyService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class LayoutTemplateEasyServiceTest {

    static final LayoutTemplateModuleEnum FORM = LayoutTemplateModuleEnum.form;

    @Autowired
    LayoutTemplateEasyService service;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Id and user id 7 in tenant "t030", the tenant used by every template test.
     */
    static SimpleEmployee employee() {
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setUserId(7L);
        employee.setTenantKey("t030");
        return employee;
    }

    static TemplateEasyDto search(String name) {
        TemplateEasyDto dto = new TemplateEasyDto();
        dto.setModule("form");
        dto.setTemplateName(name);
        return dto;
    }

    @Test
    void savesListsUpdatesShowsAndDeletesATemplate() throws InterruptedException {
        String name = "easy-" + System.nanoTime();
        TemplateEasyDto dto = search(name);
        dto.setRowHeight(40);
        dto.setTitleBgColor("#eeeeee");
        // The first save has no id, so it creates the template.
        assertTrue(service.saveTemplateEasy(dto, employee()));

        List<TemplateEasyDto> list = service.listTemplateEasyDatas(search(name), employee());
        assertEquals(1, list.size());
        assertEquals(40, list.get(0).getRowHeight());
        // The listed row leaves out the tenant key.
        assertNull(list.get(0).getTenantKey());
        assertEquals(1L, service.countTemplateEasy(search(name), employee()));
        Long id = list.get(0).getId();

        // The template is saved again with its stored id, so it is updated. The config form then
        // reports values as strings ("50"), isSys as "0", and 14 layout items.
        TemplateEasyDto stored = service.getTemplateEasyById(id, FORM, employee());
        stored.setRowHeight(50);
        service.saveTemplateEasy(stored, employee());
        WeaForm form = service.getTemplateEasyConfig(id, FORM, employee());
        assertEquals("50", form.getData().get("rowHeight"));
        assertEquals("#eeeeee", form.getData().get("titleBgColor"));
        assertEquals("0", form.getData().get("isSys"));
        assertEquals(14, form.getLayout().size());

        assertTrue(service.deleteTemplateEasy(id, FORM, employee()));
        // Once the template is deleted it cannot be found, and a second delete throws.
        assertNull(service.getTemplateEasyById(id, FORM, employee()));
        assertThrows(LayoutTemplateException.class, () -> service.deleteTemplateEasy(id, FORM, employee()));
        // Log rows are written later. The loop polls every 100 ms, up to 100 times (about 10 s),
        // until three rows exist for this name. A query that fails, for example because the log
        // table does not exist yet, counts as zero.
        long logged = 0;
        for (int i = 0; i < 100 && logged < 3; i++) {
            Thread.sleep(100);
            try {
                logged = jdbc.queryForObject("select count(*) from form_layouttemplatelogs where targetname = ?", Long.class, name);
            } catch (DataAccessException notYetMade) {
                logged = 0;
            }
        }
        assertEquals(3, logged);
    }

    @Test
    void refusesTemplatesWithoutNameModuleOrStoredRow() {
        // A blank name, a missing module and an id with no stored row are all refused. The config
        // for a null id falls back to defaults, with a row height of "30".
        assertThrows(LayoutTemplateException.class, () -> service.saveTemplateEasy(search(""), employee()));
        TemplateEasyDto noModule = new TemplateEasyDto();
        noModule.setTemplateName("x");
        assertThrows(LayoutTemplateException.class, () -> service.saveTemplateEasy(noModule, employee()));
        TemplateEasyDto unknown = search("x");
        unknown.setId(123456789L);
        assertThrows(LayoutTemplateException.class, () -> service.saveTemplateEasy(unknown, employee()));
        assertEquals("30", service.getTemplateEasyConfig(null, FORM, employee()).getData().get("rowHeight"));
    }

    /**
     * Arguments after the type are key/value pairs. Every config gets an empty "excel" map, which
     * the layout fills with the row and column.
     */
    static LayoutComponentEntity comp(String id, String type, Object... config) {
        Map<String, Object> map = new HashMap<>();
        map.put("excel", new HashMap<String, Object>());
        for (int i = 0; i < config.length; i += 2) {
            map.put((String) config[i], config[i + 1]);
        }
        LayoutComponentEntity comp = new LayoutComponentEntity();
        comp.setId(id);
        comp.setType(type);
        comp.setConfigMap(map);
        return comp;
    }

    @SuppressWarnings("unchecked")
    @Test
    void laysTitlesAndFieldsOutOnTheTemplateGrid() {
        List<LayoutComponentEntity> comps = new ArrayList<>();
        comps.add(comp("f1", "Input", "fieldId", "1", "singleRow", true));
        comps.add(comp("f2", "Input", "fieldId", "2"));
        comps.add(comp("f3", "Input", "fieldId", "3"));
        comps.add(comp("t1", "InternalTitle", "associatedId", "1"));
        comps.add(comp("t2", "InternalTitle", "associatedId", "2"));
        comps.add(comp("t3", "InternalTitle", "associatedId", "3"));
        PageLayoutEntity page = new PageLayoutEntity();
        page.setComps(comps);
        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setPageLayouts(new ArrayList<>(List.of(page)));
        // Titles get a fixed 120 px column (type 0) and fields a 40 percent column (type 1). Rows
        // are 30 high.
        Map<String, Object> style = new HashMap<>();
        style.put("rowHeight", 30);
        style.put("titleWidthType", 0);
        style.put("titleWidthPx", 120);
        style.put("fieldWidthType", 1);
        style.put("fieldWidth", 40);
        FormViewAttrParam params = new FormViewAttrParam();
        params.setFormLayout(layout);
        params.setModule(ModuleSource.form);
        // Two title and field pairs per row give a four-column grid.
        params.setColNum(2);
        params.setStyleTemplateParam(style);

        service.generateLayoutByTemplate(params, employee());

        WorkSheet sheet = (WorkSheet) ((Map<String, Object>) page.getConfigMap().get("workbook")).get("Sheet1");
        // f1 is singleRow, so it takes row 0 alone starting at column 1, and the only span
        // stretches it over 3 columns. Titles 2 and 3 then share row 1 with their fields. t2 is at
        // (1,0), f2 at (1,1), t3 at (1,2) and f3 at (1,3).
        assertEquals(2, sheet.getRowCount());
        assertEquals(4, sheet.getColumnCount());
        assertEquals(ColumnType.Fixed, sheet.getColumns().get(0).getType());
        assertEquals(120f, sheet.getColumns().get(0).getSize());
        assertEquals(ColumnType.PERCENT, sheet.getColumns().get(1).getType());
        assertEquals(30f, sheet.getRows().get(1).getSize());
        assertEquals(1, sheet.getSpans().size());
        assertEquals(3, sheet.getSpans().get(0).getColCount());
        assertEquals(List.of(0, 1), excel(comps.get(0)));
        assertEquals(List.of(1, 0), excel(comps.get(4)));
        assertEquals(List.of(1, 3), excel(comps.get(2)));
        // The layout is also written into the page's config string, not only the config map.
        assertTrue(page.getConfig().contains("Sheet1"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> excel(LayoutComponentEntity comp) {
        Map<String, Object> excel = (Map<String, Object>) comp.getConfigMap().get("excel");
        return List.of(excel.get("row"), excel.get("col"));
    }
}
