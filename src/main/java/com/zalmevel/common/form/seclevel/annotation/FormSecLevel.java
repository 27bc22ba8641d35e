/*
 * Declares an empty marker annotation with no elements and the default class-file retention.
 */
package com.zalmevel.common.form.seclevel.annotation;

public @interface FormSecLevel {
}
