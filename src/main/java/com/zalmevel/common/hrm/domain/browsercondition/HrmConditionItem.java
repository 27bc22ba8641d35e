/*
 * Describes one search field: its label, and either a fixed widget or a factory that builds one
 * from a map of flags. It also holds whether the field needs options, its default value, and
 * quick-search and custom markers. Setters return the same object, so definitions can be chained
 * inside enum constants. When a factory is set, callers must call init on a thread before getItem,
 * because the built widget lives in a per-thread slot.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

import java.io.Serializable;
import java.util.Map;
import java.util.function.Function;

/**
 * @description：search condition item with label, item and optional item factory
 * @title: HrmConditionItem
 */
public class HrmConditionItem implements Serializable {

    private HrmCommonLabel label;

    private WeaSearchConditionItem item;

    /**
     * When set, this factory takes precedence over item in getItem, even if the factory produced
     * null.
     */
    private Function<Map<String, Object>, WeaSearchConditionItem> funcItem;

    /**
     * Holds the factory result separately for each thread, so concurrent requests with different
     * flags do not overwrite each other's widget.
     */
    private transient ThreadLocal<WeaSearchConditionItem> builtItem = new ThreadLocal<>();

    private boolean needOption = true;

    private Object defaultValue;

    private boolean qickSearchable;

    private boolean isCustom;

    /**
     * Builds the item from the factory, passing the caller's flags. Without a factory, any item
     * given to setItem is kept. Each call replaces the item built for the calling thread, and the
     * factory may return null.
     */
    public void init(Map<String, Object> map) {
        if (funcItem != null) {
            builtItem.set(funcItem.apply(map));
        }
    }

    public WeaSearchConditionItem getItem() {
        // Returns null on a thread that has not yet called init for a factory-backed item.
        return funcItem != null ? builtItem.get() : item;
    }

    public HrmConditionItem setItem(WeaSearchConditionItem item) {
        this.item = item;
        return this;
    }

    public Function<?, WeaSearchConditionItem> getFuncItem() {
        return funcItem;
    }

    public HrmConditionItem setFuncItem(Function<Map<String, Object>, WeaSearchConditionItem> funcItem) {
        this.funcItem = funcItem;
        return this;
    }

    public boolean isNeedOption() {
        return needOption;
    }

    public HrmConditionItem setNeedOption(boolean needOption) {
        this.needOption = needOption;
        return this;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public HrmConditionItem setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    /**
     * The numeric label id and its default text are combined into one label object.
     */
    public HrmConditionItem setLabel(int label, String defname) {
        this.label = HrmCommonLabel.build(label, defname);
        return this;
    }

    public boolean isQickSearchable() {
        return qickSearchable;
    }

    public HrmConditionItem setQickSearchable(boolean qickSearchable) {
        this.qickSearchable = qickSearchable;
        return this;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public HrmConditionItem setCustom(boolean custom) {
        isCustom = custom;
        return this;
    }
}
