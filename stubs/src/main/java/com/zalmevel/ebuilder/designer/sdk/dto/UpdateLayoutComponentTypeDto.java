// Stands in for the e-builder designer's request to change the type of the components bound to a field (another service of the suite).
package com.zalmevel.ebuilder.designer.sdk.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpdateLayoutComponentTypeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The field the components are bound to. */
    private Long refBusinessId;

    /** The new component type. */
    private String type;
}
