-- Part 038 (formula engine): formulas and their nodes, functions and their parameters (the part's own
-- functions are listed under the shared tenant all_teams), constants, application variables, codes,
-- parameter settings and mappings, menus, context fields and system variables.
CREATE TABLE IF NOT EXISTS esb_formula (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    contents VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS esb_formula_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    formula_id BIGINT,
    parent_id BIGINT,
    assign_type INT,
    data_source VARCHAR(255),
    position VARCHAR(64),
    front_id BIGINT,
    data_value TEXT,
    data_name VARCHAR(255),
    data_lock INT DEFAULT 0,
    sort_weight DOUBLE,
    formula_type VARCHAR(32),
    config_type VARCHAR(64),
    config TEXT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_esb_formula_detail_formula (formula_id)
);
CREATE TABLE IF NOT EXISTS esb_function (
    id BIGINT NOT NULL PRIMARY KEY,
    function_name VARCHAR(64),
    param_size BIGINT,
    function_desc VARCHAR(500),
    result_type VARCHAR(32),
    clazz VARCHAR(255),
    show_order DOUBLE,
    group_id BIGINT,
    help_address VARCHAR(255),
    enable INT DEFAULT 1,
    desc_label_id VARCHAR(32),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_function_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    function_id BIGINT,
    param_name VARCHAR(64),
    param_type VARCHAR(32),
    is_require BIGINT,
    param_comment VARCHAR(255),
    param_label_id VARCHAR(32),
    param_select TEXT,
    show_order INT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0
);
INSERT IGNORE INTO esb_function (id, function_name, param_size, function_desc, result_type, clazz, show_order, group_id, enable, tenant_key, delete_type) VALUES
    (1, 'DATEDIFF', 3, '日期之间的距离（开始日期、结束日期、时间单位）', 'string', 'com.zalmevel.common.formula.core.function.date.DateDiff', 1, 1, 1, 'all_teams', 0),
    (2, 'DATEADD', 3, '日期加减（日期、数量、时间单位）', 'string', 'com.zalmevel.common.formula.core.function.date.DateAdd', 2, 1, 1, 'all_teams', 0),
    (3, 'DATEFORMAT', 2, '日期格式化（日期、格式）', 'string', 'com.zalmevel.common.formula.core.function.date.DateFormat', 3, 1, 1, 'all_teams', 0),
    (4, 'DATEPART', 2, '日期分片（日期、时间单位）', 'string', 'com.zalmevel.common.formula.core.function.date.DatePart', 4, 1, 1, 'all_teams', 0),
    (5, 'CONTACT', -1, '文本连接', 'string', 'com.zalmevel.common.formula.core.function.text.Contact', 5, 2, 1, 'all_teams', 0),
    (6, 'REPLACECHAR', 3, '文本替换（文本、查找文本、替换文本）', 'string', 'com.zalmevel.common.formula.core.function.text.ReplaceChar', 6, 2, 1, 'all_teams', 0),
    (7, 'LISTTOSTRING', -1, '列表转文本', 'string', 'com.zalmevel.common.formula.core.function.text.ListToString', 7, 2, 1, 'all_teams', 0),
    (8, 'SUM', -1, '求和', 'double', 'com.zalmevel.common.formula.core.function.math.Sum', 8, 3, 1, 'all_teams', 0),
    (9, 'AVG', -1, '平均值', 'double', 'com.zalmevel.common.formula.core.function.math.Avg', 9, 3, 1, 'all_teams', 0),
    (10, 'MAX', -1, '最大值', 'double', 'com.zalmevel.common.formula.core.function.math.Max', 10, 3, 1, 'all_teams', 0),
    (11, 'MIN', -1, '最小值', 'double', 'com.zalmevel.common.formula.core.function.math.Min', 11, 3, 1, 'all_teams', 0),
    (12, 'LEN', 1, '文本长度', 'int', 'com.zalmevel.common.formula.core.function.message.Len', 12, 2, 1, 'all_teams', 0),
    (13, 'MOD', 2, '取余（被除数、除数）', 'int', 'com.zalmevel.common.formula.core.function.message.Mod', 13, 3, 1, 'all_teams', 0),
    (14, 'TERNARYEXPRESSION', 3, '条件取值（条件表达式、成立时的值、不成立时的值）', 'string', 'com.zalmevel.common.formula.core.function.logic.TernaryExpression', 14, 4, 1, 'all_teams', 0),
    (15, 'CURRENTTIMEMILLIS', 0, '当前时间戳（毫秒）', 'string', 'com.zalmevel.common.formula.core.function.date.CurrentTimeMillis', 15, 1, 1, 'all_teams', 0);
INSERT IGNORE INTO esb_function_detail (id, function_id, param_name, param_type, is_require, param_comment, show_order, tenant_key, delete_type) VALUES
    (101, 1, 'startDate', 'string', 1, '开始日期', 1, 'all_teams', 0),
    (102, 1, 'endDate', 'string', 1, '结束日期', 2, 'all_teams', 0),
    (103, 1, 'datepart', 'string', 1, '时间单位（yyyy、mm、dy、HH、mi、ss、ms）', 3, 'all_teams', 0),
    (201, 2, 'date', 'string', 1, '日期', 1, 'all_teams', 0),
    (202, 2, 'interval', 'int', 1, '数量', 2, 'all_teams', 0),
    (203, 2, 'datepart', 'string', 1, '时间单位（yyyy、mm、wk、dy、HH、mi、ss、ms）', 3, 'all_teams', 0),
    (301, 3, 'date', 'string', 1, '日期', 1, 'all_teams', 0),
    (302, 3, 'format', 'string', 1, '格式', 2, 'all_teams', 0),
    (401, 4, 'date', 'string', 1, '日期', 1, 'all_teams', 0),
    (402, 4, 'datepart', 'string', 1, '时间单位', 2, 'all_teams', 0),
    (601, 6, 'text', 'string', 1, '文本', 1, 'all_teams', 0),
    (602, 6, 'source', 'string', 1, '查找文本', 2, 'all_teams', 0),
    (603, 6, 'target', 'string', 1, '替换文本', 3, 'all_teams', 0),
    (1201, 12, 'text', 'string', 1, '文本', 1, 'all_teams', 0),
    (1301, 13, 'dividend', 'int', 1, '被除数', 1, 'all_teams', 0),
    (1302, 13, 'divisor', 'int', 1, '除数', 2, 'all_teams', 0),
    (1401, 14, 'condition', 'string', 1, '条件表达式', 1, 'all_teams', 0),
    (1402, 14, 'trueValue', 'string', 1, '成立时的值', 2, 'all_teams', 0),
    (1403, 14, 'falseValue', 'string', 1, '不成立时的值', 3, 'all_teams', 0);
CREATE TABLE IF NOT EXISTS esb_formula_constant (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    content TEXT,
    content_type VARCHAR(32),
    status INT DEFAULT 0,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_app_variable (
    id BIGINT NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(32),
    application_id BIGINT,
    scene_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_code_category (
    id BIGINT NOT NULL PRIMARY KEY,
    category_name VARCHAR(255),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS esb_code (
    id BIGINT NOT NULL PRIMARY KEY,
    category_id BIGINT,
    code VARCHAR(255),
    name VARCHAR(255),
    third_code VARCHAR(255),
    et_id VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS esb_param_table_group (
    id BIGINT NOT NULL PRIMARY KEY,
    type VARCHAR(16),
    source_group BIGINT,
    module_key VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_param_table (
    id BIGINT NOT NULL PRIMARY KEY,
    source_table BIGINT DEFAULT 0,
    type VARCHAR(16),
    name VARCHAR(255),
    group_id BIGINT DEFAULT 0,
    primary_key VARCHAR(255),
    custom_data TEXT,
    display_order INT DEFAULT 0,
    module_key VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_param_setting (
    id BIGINT NOT NULL PRIMARY KEY,
    table_id BIGINT,
    parent_id BIGINT,
    param_key VARCHAR(500),
    param_name VARCHAR(255),
    show_name VARCHAR(255),
    show_name_lable BIGINT,
    param_type VARCHAR(32),
    data_type VARCHAR(32),
    arrs TINYINT(1) DEFAULT 0,
    required TINYINT(1) DEFAULT 0,
    prefix VARCHAR(64),
    module_key VARCHAR(64),
    description VARCHAR(500),
    description_lable BIGINT,
    display_order INT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME,
    KEY idx_esb_param_setting_table (table_id)
);
CREATE TABLE IF NOT EXISTS esb_param_mapping (
    id BIGINT NOT NULL PRIMARY KEY,
    param_id BIGINT,
    formula_id BIGINT,
    table_id BIGINT,
    module_key VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_param_namespace (
    id BIGINT NOT NULL PRIMARY KEY,
    param_id BIGINT,
    prefix VARCHAR(64),
    uri VARCHAR(500),
    module_key VARCHAR(64),
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_param_status (
    id BIGINT NOT NULL PRIMARY KEY,
    status_code INT,
    order_id INT,
    success_condition VARCHAR(500),
    output_params_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_component_mapping (
    id BIGINT NOT NULL PRIMARY KEY,
    component_id BIGINT,
    setting_id BIGINT,
    mapping_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    langid INT,
    langtype VARCHAR(32),
    modifier BIGINT,
    tablefield VARCHAR(255),
    fieldvalue TEXT,
    target_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_dynamic_menu (
    id BIGINT NOT NULL PRIMARY KEY,
    scene_code VARCHAR(64),
    no_input BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_dynamic_menu_custom (
    id BIGINT NOT NULL PRIMARY KEY,
    scene_code VARCHAR(64),
    menu_key VARCHAR(64),
    menu_name VARCHAR(255),
    show_order BIGINT,
    menu_id BIGINT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0,
    creator BIGINT,
    create_time DATETIME,
    update_time DATETIME
);
CREATE TABLE IF NOT EXISTS esb_context_field (
    id BIGINT NOT NULL PRIMARY KEY,
    field_key VARCHAR(64),
    field_name VARCHAR(255),
    field_type VARCHAR(32),
    field_category VARCHAR(64),
    show_order INT
);
CREATE TABLE IF NOT EXISTS esb_variable (
    id BIGINT NOT NULL PRIMARY KEY,
    variable_key VARCHAR(64),
    variable_name VARCHAR(255),
    description VARCHAR(255),
    variable_type VARCHAR(32),
    clazz VARCHAR(255),
    group_name VARCHAR(64),
    show_order INT,
    tenant_key VARCHAR(64),
    delete_type INT DEFAULT 0
);
