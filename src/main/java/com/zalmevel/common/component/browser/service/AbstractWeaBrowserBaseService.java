/*
 * Abstract base for browser services built on AbstractWeaComponent. It overrides four Browser
 * methods (condition info, auto-complete, multi-destination data and adding data) to return null.
 * Concrete subclasses override whichever of these they actually support.
 */
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.AbstractWeaComponent;
import com.zalmevel.common.component.search.WeaSearchCondition;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWeaBrowserBaseService extends AbstractWeaComponent implements Browser{
    private static final Logger logger = LoggerFactory.getLogger(AbstractWeaBrowserBaseService.class);

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // Returns null, so callers must handle a missing search condition.
        return null;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> addBrowserData(Map<String, Object> params) throws Exception {
        return null;
    }

}
