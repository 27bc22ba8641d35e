-- Part 003 (i18n): languages, labels, multi-language values, currencies and rates, number/date/
-- measure/region settings. Created at start in their plainest form.

-- Languages the system knows, the ones a tenant turned on, and each user's language.
CREATE TABLE IF NOT EXISTS i18n_language (
    id BIGINT NOT NULL PRIMARY KEY,
    langid INT NOT NULL,
    langtype VARCHAR(20) NOT NULL,
    langdesc VARCHAR(100),
    langdesc_cn VARCHAR(100),
    labelid BIGINT,
    isdefault INT DEFAULT 0,
    orders INT DEFAULT 0,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS i18n_team_language (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_key VARCHAR(64) NOT NULL,
    langid INT NOT NULL,
    isactive INT DEFAULT 1,
    isdefault INT DEFAULT 0,
    orders INT DEFAULT 0,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS i18n_user_language (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64),
    userid BIGINT NOT NULL,
    langid INT,
    langtype VARCHAR(20)
);

-- Built-in labels (one row a language), their descriptions, a tenant's changes to them, a
-- tenant's own labels (negative ids), the front-end modules of labels and the label versions.
CREATE TABLE IF NOT EXISTS i18n_labelindex (
    id BIGINT NOT NULL PRIMARY KEY,
    indexid BIGINT NOT NULL,
    module VARCHAR(100),
    indexdesc VARCHAR(1000),
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS i18n_label (
    id BIGINT NOT NULL PRIMARY KEY,
    indexid BIGINT NOT NULL,
    module VARCHAR(100),
    labelname TEXT,
    labelname_exp TEXT,
    languageid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS i18n_modlabel (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    indexid BIGINT NOT NULL,
    module VARCHAR(100),
    languageid INT NOT NULL,
    labelname_cus TEXT
);

CREATE TABLE IF NOT EXISTS i18n_cuslabel (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    indexid BIGINT NOT NULL,
    module VARCHAR(100),
    languageid INT NOT NULL,
    labelname TEXT
);

CREATE TABLE IF NOT EXISTS i18n_modulelabel (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    delete_type INT DEFAULT 0,
    indexid BIGINT NOT NULL,
    module VARCHAR(100),
    frontsecmodule VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS i18n_labelversion (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64),
    version_key VARCHAR(100),
    version INT
);

-- Currencies of a tenant, the fixed rate of each, its daily (float) rates, whether the tenant
-- uses daily rates, and the average and end rates of each month (yyyy/MM).
CREATE TABLE IF NOT EXISTS i18n_currency (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    symbol VARCHAR(20),
    currency_name VARCHAR(100),
    label_id BIGINT,
    is_base INT DEFAULT 0,
    is_enable INT DEFAULT 1,
    sort_no INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS i18n_rate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    unit BIGINT NOT NULL,
    rate DECIMAL(30,10)
);

CREATE TABLE IF NOT EXISTS i18n_floatrate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    unit BIGINT NOT NULL,
    rate_date VARCHAR(10) NOT NULL,
    rate DECIMAL(30,10)
);

CREATE TABLE IF NOT EXISTS i18n_floatrate_setting (
    tenant_key VARCHAR(64) NOT NULL PRIMARY KEY,
    status INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS i18n_avgendrate (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    unit BIGINT NOT NULL,
    date_range VARCHAR(7) NOT NULL,
    avg_rate DECIMAL(30,10),
    end_rate DECIMAL(30,10)
);

-- Measures of a tenant and their kinds.
CREATE TABLE IF NOT EXISTS i18n_measure (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    rate DECIMAL(30,10),
    is_base INT DEFAULT 0,
    is_enable INT DEFAULT 1,
    measure_desc VARCHAR(255),
    label_id BIGINT,
    measure_name VARCHAR(100),
    unit BIGINT
);

CREATE TABLE IF NOT EXISTS i18n_measureunit (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    unit_name VARCHAR(100),
    label_id BIGINT
);

-- Region settings of a tenant and of an employee (config_key dateformat, timezone or
-- weekstartday), and the time zones and date formats to choose from.
CREATE TABLE IF NOT EXISTS i18n_team_region (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    config_key VARCHAR(50) NOT NULL,
    config_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS i18n_user_region (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64),
    employee_id BIGINT NOT NULL,
    config_key VARCHAR(50) NOT NULL,
    config_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS i18n_timezone_base (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64),
    timezonedesc VARCHAR(255),
    labelid VARCHAR(64),
    timeid VARCHAR(64),
    timezone INT
);

CREATE TABLE IF NOT EXISTS i18n_dateformat_base (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    dateformat VARCHAR(64),
    dateformatdesc VARCHAR(255),
    labelid VARCHAR(64)
);

-- Number and money formats of a tenant and of an employee.
CREATE TABLE IF NOT EXISTS i18n_numberformat (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    number_format INT,
    format_status INT DEFAULT 1,
    format_type INT
);

CREATE TABLE IF NOT EXISTS i18n_user_numberformat (
    id BIGINT NOT NULL PRIMARY KEY,
    delete_type INT DEFAULT 0,
    employee_id BIGINT NOT NULL,
    number_format INT
);

CREATE TABLE IF NOT EXISTS i18n_moneyformat (
    id BIGINT NOT NULL PRIMARY KEY,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    money_format INT,
    money_format_status INT
);

CREATE TABLE IF NOT EXISTS i18n_user_moneyformat (
    id BIGINT NOT NULL PRIMARY KEY,
    delete_type INT DEFAULT 0,
    employee_id BIGINT NOT NULL,
    money_format INT
);

-- Translation mode, translators, translation assistant and the time-zone reminder rule.
CREATE TABLE IF NOT EXISTS i18n_transmod (
    tenant_key VARCHAR(64) NOT NULL PRIMARY KEY,
    label_type INT,
    trans_mod INT
);

CREATE TABLE IF NOT EXISTS i18n_set_translators (
    id BIGINT NOT NULL PRIMARY KEY,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    employee_id BIGINT
);

CREATE TABLE IF NOT EXISTS i18n_trans_assistant (
    id BIGINT NOT NULL PRIMARY KEY,
    create_time DATETIME,
    update_time DATETIME,
    creator BIGINT,
    delete_type INT DEFAULT 0,
    tenant_key VARCHAR(64) NOT NULL,
    trans_assist_global INT DEFAULT 0,
    trans_assist_wform INT DEFAULT 0,
    trans_assist_im INT DEFAULT 0,
    trans_assist_locale INT DEFAULT 0,
    trans_assist_ebpreview INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS i18n_trans_assistant_setting (
    tenant_key VARCHAR(64) NOT NULL,
    setting_key VARCHAR(100) NOT NULL,
    setting_value VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS i18n_utcreminder (
    tenant_key VARCHAR(64) NOT NULL PRIMARY KEY,
    reminder_rule TEXT
);

-- The per-language values of a module's fields: plain (multilangset), multi-line, rich text and
-- multi-field, each as set values and as data values, for the modules that use them (crm_customer:
-- module crm with its second-level module customer).

CREATE TABLE IF NOT EXISTS auth_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS auth_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS basicserver_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS bcw_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ebuilder_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS form_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS hrm_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multilangset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multilineset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_richtextset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multifieldsset (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multilangdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multilinedata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_richtextdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crm_customer_multifieldsdata (
    id BIGINT NOT NULL PRIMARY KEY,
    module VARCHAR(100),
    creator BIGINT,
    modifier BIGINT,
    tablefield VARCHAR(100) NOT NULL,
    fieldvalue LONGTEXT,
    langid INT NOT NULL,
    create_time DATETIME,
    update_time DATETIME,
    tenant_key VARCHAR(64) NOT NULL,
    target_id BIGINT NOT NULL,
    delete_type INT DEFAULT 0
);
