/*
 * Calls FormLayoutUtil.initFieldConfig to place new components in flow and sheet layouts. It then
 * inspects the LayoutTypeConfig left on the child and on the parent. The node helper gives a
 * parent's flow config empty linked-node and node collections so the call has somewhere to add
 * links.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.component.base.Container;
import com.zalmevel.common.form.component.base.LayoutTypeConfig;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.panel.MultiColumn;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;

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
        // With a parent of size 5, the call sets the parent's column ratio to 2:2:2:4:2, twelve
        // units in all, and records the child's node id in linkedNodes under that ratio plus _1.
        FormLayoutUtil.initFieldConfig(child, "root1", parent, LayoutType.FLOW, 0, 1, null, false);
        String nodeId = child.getFlow().getNodeId();
        // Node ids are ten characters long and start with a letter.
        assertEquals(10, nodeId.length());
        assertTrue(Character.isLetter(nodeId.charAt(0)));
        // A Container's flow node is marked as a canvas, and its parent is the root id passed in.
        assertTrue(child.getFlow().getIsCanvas());
        assertEquals("root1", child.getFlow().getParent());
        assertEquals("2:2:2:4:2", parent.getCols());
        assertEquals(nodeId, parent.getFlow().getLinkedNodes().get("2:2:2:4:2_1"));
        // Resizing to 3 and placing another child recomputes the ratio as 4:4:4, again twelve
        // units.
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
        FormLayoutUtil.initFieldConfig(text, "root1", null, LayoutType.EXCEL, 0, 0, null, false);
        // A sheet cell already set on the component survives the call (row 7, column 3), a Text
        // node is not a canvas, and a field id is filled in.
        assertEquals(Integer.valueOf(7), text.getExcel().getRow());
        assertEquals(Integer.valueOf(3), text.getExcel().getCol());
        assertFalse(text.getExcel().getIsCanvas());
        assertFalse(text.getFieldId().isEmpty());
    }
}
