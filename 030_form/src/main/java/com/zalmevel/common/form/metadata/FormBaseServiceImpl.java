package com.zalmevel.common.form.metadata;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the form services; it holds the local (in-process) cache of forms, keyed by a text
 * that holds the form id, which FormCommonBaseService reads and cleans.
 */
public abstract class FormBaseServiceImpl {

    public static final ConcurrentHashMap<String, Object> LOCAL_CACHE_MAP = new ConcurrentHashMap<>();
}
