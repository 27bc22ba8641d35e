/*
 * Declares name builders for employees, departments, positions, grades and job sets. It also
 * covers the cached HrmDepartmentComInfo, HrmGradeComInfo, HrmPositionComInfo and HrmJobsetComInfo
 * objects. Each method returns the same type it receives. Overloads take either the current user
 * or a language id string. Some add an int showOrgWhichType, an int type with a user id, or a
 * boolean isNew flag.
 */
package com.zalmevel.common.hrm.service.multilang;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmJobsetComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.grade.SimpleGrade;
import com.zalmevel.teams.domain.position.SimplePosition;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 功能说明：
 * <p>
 * 部门，岗位序列，职务 人力资源模块通用的多语言处理service
 */
public interface HrmCommonOrgMultiLangNameService {

    /**
     * Takes both the isNew flag and a showOrgWhichType selector, while the overload that follows
     * omits the selector.
     */
    public List<SimpleEmployee> buildEmployeesOrgName(List<SimpleEmployee> employeeList, SimpleEmployee currentUser, boolean isNew, int showOrgWhichType);

    public List<SimpleEmployee> buildEmployeesOrgName(List<SimpleEmployee> employeeList, SimpleEmployee currentUser, boolean isNew);

    public SimpleEmployee buildEmployeeOrgName(SimpleEmployee employee, SimpleEmployee currentUser, boolean isNew);

    /**
     * Single-employee form that takes the selector first and has no isNew flag.
     */
    public SimpleEmployee buildEmployeeOrgName(int showOrgWhichType, SimpleEmployee employee, SimpleEmployee currentUser);

    public List<SimpleDepartment> buildDepartmentsOrgName(List<SimpleDepartment> departmentList, SimpleEmployee currentUser);

    public List<HrmDepartment> buildHrmDepartmentsOrgName(List<HrmDepartment> departmentList, SimpleEmployee currentUser);

    /**
     * Language-id overload of the department list form above, which needs no current user.
     */
    public List<SimpleDepartment> buildDepartmentsOrgName(List<SimpleDepartment> departmentList, String langueid);

    public SimpleDepartment buildDepartmentOrgName(SimpleDepartment simpleDepartment, String langueid);

    public HrmDepartmentComInfo buildDepartmentsComInfoName(HrmDepartmentComInfo hrmDepartmentComInfo, String langueid);

    /**
     * Adds a user id and an int type to the language-id form of the department cache builder.
     */
    public HrmDepartmentComInfo buildDepartmentsComInfoName(HrmDepartmentComInfo hrmDepartmentComInfo, String langueid, Long userId, int type);

    public List<SimplePosition> buildPositionsOrgName(List<SimplePosition> result, SimpleEmployee currentUser);

    /**
     * Position list form with the same leading showOrgWhichType selector as the single-employee
     * overload.
     */
    public List<SimplePosition> buildPositionsOrgName(int showOrgWhichType, List<SimplePosition> result, SimpleEmployee currentUser);

    public SimplePosition buildPositionOrgName(SimplePosition simplePosition, String langueid);

    /**
     * Takes Grade objects from the user domain, while buildSimpleGradesOrgName takes SimpleGrade
     * objects.
     */
    public List<Grade> buildGradesOrgName(List<Grade> grades, SimpleEmployee currentUser);

    public SimpleGrade buildGradeOrgName(SimpleGrade simpleGrade, String langueid);

    public List<SimpleGrade> buildSimpleGradesOrgName(List<SimpleGrade> simpleGrades, SimpleEmployee currentUser);

    public HrmGradeComInfo buildGradeComInfoName(HrmGradeComInfo hrmGradeComInfo, String langueid);

    public HrmPositionComInfo buildPositionComInfoName(HrmPositionComInfo hrmPositionComInfo, String langueid);

    public HrmJobsetComInfo buildJobsetComInfoName(HrmJobsetComInfo hrmJobsetComInfo, String langueid);
}
