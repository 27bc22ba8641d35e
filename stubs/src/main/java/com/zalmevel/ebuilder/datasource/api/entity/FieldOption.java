// Stands in for the e-builder data source's option of a choice field (named by the data-source services' contract).
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

public class FieldOption implements Serializable {

    private static final long serialVersionUID = 1L;
}
