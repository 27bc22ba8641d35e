package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.domain.grade.SimpleGrade;

/**
 * The grade of an employee: its id and name (a grade record as SimpleGrade holds it).
 */
public class Grade extends SimpleGrade {

    private static final long serialVersionUID = 1L;

    public Grade() {
    }

    public Grade(Long id) {
        setId(id);
    }
}
