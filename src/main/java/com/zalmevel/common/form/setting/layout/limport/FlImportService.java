/*
 * Contract for importing a layout: takes the export parameter and the acting user and returns a
 * layout version.
 */
package com.zalmevel.common.form.setting.layout.limport;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.export.FlExportParam;

public interface FlImportService {
    FormLayoutVersion importLayout(FlExportParam param, FormUser formUser);
}
