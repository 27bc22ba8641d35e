/*
 * As a LinkedHashMap, it keeps templates in insertion order when they are iterated or serialized;
 * the three add methods differ only in the value type they accept.
 */
package com.zalmevel.common.component.browser.entity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 浏览框返回的模板集合(结果中的 template)：模板 key(如 default)对应一个主题模板、一段字符串模板或一棵 JSON 模板树。
 */
public class WeaTemplateBean extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Returns this so calls can chain; reusing a key replaces its value but keeps that key's first
     * position.
     */
    public WeaTemplateBean addDefaultTemplate(String key, WeaTemplateDefaultBean template) {
        put(key, template);
        return this;
    }

    public WeaTemplateBean addStringTemplate(String key, String template) {
        put(key, template);
        return this;
    }

    public WeaTemplateBean addJsonTemplate(String key, List<WeaTemplateDataBean> template) {
        put(key, template);
        return this;
    }
}
