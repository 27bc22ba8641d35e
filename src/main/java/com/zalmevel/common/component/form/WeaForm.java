package com.zalmevel.common.component.form;

import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form for the front end: its items by field name, the layout rows that place them, the groups
 * the rows are shown under, and the values of the fields by field name. A new form starts with
 * empty items, layout, groups and data, so callers can add to them at once.
 */
public class WeaForm implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, WeaFormItem> items = new LinkedHashMap<>();

    private List<List<WeaFormLayout>> layout = new ArrayList<>();

    private List<WeaFormGroup> groups = new ArrayList<>();

    private Map<String, Object> data = new LinkedHashMap<>();

    public Map<String, WeaFormItem> getItems() {
        return items;
    }

    public void setItems(Map<String, WeaFormItem> items) {
        this.items = items;
    }

    public List<List<WeaFormLayout>> getLayout() {
        return layout;
    }

    public void setLayout(List<List<WeaFormLayout>> layout) {
        this.layout = layout;
    }

    public List<WeaFormGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<WeaFormGroup> groups) {
        this.groups = groups;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
