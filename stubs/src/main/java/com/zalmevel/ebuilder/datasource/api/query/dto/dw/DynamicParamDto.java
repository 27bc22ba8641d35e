// Stands in for the e-builder data source's runtime filter values of a query (named by the data-source services' contract).
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import java.io.Serializable;

public class DynamicParamDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
