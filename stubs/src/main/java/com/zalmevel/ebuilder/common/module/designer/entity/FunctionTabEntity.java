// Stands in for com.zalmevel.ebuilder.common.module.designer.entity.FunctionTabEntity of the suite (outside code).
package com.zalmevel.ebuilder.common.module.designer.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class FunctionTabEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
