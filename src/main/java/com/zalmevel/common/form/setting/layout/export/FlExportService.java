/*
 * Contract for exporting one form layout version on behalf of a user, returning the uploaded
 * file's descriptor.
 */
package com.zalmevel.common.form.setting.layout.export;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.param.export.FlExportParam;
import com.zalmevel.eteams.file.client.file.FileObj;

public interface FlExportService {

    /**
     * 导出布局文档
     */
    FileObj exportLayout(FlExportParam param, FormUser formUser);

}
