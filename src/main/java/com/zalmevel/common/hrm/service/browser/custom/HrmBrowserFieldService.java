/*
 * Declares the service for custom browser field definitions, extending MyBatis-Plus IService so it
 * also carries the generic single-entity CRUD operations. Going by its signatures, callers seed,
 * page and look up fields per tenant and browser type. They then use those fields to build
 * department names, full-path department names, titles and resource browser data. Separate calls
 * evict the cached titles and data, either for one tenant and language or for a whole tenant.
 */
package com.zalmevel.common.hrm.service.browser.custom;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;
import com.zalmevel.common.hrm.entity.BrowserData;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmBrowserFieldService extends IService<HrmBrowserField> {

    List<HrmBrowserField> initBrowserField(String tenantKey, HrmBrowserTypeEnums browserTypeEnums);

    Page<HrmBrowserField> pageBrowserFields(String tenantKey, Page<HrmBrowserField> page, HrmBrowserTypeEnums browserTypeEnums);

    List<HrmBrowserField> getEnableFields(String tenantKey, HrmBrowserTypeEnums browserTypeEnums);

    HrmBrowserField getByTypeAndField(String tenantKey, String browserType, String fieldName);

    /**
     * Shorter overload of the department-name builder; it takes neither a language id nor the int
     * from argument.
     */
    String buildDeptName(HrmBrowserTypeEnums browserTypeEnums, String tenantKey, HrmBrowserField browserField,
                         Long employeeId, String deptName);


    /**
     * Full form of the department-name builder, adding a language id and an int from argument.
     */
    String buildDeptName(HrmBrowserTypeEnums browserTypeEnums, String tenantKey, HrmBrowserField browserField,
                         Long employeeId, String deptName, Long langId, int from);
    /**
     * Joins department names with the given splitSymbol; this overload takes no language id.
     */
    String buildFullPathDeptName(HrmBrowserTypeEnums browserTypeEnums, HrmBrowserField browserField,
                                 Long departmentId, String splitSymbol);


    String buildFullPathDeptName(HrmBrowserTypeEnums browserTypeEnums, HrmBrowserField browserField,
                                 Long departmentId, String splitSymbol, Long langId);

    String getCustomBrowserTitle(HrmBrowserTypeEnums browserTypeEnums, Long langId, String tenantKey);

    /**
     * Builds one browser data entry for displayEmployee as seen by currentUser, from the given
     * fields and privacy settings.
     */
    BrowserData buildResourceBrowserData(int end, String filename, SimpleEmployee displayEmployee, SimpleEmployee currentUser,
                                         String filename1, List<HrmBrowserField> fields, List<HrmPrivacySetting> privacySettings);


    String buildResourceBrowserTitle(String tenantKey, SimpleEmployee displayEmployee, int firstTime, SimpleEmployee currentUser,
                                     List<HrmBrowserField> fields, List<HrmPrivacySetting> privacySettings);

    /**
     * Evicts the cached title for one tenant and language; the batch variant below takes only the
     * tenant key.
     */
    void removeBrowserTitleCache(String tenantKey, Long langId);

    void batchRemoveBrowserTitleCache(String tenantKey);

    /**
     * Evicts the cached browser data for one tenant and language; the batch variant below takes
     * only the tenant key.
     */
    void removeBrowserDataCache(String tenantKey, Long langId);

    void batchRemoveBrowserDataCache(String tenantKey);

}
