// Stands in for the data-security service's setting cache (another service of the suite): a tenant's setting is read from the
// settings datasecurity.<tenantKey>.enc-mode, .defined-interface-class and .secondev-info; a tenant with none has no setting (null).
package com.zalmevel.datasecurity.cache;

import com.zalmevel.datasecurity.entity.EncryptBaseSetting;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class EncryptBaseSettingCache {

    private final Environment environment;

    public EncryptBaseSettingCache(Environment environment) {
        this.environment = environment;
    }

    public EncryptBaseSetting getEncryptBaseSetting(String tenantKey) {
        String prefix = "datasecurity." + tenantKey + ".";
        String encMode = environment.getProperty(prefix + "enc-mode");
        String definedInterfaceClass = environment.getProperty(prefix + "defined-interface-class");
        String secondevInfo = environment.getProperty(prefix + "secondev-info");
        if (encMode == null && definedInterfaceClass == null && secondevInfo == null) {
            return null;
        }
        EncryptBaseSetting setting = new EncryptBaseSetting();
        setting.setEncMode(encMode);
        setting.setDefinedInterfaceClass(definedInterfaceClass);
        setting.setSecondevInfo(secondevInfo);
        return setting;
    }
}
