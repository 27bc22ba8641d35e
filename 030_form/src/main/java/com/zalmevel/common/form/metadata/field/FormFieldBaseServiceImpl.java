package com.zalmevel.common.form.metadata.field;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the form field services; it holds the local (in-process) cache of form fields,
 * keyed by a text that holds the form id, which FormCommonBaseService reads and cleans.
 */
public abstract class FormFieldBaseServiceImpl {

    public static final ConcurrentHashMap<String, Object> LOCAL_CACHE_MAP = new ConcurrentHashMap<>();
}
