/*
 * Checks the static ComponentConfig registry without a Spring context. The registry maps component
 * names to classes, names to front-end types and back, and names to ComponentType keys. It also
 * answers class-hierarchy checks and numeric and no-save predicates, and supplies column
 * properties and the field DTO class of each type. The last test walks every ComponentType, builds
 * each registered class that overrides getComponentKey, and requires it to report that same
 * constant, so a class registered under the wrong name shows up as a mismatch.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.panel.SliderComponent;
import com.zalmevel.common.form.dto.field.RelationFieldDto;
import com.zalmevel.common.form.dto.field.TextFieldDto;
import com.zalmevel.common.form.dto.field.panel.SubTableFieldDto;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The component registry that every form job reads: names, classes, front-end types, column
 * definitions and field DTO classes.
 */
class FormComponentConfigTest {

    @Test
    void namesClassesAndFrontEndTypes() {
        assertSame(SystemField.class, ComponentConfig.getComponentClass("BaseField"));
        assertSame(SliderComponent.class, ComponentConfig.getComponentClass("SliderComponent"));
        // A name with no registered class gives null rather than an exception.
        assertNull(ComponentConfig.getComponentClass("Frame"));
        assertEquals("Carousel", ComponentConfig.getComponentType("SliderComponent"));
        // A name with no front-end mapping comes back unchanged, as Foo shows;
        // getStringComponentKey maps the other way, from Carousel back to SliderComponent.
        assertEquals("Foo", ComponentConfig.getComponentType("Foo"));
        assertEquals("SliderComponent", ComponentConfig.getStringComponentKey("Carousel"));
        // The key of SubTable is SubTableControl, so a component name and its ComponentType
        // constant need not be equal.
        assertEquals(ComponentType.SubTableControl, ComponentConfig.getComponentKey("SubTable"));
        assertTrue(ComponentConfig.checkComponentType("Text", EditableComponent.class));
        assertTrue(ComponentConfig.checkComponentType("Button", Panel.class));
        assertFalse(ComponentConfig.checkComponentType("Text", Panel.class));
        // For an unknown name checkComponentType throws NullPointerException, unlike
        // getComponentClass, which returns null.
        assertThrows(NullPointerException.class, () -> ComponentConfig.checkComponentType("Nope", Text.class));
    }

    @Test
    void predicatesAndFieldDtos() {
        assertTrue(ComponentConfig.isNumberComponent("raty"));
        assertFalse(ComponentConfig.isNumberComponent(null));
        assertTrue(ComponentConfig.notNeedSaveFieldComponent("InternalContainer"));
        assertEquals("DECIMAL", ComponentConfig.getComponentProperties("NumberComponent").get("type"));
        assertSame(TextFieldDto.class, ComponentConfig.getFieldDtoClass(ComponentType.Text));
        // Types can share a DTO class: TabControl maps to SubTableFieldDto and Workflow maps to
        // RelationFieldDto.
        assertSame(SubTableFieldDto.class, ComponentConfig.getFieldDtoClass(ComponentType.TabControl));
        assertSame(RelationFieldDto.class, ComponentConfig.getFieldDtoClass(ComponentType.Workflow));
        // A null type throws a RuntimeException instead of returning null.
        assertThrows(RuntimeException.class, () -> ComponentConfig.getFieldDtoClass(null));
    }

    @Test
    void everyRegisteredComponentReportsItsOwnKey() throws Exception {
        for (ComponentType type : ComponentType.values()) {
            Class<?> cls = ComponentConfig.getComponentClass(type.name());
            // Names with no registered class are skipped, as are classes that inherit
            // getComponentKey from Component; only classes that override it are held to report
            // their own constant.
            if (cls != null && cls.getMethod("getComponentKey").getDeclaringClass() != com.zalmevel.common.form.component.base.Component.class) {
                // Each such class needs an accessible no-argument constructor, or the reflective
                // call throws and fails the test.
                Object component = cls.getDeclaredConstructor().newInstance();
                ComponentType key = ((com.zalmevel.common.form.component.base.Component) component).getComponentKey();
                // The class's simple name is used as the failure message, so a mismatch names the
                // class at fault.
                assertEquals(type, key, cls.getSimpleName());
            }
        }
    }
}
