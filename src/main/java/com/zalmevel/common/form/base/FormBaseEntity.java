package com.zalmevel.common.form.base;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * Common columns of a form record: id and tenant.
 */
public class FormBaseEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
}
