/*
 * An empty class, with no fields, constructors or methods of its own.
 */
package com.zalmevel.teams.domain.department;

public class SimpleOpenDepartment {


}
