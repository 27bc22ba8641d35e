/*
 * Declares an open-employee type that has no fields or methods of its own.
 */
package com.zalmevel.teams.domain.user;

public class SimpleOpenEmployee {
}
