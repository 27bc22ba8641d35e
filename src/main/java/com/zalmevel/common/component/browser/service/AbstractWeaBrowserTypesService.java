/*
 * Empty abstract base implementing Types, leaving getTypesBrowser to concrete subclasses.
 */
package com.zalmevel.common.component.browser.service;

public abstract class AbstractWeaBrowserTypesService implements Types {
}
