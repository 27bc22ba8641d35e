// Stands in for com.zalmevel.form.api.rest.RemoteDataSourcesService of the suite (outside code).
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.param.FormDataTemplateParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RemoteDataSourcesService {

    public List<FormdataTemplate> updateTemplateOptionValueKeys(FormDataTemplateParam arg0, SimpleEmployee arg1, Object arg2) {
        return new ArrayList<>();
    }
}
