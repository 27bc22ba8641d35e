/*
 * Builds SQL that finds employees related to given employee ids through the emp_link table. The
 * result is direct superiors, direct subordinates or all subordinates, depending on the query
 * type. Filters for tenant, relation type and depth, plus the optional active-status filter, are
 * collected into lists. These are joined with " and " after the fixed inside-employee, not-deleted
 * filter of one of two templates. A blank tenant, empty ids or an unmatched query type yields a
 * literal predicate that is always false, not a select.
 */
package com.zalmevel.common.hrm.util.sql;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComEmpRelCondition;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

/**
 * emp_link 人员上下级关系的sql
 */
public class HrmEmpLinkSqlBuilderUtil {

   private  static final String   joinAnd=" and ";

    private  static final String   joinOr=" or ";

	private  static final String   defaultSelectId=" emp.id ";
	private  static final String   castMysqlSelectId=" cast(emp.id as char) ";

   /**
    * Joining on elink.pid with the given ids matched against elink.cid makes each returned emp row
    * the parent side of a link; the first %s is the id expression and the second the extra
    * conditions.
    */
   private   final  static String   empSupiorSql="select %s as id from "+HrmMultiDataBaseUtil.formEmployee()+" emp left join "+ HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link")+" elink on emp.id=elink.pid where emp.type='inside' and emp.PERMANENTLY_DELETE=0 and %s ";
   /**
    * Mirror of the superior template: the join on elink.cid returns the child side for ids matched
    * against elink.pid.
    */
   private   final  static String   empChildSql="select %s as id from "+HrmMultiDataBaseUtil.formEmployee()+" emp left join "+ HrmMultiDataBaseUtil.formPublicSchemaTable("emp_link")+" elink on emp.id=elink.cid where emp.type='inside' and emp.PERMANENTLY_DELETE=0 and %s ";


    /**
     * 组装上下级关系的sql
     *
     * @param condition
     * @return
     */
    public  static String buildOrgRelationSql(HrmComEmpRelCondition condition,String tenantKey){
       HrmEmpRelationType  queryType	=condition.getQueryType();
      List<Long> ids					=condition.getIds();
        boolean onlyNormal				=condition.isOnlyNormal();

      // Two different string literals compared never match, so the caller gets a predicate that
      // selects nothing.
      if(StringUtils.isBlank(tenantKey)){
        return " 'emp_rel'='tk' ";
      }
      if(CollectionUtils.isEmpty(ids)){
        return " 'emp_rel'='ids' ";
      }
      List<String> relationList=new ArrayList<>();
      List<String> allAndList=new ArrayList<>();
        String idCondition=HrmStreamsUtil.listToNonAndDistinctJoin(ids,String::valueOf,",");
      allAndList.add(String.format("emp.tenant_key='%s'",tenantKey));
      if(onlyNormal){
        allAndList.add("emp.status='1'");
      }
      String selectSql=null;


      // Example: direct_subordinates with ids [7] adds "elink.pid in (7)" and picks the child
      // template, so the employees linked under 7 at depth 1 are returned.
      if(Lists.newArrayList(HrmEmpRelationType.direct_superior).contains(queryType)){
		  // 直属上级
        relationList.add(String.format("elink.cid in (%s)",idCondition));
        relationList.add(String.format("elink.tenant_key='%s'",tenantKey));
        relationList.add("elink.relation in ('othersenior','senior') and elink.DEPTH=1"); //elink.DEPTH=1 直属排除同级或其他
        selectSql=empSupiorSql;

      }else if(Lists.newArrayList(HrmEmpRelationType.direct_subordinates).contains(queryType)){
		  // 直属下级
        relationList.add(String.format("elink.pid in (%s)",idCondition));
        relationList.add(String.format("elink.tenant_key='%s'",tenantKey));
        relationList.add("elink.relation in ('othersenior','senior') and elink.DEPTH=1");//elink.DEPTH=1 直属排除同级或其他
        selectSql=empChildSql;

      }else if(Lists.newArrayList(HrmEmpRelationType.all_subordinates).contains(queryType)){
		  //全部下级
        relationList.add(String.format("elink.pid in (%s)",idCondition));
        relationList.add(String.format("elink.tenant_key='%s'",tenantKey));
        // Leaving out the DEPTH filter returns subordinates at every depth, not just one level
        // down.
        relationList.add("elink.relation in ('othersenior','senior')");
        selectSql=empChildSql;

      }
      // A null or unhandled query type leaves selectSql null here.
      if(StringUtils.isBlank(selectSql)){
        return " 'org_rel'='selectSql' ";
      }


	  // 查询的id字段，按需要做类型转换
	  Function<String, String> fieldCastFunction = condition.getFieldCastFunction();
	  String afterCastId= " emp.id ";
      // A supplied cast function takes precedence over the needSelectFieldCast flag; with neither,
      // the bare emp.id is selected.
      if(fieldCastFunction!=null) {
		  afterCastId=fieldCastFunction.apply(afterCastId);
	  }else if(condition.isNeedSelectFieldCast()){
		  afterCastId= " cast(emp.id as char) ";
	  }



	  // The relation conditions and the tenant/status conditions go into the template's trailing
	  // %s.
	  return String.format(selectSql,
			   afterCastId,
			  HrmSqlUtil.buildListAndfianlJoin(" and ",
				  " and ",
				  relationList, allAndList));
   }
}
