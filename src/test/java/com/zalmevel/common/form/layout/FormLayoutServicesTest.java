/*
 * Runs form-layout services in the started program against layouts written straight through the
 * DAO and page layouts built in memory. Two tests page and list a form's layouts with a 1001-entry
 * filter list and expect the one unfiltered layout once; one adds a component to two identical
 * sheets and checks where its row and cell land; one saves a workflow design through a test bean
 * whose designer check always fails; one turns a batch-setting log entry into display text. All
 * calls share one tenant, so layouts are told apart by nanoTime-based form ids.
 */
package com.zalmevel.common.form.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.form.auth.FormAuthenticationService;
import com.zalmevel.common.form.auth.impl.FormAuthenticationServiceImpl;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.formmanage.log.FormLayoutBatchSettingLogTrans;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.param.auth.FormAuthenticationParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;

/**
 * Form layouts: the layout list of a form, and components added to the sheets of its page layouts.
 */
@SuppressWarnings("unchecked")
@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormLayoutServicesTest {

    @Autowired
    FormLayoutMultipleService multipleService;
    @Autowired
    FormLayoutMultipleDao multipleDao;
    @Autowired
    LayoutComponentService componentService;
    @Autowired
    FormBuilderService builderService;
    @Autowired
    FormLayoutBatchSettingLogTrans batchSettingLogTrans;

    /** The workflow module's designer check, which gives no one the right to save a design. */
    @TestConfiguration
    static class WorkflowDesignerCheck {
        /**
         * Registered under the workflow-prefixed name, and the last test shows saveFormAndLayout
         * meets this check when the module is workflow; the anonymous subclass keeps every other
         * method of FormAuthenticationServiceImpl.
         */
        @Bean("workflow_FormAuthenticationService")
        FormAuthenticationService workflowFormAuthenticationService() {
            return new FormAuthenticationServiceImpl() {
                @Override
                public WeaResult<FormAuthenticationDto> designerAuthentication(FormAuthenticationParam param, SimpleEmployee employee) {
                    // Fails for any parameter and employee; the design-save test expects exactly
                    // this message back.
                    return WeaResult.fail("no designer right");
                }
            };
        }
    }

    /**
     * Tenant t_layout matches the tenant key the layout helper writes, so the services see those
     * layouts.
     */
    static SimpleEmployee employee() {
        SimpleEmployee employee = new SimpleEmployee(7L);
        employee.setTenantKey("t_layout");
        return employee;
    }

    private Long layout(Long formId, String name) {
        FormLayoutMultiple layout = new FormLayoutMultiple();
        // A nanoTime id keeps layouts of separate runs and tests apart under the one shared
        // tenant.
        layout.setId(System.nanoTime());
        layout.setTenantKey("t_layout");
        layout.setForm(new Form(formId));
        layout.setName(name);
        multipleDao.insert(layout);
        return layout.getId();
    }

    /** A search of the form's layouts that leaves out the given one. */
    private static FormLayoutMultipleSearchEntity leavingOut(Long formId, Long hidden) {
        // 1000 ids of other layouts, then the one to leave out: the list goes to the query in two parts.
        List<Long> filter = new ArrayList<>();
        // Fills indexes 0 to 999 with ids -1 to -1000, so the layout to leave out sits at index
        // 1000, the 1001st entry.
        for (long i = 1; i <= 1000; i++) {
            filter.add(-i);
        }
        filter.add(hidden);
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setFilterLayoutIds(filter);
        return entity;
    }

    @Test
    void aLongFilterListLeavesEachOtherLayoutOnce() {
        // A fresh form id means only the two layouts made below belong to this form.
        Long formId = System.nanoTime();
        Long hidden = layout(formId, "hidden");
        Long shown = layout(formId, "shown");
        FormLayoutMultipleSearchEntity entity = leavingOut(formId, hidden);
        Page<FormLayoutMultiple> page = multipleService.getFormLayoutMultiplePageByEntity(entity, new Page<>(1, 10), employee());

        // The page of up to 10 must hold the shown layout exactly once, and the total count must
        // agree at 1.
        assertEquals(Arrays.asList(shown), page.getResult().stream().map(FormLayoutMultiple::getId).collect(Collectors.toList()));
        assertEquals(1L, page.getTotalCount());
    }

    @Test
    void aLongFilterListLeavesEachOtherLayoutOnceInTheList() {
        Long formId = System.nanoTime();
        Long hidden = layout(formId, "hidden");
        Long shown = layout(formId, "shown");
        FormLayoutMultipleSearchEntity entity = leavingOut(formId, hidden);
        entity.setConvertEmployee(false);
        // The list path gets the same 1001-entry filter and must also give the shown layout once.
        List<FormLayoutMultiple> list = multipleService.listFormLayoutMultipleByEntity(entity, employee());

        assertEquals(Arrays.asList(shown), list.stream().map(FormLayoutMultiple::getId).collect(Collectors.toList()));
    }

    private static PageLayoutEntity sheetWithOneField() {
        // The existing component c1 sits at row 0, column 0 of the sheet, under the ROOT parent.
        String existing = "{\"excel\":{\"nodeId\":\"n1\",\"parent\":\"ROOT\",\"row\":0,\"col\":0}}";
        LayoutComponentEntity comp = new LayoutComponentEntity();
        comp.setId("c1");
        comp.setType("Text");
        comp.setConfig(existing);
        comp.setConfigMap(JSON.parseObject(existing));
        PageLayoutEntity page = new PageLayoutEntity();
        page.setComps(new ArrayList<>(Arrays.asList(comp)));
        // Sheet1 declares 30 rows but lists only one row, of size 50, and one column of size 100;
        // its only cell, at 0,0, points to c1.
        page.setConfigMap(JSON.parseObject("{\"workbook\":{\"Sheet1\":{\"rowCount\":30,\"columnCount\":1,"
                + "\"rows\":[{\"size\":50,\"visible\":true}],\"columns\":[{\"size\":100,\"visible\":true}],"
                + "\"cells\":[{\"row\":0,\"col\":0,\"style\":{\"comId\":\"c1\"}}],\"spans\":[]}}}"));
        return page;
    }

    private static Map<String, Object> sheet(PageLayoutEntity page) {
        // Reaches workbook.Sheet1 in the page's config map; the casts are unchecked, hence the
        // class-level suppression.
        return (Map<String, Object>) ((Map<String, Object>) page.getConfigMap().get("workbook")).get("Sheet1");
    }

    @Test
    void addedComponentsGoBelowTheLastRowOfEveryPage() {
        LayoutComponentEntity added = new LayoutComponentEntity();
        added.setId("c2");
        added.setType("Text");
        added.setConfig("{}");
        added.setConfigMap(JSON.parseObject("{}"));
        // Adds c2 to two separate copies of the same sheet, in one column and without a title.
        List<PageLayoutEntity> pages = componentService.addCompsToLayout(new FormCompsOperateParam.Builder()
                .pageLayouts(Arrays.asList(sheetWithOneField(), sheetWithOneField()))
                .comps(new ArrayList<>(Arrays.asList(added)))
                .generateTitle(false)
                .colNum(1)
                .build(), employee());

        for (PageLayoutEntity page : pages) {
            List<WorkSheetRow> rows = (List<WorkSheetRow>) sheet(page).get("rows");
            // The new row goes after the one listed row, not after the declared count of 30: sizes
            // become 50 then 30, and the rows come back as WorkSheetRow objects.
            assertEquals(Arrays.asList(50F, 30F), rows.stream().map(WorkSheetRow::getSize).collect(Collectors.toList()));
            List<Map<String, Object>> cells = (List<Map<String, Object>>) sheet(page).get("cells");
            // Cells read as row_col: c1 stays at 0_0 and the added component's cell follows at
            // 1_0, on every page.
            assertEquals(Arrays.asList("0_0", "1_0"), cells.stream().map(c -> c.get("row") + "_" + c.get("col")).collect(Collectors.toList()));
        }
    }

    @Test
    void aDesignSaveNamingThePrintOldDataJobStillNeedsTheDesignerRight() {
        FormBuilderParam params = new FormBuilderParam();
        params.setModule(ModuleSource.workflow);
        params.setFormLayout(new FormLayoutVersion());
        params.getFormLayout().setFormId(System.nanoTime());
        // The custom parameter names the print old-data job; the save must still go through the
        // designer check.
        params.getCustomParams().put("printInitType", "processOldData");

        WeaResult<FormBuilderDto> result = builderService.saveFormAndLayout(params, employee());

        // The message from the test bean shows the workflow designer check ran and its failure
        // came back as the result.
        assertEquals("no designer right", result.getMsg());
    }

    @Test
    void theBatchSettingLogShowsTheChangedModifyRowsSetting() {
        Map<String, Object> log = new HashMap<>();
        // One change line: a configUpdateLogMap marker followed by JSON that sets allowEdit to
        // false for the field Note.
        log.put("valueschanges", new ArrayList<>(Arrays.asList("【configUpdateLogMap】：{\"Note\":{\"allowEdit\":false}}")));
        List<Map> maps = batchSettingLogTrans.formCompsLayoutConfigTransMethod(new ArrayList<>(Arrays.asList(log)));

        // The output's change list gains a second entry, and it must hold the label text SystemEnv
        // gives for that label id with its default text.
        String configs = ((List<String>) maps.get(0).get("valueschanges")).get(1);
        assertTrue(configs.contains(SystemEnv.getHtmlLabelName(267344L, "是否允许修改已有明细")), configs);
    }
}
