// Stands in for the form service host's custom handling of form data in app install and export (its form data files);
// no file rules are added, the configs pass through.
package com.zalmevel.common.form.install.extend;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.install.config.FormInstallAuthConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class FormInstallDataHandleServiceStandIn implements FormInstallDataHandleService {

    @Override
    public List<ExportConfig> handleExportFormDataExportConfig(String tenantKey, List<ExportConfig> exportConfigs,
                                                               Map<String, List<Map<String, Object>>> formDataMap, List<Long> formIds,
                                                               Map<String, Object> param, SimpleEmployee employee) {
        return exportConfigs;
    }

    @Override
    public List<ExportConfig> handleInstallFormDataExportConfig(String tenantKey, Map<Long, String> formMaps, List<ExportConfig> exportConfigs,
                                                                Map<String, List<Map<String, Object>>> formDataMap, Map<String, Object> param,
                                                                SimpleEmployee employee) {
        return exportConfigs;
    }

    @Override
    public Map<String, Object> getExportFormDataFileTotalSize(Long formId, Integer originModuleId, SimpleEmployee employee,
                                                              Map<String, Object> param) {
        return new HashMap<>();
    }

    @Override
    public Map<Long, Long> listExportFormDataFileTotalSize(Set<Long> formId, Integer originModuleId, SimpleEmployee employee,
                                                           Map<String, Object> param) {
        return new HashMap<>();
    }

    @Override
    public List<ExportConfig> handleExportFormDataExportConfigNew(String tenantKey, List<ExportConfig> exportConfigs, List<Long> formIds,
                                                                  Map<String, Object> param, SimpleEmployee employee) {
        return exportConfigs;
    }

    @Override
    public void handleInstallConfig(FormInstallAuthConfig authConfig, SimpleEmployee employee) {
    }
}
