/*
 * Drives advanced layout templates end to end in the started program: save and count by name,
 * export to a zip of .wef entries, import from an uploaded file, open a stored template in the
 * designer, and apply a template's pages to a form layout. The helpers build a form-module search
 * DTO, save an empty template and read back its id through the paged name search, so later calls
 * depend on templates already stored under a unique name. Zip output is read entry by entry with
 * GBK names, and style exports are fetched back through the download service by file id.
 */
package com.zalmevel.common.form.layout.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.dto.layout.template.TemplateAdvancedDto;
import com.zalmevel.common.form.dto.layout.template.TemplateExpDto;
import com.zalmevel.common.form.param.layout.template.TemplateEasyParam;
import com.zalmevel.common.form.layout.template.exception.LayoutTemplateException;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateAdvancedService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.template.service.LayoutTemplateImportExpService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SuppressWarnings("unchecked")
@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class LayoutTemplateAdvancedServiceTest {

    /**
     * The module every export, import and delete here passes.
     */
    static final LayoutTemplateModuleEnum FORM = LayoutTemplateModuleEnum.form;

    @Autowired
    LayoutTemplateAdvancedService service;
    @Autowired
    LayoutTemplateImportExpService importExp;
    @Autowired
    FileUploadService files;
    @Autowired
    FileDownloadService downloads;
    @Autowired
    FormLayoutTemplateService formTemplates;

    /**
     * Module form and client type 1; the refusal test shows a save without a client type is
     * rejected.
     */
    static TemplateAdvancedDto search(String name) {
        TemplateAdvancedDto dto = new TemplateAdvancedDto();
        dto.setModule("form");
        dto.setClientType(1);
        dto.setTemplateName(name);
        return dto;
    }

    /**
     * First page of up to 10 templates whose name matches; more than 10 matches would be cut off.
     */
    List<TemplateAdvancedDto> page(String name) {
        return service.listTemplateAdvancedByPage(search(name), new Page<>(1, 10), LayoutTemplateEasyServiceTest.employee()).getResult();
    }

    /** Saves an empty template of the name and gives its id. */
    Long saved(String name) {
        TemplateAdvancedDto dto = search(name);
        dto.setLayoutJson("{\"pageLayouts\":[]}");
        service.saveTemplateAdvanced(dto, LayoutTemplateEasyServiceTest.employee());
        // Takes the first match, so it relies on no other stored template matching the name at
        // that moment.
        return page(name).get(0).getId();
    }

    @Test
    void savesExportsAndImportsATemplate() throws Exception {
        // The nanoTime suffix keeps templates of other runs out of the name searches.
        String name = "adv-" + System.nanoTime();
        TemplateAdvancedDto dto = search(name);
        dto.setLayoutJson("{\"pageLayouts\":[]}");
        assertTrue(service.saveTemplateAdvanced(dto, LayoutTemplateEasyServiceTest.employee()));
        List<TemplateAdvancedDto> saved = page(name);
        assertEquals(1, saved.size());
        // The count must agree with the one-row page.
        assertEquals(1L, service.countTemplateAdvanced(search(name), LayoutTemplateEasyServiceTest.employee()));

        TemplateExpDto export = importExp.exportLayoutTemplate(List.of(saved.get(0).getId()), FORM, LayoutTemplateEasyServiceTest.employee());
        // Read fully into bytes because the same zip is read here and uploaded twice below.
        byte[] zip = export.getInputStream().readAllBytes();
        List<String> entries = new ArrayList<>();
        // Entry names are decoded as GBK, the charset the test expects the export to use.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip), Charset.forName("GBK"))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        assertEquals(1, entries.size());
        // One entry for the one template, named so it ends with the template id and .wef, e.g.
        // 9001.wef.
        assertTrue(entries.get(0).endsWith(saved.get(0).getId() + ".wef"));

        // Uploaded under the name tpl.zip; the returned file id is what the import reads.
        Long fileId = files.uploadLocalFile(zip, 7L, null, new RemoteUploadParam("tpl.zip", null, "form")).getFileid();
        assertTrue(importExp.importLayoutTemplate(fileId, FORM, LayoutTemplateEasyServiceTest.employee()));
        List<TemplateAdvancedDto> all = page(name);
        assertEquals(2, all.size());
        // The search now finds the copy too, named the original name followed by an opening
        // bracket and carrying the same layout JSON.
        assertTrue(all.stream().anyMatch(t -> t.getTemplateName().startsWith(name + "(") && "{\"pageLayouts\":[]}".equals(t.getLayoutJson())));

        Long notZip = files.uploadLocalFile(zip, 7L, null, new RemoteUploadParam("tpl.txt", null, "form")).getFileid();
        // The same bytes under a .txt name are refused, so the import checks the file name and not
        // only the content.
        assertThrows(LayoutTemplateException.class, () -> importExp.importLayoutTemplate(notZip, FORM, LayoutTemplateEasyServiceTest.employee()));
    }

    @Test
    void exportsTheFoundTemplatesWhenAnotherIdIsUnknown() throws Exception {
        String name = "exp-" + System.nanoTime();
        // This call runs while no -gone template exists, so its name search finds only this one;
        // the search also finds longer names, as the imported copy named name( shows above.
        Long id = saved(name);
        Long goneId = saved(name + "-gone");
        // Deleting the second template leaves goneId pointing at no stored template.
        service.deleteTemplateAdvanced(goneId, FORM, LayoutTemplateEasyServiceTest.employee());

        TemplateExpDto export = importExp.exportLayoutTemplate(List.of(id, goneId), FORM, LayoutTemplateEasyServiceTest.employee());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(export.getInputStream(), Charset.forName("GBK"))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        // The unknown id is passed over: the zip holds only the found template's entry.
        assertEquals(1, entries.size());
        assertTrue(entries.get(0).endsWith(id + ".wef"));
    }

    @Test
    void refusesTemplatesWithoutClientTypeOrIds() {
        TemplateAdvancedDto noClient = search("x");
        noClient.setClientType(null);
        // A missing client type, an empty id list and file id 0 each end in a
        // LayoutTemplateException.
        assertThrows(LayoutTemplateException.class, () -> service.saveTemplateAdvanced(noClient, LayoutTemplateEasyServiceTest.employee()));
        assertThrows(LayoutTemplateException.class, () -> importExp.exportLayoutTemplate(List.of(), FORM, LayoutTemplateEasyServiceTest.employee()));
        assertThrows(LayoutTemplateException.class, () -> importExp.importLayoutTemplate(0L, FORM, LayoutTemplateEasyServiceTest.employee()));
    }

    @Test
    void opensTheDesignerOfAStoredTemplate() {
        String name = "des-" + System.nanoTime();
        TemplateAdvancedDto dto = search(name);
        dto.setLayoutJson("{\"pageLayouts\":[{\"comps\":[]}]}");
        service.saveTemplateAdvanced(dto, LayoutTemplateEasyServiceTest.employee());
        // Only the id is set and the name is null, so the template is found by id alone.
        TemplateAdvancedDto ask = search(null);
        ask.setId(page(name).get(0).getId());
        TemplateAdvancedDto designer = service.getTemplateAdvancedDesigner(ask, LayoutTemplateEasyServiceTest.employee());
        Map<String, Object> first = ((List<Map<String, Object>>) designer.getLayoutInfo().get("pageLayouts")).get(0);
        // With client type 1 the first page comes back marked MOBILE and with the template id, as
        // a string, as its page id.
        assertEquals("MOBILE", first.get("terminalType"));
        assertEquals(ask.getId() + "", first.get("pageId"));
        // The raw JSON is cleared once its content is given as layoutInfo; the field and
        // detail-field lists must both be non-empty.
        assertEquals(null, designer.getLayoutJson());
        assertTrue(designer.getFields().size() > 0 && designer.getDetailFields().size() > 0);
    }

    @Test
    void copiesAnUnmarkedTemplateSheetOntoTheFormPage() {
        // A dividing line placed at row 1, column 0 of the template sheet.
        Map<String, Object> divider = Map.of("type", "DividingLine", "config", Map.of("componentKey", "DividingLine", "excel", Map.of("row", 1, "col", 0)));
        // Two rows (30, 40), a fixed 100 and a percent 50 column, one red-backed cell at 0,1 and
        // one span across both columns of row 1.
        Map<String, Object> sheet = Map.of("rows", List.of(Map.of("size", 30, "visible", true), Map.of("size", 40, "visible", true)),
                "columns", List.of(Map.of("size", 100, "type", "fixed", "visible", true), Map.of("size", 50, "type", "percent", "visible", true)),
                "cells", List.of(Map.of("row", 0, "col", 1, "style", Map.of("backColor", "#f00"))),
                "spans", List.of(Map.of("row", 1, "col", 0, "rowCount", 1, "colCount", 2)));
        Map<String, Object> templatePage = Map.of("comps", List.of(divider), "config", Map.of("workbook", Map.of("Sheet1", sheet)));
        PageLayoutEntity formPage = new PageLayoutEntity();
        formPage.setComps(new ArrayList<>());
        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setPageLayouts(List.of(formPage));
        FormViewAttrParam params = new FormViewAttrParam();
        params.setFormLayout(layout);
        params.setModule(ModuleSource.form);
        // An empty marks map: nothing in the template page is tied to a form field.
        params.setStyleTemplateParam(Map.of("pageLayouts", List.of(templatePage), "marks", Map.of()));

        service.generateLayoutByTemplate(params, LayoutTemplateEasyServiceTest.employee());

        // The form page had no config before; the result is written back onto it as JSON text.
        JSONObject out = JSON.parseObject(formPage.getConfig()).getJSONObject("workbook").getJSONObject("Sheet1");
        // Row and column counts come from the two listed rows and two listed columns.
        assertEquals(2, out.getIntValue("rowCount"));
        assertEquals(2, out.getIntValue("columnCount"));
        assertEquals(1, out.getJSONArray("spans").size());
        assertEquals("#f00", out.getJSONArray("cells").getJSONObject(0).getJSONObject("style").getString("backColor"));
        // The template's divider is copied into the empty form page as its only component.
        assertEquals(1, formPage.getComps().size());
        assertEquals("DividingLine", formPage.getComps().get(0).getType());
    }

    @Test
    void aTemplateWithMorePagesThanTheFormFillsTheFormsPages() {
        Map<String, Object> sheet = Map.of("rows", List.of(Map.of("size", 30, "visible", true)),
                "columns", List.of(Map.of("size", 100, "type", "fixed", "visible", true)), "cells", List.of(), "spans", List.of());
        Map<String, Object> templatePage = Map.of("comps", List.of(), "config", Map.of("workbook", Map.of("Sheet1", sheet)));
        PageLayoutEntity formPage = new PageLayoutEntity();
        formPage.setComps(new ArrayList<>());
        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setPageLayouts(List.of(formPage));
        FormViewAttrParam params = new FormViewAttrParam();
        params.setFormLayout(layout);
        params.setModule(ModuleSource.form);
        // Two template pages against one form page.
        params.setStyleTemplateParam(Map.of("pageLayouts", List.of(templatePage, templatePage), "marks", Map.of()));

        // One page comes back, for the form's one page; the second template page is not used.
        assertEquals(1, service.generateLayoutByTemplate(params, LayoutTemplateEasyServiceTest.employee()).size());

        JSONObject out = JSON.parseObject(formPage.getConfig()).getJSONObject("workbook").getJSONObject("Sheet1");
        // The one-row, one-column sheet gives counts of 1 and 1.
        assertEquals(1, out.getIntValue("rowCount"));
        assertEquals(1, out.getIntValue("columnCount"));
    }

    @Test
    void anExportedStyleKeepsEachOfItsTwoBackgroundImages() throws Exception {
        List<String> images = new ArrayList<>();
        for (String name : List.of("a.png", "b.png")) {
            // Each upload holds the bytes of its own file name; only the returned ids matter here.
            Long id = files.uploadLocalFile(name.getBytes(), 7L, null, new RemoteUploadParam(name, null, "form")).getFileid();
            // The image reference carries the uploaded file id as its path.
            images.add("{\"imageAndGradientImage\":{\"imgInfo\":{\"path\":\"" + id + "\"}}}");
        }
        TemplateEasyParam param = new TemplateEasyParam();
        param.setTemplateName("bg-" + System.nanoTime());
        param.setIsSys(0);
        param.setClientType(1);
        param.setTemplateImg(0L);
        // The list's toString puts both image objects into a JSON array, e.g. [{...}, {...}],
        // under imageAndGradient.
        param.setStyleJson("{\"styleConfig\":{\"formLayout\":{\"background\":{\"imageAndGradient\":" + images + "}}}}");
        // The export is stored as a file; its file id is then downloaded and read as a zip.
        TemplateExpDto export = formTemplates.exportByFormStyle(param, LayoutTemplateEasyServiceTest.employee());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(downloads.downloadFile(Long.valueOf(export.getFileId())).getInputStream(), Charset.forName("GBK"))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        // Three entries: one for each of the two background images and one more, so neither image
        // replaces the other.
        assertEquals(3, entries.size());
    }
}
