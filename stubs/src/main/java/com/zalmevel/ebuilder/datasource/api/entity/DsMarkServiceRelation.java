// Stands in for com.zalmevel.ebuilder.datasource.api.entity.DsMarkServiceRelation of the suite (the data-source service's mark of a service).
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A service and the module mark it belongs to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DsMarkServiceRelation implements Serializable {
    private static final long serialVersionUID = 1L;
    private String serviceName;
    private String serviceMark;
}
