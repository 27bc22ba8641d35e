/*
 * Declares a single no-argument operation that returns the list of advanced-search transformation
 * mapping entries.
 */
package com.zalmevel.common.component.util.rest;

import java.util.List;

/**
 * 获取advancedSearch映射service
 *
 */
public interface AdvancedSearchTransFormationMappingRest{

	public List<AdvancedSearchTransFormationMapping> getAdvancedSearchTransFormationMapping();

}
