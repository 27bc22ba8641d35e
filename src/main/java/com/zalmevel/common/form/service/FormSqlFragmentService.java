/*
 * Contract that turns a SqlFragmentParam into SQL fragments returned as a string-to-string map.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.form.base.SqlFragmentParam;

import java.util.Map;

public interface FormSqlFragmentService {

    Map<String, String> getSqlFragment(SqlFragmentParam param);

}
