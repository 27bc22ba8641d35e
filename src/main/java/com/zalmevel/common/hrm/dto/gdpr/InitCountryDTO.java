/*
 * Carries a tenant key, a country id and include and exclude selections of users, departments and
 * subcompanies by Long id, with Lombok-generated accessors whose setters return this for chaining.
 */
package com.zalmevel.common.hrm.dto.gdpr;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class InitCountryDTO implements Serializable {
    private static final long serialVersionUID = -5091083952537842283L;
    /**
     * Bean Validation rejects a null, empty or whitespace-only tenantKey; countryId below only has
     * to be non-null.
     */
    @NotBlank
    private String tenantKey;
    @NotNull
    private Long countryId;
    private Boolean includeAll;
    private List<Long> includeUser;
    private List<Long> includeDept;
    private List<Long> includeSubcompany;
    private Boolean containsExclude;
    private Boolean excludeAll;
    private List<Long> excludeUser;
    private List<Long> excludeDept;
    private List<Long> excludeSubcompany;
}
