// Stands in for the data-security service (a host of the suite): no field is set up for encryption here.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.dto.EncryptFieldConfigQO;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class EncryptFieldConfigsServiceStandIn implements EncryptFieldConfigsService {

    @Override
    public List<EncryptFieldConfig> getEncryptFieldConfigs(EncryptFieldConfigQO query) {
        return new ArrayList<>();
    }
}
