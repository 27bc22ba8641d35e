/*
 * Declares two XML export operations for a user: one turns an XmlDto into a file object, the other
 * builds a FormXmlExportDto from a form copy entity.
 */
package com.zalmevel.common.form.formmanage.export;

import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.XmlDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormXmlExportService {
    FileObj xmlExport(XmlDto dto, SimpleEmployee employee);

    /**
     * 生成表单XML导出文件
     *
     * @param employee 当前用户信息
     */
    FormXmlExportDto xmlExport(FormCopyEntity formCopyEntity, SimpleEmployee employee);
}
