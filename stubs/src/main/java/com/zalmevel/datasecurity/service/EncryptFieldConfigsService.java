// Stands in for the data-security service's query of field settings.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.dto.EncryptFieldConfigQO;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;

import java.util.List;

public interface EncryptFieldConfigsService {

    List<EncryptFieldConfig> getEncryptFieldConfigs(EncryptFieldConfigQO query);
}
