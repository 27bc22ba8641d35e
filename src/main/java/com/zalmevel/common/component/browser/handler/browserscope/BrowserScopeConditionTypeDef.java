/*
 * Defines the comparison conditions a browser-scope filter can offer. Each constant carries a
 * client-facing id, an SQL operator fragment, a label id with default text, and the set of
 * component types it applies to. getWeaSearchConditionOptions filters the constants by a component
 * type and by single or multiple selection, then turns the survivors into search options in
 * declaration order. Jackson writes each constant as an object, leaving out labelId and
 * componentKeys.
 */
package com.zalmevel.common.component.browser.handler.browserscope;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Sets;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * With the OBJECT shape Jackson writes id, sqlKey and the localized content instead of the
 * constant's name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum BrowserScopeConditionTypeDef {
    /**
     * These four constants share the same text-like component types, but each call builds its own
     * set, so changing one constant's set leaves the others alone.
     */
    like("like", " like ", 53945L, "包含", Sets.newHashSet(BrowserScopeComponentType.Text, BrowserScopeComponentType.TextArea,
            BrowserScopeComponentType.Email, BrowserScopeComponentType.Mobile,
            BrowserScopeComponentType.Phone, BrowserScopeComponentType.IDCard,
            BrowserScopeComponentType.SerialNumber, BrowserScopeComponentType.PositionComponent)),
    notLike("notLike", " not like ", 55175L, "不包含", Sets.newHashSet(BrowserScopeComponentType.Text, BrowserScopeComponentType.TextArea,
            BrowserScopeComponentType.Email, BrowserScopeComponentType.Mobile,
            BrowserScopeComponentType.Phone, BrowserScopeComponentType.IDCard,
            BrowserScopeComponentType.SerialNumber, BrowserScopeComponentType.PositionComponent)),
    eq("eq", " = ", 53941L, "等于", Sets.newHashSet(BrowserScopeComponentType.Text, BrowserScopeComponentType.TextArea,
            BrowserScopeComponentType.Email, BrowserScopeComponentType.Mobile,
            BrowserScopeComponentType.Phone, BrowserScopeComponentType.IDCard,
            BrowserScopeComponentType.SerialNumber, BrowserScopeComponentType.PositionComponent)),
    notEq("notEq", " != ", 53942L, "不等于", Sets.newHashSet(BrowserScopeComponentType.Text, BrowserScopeComponentType.TextArea,
            BrowserScopeComponentType.Email, BrowserScopeComponentType.Mobile,
            BrowserScopeComponentType.Phone, BrowserScopeComponentType.IDCard,
            BrowserScopeComponentType.SerialNumber, BrowserScopeComponentType.PositionComponent)),
    /**
     * These reuse the SQL keywords of in and notIn and the labels of like and notLike; only the id
     * differs, so getWeaSearchConditionOptions can tell the multi-select variants apart.
     */
    include("inC", " in ", 53945L, "包含", true, BrowserScopeComponentType.CheckBox, BrowserScopeComponentType.ImageCheckBox),
    notInclude("notInC", " not in ", 55175L, "不包含", true, BrowserScopeComponentType.CheckBox, BrowserScopeComponentType.ImageCheckBox),
    in("in", " in ", 53943L, "属于", true, BrowserScopeComponentType.RadioBox, BrowserScopeComponentType.Select, BrowserScopeComponentType.ComboSelect,
            BrowserScopeComponentType.Option, BrowserScopeComponentType.ImageRadioBox),
    notIn("notIn", " not in ", 53944L, "不属于", true, BrowserScopeComponentType.RadioBox, BrowserScopeComponentType.Select,
            BrowserScopeComponentType.ComboSelect, BrowserScopeComponentType.Option, BrowserScopeComponentType.ImageRadioBox),
    /**
     * Only ordered values such as dates, numbers, money, times and ratings get a range condition.
     */
    between("between", " between ", 109992L, "介于", Sets.newHashSet(BrowserScopeComponentType.DateComponent, BrowserScopeComponentType.NumberComponent,
            BrowserScopeComponentType.Money, BrowserScopeComponentType.TimeComponent, BrowserScopeComponentType.score,
            BrowserScopeComponentType.ProgressBar, BrowserScopeComponentType.Raty, BrowserScopeComponentType.Monitor)),
    /**
     * The null checks apply to every component type, so every component receives at least these
     * two options.
     */
    isNull("isNull", " is null ", 55176L, "为空", Sets.newHashSet(BrowserScopeComponentType.values())),
    isNotNull("isNotNull", " is not null ", 55177L, "不为空", Sets.newHashSet(BrowserScopeComponentType.values()));


    private String id;
    /**
     * Each value has a space on both sides, so it can sit directly between a column and its
     * operand.
     */
    private String sqlKey;
    @JsonIgnore
    private Long labelId;
    private String content;
    @JsonIgnore
    private Set<BrowserScopeComponentType> componentKeys;


    /**
     * Hidden from JSON, so clients see only the text resolved by getContent.
     */
    @JsonIgnore
    public Long getLabelId() {
        return this.labelId;
    }

    /**
     * Enum constants are single shared instances, so any setter here changes the constant for
     * every caller in the JVM.
     */
    public void setLabelId(final Long labelId) {
        this.labelId = labelId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getContent() {
        // The text comes from the label lookup keyed by labelId, with the stored text as its
        // second argument, so content is not returned directly.
        return SystemEnv.getHtmlLabelName(this.labelId, this.content);
    }

    public void setContent(final String content) {
        this.content = content;
    }

    @JsonIgnore
    public Set<BrowserScopeComponentType> getComponentKeys() {
        return this.componentKeys;
    }

    public void setComponentKeys(final Set<BrowserScopeComponentType> componentKeys) {
        this.componentKeys = componentKeys;
    }

    public String getSqlKey() {
        return this.sqlKey;
    }

    public void setSqlKey(final String sqlKey) {
        this.sqlKey = sqlKey;
    }

    /**
     * Used by constants that pass a ready-made set; the raw parameter is stored as given, without
     * a copy or a type check.
     */
    BrowserScopeConditionTypeDef(String id, String sqlKey, Long labelId, String content, Set componentKeys) {
        this.id = id;
        this.sqlKey = sqlKey;
        this.labelId = labelId;
        this.content = content;
        this.componentKeys = componentKeys;
    }

    /**
     * Every constant using this constructor passes true. For example, include ends up with
     * CheckBox and ImageCheckBox plus the whole association list below.
     */
    BrowserScopeConditionTypeDef(String id, String sqlKey, Long labelId, String content, boolean includeAssociation, BrowserScopeComponentType... componentKeys) {
        this.id = id;
        this.labelId = labelId;
        this.sqlKey = sqlKey;
        this.content = content;
        Set<BrowserScopeComponentType> BrowserScopeComponentTypes = Sets.newHashSet(componentKeys);
        if (includeAssociation) {
            // 关联类组件同样适用该条件
            BrowserScopeComponentType[] associationBrowserScopeComponentTypes = new BrowserScopeComponentType[]{
                    BrowserScopeComponentType.Ebuilder,
                    BrowserScopeComponentType.Mainline,
                    BrowserScopeComponentType.ChanceComponent,
                    BrowserScopeComponentType.ProductionComponent,
                    BrowserScopeComponentType.ContractComponent,
                    BrowserScopeComponentType.AgendaComponent,
                    BrowserScopeComponentType.ModuleComponent,
                    BrowserScopeComponentType.ClueComponent,
                    BrowserScopeComponentType.OrderComponent,
                    BrowserScopeComponentType.ActivityComponent,
                    BrowserScopeComponentType.WorkreportComponent,
                    BrowserScopeComponentType.CompetitorComponent,
                    BrowserScopeComponentType.KpiFlowComponent,
                    BrowserScopeComponentType.PaaS,
                    BrowserScopeComponentType.QuoteComponent,
                    BrowserScopeComponentType.AttendComponent,

                    BrowserScopeComponentType.Department,
                    BrowserScopeComponentType.Employee,
                    BrowserScopeComponentType.Task,
                    BrowserScopeComponentType.Document,
                    BrowserScopeComponentType.Workflow,
                    BrowserScopeComponentType.FormComponent,
                    BrowserScopeComponentType.CustomerComponent,
                    BrowserScopeComponentType.ContactComponent,
                    BrowserScopeComponentType.DataSource,
                    BrowserScopeComponentType.ODocReceiveComponent,
                    BrowserScopeComponentType.Subcompany,
                    BrowserScopeComponentType.DataTable,

                    BrowserScopeComponentType.TableComponent, BrowserScopeComponentType.TreeSelect, BrowserScopeComponentType.RelateBrowser

            };

            // Types already present are ignored by the set, so overlaps with the varargs list are
            // harmless.
            BrowserScopeComponentTypes.addAll(Arrays.asList(associationBrowserScopeComponentTypes));
        }
        this.componentKeys = BrowserScopeComponentTypes;

    }

    /**
     * For example, Employee with multiSelect true gives include, notInclude, isNull and isNotNull;
     * with false it gives in, notIn, isNull and isNotNull.
     */
    public static List<WeaSearchConditionOption> getWeaSearchConditionOptions(BrowserScopeComponentType componentKey, boolean multiSelect) {
        BrowserScopeConditionTypeDef[] values = values();
        BrowserScopeComponentType[] builderTypes = BrowserScopeComponentType.values();

        // componentKey is itself a constant of this enum, so the search finds it whenever it is
        // non-null.
        BrowserScopeComponentType BrowserScopeComponentType = Arrays.stream(builderTypes)
                .filter(e -> e.equals(componentKey)).findAny().orElse(null);

        // A null key yields the shared immutable empty list, so callers must not add to the
        // result.
        if (Objects.isNull(componentKey) || Objects.isNull(BrowserScopeComponentType)) {
            return Collections.emptyList();
        }

        Stream<BrowserScopeConditionTypeDef> stream =
                Arrays.stream(values).filter(e -> e.getComponentKeys().contains(BrowserScopeComponentType));

        // Multi-select components keep the containment pair and drop in and notIn; single-select
        // components drop include and notInclude. Both pairs share SQL keywords, so exactly one
        // pair survives.
        if (multiSelect) {
            stream = stream.filter(e -> e != in && e != notIn);
        } else {
            stream = stream.filter(e -> e != include && e != notInclude);
        }

        List<BrowserScopeConditionTypeDef> collect = stream.collect(Collectors.toList());

        // Each option pairs the constant's id with its localized text.
        List<WeaSearchConditionOption> options = new ArrayList<>(collect.size());
        collect.forEach(e -> options.add(new WeaSearchConditionOption(e.getId(), e.getContent())));
        return options;
    }

}
