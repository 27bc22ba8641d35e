// Stands in for the e-builder data source's kinds of source: the suite's own modules, an external source, a logic table.
package com.zalmevel.ebuilder.datasource.api.enums;

public enum SourceType {
    ETEAMS, EXTERNAL, LOGIC
}
