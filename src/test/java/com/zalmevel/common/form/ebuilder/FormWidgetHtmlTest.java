/*
 * Renders single widgets to HTML through the export handlers Spring collects, picking each by its
 * component type and comparing the output string exactly. Data maps either come from
 * HtmlUtil.parseFormDataDetail or are built by hand. The context helper pairs them with a page
 * layout type, which decides between the full flow markup and the bare cell content of a sheet
 * layout. FormHtmlDataTest also uses the static helpers here.
 */
package com.zalmevel.common.form.ebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class FormWidgetHtmlTest {

    @Autowired
    private List<EBComponentExportHandler> handlers;

    /**
     * Reads the arguments as alternating key and value, so keys must be strings and an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    static LayoutComponentEntity comp(Object... config) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < config.length; i += 2) {
            map.put((String) config[i], config[i + 1]);
        }
        LayoutComponentEntity component = new LayoutComponentEntity();
        component.setConfigMap(map);
        return component;
    }

    /**
     * Every detail belongs to form data 100, and with no options the option list is null rather
     * than empty.
     */
    static FormDataDetail detail(long fieldId, String componentKey, String content, FormDataOption... options) {
        FormField field = new FormField();
        field.setId(fieldId);
        field.setComponentKey(componentKey);
        FormData data = new FormData();
        data.setId(100L);
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(field);
        detail.setFormData(data);
        detail.setContent(content);
        detail.setDataOptions(options.length == 0 ? null : Arrays.asList(options));
        return detail;
    }

    static FormDataOption option(String id, String content) {
        FormDataOption option = new FormDataOption();
        option.setOptionId(id);
        option.setContent(content);
        return option;
    }

    /**
     * extParams goes through comp, so it follows the same key and value pairing.
     */
    static ExporterContext context(LayoutType layoutType, Map<String, Object> dataMap, Object... extParams) {
        PageLayoutEntity page = new PageLayoutEntity();
        page.setLayoutType(layoutType);
        ExporterContext context = new ExporterContext();
        context.setPageLayoutEntity(page);
        context.setDataMap(dataMap);
        context.setExtParams(comp(extParams).getConfigMap());
        return context;
    }

    /**
     * The map is rebuilt on each call; Collectors.toMap throws IllegalStateException if two
     * handlers report the same type, and for an unknown type get returns null, which fails on
     * generateHtml.
     */
    private String render(String type, LayoutComponentEntity component, ExporterContext context) {
        Map<String, EBComponentExportHandler> byType = handlers.stream()
                .collect(Collectors.toMap(EBComponentExportHandler::getComponentType, Function.identity()));
        return byType.get(type).generateHtml(component, context).getCompHtml();
    }

    @Test
    void textWidgetShowsTitleRequiredMarkAndEscapedValue() {
        // The detail's own content stays null, and the widget shows the text of its data text.
        FormDataDetail text = detail(1L, "Text", null);
        FormDataText value = new FormDataText();
        value.setContent("a <b>\nc");
        text.setDataText(value);
        ExporterContext flow = context(LayoutType.FLOW, HtmlUtil.parseFormDataDetail(Arrays.asList(text), null, null, null));
        LayoutComponentEntity widget = comp("fieldId", "1", "componentKey", "Text", "title", "Name", "required", true, "size", "large");
        // Field id 1 gives the field_1 class and widget_1 id, required adds the star and size
        // large picks the size class. The value is escaped: the space becomes &nbsp;, angle
        // brackets become entities and the newline becomes <br/>.
        assertEquals("<div class='weapp-form-widget field-hoz  field_1 ' id='widget_1'><div class='weapp-form-widget-title'><span>Name</span>"
                + "<span class = 'text require'>*</span></div><div class='weapp-form-widget-content'><div class='weapp-form-widget-size--large "
                + "weapp-form-input-wrapper '>a&nbsp;&lt;b&gt;<br/>c</div></div></div>", render("Text", widget, flow));
        // in a sheet layout the cell holds the value alone, without the size class
        ExporterContext excel = context(LayoutType.EXCEL, flow.getDataMap());
        assertEquals("<div class=' weapp-form-input-wrapper '>a&nbsp;&lt;b&gt;<br/>c</div>", render("Text", widget, excel));
    }

    @Test
    void richTextKeepsItsMarkupAndPointsPreviewsAtTheExportServer() {
        FormDataDetail rich = detail(2L, "RichText", null);
        FormDataText text = new FormDataText();
        // The rich content is kept as markup, and only the newline becomes <br/>.
        text.setRichContent("<p><img src='/api/file/preview?fileId=9'/></p>\nx");
        rich.setDataText(text);
        Map<String, Object> dataMap = HtmlUtil.parseFormDataDetail(Arrays.asList(rich), null, null, null);
        Map<String, Object> server = new HashMap<>();
        server.put("base", "http://srv");
        dataMap.put("formDataExportServer", server);
        String html = render("RichText", comp("fieldId", "2", "componentKey", "RichText"), context(LayoutType.EXCEL, dataMap));
        assertEquals("<div class=' weapp-form-textarea-wrapper '><p><img src='http://srv/papi/file/preview?fileId=9'/></p><br/>x</div>", html);
    }

    @Test
    void optionWidgetsShowChosenOptionsWithScoresAndFilesByName() {
        Map<String, Object> scored = new HashMap<>();
        scored.put("selectionId", "o1");
        scored.put("score", "5");
        // hideScore is the string false, so scores are shown; only o1 has a score entry, so o2
        // shows 0.
        LayoutComponentEntity select = comp("fieldId", "3", "componentKey", "Select", "hideScore", "false",
                "options", new ArrayList<>(Arrays.asList(scored)));
        List<FormDataDetail> details = Arrays.asList(detail(3L, "Select", null, option("o1", "Red"), option("o2", "Blue & Green")),
                detail(4L, "FileComponent", null, option("f1", "plan.pdf")),
                detail(5L, "ComboSelect", null, option("c1", "Asia"), option("c2", "China")));
        ExporterContext excel = context(LayoutType.EXCEL, HtmlUtil.parseFormDataDetail(details, null, null, null));
        // Each chosen option gets its own item, and the & in Blue & Green is escaped.
        assertEquals("<div class='weapp-form-option-content weapp-form-option-content__hoz  '>"
                + "<div class='weapp-form-option-item'><div class='weapp-form-option-item-container'  style=''>Red<span class='weapp-form-option-score'>(5分)</span></div></div>"
                + "<div class='weapp-form-option-item'><div class='weapp-form-option-item-container'  style=''>Blue &amp; Green<span class='weapp-form-option-score'>(0分)</span></div></div></div>",
                render("Select", select, excel));
        // The File handler shows each option's content, here the file name.
        assertEquals("<div class='weapp-form-file-content'><div class='weapp-form-file-item'>plan.pdf</div></div>",
                render("File", comp("fieldId", "4", "componentKey", "FileComponent"), excel));
        // ComboSelect options are joined with a slash between spaces, in the order given.
        assertEquals("<div class='weapp-form-input-wrapper'>Asia / China</div>",
                render("MultiSelect", comp("fieldId", "5", "componentKey", "ComboSelect"), excel));
    }

    @Test
    void aggregateShowsTheStatisticOfItsTypeFormattedFirst() {
        Map<String, Object> sumMap = new HashMap<>();
        // Kept as a BigDecimal with scale 2, so it is shown as 12.50.
        sumMap.put("7", new java.math.BigDecimal("12.50"));
        Map<String, Object> countMap = new HashMap<>();
        countMap.put("7", 3);
        Map<String, Object> stat = new HashMap<>();
        stat.put("sumMap", sumMap);
        stat.put("countMap", countMap);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("fieldStatMap", stat);
        ExporterContext context = context(LayoutType.FLOW, dataMap);
        // With no aggregateType the sum is shown; refId 7 picks the statistic and fieldId 7 the
        // widget id, and the title is followed by a space.
        assertEquals("<div class='weapp-form-aggregate' id='widget_7'><span>Total </span><span>12.50</span></div>",
                render("Aggregate", comp("fieldId", "7", "title", "Total", "refId", "7"), context));
        // COUNT reads countMap, and without a fieldId the id attribute is empty.
        assertEquals("<div class='weapp-form-aggregate' id=''><span>Rows </span><span>3</span></div>",
                render("Aggregate", comp("title", "Rows", "refId", "7", "aggregateType", "COUNT"), context));
        // a formatted map wins, and one without the field leaves 0
        Map<String, Object> formatted = new HashMap<>();
        formatted.put("8", "1,000.00");
        // Once sumFormatMap exists it is read instead of sumMap, so the 12.50 stored for field 7
        // no longer shows.
        stat.put("sumFormatMap", formatted);
        assertEquals("<div class='weapp-form-aggregate' id=''><span>Total </span><span>0</span></div>",
                render("Aggregate", comp("title", "Total", "refId", "7"), context));
    }

    @Test
    void internalTitleNamesItsLinkedFieldElseItsOwnName() {
        Map<String, Object> compMap = new HashMap<>();
        // The linked component is stored under the string key 12 while associatedId below is the
        // integer 12, so the lookup turns it into text; enableDisplayName is given as the string
        // true.
        compMap.put("12", comp("title", "Amount", "enableDisplayName", "true", "displayName", "Sum due"));
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("compMap", compMap);
        ExporterContext context = context(LayoutType.EXCEL, dataMap, "module", "crm");
        assertEquals("Sum due", render("InternalTitle", comp("associatedId", 12, "name", "Own"), context));
        // 13 has no entry in compMap, so the widget's own name is shown.
        assertEquals("Own", render("InternalTitle", comp("associatedId", 13, "name", "Own"), context));
        // With neither a linked component nor a name, the result is empty.
        assertEquals("", render("InternalTitle", comp(), context(LayoutType.EXCEL, new HashMap<>())));
        // Frame and MultiContent give only a wrapper around the {childComponent} placeholder.
        assertEquals("<div class='weapp-form-widget weapp-form-frame'>{childComponent}</div>", render("Frame", comp(), context));
        assertEquals("<div class='multi-content'>{childComponent}</div>", render("MultiContent", comp(), context));
    }
}
