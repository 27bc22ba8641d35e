/*
 * Default dialect bean, inheriting every method body from the interface.
 */
package com.zalmevel.common.hrm.dialect;

import org.springframework.stereotype.Service;

@Service("hrmdialect")
public class HrmDefaultDbDialectSqlServiceImpl implements HrmDbDialectSqlService {
}
