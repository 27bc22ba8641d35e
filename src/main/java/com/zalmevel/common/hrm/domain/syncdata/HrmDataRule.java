package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.hrm.domain.hrmfield.HrmSyncScopeBean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The data rule of a personnel synchronisation: the scope of the main data it covers.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HrmDataRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private HrmSyncScopeBean mainScope;
}
