/*
 * Enumerates relation-module layouts, each tied to an i18n label id used for its tab title.
 * Localized names come from collecting every constant's label id and calling
 * SystemEnv.getHtmlLabelNames for one language and tenant. getRelevanceModuleI18nMap then re-keys
 * that result from label id to constant name. The tenant comes either from TenantContext or from
 * an explicit key.
 */
package com.zalmevel.common.component.form.ext.comp;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum  RelevanceLayout {
    hr(148827L),
    mainline(98257L),
    document(98258L),
    common(98259L),
    my(98260L),
    upload(98261L),
    task(98262L),
    customer(98263L),
    clue(98264L),
    saleChance(98265L),
    contract(98266L),
    production(98267L),
    capital(155123L),
    competitor(98268L),
    contact(98269L),
    marketactivity(98270L),
    articleBrowser(160607L),
    calendar(98271L),
    blog(98272L),
    workreport(98273L),
    kpiFlow(98274L),
    email(98275L),
    workflow(98276L),
    formdatareport(98277L),
    biaoge(98278L),
    orderform(98279L),
    price(98280L),
    quote(77560L),
    goal(98281L),
    folder(98282L),
    meeting(98283L),
    videoMeeting(227668L),
    cowork(98284L),
    odoc(98676L),
    workOrder(136055L),
    ebuilderform(98286L),
    fna(262369L);
    //页签国际化
    private Long labelId;
    RelevanceLayout(Long labelId){ this.labelId = labelId; }

    /**
     * Tenant comes from TenantContext, so no user need be in UserContext. Use the tenantKey
     * overload elsewhere.
     */
    public static Map<String, String> getI18nLabelMap(int langId) {
        // Label ids are gathered in declaration order, so a single lookup covers every constant.
        List<Long> labelIds = Arrays.stream(values()).map(RelevanceLayout::getLabelId).collect(Collectors.toList());
        return SystemEnv.getHtmlLabelNames(labelIds, langId,TenantContext.getCurrentTenantKey());
    }

    /**
     * Same lookup with the tenant supplied by the caller instead of read from TenantContext.
     */
    public static Map<String, String> getI18nLabelMap(int langId,String tenantKey) {
        List<Long> labelIds = Arrays.stream(values()).map(RelevanceLayout::getLabelId).collect(Collectors.toList());
        return SystemEnv.getHtmlLabelNames(labelIds, langId,tenantKey);
    }


    /**
     * Builds a map with one entry per constant, keyed by name(); for example task is looked up
     * under "98262" and stored as "task".
     */
    public static Map<String, String> getRelevanceModuleI18nMap(int langId) {
        Map<String, String> i18nLabelMap = getI18nLabelMap(langId);
        Map<String, String> layoutIdI18nMap = new HashMap<>();
        for (RelevanceLayout value : values()) {
            // A label missing from the lookup result gives a null value, but the constant's name
            // is still present as a key.
            String i18nValue = i18nLabelMap.get(value.getLabelId().toString());
            layoutIdI18nMap.put(value.name(),i18nValue);
        }
        return layoutIdI18nMap;
    }

    public Long getLabelId() {
        return labelId;
    }

}
