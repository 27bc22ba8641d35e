/*
 * Patches MyBatis-Plus's SQLServer2005Dialect in memory through Javassist: init replaces the
 * bodies of getOrderByPart and buildPaginationSql with source compiled from the strings below,
 * then defines the changed class so later paging on SQL Server runs that code. The new
 * buildPaginationSql wraps the query in TOP and row_number() over a derived table named atmp,
 * after adding order-by columns to the select list and dropping table qualifiers from the order
 * by. Any failure along the way is logged without being thrown, and the library's own dialect
 * stays in use.
 */
package com.zalmevel.common.mybatis.javassist;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond its logger, and all work happens in the static init.
 */
public class WeaSQLServer2005Dialect {
    private static Logger logger = LoggerFactory.getLogger(WeaSQLServer2005Dialect.class);
    /**
     * Returns nothing, so callers learn of a failure only through the error log; the default
     * ClassPool keeps the edited CtClass by name, so what one call does to it carries into the
     * next.
     */
    public static void init() {
        // Catches Exception, which covers Javassist's NotFoundException and
        // CannotCompileException.
        try {
            // ClassPool.getDefault returns one pool for the whole JVM, which caches each CtClass
            // it hands out.
            ClassPool cp = ClassPool.getDefault();
            // A ClassClassPath searches through this class's own loader, so MyBatis-Plus classes
            // are found even where they are not on the system class path.
            ClassClassPath classPath = new ClassClassPath(WeaSQLServer2005Dialect.class);
            // insertClassPath puts this entry ahead of the existing ones, so it is searched first.
            cp.insertClassPath(classPath);
            // Throws NotFoundException when MyBatis-Plus cannot be found on these paths, and the
            // catch below logs it.
            CtClass cc = cp.get("com.baomidou.mybatisplus.extension.plugins.pagination.dialects.SQLServer2005Dialect");
            // getDeclaredMethod looks only at methods declared in this class and chooses by name
            // alone.
            CtMethod cm = cc.getDeclaredMethod("getOrderByPart");
            // $1 is the method's first parameter, the SQL. The lowercased copy finds the last
            // "order by" in any case, and the substring is cut from the original so the clause
            // keeps its case: "select a from t ORDER BY a desc" gives "ORDER BY a desc". With no
            // order by, an empty string is returned.
            String methodBlock = "{"
                    + "    String loweredString = $1.toLowerCase();\n"
                    + "        int orderByIndex = loweredString.lastIndexOf(\"order by\");\n"
                    + "        if (orderByIndex != -1) {\n"
                    + "            return $1.substring(orderByIndex);\n"
                    + "        } else {\n"
                    + "            return \"\";\n"
                    + "        }"
                    + "}";
            // setBody compiles the string with Javassist's own compiler; a syntax or type error
            // throws CannotCompileException, which skips everything after it, so neither method
            // changes in any loaded class.
            cm.setBody(methodBlock);

            // In buildPaginationSql, $1, $2 and $3 are the SQL, the offset and the limit. The body
            // trims the SQL, cuts a trailing " FOR UPDATE" (11 characters) to append again at the
            // end, and splits off the text from the last "order by" only when it lies past
            // position 0. With an order by, TOP (limit+offset) reads the ordered SQL, row_number()
            // over the same clause numbers it, and rows with rownumber > offset are kept: offset
            // 20 and limit 10 give "top (10+20)" and "rownumber >20", rows 21 to 30. Without one,
            // row_number() orders by CURRENT_TIMESTAMP, or offset 0 uses a plain TOP.
            CtMethod cm2 = cc.getDeclaredMethod("buildPaginationSql");
              // The order-by text is split on commas up to its first " asc" or " desc", plus the
              // stretch between that and the next marker, and direction words are removed. If the
              // select list has no "(", count(1) and count(*) are aliased defaultcnt1 and
              // defaultcnt2, and a lone "1" becomes "1 as defaultcnt". When no "*" appears, each
              // order-by field whose name after its first dot is missing as a whole word gets
              // appended, aliased dynamicTmpFieldN if it ends in ")" and skipped if it holds "/",
              // "%" or "*": "select name from t order by t.id" becomes roughly "SELECT name ,t.id
              // from t".
              methodBlock = "{"
                      +"$1 = $1.trim();\n"
                      +"boolean isForUpdate = false;\n"
                      +"if ($1.toUpperCase().endsWith(\" FOR UPDATE\")) {\n"
                      +"   $1 = $1.substring(0, $1.length() - 11);\n"
                      +"   isForUpdate = true;\n"
                      +"}\n"
                      +"int orderIndex = $1.toLowerCase().lastIndexOf(\"order by\");\n"
                      +"String orderby = null;\n"
                      +"if(orderIndex>0&&orderIndex<$1.length()) {\n"
                      +"   orderby = $1.substring(orderIndex, $1.length());\n"
                      +"    $1 = $1.substring(0, orderIndex);\n"
                      +"}\n"//排序字段的处理
                      +"StringBuffer pagingSelect = new StringBuffer($1.length() + 100);\n"
                      +"java.util.List orderbyFileds = new java.util.ArrayList();\n"
                      +"if(orderby!=null&&orderby.toLowerCase().indexOf(\"order by\")>-1) {\n"
                      +"   int pos = orderby.toLowerCase().indexOf(\"order by\");\n"
                      +"   String orderby_sub = orderby.substring(pos+\"order by\".length());\n"
                      +"   String orderby_lowver = orderby_sub.toLowerCase();\n"
                      +"   String[] tmpFileds = new String[0];\n"
                      +"   String[] tmpFileds2 = new String[0];\n"
                      +"   if (orderby_lowver.indexOf(\" asc\") == -1 && orderby_lowver.indexOf(\" desc\") == -1) {\n"
                      +"       tmpFileds = orderby_sub.split(\",\");\n"
                      +"     } else {\n"
                      +"        int ascIndex = orderby_lowver.indexOf(\" asc\");\n"
                      +"        int descIndex = orderby_lowver.indexOf(\" desc\");\n"
                      +"       if (ascIndex != -1 && descIndex == -1) {\n"
                      +"            tmpFileds = orderby_sub.substring(0, ascIndex).split(\",\");\n"
                      +"            int ascIndex2 = orderby_lowver.indexOf(\" asc\", ascIndex + 4);\n"
                      +"            if (ascIndex2 != -1) {\n"
                      +"                tmpFileds2 = orderby_sub.substring(ascIndex + 4, ascIndex2).split(\",\");\n"
                      +"            }\n"
                      +"       } else if (ascIndex == -1 && descIndex != -1) {\n"
                      +"          tmpFileds = orderby_sub.substring(0, descIndex).split(\",\");\n"
                      +"          int descIndex2 = orderby_lowver.indexOf(\" desc\", descIndex + 5);\n"
                      +"          if (descIndex2 != -1) {\n"
                      +"              tmpFileds2 = orderby_sub.substring(descIndex + 5, descIndex2).split(\",\");\n"
                      +"          }\n"
                      +"       } else if (ascIndex != -1 && descIndex != -1) {\n"
                      +"            if (ascIndex > descIndex) {\n"
                      +"               tmpFileds = orderby_sub.substring(0, descIndex).split(\",\");\n"
                      +"               tmpFileds2 = orderby_sub.substring(descIndex + 5, ascIndex).split(\",\");\n"
                      +"           } else {\n"
                      +"               tmpFileds = orderby_sub.substring(0, ascIndex).split(\",\");\n"
                      +"               tmpFileds2 = orderby_sub.substring(ascIndex + 4, descIndex).split(\",\");\n"
                      +"           }\n"
                      +"       }\n"
                      +"   }\n"//从order by 中剥出字段名
                      +"   for (int i =0; i<tmpFileds.length;i++) {\n"
                      +"       String field = tmpFileds[i].trim();\n"
                      +"       if (!\"\".equals(field)) {\n"
                      +"           field = field.replace(\" asc\",\"\").replace(\" desc\",\"\").replace(\" ASC\",\"\").replace(\" DESC\",\"\").replace(\"\\tasc\",\"\").replace(\"\\tdesc\",\"\").replace(\"\\tASC\",\"\").replace(\"\\tDESC\",\"\");\n"
                      +"           orderbyFileds.add(field);\n"
                      +"       }\n"
                      +"   }\n"
                      +"   for (int i =0; i<tmpFileds2.length;i++) {\n"
                      +"       String field = tmpFileds2[i].trim();\n"
                      +"       if (!\"\".equals(field)) {\n"
                      +"           field = field.replace(\" asc\",\"\").replace(\" desc\",\"\").replace(\" ASC\",\"\").replace(\" DESC\",\"\").replace(\"\\tasc\",\"\").replace(\"\\tdesc\",\"\").replace(\"\\tASC\",\"\").replace(\"\\tDESC\",\"\");\n"
                      +"           orderbyFileds.add(field);\n"
                      +"       }\n"
                      +"   }\n"//从字段中剥指定字段，可能出现特殊的字符，包含asc、desc 等
                      +"}\n"//order by 信息的处理
                      +"String sql_lower = $1.toLowerCase();\n"
                      +"int selectIndex = sql_lower.indexOf(\"select\");\n"
                      +"int fromIndex = -1;\n"
                      +"int fromIndex1 = sql_lower.indexOf(\" from\");\n"
                      +"int fromIndex2 = sql_lower.indexOf(\"\\nfrom\");\n"
                      +"int fromIndex3 = sql_lower.indexOf(\"\tfrom\");\n"
                      +"if(fromIndex1>-1){\n"
                      +"    fromIndex = fromIndex1;\n"
                      +"}else if(fromIndex2>-1){\n"
                      +"   fromIndex = fromIndex2;\n"
                      +"}else if(fromIndex3>-1){\n"
                      +"    fromIndex = fromIndex3;\n"
                      +"}\n"
                      +"String selectFileds = null;\n"
                      +"if(fromIndex>selectIndex&&selectIndex>-1){\n"//如果select 字段含有unionl 等函数，selectFileds 可能获取失败
                      +"   selectFileds = $1.substring(selectIndex+6,fromIndex);\n"//截取select 中的字段
                      +"   if(selectFileds != null &&selectFileds.indexOf(\"(\")<0){\n"
                      +"   String selectFileds_new = null;\n"
                      +"   String fromSql = $1.substring(fromIndex);\n"
                      +"   String[] fields = selectFileds.split(\",\");\n"
                      +"   boolean iscovert = false;\n"
                      +"   for(int i=0;i<fields.length;i++){\n"
                      +"        String tempField = fields[i];\n"
                      +"        if(selectFileds_new==null){\n"
                      +"              selectFileds_new = \"\";\n"
                      +"        }\n"
                      +"        if(\"count(1)\".equals(tempField.toLowerCase().trim())){\n"
                      +"              selectFileds_new+= \" count(1) as defaultcnt1,\";\n"
                      +"              iscovert = true;\n"
                      +"         }else if(\"count(*)\".equals(tempField.toLowerCase().trim())){\n"
                      +"               selectFileds_new+= \" count(*) as defaultcnt2,\";\n"
                      +"               iscovert = true;\n"
                      +"         }else{\n"
                      +"                selectFileds_new+= tempField+\",\";\n"
                      +"         }\n"
                      +"  }\n"
                      +"  if(!iscovert){\n"
                      +"        selectFileds_new = null;\n"
                      +"  }else{\n"
                      +"        if(selectFileds_new!=null){\n"
                      +"                    selectFileds_new = selectFileds_new.substring(0,selectFileds_new.length()-1);\n"
                      +"                    selectFileds = selectFileds_new;\n"
                      +"         }\n"
                      +"  }\n"
                      +"   if(\"1\".equals(selectFileds.trim())){\n"
                      +"       selectFileds_new = \" 1 as defaultcnt \";\n"
                      +"   }else if(selectFileds.indexOf(\"*\")==-1){\n"
                      +"       String selectFileds_lower = selectFileds.toLowerCase();\n"
                      +"       int cnttt = 1;\n"
                      +"       for(int i=0;i<orderbyFileds.size();i++){\n"
                      +"           String field_tmp = orderbyFileds.get(i).toString().toLowerCase().substring(orderbyFileds.get(i).toString().indexOf(\".\")+1).trim();\n"
                      +"           java.util.regex.Matcher fieldMatcher = java.util.regex.Pattern.compile(\"(?<!\\\\w)\" + java.util.regex.Pattern.quote(field_tmp) + \"(?!\\\\w)\").matcher(selectFileds_lower);\n"
                      +"           if(!fieldMatcher.find()){\n"
                      +"               if(selectFileds_new==null){\n"
                      +"                   selectFileds_new = selectFileds;\n"
                      +"               }\n"
                      +"               String fieldx = orderbyFileds.get(i).toString();\n"
                      +"               if(fieldx!=null&&(fieldx.indexOf(\"/\")>-1||fieldx.indexOf(\"%\")>-1||fieldx.indexOf(\"*\")>-1)){\n"
                      +"                     continue;\n"
                      +"                }\n"
                      +"               if(fieldx!=null&&fieldx.trim().endsWith(\")\")){\n"
                      +"                        fieldx = fieldx+\" as dynamicTmpField\"+cnttt;\n"
                      +"                        cnttt++;\n"
                      +"                }\n"
                      +"               selectFileds_new = selectFileds_new+\",\"+fieldx;\n"
                      +"           }\n"
                      +"       }\n"
                      +"   }\n"
                      +"   if(selectFileds_new!=null) {\n"
                      +"       $1 = \" SELECT \" + selectFileds_new + \" \" + fromSql;\n"
                      +"   }\n"
                      +"   }\n"
                      +"}\n"//某些特殊的sql，添加排序字段到sql内
                      +"if(orderby!=null){\n"
                      +"   String pre = \"\";\n"
                      +"   String suffix = \"\";\n"
                      +"   int count = 0;\n"
                      +"   for (int i=0; i<orderby.length(); i++) {\n"
                      +"       if(orderby.charAt(i) == '('){\n"
                      +"               count = count+1;\n"
                      +"         }\n"
                      +"    }\n"
                      +"    int count2 = 0;\n"
                      +"    for (int i=0; i<orderby.length(); i++) {\n"
                      +"          if(orderby.charAt(i) == ')'){\n"
                      +"              count2 = count2+1;\n"
                      +"           }\n"
                      +"     }\n"
                      +"    if(count<2&&count2<2){ \n"
                      +"    if(orderby.indexOf(\".\")>-1) {\n"
                      +"          String tmp = orderby;\n"
                      +"          if (tmp.indexOf(\"(\") > -1 && orderby.indexOf(\")\") > -1) {\n"
                      +"               pre = orderby.substring(0,tmp.indexOf(\"(\")+1);\n"
                      +"               suffix = orderby.substring(orderby.indexOf(\")\"),orderby.length());\n"
                      +"               orderby = orderby.substring(tmp.indexOf(\"(\")+1,orderby.indexOf(\")\"));\n"
                      +"           }\n"
                      +"    }\n"
                      +"    if(!\"\".equals(pre)) {\n"
                      +"         pre = pre.replace(\"\\t\", \" \");\n"
                      +"         while(pre.indexOf(\".\")>-1){\n"
                      +"             int pos1 = pre.indexOf(\".\");\n"
                      +"             String tmp = pre.substring(0,pos1);\n"
                      +"             int pos2 = -1;\n"
                      +"             int pos3 = tmp.lastIndexOf(\" \");\n"
                      +"             int pos4 = tmp.lastIndexOf(\",\");\n"
                      +"             if(pos4>pos3){\n"
                      +"                   pos2 = pos4;\n"
                      +"             }else{\n"
                      +"                   pos2 = pos3;\n"
                      +"             }\n"
                      +"             if(pos2>-1&pos2<pos1) {\n"
                      +"                   String rep = pre.substring(pos2+1,pos1+1);\n"
                      +"                   pre = pre.substring(0,pos2+1)+pre.substring(pos1+1);\n"
                      +"               }else if(pos2==-1){\n"
                      +"                   String rep = pre.substring(0,pos1+1);\n"
                      +"                   pre = pre.substring(pos1+1);\n"
                      +"               } else{\n"
                      +"                   break;\n"
                      +"               }\n"
                      +"           }\n"
                      +"     }\n"
                      +"     orderby = orderby+suffix;\n"
                      +"     suffix = \"\";\n"
                      +"     orderby = orderby.replace(\"\\t\",\" \");\n"
                      +"     while(orderby.indexOf(\".\")>-1){\n"
                      +"         int pos1 = orderby.indexOf(\".\");\n"
                      +"         String tmp = orderby.substring(0,pos1);\n"
                      +"         int pos2 = -1;\n"
                      +"         int pos3 = tmp.lastIndexOf(\" \");\n"
                      +"         int pos4 = tmp.lastIndexOf(\",\");\n"
                      +"         if(pos4>pos3){\n"
                      +"              pos2 = pos4;\n"
                      +"          }else{\n"
                      +"              pos2 = pos3;\n"
                      +"          }\n"
                      +"         if(pos2>-1&pos2<pos1) {\n"
                      +"              String rep = orderby.substring(pos2+1,pos1+1);\n"
                      +"              orderby = orderby.substring(0,pos2+1)+orderby.substring(pos1+1);\n"
                      +"          }else if(pos2==-1){\n"
                      +"              String rep = orderby.substring(0,pos1+1);\n"
                      +"              orderby = orderby.substring(pos1+1);\n"
                      +"          } else{\n"
                      +"              break;\n"
                      +"          }\n"
                      +"       }\n"
                      +"     }\n"
                      +"   orderby =  pre+orderby+suffix;\n"
                      +"   if($2<=0){\n"
                      +" pagingSelect.append(\"select atmp.* from ( select atmp.*, row_number() over(\" + orderby + \") as rownumber from (select top \" + $3 + \" atmp.* from (\" + $1 + \")atmp \" + orderby + \" )atmp )atmp where rownumber >0 \" +orderby);\n"
                      +"   }else {\n"
                      +" pagingSelect.append(\"select atmp.* from ( select atmp.*, row_number() over(\" + orderby + \") as rownumber from (select top (\" + $3 + \"+\" + $2 +\") atmp.* from (\" + $1 + \")atmp \" + orderby + \" )atmp )atmp where rownumber >\"+$2+\" \"+orderby);\n"
                      +"   }\n"
                      +"}else{\n"
                      +"    if($2<=0){\n"
                      +"        pagingSelect.append(\" select * from (select top \" + $3 +\"  atmp.* from (\" + $1 + \")atmp )atmp\");\n"
                      +"    }else {\n"
                      +"  pagingSelect.append(\"select atmp.* from ( select atmp.*, row_number() over(order by CURRENT_TIMESTAMP) as rownumber from (select top (\" + $3 + \"+\" + $2 +\") atmp.* from (\" + $1 + \")atmp ) atmp   )atmp where rownumber > \"+$2 );\n"
                      +"    }\n"
                      +"}\n"
                      +"if (isForUpdate) {\n"
                      +"    pagingSelect.append(\" FOR UPDATE\");\n"
                      +" }\n"
                      +"return new com.baomidou.mybatisplus.extension.plugins.pagination.DialectModel(pagingSelect.toString());\n"
                      +"}";
            // Earlier in that body, table qualifiers are dropped from the order by, since the
            // outer queries see only columns of the derived table atmp. Each run from the last
            // space or comma before a dot through the dot is cut, so "order by t.id desc" becomes
            // "order by id desc" (dot at 10, space at 8). When the clause has a dot and exactly
            // one "(" and ")", the part through "(" and the rest are cleaned separately and then
            // rejoined. With two or more of either parenthesis, the clause is left as written.
            cm2.setBody(methodBlock);
            // Defines the changed class beside its package neighbour IDialect (in the loader of
            // MyBatis-Plus, the way Java 17 allows). This fails, and is logged, if the original
            // class is already loaded there.
            cc.toClass(com.baomidou.mybatisplus.extension.plugins.pagination.dialects.IDialect.class);
        }catch (Exception e){
            // Logged and not thrown, so paging then runs on whichever SQLServer2005Dialect the
            // loader ends up with.
            logger.error(e.getMessage(),e);
        }
    }
}
