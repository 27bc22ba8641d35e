// Stands in for com.zalmevel.ebuilder.coms.ei.EBExportAndImportUtil of the suite (outside code).
package com.zalmevel.ebuilder.coms.ei;

import org.springframework.stereotype.Component;

@Component
public class EBExportAndImportUtil {
}
