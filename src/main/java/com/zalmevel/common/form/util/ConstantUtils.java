/*
 * Holds shared constants for the form code as public static final fields with no methods: small
 * integers, separator characters, database type names, the string keys of form, field and
 * component settings, Java date and time patterns, percent-style date formats, accepted video and
 * audio MIME types, organisation relation codes, queue and topic names, and the ADD, UPDATE and
 * DELETE compare kinds. Each string is matched by its exact value, so the value's case and
 * spelling count, not the constant's name. FormComponentPropertiesUtil reads several of these keys
 * to build its property list.
 */
package com.zalmevel.common.form.util;

import java.util.ArrayList;

public class ConstantUtils {

    public static final String POINT = ".";

    /**
     * Each NUM_n holds the int n, and STR_0, STR_1 and STR_20 hold the same digits as strings;
     * callers pick them by the number in the name, so changing a value would quietly give every
     * caller a different number.
     */
    public static final int NUM_0 = 0;

    public static final int NUM_1 = 1;

    public static final int NUM_2 = 2;

    public static final int NUM_3 = 3;

    public static final int NUM_4 = 4;

    public static final int NUM_5 = 5;

    public static final int NUM_6 = 6;

    public static final int NUM_7 = 7;

    public static final int NUM_8 = 8;

    public static final int NUM_10 = 10;

    public static final int NUM_13 = 13;

    public static final int NUM_15 = 15;

    public static final int NUM_16 = 16;

    public static final int NUM_19 = 19;

    public static final int NUM_20 = 20;

    public static final int NUM_23 = 23;

    public static final int NUM_38 = 38;

    public static final int NUM_50 = 50;

    public static final int NUM_200 = 200;

    public static final int NUM_500 = 500;


    public static final int NUM_100 = 100;

    public static final int NUM_1000 = 1000;

    /**
     * Database type names are lower case with no spaces, e.g. "sqlserver"; a String.equals check
     * against them will not match "SQLServer" or "sql server".
     */
    public static final String MYSQL = "mysql";

    public static final String POSTGRESQL = "postgresql";

    public static final String ORACLE = "oracle";

    public static final String SQL_SERVER = "sqlserver";

    public static final String ID = "id";

    public static final String SCORE = "score";

    public static final String ORDER = "order";

    public static final String SHOW_ORDER = "showOrder";

    public static final String SUBMIT_SEL = "submitSel";

    /**
     * The separators are one-character strings; COMMA_CHAR is the char form of COMMA for methods
     * that take a char, such as indexOf.
     */
    public static final String UNDER_LINE = "_";



    public static final String LINE = "-";

    public static final String COMMA = ",";

    public static final String SEMICOLON = ";";

    public static final char COMMA_CHAR = ',';

    public static final String STR_0 = "0";

    public static final String STR_1 = "1";

    public static final String STR_20 = "20";

    public static final String RICH_EDITOR = "richEditor";

    public static final String STATUS = "status";


    public static final String TEMPLATE_ID = "templateId";


    public static final String DATA_TEMPLATE_ID = "dataTemplateId";

    public static final String SOURCE_MODULE = "sourceModule";


    public static final String BROWSER_TYPE = "browserType";

    public static final String MODULE = "module";

    public static final String TYPE = "type";



    /**更新标示符*/
    public static final String UPDATE_ONLY = "updateOnly";

    public static final String SUB_FORM_ID = "subFormId";

    public static final String ADD_DATA_INDEX = "addDataIndex";


    /**
     * Java date patterns, each adding one unit to the previous one, from year down to second; in
     * SimpleDateFormat and DateTimeFormatter letters MM is month, mm is minute and HH is the 0 to
     * 23 hour.
     */
    public static final String DATE_FORMAT_YYYY = "yyyy";

    public static final String DATE_FORMAT_YYYY_MM = "yyyy-MM";

    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH = "yyyy-MM-dd HH";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";


    public static final String FORMAT = "format";

    public static final String DATE_TYPE = "dateType";

    public static final String DATE_FIELD_ID = "dateFieldId";

    public static final String CYCLE = "cycle";

    public static final String LENGTH = "length";

    public static final String BEGIN = "begin";

    public static final String LINK = "link";

    public static final String BEFORE = "before";

    public static final String AFTER = "after";

    /**
     * Unlike the Java patterns above, these use percent codes for year, for year and month, and
     * for year, month and day, so they only work with a formatter that reads % specifiers.
     */
    public static final String FORMAT_YEAR = "%Y";

    public static final String FORMAT_MONTH = "%Y%m";

    public static final String FORMAT_DAY = "%Y%m%d";


    public static final String FIELD_ID = "fieldId";

    public static final String FORM_ID = "formId";

    public static final String DATA_ID = "dataId";


    public static final String COMPLEX_ID = "complexId";

    public static final String PANEL_ID = "panelId";

    public static final String DATA_COUNT = "dataCount";

    public static final String DATA_KEY = "dataKey";


    public static final String COLUMN_NAME = "columnName";

    public static final String TEMP_ID = "tempId";

    public static final String TITLE = "title";

    public static final String NAME = "name";


    public static final String SELECT_IDS = "selectIds";

    public static final String SELECTS = "selects";

    /**
     * The value is "checkBoxs", which differs from the constant's name, so stored keys must be
     * written with this exact spelling.
     */
    public static final String CHECK_BOXES = "checkBoxs";


    public static final String CHECK_BOX_IDS = "checkBoxIds";

    public static final String START = "start";

    public static final String END = "end";

    public static final String DESCRIBE = "describe";

    public static final String COMBO_SELECT_LEVEL = "comboSelectLevel";


    public static final String REQUIRED = "required";

    public static final String BEGIN_TIME = "beginTime";


    public static final String END_TIME = "endTime";

    public static final String RESERVE_ROOM = "reserveRoom";

    public static final String OPTIONS = "options";

    /**
     * All lower case, "datarule", unlike the camelCase keys around it.
     */
    public static final String DATA_RULE = "datarule";

    public static final String IMPORT = "import";


    /**
     * Time-only counterparts of the date patterns above; HH is the 24-hour field, mm minutes and
     * ss seconds.
     */
    public static final String TIME_HOUR_MIN_SECOND= "HH:mm:ss";
    public static final String TIME_HOUR_MIN = "HH:mm";
    public static final String TIME_HOUR = "HH";

    public static final String AVATAR = "avatar";

    /**
     * Has the same value as FORMAT, so either constant matches the same key.
     */
    public static final String format = "format";

    public static final String SERIAL_NUMBER_FORMAT_YEAR = "";

    public static final String SERIAL_NUMBER_FORMAT_MONTH = "";

    public static final String SERIAL_NUMBER_FORMAT_DAY = "";

    /**
     * MIME types kept as an anonymous ArrayList subclass filled by an instance initializer; the
     * one list object is shared by every caller, so an add or remove through it changes it for all
     * of them, and contains is case-sensitive, so "video/MP4" is not found.
     */
    public static final ArrayList<String> VIDEO_FORMAT = new ArrayList<String>() {
        // Declared because the anonymous subclass inherits ArrayList's Serializable.
        private static final long serialVersionUID = -1528978370088937550L;

        {
            add("video/mp4");
            add("video/mpeg4");
            add("video/x-ms-wmv");
            add("video/wmv");
            add("video/avi");
            add("video/flv");
            add("video/mov");
        }

    };

    /**
     * Audio MIME types built and shared the same way as VIDEO_FORMAT.
     */
    public static final ArrayList<String> AUDIO_FORMAT = new ArrayList<String>() {
        private static final long serialVersionUID = -1528978370088937550L;

        {
            add("audio/mp3");
            add("audio/mp1");
            add("audio/mp2");
            add("audio/x-mpeg");
        }

    };

    /**
     * Component type names are capitalised, such as "Employee" and "Department", while their
     * option keys start lower case; IS_CURRENT_SUBCOMPANY's value spells "SubCompany" with a
     * capital C although SUBCOMPANY's value is "Subcompany".
     */
    public static final String EMPLOYEE = "Employee";

    public static final String IS_CURRENT_EMPLOYEE = "isCurrentEmployee";

    public static final String DEFAULT_EXTEND = "defaultExtend";

    public static final String DEPARTMENT = "Department";

    public static final String IS_CURRENT_DEPARTMENT = "isCurrentDepartment";

    public static final String SUBCOMPANY = "Subcompany";

    public static final String IS_CURRENT_SUBCOMPANY = "isCurrentSubCompany";

    public static final String EMPLOYEE_SCOPE = "EmployeeScope";

    public static final String CUSTOM = "custom";

    public static final String CUSTOM_VALUE = "customValue";

    public static final String OPTION_OBJ = "optionObj";


    public static final String EMPLOYEE_SHARE = "EmployeeShare";

    public static final String CONTENT = "content";

    public static final String DATE_COMPONENT = "DateComponent";

    public static final String IS_SYSTEM_DATE = "isSystemDate";

    public static final String TIME_COMPONENT = "TimeComponent";

    public static final String DEFAULT_TIME = "defaultTime";

    public static final String CURRENT = "current";

    public static final String TEXT_AREA = "TextArea";

    public static final String IS_DEFAULT = "isDefault";


    public static final String FILE_COMPONENT = "FileComponent";

    public static final String FILES = "files";


    public static final String IMAGE_COMPONENT = "ImageComponent";

    public static final String IMAGES = "images";

    public static final String POSITION_COMPONENT = "PositionComponent";

    public static final String RELATE_BROWSER = "RelateBrowser";

    public static final String RATY = "Raty";

    public static final String DEFAULT_STAR = "defaultStar";


    public static final String DETAIL_DEFAULT_ID = "detailDefaultId";

    public static final String NUMBER_TYPE = "numberType";

    public static final String PERCENTAGE = "percentage";

    public static final String PERMIL = "permil";

    public static final String TYPE_SHORT = "typeShort";

    /**
     * The upper-case text NULLVAL, a string and not Java null.
     */
    public static final String NULLVAL = "NULLVAL";

    public static final String RELATION = "relation";

    public static final String VIRTUAL_ID = "virtualId";


    /**
     * Relation codes use lower-case snake_case, not the camelCase of the setting keys.
     */
    public static final String ALL_SUPERIOR = "all_superior";
    public static final String DIRECT_SUPERIOR = "direct_superior";
    public static final String ALL_SUBORDINATES = "all_subordinates";
    public static final String DIRECT_SUBORDINATES = "direct_subordinates";

    public static final String ORG_DIRECT_DEPARTMENT = "org_direct_department";
    public static final String ORG_DIRECT_CHILD_DEPARTMENT = "org_direct_child_department";
    public static final String ORG_DIRECT_SUBCOMPANY = "org_direct_subcompany";


    public static final String SOURCE_TOTAL_COST="sourceTotalCost";

    public static final String OVERRIDE_TOTAL_COST="overrideTotalCost";

    public static final String CUSTOM_PARAM  = "customParam";

    public static final String COLUMN_NAME_PREFIX = "columnNamePrefix";

    public static final String TABLE_NAME_PREFIX = "tableNamePrefix";


    public static final String MAIN_TABLE_PREFIX = "mainTablePrefix";

    public static final String DATA_KEY_MAX_LEN = "dataKeyMaxLen";


    public static final String PREFIX_SYN = "prefixSyn";

    public static final String BASE_SETTING = "baseSetting";

    public static final String SUB_COLUMN_NAME = "subColumnName";


    public static final String CATEGORY_MAP = "categoryMap";

    public static final String DATA_OPTION_OBJ = "dataOptionObj";

    public static final String NEED_CLEAN_FORM_DATA_REDUNDANCY_FIELDS ="needCleanFormDataRedundancyFields";

    /**
     * This queue name starts with an underscore, unlike the camelCase name on the next constant.
     */
    public static final String CLEAN_FORM_DATA_REDUNDANCY_QUEUE="_clean_form_data_redundancy_queue";

    public static final String DELETE_FORM_DATA_MULTI_LANG_QUEUE  = "deleteFormDataMultiLangQueue";


    public static final String CLEAR_FORM_LOCAL_CACHE_TOPIC = "form_local_cache_clear";


    @Deprecated
    public static final String CLEAR_FORM_BASE_SETTING_LOCAL_CACHE_TOPIC="form_base_setting_local_cache_clear";

    public static final String CLEAR_FORM_LOCAL_STORAGE_TOPIC = "form_local_storage_clear";


    /**
     * Upper-case compare kinds; a comparison by equals needs the same case, so "delete" does not
     * match.
     */
    public static final String FORM_DATA_COMPARE_TYPE_DELETE = "DELETE";
    public static final String FORM_DATA_COMPARE_TYPE_UPDATE = "UPDATE";
    public static final String FORM_DATA_COMPARE_TYPE_ADD = "ADD";

}
