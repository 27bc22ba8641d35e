/*
 * Spring bean registered as formModuleService that always returns the module it is given as the
 * only entry of the list.
 */
package com.zalmevel.common.form.metadata.module;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service(value = "formModuleService")
public class FormModuleServiceImpl implements FormModuleService {
    @Override
    public List<String> listBusinessModule(String module, Map<String, Object> customParam, SimpleEmployee loginUser) {
        // customParam and loginUser are ignored; the list is immutable, and a null module gives a
        // one-element list holding null.
        return Collections.singletonList(module);
    }
}
