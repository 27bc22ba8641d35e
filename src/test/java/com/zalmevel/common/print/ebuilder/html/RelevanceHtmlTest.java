/*
 * Tests that LinkTaskHandler turns a list of relevances from the exporter context into print HTML.
 * The widget helper builds a component's config map from key/value pairs, and the context helper
 * builds the ext params the same way. html runs generateHtml and keeps only the component HTML.
 * The cases show that relevanceId picks the context entry ahead of fieldId, that names are
 * HTML-escaped with targetName used when primaryName is empty, and that a designFlow template adds
 * a title and a flow class. They also show when the result is an empty string and when it is a
 * bare wrapper div.
 */
package com.zalmevel.common.print.ebuilder.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.print.ebuilder.html.relevance.LinkTaskHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RelevanceHtmlTest {

    private final LinkTaskHandler handler = new LinkTaskHandler();

    /**
     * Reads config as alternating key and value; an odd count throws
     * ArrayIndexOutOfBoundsException at config[i + 1].
     */
    static LayoutComponentEntity widget(String... config) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < config.length; i += 2) {
            map.put(config[i], config[i + 1]);
        }
        LayoutComponentEntity component = new LayoutComponentEntity();
        component.setConfigMap(map);
        return component;
    }

    static SimpleRelevance relevance(String primaryName, String targetName) {
        SimpleRelevance relevance = new SimpleRelevance();
        relevance.setPrimaryName(primaryName);
        relevance.setTargetName(targetName);
        return relevance;
    }

    /**
     * Keys are cast to String, so a non-String key in a key position throws ClassCastException.
     */
    static ExporterContext context(Object... params) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        ExporterContext context = new ExporterContext();
        context.setExtParams(map);
        return context;
    }

    private String html(LayoutComponentEntity component, ExporterContext context) {
        return handler.generateHtml(component, context).getCompHtml();
    }

    @Test
    void relevanceIdNamesTheDataAndNamesAreEscaped() {
        // The first entry has a primaryName, so its targetName is not shown; the second has an
        // empty primaryName, so its targetName is shown instead.
        List<SimpleRelevance> tasks = Arrays.asList(relevance("Plan <b>", "ignored"), relevance("", "Fallback & co"));
        // f1 points to a different list whose name never shows up, which proves that relevanceId
        // r1 decides which data is rendered.
        String html = html(widget("fieldId", "f1", "relevanceId", "r1"), context("r1", tasks, "f1", new ArrayList<>(Arrays.asList(relevance("Wrong", null)))));
        assertEquals("<div class='weapp-print-page-view-content'><div>Plan &lt;b&gt;</div><div>Fallback &amp; co</div></div>", html);
    }

    @Test
    void flowTemplateAddsTheTitleOfTheRelevance() {
        // Here fieldId names the context key directly; templateType designFlow puts the flow class
        // before the content class and adds the title div.
        String html = html(widget("fieldId", "LinkTask"), context("templateType", "designFlow", "LinkTask", Arrays.asList(relevance("Plan", null))));
        assertEquals("<div class='weapp-print-page-view-flow weapp-print-page-view-content'><div class='weapp-print-page-view-title'>关联任务</div><div><div>Plan</div></div>", html);
    }

    @Test
    void noFieldNoParamsOrNoDataGiveEmptyOrBareHtml() {
        // With no fieldId in the config, an empty config, or no ext params, the result is an empty
        // string.
        assertEquals("", html(widget("other", "x"), context("f1", Arrays.asList(relevance("Plan", null)))));
        assertEquals("", html(widget(), context("f1", Arrays.asList(relevance("Plan", null)))));
        assertEquals("", html(widget("fieldId", "f1"), context()));
        // A fieldId whose key is missing from the params still gives the content wrapper with
        // nothing inside.
        assertEquals("<div class='weapp-print-page-view-content'></div>", html(widget("fieldId", "f1"), context("f2", Arrays.asList(relevance("Plan", null)))));
    }
}
