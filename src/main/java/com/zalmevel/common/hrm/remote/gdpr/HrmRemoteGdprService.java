/*
 * Declares remote operations that add or delete country form fields for a tenant and top
 * organisation, and set a default country.
 */
package com.zalmevel.common.hrm.remote.gdpr;

import com.zalmevel.common.hrm.dto.gdpr.InitCountryDTO;

public interface HrmRemoteGdprService {

    void addCountryFormField(String tenantKey, Long topOrgId);

    void deleteCountryFormField(String tenantKey, Long topOrgId);

    void initDefaultCountry(InitCountryDTO dto);
}
