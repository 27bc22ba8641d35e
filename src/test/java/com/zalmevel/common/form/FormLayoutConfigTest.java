/*
 * Exercises how FormLayoutUtil fills in the flow or sheet layout node of a component placed in a
 * parent, and how FormLayoutCompUtil adds title components to template pages. The node helper
 * builds a layout node with an empty linked-node map and node list, which a parent needs before
 * children can be linked into it. The tests check the shape of generated node ids, canvas flags,
 * the column ratios of a multi-column parent, the link from parent to child, and that an existing
 * sheet position is kept.
 */
package com.zalmevel.common.form;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.panel.MultiColumn;
import com.zalmevel.common.form.util.layout.FormLayoutCompUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Layout nodes that the layout jobs give to new components: node ids, canvases, multi-column
 * ratios and the links from a parent to its children.
 */
class FormLayoutConfigTest {

    private static LayoutTypeConfig node() {
        LayoutTypeConfig config = new LayoutTypeConfig();
        // Both collections must exist beforehand, because the link from the parent to a new child
        // is written into this map.
        config.setLinkedNodes(new LinkedHashMap<>());
        config.setNodes(new ArrayList<>());
        return config;
    }

    @Test
    void multiColumnChildrenGetRatiosAndLinks() {
        MultiColumn parent = new MultiColumn();
        parent.setSize(5);
        parent.setFlow(node());
        Container child = new Container();
        FormLayoutUtil.initFieldConfig(child, "root1", parent, LayoutType.FLOW, 0, 1, null, false);
        String nodeId = child.getFlow().getNodeId();
        assertEquals(10, nodeId.length());
        assertTrue(Character.isLetter(nodeId.charAt(0)));
        // A Container under flow layout becomes a canvas that can hold children, and its parent is
        // the node id passed in.
        assertTrue(child.getFlow().getIsCanvas());
        assertEquals("root1", child.getFlow().getParent());
        // Both expected ratio strings sum to 12: five columns give 2:2:2:4:2 and three give 4:4:4.
        assertEquals("2:2:2:4:2", parent.getCols());
        // The link key is the ratio string, an underscore and the child index, here 1, and it maps
        // to the child's generated node id.
        assertEquals(nodeId, parent.getFlow().getLinkedNodes().get("2:2:2:4:2_1"));
        // Shrinking the size and placing another child makes the parent recompute its ratio
        // string.
        parent.setSize(3);
        FormLayoutUtil.initFieldConfig(new Container(), "root1", parent, LayoutType.FLOW, 0, 2, null, false);
        assertEquals("4:4:4", parent.getCols());
    }

    @Test
    void sheetLayoutKeepsAnExistingCell() {
        Text text = new Text();
        LayoutTypeConfig old = new LayoutTypeConfig();
        old.setRow(7);
        old.setCol(3);
        text.setExcel(old);
        // No parent component is given; the existing row and column must survive, the sheet node
        // must not be a canvas, and a field id must still be generated.
        FormLayoutUtil.initFieldConfig(text, "root1", null, LayoutType.EXCEL, 0, 0, null, false);
        assertEquals(Integer.valueOf(7), text.getExcel().getRow());
        assertEquals(Integer.valueOf(3), text.getExcel().getCol());
        assertFalse(text.getExcel().getIsCanvas());
        assertFalse(text.getFieldId().isEmpty());
    }

    private static PageLayoutEntity page(String fieldId, String parent) {
        // Minimal component JSON with a sheet node whose parent is the given id; the config is set
        // both as text and as a parsed map.
        String config = "{\"fieldId\":\"" + fieldId + "\",\"excel\":{\"nodeId\":\"n" + fieldId + "\",\"parent\":\"" + parent + "\",\"row\":0,\"col\":0}}";
        LayoutComponentEntity comp = new LayoutComponentEntity();
        comp.setType("Text");
        comp.setConfig(config);
        comp.setConfigMap(JSON.parseObject(config));
        PageLayoutEntity page = new PageLayoutEntity();
        page.setComps(new ArrayList<>(Collections.singletonList(comp)));
        return page;
    }

    @Test
    void templatePagesGetTitlesTiedToTheirFieldsEvenBesideAPageWithNoTopLevelComponent() {
        // The first page's only component points at a parent that does not exist, so that page has
        // no top-level component; processing it must not stop the second page from getting its
        // title.
        PageLayoutEntity loose = page("7", "gone");
        PageLayoutEntity page = page("8", "ROOT");
        FormLayoutCompUtil.processTemplateComps(Arrays.asList(loose, page));
        // An InternalTitle is expected to be inserted before the Text, with its associatedId
        // carrying the Text's fieldId, 8.
        assertEquals(Arrays.asList("InternalTitle", "Text"), page.getComps().stream().map(LayoutComponentEntity::getType).collect(Collectors.toList()));
        assertEquals("8", page.getComps().get(0).getConfigMap().get("associatedId"));
    }
}
