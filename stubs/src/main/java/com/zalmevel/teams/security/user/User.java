// Stands in for the suite's signed-in user (its sign-in service is a separate host).
package com.zalmevel.teams.security.user;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/** The signed-in user: an employee (its name, ids and tenant are those of SimpleEmployee). */
public class User extends SimpleEmployee {
}
