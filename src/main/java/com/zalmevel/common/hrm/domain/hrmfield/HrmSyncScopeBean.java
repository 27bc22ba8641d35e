/*
 * Serializable holder, made through a Lombok builder, of a data scope string, a name and an
 * all-path flag.
 */
package com.zalmevel.common.hrm.domain.hrmfield;

import lombok.Builder;
import lombok.Data;

import java.io.Serializable;

@Builder
@Data
public class HrmSyncScopeBean implements Serializable {

	private String dataScope;
	private String name;
	private boolean allPath;
}
