// Stands in for com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.service;

import java.util.ArrayList;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class InstallerExecuteSqlService {

    public void executeCustomDdlSql(CustomDdlSqlContext tableOperation) {
    }

    public void executeInsertSql(EbuilderInstallerContext context, ExportConfig config, List<Map<String,String>> fields, List<Map<String,Object>> rows) {
    }

    /** The rows of a config's table in this program: the installer is not run here, so none. */
    public List<Map<String, String>> executeQueryFieldsSql(EbuilderInstallerContext context, ExportConfig config) {
        return new ArrayList<>();
    }

    public void executeUpdateSql(EbuilderInstallerContext context, ExportConfig config, List<Map<String,String>> fields, List<Map<String,Object>> rows, Object arg4) {
    }

    public void executeUpdateSql(EbuilderInstallerContext context, ExportConfig config, List<Map<String,String>> fields, List<Map<String,Object>> rows, List<Object> arg4) {
    }
}
