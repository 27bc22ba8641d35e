/*
 * Loads every EBComponentExportHandler bean from the Spring context and renders widgets through
 * them by component type, using the helpers in RelevanceHtmlTest to build widget settings and
 * exporter contexts. The tests count this package's handlers and check that LinkTask and
 * OptionWidget render the same relevance markup. They also check the PrintComment markup for the
 * commentor, client, time, escaped attachment names with sizes, and relevance groups, and that it
 * renders nothing when the comment list is empty or missing.
 */
package com.zalmevel.common.print.ebuilder.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.ebuilder.common.handler.export.EBComponentExportHandler;
import com.zalmevel.ebuilder.common.handler.export.ExporterContext;
import com.zalmevel.print.bean.domain.web.design.CommentVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PrintWidgetHandlersTest {

    @Autowired
    private List<EBComponentExportHandler> handlers;

    private String render(String type, ExporterContext context, String... config) {
        // Collectors.toMap throws on duplicate keys, so every render also checks that no two
        // handlers share a component type.
        Map<String, EBComponentExportHandler> byType = handlers.stream()
                .collect(Collectors.toMap(EBComponentExportHandler::getComponentType, Function.identity()));
        // A type with no handler makes get return null, and the call fails.
        return byType.get(type).generateHtml(RelevanceHtmlTest.widget(config), context).getCompHtml();
    }

    /**
     * new Date(0) keeps the time fixed; the expected text formats the same Date, so it matches in
     * any time zone.
     */
    private static CommentVo comment(String name, String content) {
        SimpleEmployee commentor = new SimpleEmployee();
        commentor.setName(name);
        CommentVo comment = new CommentVo();
        comment.setCommentor(commentor);
        comment.setContent(content);
        comment.setClient("PC");
        comment.setAddTime(new Date(0));
        return comment;
    }

    @Test
    void eachWidgetTypeHasOneHandlerThatRendersItsData() {
        // Counts only handlers whose class lies under com.zalmevel.common.print, which is 19.
        assertEquals(19, handlers.stream().filter(h -> h.getClass().getName().startsWith("com.zalmevel.common.print.")).count());
        ExporterContext context = RelevanceHtmlTest.context("f1", Arrays.asList(RelevanceHtmlTest.relevance("Quarter plan", null)),
                "printComment", Collections.singletonList(comment("Zhang San", "<p>Done</p>")));
        assertEquals("<div class='weapp-print-page-view-content'><div>Quarter plan</div></div>", render("LinkTask", context, "fieldId", "f1"));
        assertEquals(render("LinkTask", context, "fieldId", "f1"), render("OptionWidget", context, "fieldId", "f1"));
        String html = render("PrintComment", context);
        // The avatar shows the name without its first character: "Zhang San" becomes "hang San".
        assertTrue(html.contains("avatar-name-font'>hang San</div>"), html);
        assertTrue(html.contains("box-header'>Zhang San</div><div class='weapp-print-page-comment-item-box-content'><p>Done</p>"), html);
        // The time is formatted with hutool's DateUtil and the same pattern, placed after the
        // client "PC".
        assertTrue(html.contains("<i>来自 PC " + cn.hutool.core.date.DateUtil.format(new Date(0), "yyyy-MM-dd HH:mm:ss") + "</i>"), html);
    }

    @Test
    void commentShowsAttachmentsWithSizeAndRelevanceGroups() {
        CommentVo comment = comment("Li Si", "text");
        CommentVo.PrintCommentAttachment file = new CommentVo.PrintCommentAttachment();
        // The angle brackets must come out escaped, and the 2048-byte size is shown as "2 KB" in
        // full-width parentheses.
        file.setName("a<1>.pdf");
        file.setSize(2048);
        comment.setAttachments(Collections.singletonList(file));
        CommentVo.RelevanceGroup group = new CommentVo.RelevanceGroup();
        group.setModuleName("Task");
        group.setRelevanceGroupNameList(Arrays.asList("T1", "T2"));
        comment.setRelevanceGroupList(Collections.singletonList(group));
        String html = render("PrintComment", RelevanceHtmlTest.context("printComment", Collections.singletonList(comment)));
        assertTrue(html.contains("attach-title'>a&lt;1&gt;.pdf<span class='weapp-print-page-comment-item-box-label-children-attach-title-filesize'>（2 KB）</span>"), html);
        // The group heading is a prefix followed by the module name, and its group names follow as
        // child entries.
        assertTrue(html.contains("关联Task：</div><div class='weapp-print-page-comment-item-box-label-childrens'>"), html);
        assertTrue(html.contains("children-title'>T1</div></div><div class='weapp-print-page-comment-item-box-label-children'>"), html);
        // An empty comment list, and a context holding only another key, both render an empty
        // string.
        assertEquals("", render("PrintComment", RelevanceHtmlTest.context("printComment", Collections.emptyList())));
        assertEquals("", render("PrintComment", RelevanceHtmlTest.context("other", "x")));
    }
}
