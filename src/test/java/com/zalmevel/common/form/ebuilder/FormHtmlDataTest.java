/*
 * Checks the HtmlUtil helpers that prepare data for the HTML export. They build statistics and row
 * groups from detail-table rows, find a row's detail by index, set column widths on a flow page
 * and choose the title text. Results come back as nested maps keyed by string ids, which the tests
 * cast and read.
 */
package com.zalmevel.common.form.ebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Rules of the export data: detail-table statistics, row keys and the widths of a flow page. */
class FormHtmlDataTest {

    /**
     * Places a detail in detail table 50 at the given row id, with data id 100 set by the shared
     * detail helper.
     */
    private static FormDataDetail row(long fieldId, String componentKey, String content, long rowId) {
        FormDataDetail detail = FormWidgetHtmlTest.detail(fieldId, componentKey, content);
        SubForm subForm = new SubForm();
        subForm.setId(50L);
        detail.setSubForm(subForm);
        detail.setRowId(rowId);
        return detail;
    }

    @Test
    void detailTableNumbersAreSummedAndRowsKeyedByFieldAndRow() {
        // Field 9 has 10.5, -2 and a blank value: the sum is 8.5, the max 10.5 and the min -2.
        List<FormDataDetail> rows = Arrays.asList(row(9, "Money", "10.5", 201), row(9, "Money", "-2", 202),
                row(9, "Money", "", 203), row(8, "Text", "x", 201));
        Map<String, Object> data = HtmlUtil.parseFormDataDetail(rows, null, null, null);
        Map<String, Map<String, Object>> stat = (Map) data.get("fieldStatMap");
        assertEquals("8.5", stat.get("sumMap").get("9").toString());
        assertEquals("10.5", stat.get("maxMap").get("9").toString());
        assertEquals("-2", stat.get("minMap").get("9").toString());
        // The count of 3 includes the blank row, and the average below is 8.5 / 3 = 2.83, shown as
        // 3.
        assertEquals(3, stat.get("countMap").get("9"));
        // without a digit setting the average is shown as a whole number
        assertEquals("3", stat.get("averageMap").get("9"));
        // The Text field 8 gets no sum.
        assertNull(stat.get("sumMap").get("8"));
        // Row ids are grouped by detail table id, each listed once in first-seen order even though
        // row 201 holds two fields.
        assertEquals(Arrays.asList("201", "202", "203"), ((Map) data.get("rowIdGroup")).get("50"));
        ExporterContext context = new ExporterContext();
        context.setDataMap(data);
        // the second row of the detail table is found by its index
        assertSame(rows.get(1), HtmlUtil.findFormDataDetail(context, "9", "50", 2L));
        // Index 1 is row 201, where field 8 has its detail.
        assertSame(rows.get(3), HtmlUtil.findFormDataDetail(context, "8", "50", 1L));
        // Field 8 has nothing at index 2, yet a detail object with null content comes back rather
        // than null.
        assertNull(HtmlUtil.findFormDataDetail(context, "8", "50", 2L).getContent());
    }

    @Test
    void averageTakesTheDigitsOfTheFieldsSetting() {
        Map<String, Object> ref = new HashMap<>();
        // pointSize sits in the field's entry of compConfigMap, under field id 9.
        ref.put("pointSize", "3");
        Map<String, Object> compConfig = new HashMap<>();
        compConfig.put("9", ref);
        Map<String, Object> compMap = new HashMap<>();
        compMap.put("compConfigMap", compConfig);
        Map<String, Object> data = HtmlUtil.parseFormDataDetail(Arrays.asList(row(9, "NumberComponent", "1", 1), row(9, "NumberComponent", "1", 2),
                row(9, "NumberComponent", "0", 3)), compMap, null, null);
        // (1 + 1 + 0) / 3 = 0.6667, shown with three digits as 0.667.
        assertEquals("0.667", ((Map<String, Map<String, Object>>) data.get("fieldStatMap")).get("averageMap").get("9"));
    }

    /**
     * Builds a flow-page component whose config JSON names ROOT as its parent.
     */
    private static LayoutComponentEntity flowComp(String id, String type, Object... config) {
        LayoutComponentEntity comp = FormWidgetHtmlTest.comp(config);
        comp.setId(id);
        comp.setType(type);
        comp.setConfig("{\"flow\":{\"nodeId\":\"\",\"parent\":\"ROOT\"}}");
        return comp;
    }

    @Test
    void flowWidgetsStartANewLineWhenTheirWidthsPassTwelve() {
        // Widths may be a number or a string: a takes 6 of the line's 12 and b brings it to 12, so
        // c, which would make 18, starts a new line and gets a divider.
        LayoutComponentEntity a = flowComp("a", "Text", "columnRatio", 6, "fieldId", "1", "componentKey", "Text");
        LayoutComponentEntity b = flowComp("b", "Text", "columnRatio", "6");
        LayoutComponentEntity c = flowComp("c", "Text", "columnRatio", "6");
        LayoutComponentEntity rich = flowComp("d", "RichText");
        PageLayoutEntity page = new PageLayoutEntity();
        page.setLayoutType(LayoutType.FLOW);
        page.setComps(Arrays.asList(a, b, c, rich));
        Map<String, Object> ext = new HashMap<>();
        Map<String, Object> result = HtmlUtil.buildCompMap(page, ext);
        // a, first on its line, gets the first-comp class besides its column class, while b gets
        // the column class alone.
        assertEquals(" weapp-form-widget-first-comp  weapp-form-widget--column-6 ", a.getConfigMap().get("customClass"));
        assertEquals(" weapp-form-widget--column-6 ", b.getConfigMap().get("customClass"));
        assertEquals(true, c.getConfigMap().get("htmlHasDivider"));
        assertNull(b.getConfigMap().get("htmlHasDivider"));
        // a widget without a width of its own fills the line
        assertNull(rich.getConfigMap().get("columnRatio"));
        assertEquals(" weapp-form-widget-first-comp ", rich.getConfigMap().get("customClass"));
        // hasColumnRatio is set in the ext map passed in, because at least one widget has a width.
        assertEquals(true, ext.get("hasColumnRatio"));
        // compMap and compConfigMap are keyed by field id, which only a has.
        assertSame(a, ((Map) result.get("compMap")).get("1"));
        assertSame(a.getConfigMap(), ((Map) result.get("compConfigMap")).get("1"));
    }

    @Test
    void displayNameReplacesTheTitleOnlyWhenEnabled() {
        Map<String, Object> config = FormWidgetHtmlTest.comp("title", "Amount", "displayName", "Sum").getConfigMap();
        // displayName is ignored while enableDisplayName is unset.
        assertEquals("Amount", HtmlUtil.findTitleContent(config));
        config.put("enableDisplayName", true);
        assertEquals("Sum", HtmlUtil.findTitleContent(config));
        Map<String, Object> alias = new HashMap<>();
        alias.put("nameAlias", "");
        config.put("displayName", alias);
        // displayName may also be a map, whose nameAlias is used even when empty.
        assertEquals("", HtmlUtil.findTitleContent(config));
    }
}
