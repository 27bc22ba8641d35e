/*
 * Adds only a class logger; all behaviour comes from AbstractWeaBrowserBaseService and its
 * concrete subclasses.
 */
package com.zalmevel.common.component.browser.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWeaBrowserSelectService extends AbstractWeaBrowserBaseService{
    private static final Logger logger = LoggerFactory.getLogger(AbstractWeaBrowserSelectService.class);

}
