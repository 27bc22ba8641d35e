/*
 * Declares a single lookup that turns a module name, a custom parameter map and the logged-in user
 * into a list of strings.
 */
package com.zalmevel.common.form.metadata.module;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormModuleService {
    List<String> listBusinessModule(String module,
                                    Map<String, Object> customParam,
                                    SimpleEmployee loginUser);
}
