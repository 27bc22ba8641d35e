// Stands in for the Excel formula service's cache of formula data (another service of the suite).
package com.zalmevel.excel.formula.core.cache;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Cached formula data by id.
 */
public interface ExcelDataCacheService<T> {

    /** The cached entries of the ids that exist (in the order of the ids). */
    List<T> getListByCache(List<String> ids, SimpleEmployee employee);
}
