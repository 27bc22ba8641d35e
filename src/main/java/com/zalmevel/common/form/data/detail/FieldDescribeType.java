/*
 * Defines a fixed set of constants, each carrying a Chinese description: currency names, three
 * number styles with a separate symbol value, and map providers. Callers can read the raw
 * description, a value that falls back to the description, or a localized label. The localized
 * path goes from getDescription(Boolean) into getDescriptionMultiLabel, which matches the
 * description text in a string switch and passes a numeric label id plus the same Chinese text to
 * SystemEnv.getHtmlLabelName. Because the switch keys on text rather than on the constant,
 * constants that share a description also share a label and a result.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * values() and ordinal() follow the declaration order below, so inserting a constant anywhere but
 * the end shifts the ordinal of every constant after it. The constant name itself is the only
 * unique key, since several descriptions repeat.
 */
public enum FieldDescribeType {
    // 货币单位
    NULLVAL(""),
    /**
     * Several of these early constants share their description text with the three-letter
     * constants further down. For example, RMB and CNY both hold "人民币", so they produce the same
     * localized label.
     */
    RMB("人民币"),
    DOLLAR("美元"),
    YEN("日元"),
    EURO("欧元"),
    HK("港币"),
    TAIWAN("台币"),
    SINGAPORE("新加坡币"),
    CAD("加币"),
    POUND("英镑"),
    VND("越南盾"),
    MOP("澳门元"),
    AUD("澳元"),
    KPW("韩元"),
    CNH("离岸"),
    RUB("俄罗斯卢布"),
    THB("泰国铢"),
    PHP("菲律宾比索"),
    ALL("阿尔巴尼亚列克"),
    ARS("阿根廷比索"),
    AWG("阿鲁巴岛弗罗林"),
    AED("阿联酋迪拉姆"),
    ANG("列斯荷兰盾"),
    AZN("阿塞拜疆新马纳特"),
    AOA("安哥拉宽扎"),
    BSD("巴哈马元"),
    BHD("巴林第纳尔"),
    BBD("巴巴多斯元"),
    BYR("白俄罗斯卢"),
    BZD("伯利兹元"),
    BMD("百慕大元"),
    BTN("不丹卢比"),
    BOB("玻利维亚诺"),
    BWP("博茨瓦纳普拉"),
    BRL("巴西里亚伊"),
    BGN("保加利亚列瓦"),
    BIF("布隆迪法郎"),
    BDT("孟加拉塔卡"),
    BND("文莱元"),
    CVE("佛得角埃斯库多"),
    COP("哥伦比亚比索"),
    CRC("哥斯达黎加科朗"),
    CUP("古巴比索"),
    CZK("捷克克朗"),
    CHF("瑞士法郎"),
    CYP("塞浦路斯镑"),
    CLP("智利比索"),
    DZD("阿尔及利亚第纳尔"),
    DKK("丹麦克朗"),
    DOP("多米尼加比索"),
    DJF("吉布提法郎"),
    EGP("埃及镑"),
    ETB("埃塞俄比亚比尔"),
    ECS("厄瓜多尔苏克雷"),
    ERN("厄立特里亚"),
    FKP("福克兰群岛镑"),
    FJD("斐济元"),
    GMD("冈比亚达拉西"),
    GYD("圭亚那元"),
    GHS("加纳塞地"),
    GNF("几内亚法郎"),
    GTQ("危地马拉格查尔"),
    GIP("直布罗陀镑"),
    HTG("海地古德"),
    HNL("洪都拉斯伦皮拉"),
    HRK("克罗地亚库纳"),
    HUF("匈牙利福林"),
    ISK("冰岛克朗"),
    INR("印度卢比"),
    IDR("印度尼西亚卢比盾"),
    IRR("伊朗里亚尔"),
    IQD("伊拉克第纳尔"),
    ILS("以色列镑"),
    JMD("牙买加元"),
    JOD("约旦第纳尔"),
    KZT("哈萨克斯坦腾格"),
    KHR("柬埔寨利尔斯"),
    KYD("开曼岛元"),
    KMF("科摩罗法郎"),
    KES("肯尼亚先令"),
    KWD("科威特第纳尔"),
    LAK("老挝基普"),
    LVL("拉脱维亚拉图"),
    LBP("黎巴嫩镑"),
    LSL("莱索托洛提"),
    LRD("利比里亚元"),
    LYD("利比亚第纳尔"),
    LTL("立陶宛里塔斯"),
    LKR("斯里兰卡卢比"),
    MKD("马其顿第纳尔"),
    MWK("马拉维克瓦查"),
    MYR("马来西亚林吉特"),
    MVR("马尔代夫卢非亚"),
    MRO("毛里塔尼亚乌吉亚"),
    MUR("毛里求斯卢比"),
    MXN("墨西哥比索"),
    MDL("摩尔多瓦列伊"),
    MNT("蒙古图格里克"),
    MAD("摩洛哥道拉姆"),
    MMK("缅甸元"),
    MGA("马达加斯加阿里亚里"),
    NAD("纳米比亚元"),
    NPR("尼泊尔卢比"),
    NIO("尼加拉瓜科多巴"),
    NGN("尼日利亚奈拉"),
    NOK("挪威克朗"),
    ZD("新西兰元"),
    MR("阿曼里亚尔"),
    KR("巴基斯坦卢比"),
    AB("巴拿马巴尔博亚"),
    GK("巴布亚新几内亚基那"),
    YG("巴拉圭瓜拉尼"),
    LN("波兰兹罗提"),
    EN("秘鲁索尔"),
    AR("卡塔尔利尔"),
    ON("罗马尼亚新列伊"),
    WF("卢旺达法郎"),
    EK("瑞典克朗"),
    VC("萨尔瓦多科朗"),
    TD("圣多美多布拉"),
    SAR("沙特阿拉伯里亚尔"),
    CR("塞舌尔法郎"),
    LL("塞拉利昂利昂"),
    IT("斯洛文尼亚托拉捷夫"),
    BD("所罗门群岛元"),
    OS("索马里先令"),
    HP("圣赫勒拿群岛磅"),
    DG("苏丹第纳尔"),
    ZL("斯威士兰里兰吉尼"),
    YP("叙利亚镑"),
    RY("土耳其新里拉"),
    ZS("坦桑尼亚先令"),
    OP("汤加潘加"),
    TTD("特立尼达和多巴哥元"),
    ND("突尼斯第纳尔"),
    JS("塔吉克斯坦索莫尼"),
    AH("乌克兰赫夫米"),
    YU("乌拉圭新比索"),
    UGX("乌干达先令"),
    VUV("瓦努阿图瓦图"),
    VEF("委内瑞拉博利瓦"),
    WST("萨摩亚塔拉"),
    XOF("多哥非洲共同体法郎"),
    XAF("刚果中非共同体法郎"),
    XCD("格林纳达东加勒比元"),
    XPF("太平洋法郎"),
    YER("也门里亚尔"),
    ZWD("津巴布韦元"),
    ZAR("南非兰特"),
    ZMW("赞比亚克瓦查"),
    /**
     * Each description from here to the currency group's end either repeats an earlier one (CNY,
     * USD, EUR, GBP, JPY, HKD, TWD, SGD, KRW, SEK) or has its own case further down. For example,
     * USD.getDescription(true) and DOLLAR.getDescription(true) both match case "美元" and make the
     * same label call.
     */
    CNY("人民币"),
    USD("美元"),
    EUR("欧元"),
    GBP("英镑"),
    JPY("日元"),
    HKD("港币"),
    TWD("台币"),
    SGD("新加坡币"),
    KRW("韩元"),
    /**
     * This shares "瑞典克朗" with an earlier constant, so both resolve through the single "瑞典克朗" case
     * in the switch.
     */
    SEK("瑞典克朗"),
    BAM("波黑马克"),
    BYN("白俄罗斯卢布"),
    QAR("卡塔尔里亚尔"),
    RON("罗马尼亚列伊"),
    RSD("塞尔维亚第纳尔"),
    SDG("新苏丹镑"),
    XDR("特别提款权"),
    SRD("苏里南元"),
    SSP("南苏丹镑"),
    TRY("土耳其里拉"),
    UAH("乌克兰格里夫那"),
    UYU("乌拉圭比索"),
    UZS("乌兹别克斯坦苏姆"),
    CDF("刚果法郎"),
    /**
     * This description has its own case near the end of the switch. It is matched only on the
     * exact text "印尼盾", not on the longer Indonesian name used by an earlier constant.
     */
    RP("印尼盾"),
    //百分比的表达
    number("数值",""),
    /**
     * getValue() returns "%", while getDescription() returns "百分比". getDescription(true) resolves
     * "百分比" through its own switch case.
     */
    percentage("百分比","%"),
    /**
     * getValue() returns "‰", and getDescription(true) resolves "千分比" through its switch case.
     */
    permil("千分比","‰"),

    //地图
    gaode("高德"),
    /**
     * This carries the same description as gaode. getDescription(true) therefore matches case "高德"
     * for both constants and returns the same result for each.
     */
    gaode_web("高德"),
    baidu("百度"),
    tencent("腾讯")
    ;

    /**
     * This is the Chinese text set once per constant. It is also the switch key that
     * getDescriptionMultiLabel uses when called through getDescription(true), so editing a
     * description here without editing the matching case sends that constant to the default "".
     */
    private final String description;
    /**
     * This is assigned only by the two-argument constructor and is otherwise null. There is no
     * setter in this enum, and getValue() treats null as "use the description instead".
     */
    private String value;
    /**
     * Used by every constant except number, percentage and permil, and it leaves value null.
     */
    FieldDescribeType(String description) {
        this.description = description;
    }

    /**
     * Used only by the number-style constants. Passing null as the second argument would behave
     * like the one-argument constructor for getValue().
     */
    FieldDescribeType(String description,String value) {
        this.description = description;
        this.value = value;
    }

    /**
     * Returns the raw Chinese text with no localization. It is the same result as
     * getDescription(false) or getDescription(null).
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gives a symbol where one was supplied and the description otherwise.
     */
    public String getValue() {
        // The test is value == null only. An empty string counts as a supplied value, which is why
        // number yields "" while a currency such as RUB yields "俄罗斯卢布".
        return value == null ? this.description : this.value;
    }

    /**
     * A Boolean object is taken so that callers can pass null. Null and false both return the raw
     * description, and only Boolean.TRUE triggers the label lookup.
     */
    public String getDescription(Boolean needMultiLabel) {
        // The null check comes first because unboxing a null Boolean in the second operand would
        // throw NullPointerException.
        if(needMultiLabel != null && needMultiLabel) {
            return getDescriptionMultiLabel(this.description);
        }else{
            return this.description;
        }
    }

    /**
     * This is public and takes any string, so it works on the text passed in and ignores which
     * constant it is called on. For example, NULLVAL.getDescriptionMultiLabel("美元") makes the same
     * call as USD.getDescription(true). A null argument throws NullPointerException at the switch,
     * since a string switch dereferences its selector.
     */
    public String getDescriptionMultiLabel(String desc) {
        // String switches match with equals, so the text must be exactly the same, including
        // characters and any whitespace. Anything that matches no case falls to the default and
        // returns "", not the original text.
        switch (desc) {
            // Each case passes a numeric label id and the same Chinese text to
            // SystemEnv.getHtmlLabelName and returns whatever that call yields. Adding a new
            // constant with a new description needs a matching case here, or its localized form is
            // "".
            case "人民币":
                return SystemEnv.getHtmlLabelName(32419L, "人民币");
            // Reached by both DOLLAR and USD, since they share this description.
            case "美元":
                return SystemEnv.getHtmlLabelName(36412L, "美元");
            case "日元":
                return SystemEnv.getHtmlLabelName(36415L, "日元");
            case "欧元":
                return SystemEnv.getHtmlLabelName(16385L, "欧元");
            case "港币":
                return SystemEnv.getHtmlLabelName(36416L, "港币");
            case "台币":
                return SystemEnv.getHtmlLabelName(21762L, "台币");
            case "新加坡币":
                return SystemEnv.getHtmlLabelName(36418L, "新加坡币");
            case "加币":
                return SystemEnv.getHtmlLabelName(18205L, "加币");
            case "英镑":
                return SystemEnv.getHtmlLabelName(19690L, "英镑");
            case "越南盾":
                return SystemEnv.getHtmlLabelName(87900L, "越南盾");
            case "澳门元":
                return SystemEnv.getHtmlLabelName(87901L, "澳门元");
            case "澳元":
                return SystemEnv.getHtmlLabelName(87902L, "澳元");
            case "韩元":
                return SystemEnv.getHtmlLabelName(87903L, "韩元");
            // Matched by CNH, whose description is this single word rather than a full currency
            // name.
            case "离岸":
                return SystemEnv.getHtmlLabelName(87904L, "离岸");
            case "俄罗斯卢布":
                return SystemEnv.getHtmlLabelName(87905L, "俄罗斯卢布");
            case "泰国铢":
                return SystemEnv.getHtmlLabelName(87906L, "泰国铢");
            case "菲律宾比索":
                return SystemEnv.getHtmlLabelName(87907L, "菲律宾比索");
            case "阿尔巴尼亚列克":
                return SystemEnv.getHtmlLabelName(87908L, "阿尔巴尼亚列克");
            case "阿根廷比索":
                return SystemEnv.getHtmlLabelName(87909L, "阿根廷比索");
            case "阿鲁巴岛弗罗林":
                return SystemEnv.getHtmlLabelName(87910L, "阿鲁巴岛弗罗林");
            case "阿联酋迪拉姆":
                return SystemEnv.getHtmlLabelName(87911L, "阿联酋迪拉姆");
            case "列斯荷兰盾":
                return SystemEnv.getHtmlLabelName(87912L, "列斯荷兰盾");
            case "阿塞拜疆新马纳特":
                return SystemEnv.getHtmlLabelName(87913L, "阿塞拜疆新马纳特");
            case "安哥拉宽扎":
                return SystemEnv.getHtmlLabelName(87914L, "安哥拉宽扎");
            case "巴哈马元":
                return SystemEnv.getHtmlLabelName(87915L, "巴哈马元");
            case "巴林第纳尔":
                return SystemEnv.getHtmlLabelName(87916L, "巴林第纳尔");
            case "巴巴多斯元":
                return SystemEnv.getHtmlLabelName(87917L, "巴巴多斯元");
            case "白俄罗斯卢":
                return SystemEnv.getHtmlLabelName(87918L, "白俄罗斯卢");
            case "伯利兹元":
                return SystemEnv.getHtmlLabelName(87919L, "伯利兹元");
            case "百慕大元":
                return SystemEnv.getHtmlLabelName(87920L, "百慕大元");
            case "不丹卢比":
                return SystemEnv.getHtmlLabelName(87921L, "不丹卢比");
            case "玻利维亚诺":
                return SystemEnv.getHtmlLabelName(87922L, "玻利维亚诺");
            case "博茨瓦纳普拉":
                return SystemEnv.getHtmlLabelName(87923L, "博茨瓦纳普拉");
            case "巴西里亚伊":
                return SystemEnv.getHtmlLabelName(87924L, "巴西里亚伊");
            case "保加利亚列瓦":
                return SystemEnv.getHtmlLabelName(87925L, "保加利亚列瓦");
            case "布隆迪法郎":
                return SystemEnv.getHtmlLabelName(87926L, "布隆迪法郎");
            case "孟加拉塔卡":
                return SystemEnv.getHtmlLabelName(87927L, "孟加拉塔卡");
            case "文莱元":
                return SystemEnv.getHtmlLabelName(87928L, "文莱元");
            case "佛得角埃斯库多":
                return SystemEnv.getHtmlLabelName(87929L, "佛得角埃斯库多");
            case "哥伦比亚比索":
                return SystemEnv.getHtmlLabelName(87930L, "哥伦比亚比索");
            case "哥斯达黎加科朗":
                return SystemEnv.getHtmlLabelName(87931L, "哥斯达黎加科朗");
            case "古巴比索":
                return SystemEnv.getHtmlLabelName(87932L, "古巴比索");
            case "捷克克朗":
                return SystemEnv.getHtmlLabelName(87933L, "捷克克朗");
            case "瑞士法郎":
                return SystemEnv.getHtmlLabelName(87934L, "瑞士法郎");
            case "塞浦路斯镑":
                return SystemEnv.getHtmlLabelName(87935L, "塞浦路斯镑");
            case "智利比索":
                return SystemEnv.getHtmlLabelName(87936L, "智利比索");
            case "阿尔及利亚第纳尔":
                return SystemEnv.getHtmlLabelName(87937L, "阿尔及利亚第纳尔");
            case "丹麦克朗":
                return SystemEnv.getHtmlLabelName(87938L, "丹麦克朗");
            case "多米尼加比索":
                return SystemEnv.getHtmlLabelName(87939L, "多米尼加比索");
            case "吉布提法郎":
                return SystemEnv.getHtmlLabelName(87940L, "吉布提法郎");
            case "埃及镑":
                return SystemEnv.getHtmlLabelName(87941L, "埃及镑");
            case "埃塞俄比亚比尔":
                return SystemEnv.getHtmlLabelName(87942L, "埃塞俄比亚比尔");
            case "厄瓜多尔苏克雷":
                return SystemEnv.getHtmlLabelName(87943L, "厄瓜多尔苏克雷");
            case "厄立特里亚":
                return SystemEnv.getHtmlLabelName(87944L, "厄立特里亚");
            case "福克兰群岛镑":
                return SystemEnv.getHtmlLabelName(87945L, "福克兰群岛镑");
            case "斐济元":
                return SystemEnv.getHtmlLabelName(87946L, "斐济元");
            case "冈比亚达拉西":
                return SystemEnv.getHtmlLabelName(87947L, "冈比亚达拉西");
            case "圭亚那元":
                return SystemEnv.getHtmlLabelName(87948L, "圭亚那元");
            case "加纳塞地":
                return SystemEnv.getHtmlLabelName(87949L, "加纳塞地");
            case "几内亚法郎":
                return SystemEnv.getHtmlLabelName(87950L, "几内亚法郎");
            case "危地马拉格查尔":
                return SystemEnv.getHtmlLabelName(87951L, "危地马拉格查尔");
            case "直布罗陀镑":
                return SystemEnv.getHtmlLabelName(87952L, "直布罗陀镑");
            case "海地古德":
                return SystemEnv.getHtmlLabelName(87953L, "海地古德");
            case "洪都拉斯伦皮拉":
                return SystemEnv.getHtmlLabelName(87954L, "洪都拉斯伦皮拉");
            case "克罗地亚库纳":
                return SystemEnv.getHtmlLabelName(87955L, "克罗地亚库纳");
            case "匈牙利福林":
                return SystemEnv.getHtmlLabelName(87956L, "匈牙利福林");
            case "冰岛克朗":
                return SystemEnv.getHtmlLabelName(87957L, "冰岛克朗");
            case "印度卢比":
                return SystemEnv.getHtmlLabelName(87958L, "印度卢比");
            case "印度尼西亚卢比盾":
                return SystemEnv.getHtmlLabelName(87959L, "印度尼西亚卢比盾");
            case "伊朗里亚尔":
                return SystemEnv.getHtmlLabelName(87960L, "伊朗里亚尔");
            case "伊拉克第纳尔":
                return SystemEnv.getHtmlLabelName(87961L, "伊拉克第纳尔");
            case "以色列镑":
                return SystemEnv.getHtmlLabelName(87962L, "以色列镑");
            case "牙买加元":
                return SystemEnv.getHtmlLabelName(87963L, "牙买加元");
            case "约旦第纳尔":
                return SystemEnv.getHtmlLabelName(87964L, "约旦第纳尔");
            case "哈萨克斯坦腾格":
                return SystemEnv.getHtmlLabelName(87965L, "哈萨克斯坦腾格");
            case "柬埔寨利尔斯":
                return SystemEnv.getHtmlLabelName(87966L, "柬埔寨利尔斯");
            case "开曼岛元":
                return SystemEnv.getHtmlLabelName(87967L, "开曼岛元");
            case "科摩罗法郎":
                return SystemEnv.getHtmlLabelName(87968L, "科摩罗法郎");
            case "肯尼亚先令":
                return SystemEnv.getHtmlLabelName(87969L, "肯尼亚先令");
            case "科威特第纳尔":
                return SystemEnv.getHtmlLabelName(87970L, "科威特第纳尔");
            case "老挝基普":
                return SystemEnv.getHtmlLabelName(87971L, "老挝基普");
            case "拉脱维亚拉图":
                return SystemEnv.getHtmlLabelName(87972L, "拉脱维亚拉图");
            case "黎巴嫩镑":
                return SystemEnv.getHtmlLabelName(87973L, "黎巴嫩镑");
            case "莱索托洛提":
                return SystemEnv.getHtmlLabelName(87974L, "莱索托洛提");
            case "利比里亚元":
                return SystemEnv.getHtmlLabelName(87975L, "利比里亚元");
            case "利比亚第纳尔":
                return SystemEnv.getHtmlLabelName(87976L, "利比亚第纳尔");
            case "立陶宛里塔斯":
                return SystemEnv.getHtmlLabelName(87977L, "立陶宛里塔斯");
            case "斯里兰卡卢比":
                return SystemEnv.getHtmlLabelName(87978L, "斯里兰卡卢比");
            case "马其顿第纳尔":
                return SystemEnv.getHtmlLabelName(87979L, "马其顿第纳尔");
            case "马拉维克瓦查":
                return SystemEnv.getHtmlLabelName(87980L, "马拉维克瓦查");
            case "马来西亚林吉特":
                return SystemEnv.getHtmlLabelName(87981L, "马来西亚林吉特");
            case "马尔代夫卢非亚":
                return SystemEnv.getHtmlLabelName(87982L, "马尔代夫卢非亚");
            case "毛里塔尼亚乌吉亚":
                return SystemEnv.getHtmlLabelName(87983L, "毛里塔尼亚乌吉亚");
            case "毛里求斯卢比":
                return SystemEnv.getHtmlLabelName(87984L, "毛里求斯卢比");
            case "墨西哥比索":
                return SystemEnv.getHtmlLabelName(87985L, "墨西哥比索");
            case "摩尔多瓦列伊":
                return SystemEnv.getHtmlLabelName(87986L, "摩尔多瓦列伊");
            case "蒙古图格里克":
                return SystemEnv.getHtmlLabelName(87987L, "蒙古图格里克");
            case "摩洛哥道拉姆":
                return SystemEnv.getHtmlLabelName(87988L, "摩洛哥道拉姆");
            case "缅甸元":
                return SystemEnv.getHtmlLabelName(87989L, "缅甸元");
            case "马达加斯加阿里亚里":
                return SystemEnv.getHtmlLabelName(87990L, "马达加斯加阿里亚里");
            case "纳米比亚元":
                return SystemEnv.getHtmlLabelName(87991L, "纳米比亚元");
            case "尼泊尔卢比":
                return SystemEnv.getHtmlLabelName(87992L, "尼泊尔卢比");
            case "尼加拉瓜科多巴":
                return SystemEnv.getHtmlLabelName(87993L, "尼加拉瓜科多巴");
            case "尼日利亚奈拉":
                return SystemEnv.getHtmlLabelName(87994L, "尼日利亚奈拉");
            case "挪威克朗":
                return SystemEnv.getHtmlLabelName(87995L, "挪威克朗");
            case "新西兰元":
                return SystemEnv.getHtmlLabelName(87996L, "新西兰元");
            case "阿曼里亚尔":
                return SystemEnv.getHtmlLabelName(87997L, "阿曼里亚尔");
            case "巴基斯坦卢比":
                return SystemEnv.getHtmlLabelName(87998L, "巴基斯坦卢比");
            case "巴拿马巴尔博亚":
                return SystemEnv.getHtmlLabelName(87999L, "巴拿马巴尔博亚");
            case "巴布亚新几内亚基那":
                return SystemEnv.getHtmlLabelName(88000L, "巴布亚新几内亚基那");
            case "巴拉圭瓜拉尼":
                return SystemEnv.getHtmlLabelName(88001L, "巴拉圭瓜拉尼");
            case "波兰兹罗提":
                return SystemEnv.getHtmlLabelName(88002L, "波兰兹罗提");
            case "秘鲁索尔":
                return SystemEnv.getHtmlLabelName(88003L, "秘鲁索尔");
            case "卡塔尔利尔":
                return SystemEnv.getHtmlLabelName(88004L, "卡塔尔利尔");
            case "罗马尼亚新列伊":
                return SystemEnv.getHtmlLabelName(88005L, "罗马尼亚新列伊");
            case "卢旺达法郎":
                return SystemEnv.getHtmlLabelName(88006L, "卢旺达法郎");
            // Reached by both EK and SEK, since they share this description.
            case "瑞典克朗":
                return SystemEnv.getHtmlLabelName(88007L, "瑞典克朗");
            case "萨尔瓦多科朗":
                return SystemEnv.getHtmlLabelName(88008L, "萨尔瓦多科朗");
            case "圣多美多布拉":
                return SystemEnv.getHtmlLabelName(88009L, "圣多美多布拉");
            case "沙特阿拉伯里亚尔":
                return SystemEnv.getHtmlLabelName(88010L, "沙特阿拉伯里亚尔");
            case "塞舌尔法郎":
                return SystemEnv.getHtmlLabelName(88011L, "塞舌尔法郎");
            case "塞拉利昂利昂":
                return SystemEnv.getHtmlLabelName(88012L, "塞拉利昂利昂");
            case "斯洛文尼亚托拉捷夫":
                return SystemEnv.getHtmlLabelName(88013L, "斯洛文尼亚托拉捷夫");
            case "所罗门群岛元":
                return SystemEnv.getHtmlLabelName(88014L, "所罗门群岛元");
            case "索马里先令":
                return SystemEnv.getHtmlLabelName(88015L, "索马里先令");
            case "圣赫勒拿群岛磅":
                return SystemEnv.getHtmlLabelName(88016L, "圣赫勒拿群岛磅");
            case "苏丹第纳尔":
                return SystemEnv.getHtmlLabelName(88017L, "苏丹第纳尔");
            case "斯威士兰里兰吉尼":
                return SystemEnv.getHtmlLabelName(88018L, "斯威士兰里兰吉尼");
            case "叙利亚镑":
                return SystemEnv.getHtmlLabelName(88019L, "叙利亚镑");
            case "土耳其新里拉":
                return SystemEnv.getHtmlLabelName(88020L, "土耳其新里拉");
            case "坦桑尼亚先令":
                return SystemEnv.getHtmlLabelName(88021L, "坦桑尼亚先令");
            case "汤加潘加":
                return SystemEnv.getHtmlLabelName(88022L, "汤加潘加");
            case "特立尼达和多巴哥元":
                return SystemEnv.getHtmlLabelName(88023L, "特立尼达和多巴哥元");
            case "突尼斯第纳尔":
                return SystemEnv.getHtmlLabelName(88024L, "突尼斯第纳尔");
            case "塔吉克斯坦索莫尼":
                return SystemEnv.getHtmlLabelName(88025L, "塔吉克斯坦索莫尼");
            case "乌克兰赫夫米":
                return SystemEnv.getHtmlLabelName(88026L, "乌克兰赫夫米");
            case "乌拉圭新比索":
                return SystemEnv.getHtmlLabelName(88027L, "乌拉圭新比索");
            case "乌干达先令":
                return SystemEnv.getHtmlLabelName(88028L, "乌干达先令");
            case "瓦努阿图瓦图":
                return SystemEnv.getHtmlLabelName(88029L, "瓦努阿图瓦图");
            case "委内瑞拉博利瓦":
                return SystemEnv.getHtmlLabelName(88030L, "委内瑞拉博利瓦");
            case "萨摩亚塔拉":
                return SystemEnv.getHtmlLabelName(88031L, "萨摩亚塔拉");
            case "多哥非洲共同体法郎":
                return SystemEnv.getHtmlLabelName(88032L, "多哥非洲共同体法郎");
            case "刚果中非共同体法郎":
                return SystemEnv.getHtmlLabelName(88033L, "刚果中非共同体法郎");
            case "格林纳达东加勒比元":
                return SystemEnv.getHtmlLabelName(88034L, "格林纳达东加勒比元");
            case "太平洋法郎":
                return SystemEnv.getHtmlLabelName(88035L, "太平洋法郎");
            case "也门里亚尔":
                return SystemEnv.getHtmlLabelName(88036L, "也门里亚尔");
            case "津巴布韦元":
                return SystemEnv.getHtmlLabelName(88037L, "津巴布韦元");
            case "南非兰特":
                return SystemEnv.getHtmlLabelName(88038L, "南非兰特");
            case "赞比亚克瓦查":
                return SystemEnv.getHtmlLabelName(88039L, "赞比亚克瓦查");
            // The cases from here on cover descriptions used by the later three-letter constants
            // that do not repeat earlier text, such as BAM, BYN, QAR and the others down to CDF.
            case "波黑马克":
                return SystemEnv.getHtmlLabelName(262745L, "波黑马克");
            case "白俄罗斯卢布":
                return SystemEnv.getHtmlLabelName(262746L, "白俄罗斯卢布");
            case "卡塔尔里亚尔":
                return SystemEnv.getHtmlLabelName(262747L, "卡塔尔里亚尔");
            case "罗马尼亚列伊":
                return SystemEnv.getHtmlLabelName(262748L, "罗马尼亚列伊");
            case "塞尔维亚第纳尔":
                return SystemEnv.getHtmlLabelName(262749L, "塞尔维亚第纳尔");
            case "新苏丹镑":
                return SystemEnv.getHtmlLabelName(262750L, "新苏丹镑");
            case "特别提款权":
                return SystemEnv.getHtmlLabelName(262751L, "特别提款权");
            case "苏里南元":
                return SystemEnv.getHtmlLabelName(262752L, "苏里南元");
            case "南苏丹镑":
                return SystemEnv.getHtmlLabelName(262753L, "南苏丹镑");
            case "土耳其里拉":
                return SystemEnv.getHtmlLabelName(262754L, "土耳其里拉");
            case "乌克兰格里夫那":
                return SystemEnv.getHtmlLabelName(262756L, "乌克兰格里夫那");
            case "乌拉圭比索":
                return SystemEnv.getHtmlLabelName(262755L, "乌拉圭比索");
            case "乌兹别克斯坦苏姆":
                return SystemEnv.getHtmlLabelName(262757L, "乌兹别克斯坦苏姆");
            case "刚果法郎":
                return SystemEnv.getHtmlLabelName(263360L, "刚果法郎");
            case "印尼盾":
                return SystemEnv.getHtmlLabelName(87959L, "印尼盾");
            // These three cases match the descriptions of number, percentage and permil. They
            // localize the name only, while the symbol from getValue() is never passed through
            // this switch.
            case "数值":
                return SystemEnv.getHtmlLabelName(122926L, "数值");
            case "百分比":
                return SystemEnv.getHtmlLabelName(13329L, "百分比");
            case "千分比":
                return SystemEnv.getHtmlLabelName(122918L, "千分比");
            // Reached by both gaode and gaode_web, since they share this description.
            case "高德":
                return SystemEnv.getHtmlLabelName(1L, "高德");
            case "高德web":
                return SystemEnv.getHtmlLabelName(1L, "高德web");
            // Reached by baidu. The case after it is reached by tencent.
            case "百度":
                return SystemEnv.getHtmlLabelName(1L, "百度");
            case "腾讯":
                return SystemEnv.getHtmlLabelName(1L, "腾讯");
            // Catches the empty NULLVAL description and any text with no case above. It returns ""
            // rather than the input, so callers cannot tell an unmatched description apart from an
            // empty one.
            default:
                return "";
        }
    }
}
