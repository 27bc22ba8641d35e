/*
 * Serializable set of sync rules: field keys mapped to operation types for add and for update, a
 * set of field keys, and boolean switches. Because the constructor is package-private, code
 * outside this package builds instances through the Lombok builder.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.hrm.dto.hrmintegration.rule.HrmFieldOperationType;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

@Builder
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HrmFieldRule implements Serializable {

    private Map<String, HrmFieldOperationType> addFieldOperationRule;

    private Map<String, HrmFieldOperationType> updateFieldOperationRule;

    private Set<String> uniqueCheckMap;

    private boolean supportDataUsed;

    /**
     * These three flags start as false when built through the builder, since booleans default to
     * false.
     */
    private boolean ignoreOrgCanceledValidate = false;

    private boolean ignoreorgCanceledEmployeeValidate = false;

    private boolean ignoreExtraOrgForDelOrg = false;

    private boolean nonClearCustomEmptyVaue;

}
