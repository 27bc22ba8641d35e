package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.service.BaseOpenEntityService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the form field service: the entity operations of form fields (by id, create, save,
 * update, batches) over the field DAO its subclass gives.
 */
public abstract class FormFieldBaseServiceImpl extends BaseOpenEntityService<FormField> {

    public static final ConcurrentHashMap<String, Object> LOCAL_CACHE_MAP = new ConcurrentHashMap<>();
}
