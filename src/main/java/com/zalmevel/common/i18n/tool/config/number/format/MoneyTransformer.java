/*
 * Spells a numeric amount string out in words: Chinese capital numerals with 元, 角 and 分 when the
 * language id is 7 or 9, and English dollars and cents otherwise. getMoney rejects blank input,
 * takes the tenant's money format from MoneyFormatCache when none is passed, and then picks the
 * branch. Both branches note any minus sign, strip the sign and trailing zeros through
 * formatArabicNumeral, and add a negative prefix at the end. The Chinese branch truncates the
 * fraction to two digits, while the English branch rounds cents half-up.
 */
package com.zalmevel.common.i18n.tool.config.number.format;

import com.zalmevel.common.i18n.numberformat.cache.MoneyFormatCache;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.annotation.Resource;

import jodd.util.StringUtil;

import org.springframework.stereotype.Component;

/**
 * 人民币、美元格式化
 *
 */
@Component
public class MoneyTransformer {

	@Resource
	MoneyFormatCache moneyFormatCache;
    /**
     * ones covers 0 to 19 and tens is indexed by the tens digit. Their empty leading entries are
     * never reached, because numToWords handles zero and values under 20 first.
     */
    private static final String[] ones = new String[]{
		"", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN",
		"ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN", "SEVENTEEN", "EIGHTEEN", "NINETEEN"};
    private static final String[] tens = new String[]{
		"", "", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY", "NINETY"};

    /**
	 * 数字
	 */
	private static final String[] cnNums = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

	/**
	 * 基 小
	 */
	private static final String[] cnIntRadice = {"", "拾", "佰", "仟"};

	/**
	 * 基、万、亿、兆 大
	 */
	private static final String[] cnIntUnits = {"", "万", "亿", "兆"};

	/**
	 * 角、分、毫、厘
	 */
	private static final String[] cnDecUnits = {"角", "分", "毫", "厘"};

    public String getMoney(String arabicNumeral){
		return this.getMoney(arabicNumeral,null);
	}

	/**
	 * 格式化金额
	 * 
	 * @param arabicNumeral
	 * @return
	 */
	public String getMoney(String arabicNumeral, Integer moneyFormat){
		// Blank input returns null rather than an empty string.
		if(StringUtil.isBlank(arabicNumeral)){
			return null;
		}

		int languageId = I18nLanguageUtil.getLangId();
		//如果没有传入的货币格式，则取系统默认的货币格式
		if(moneyFormat==null){
			moneyFormat = moneyFormatCache.selectTenantMoneyFormat(TenantRpcContext.getTenantKey());
		}

		//判断是否中文环境
		if(languageId==7||languageId==9) {
			return transToChinese(arabicNumeral,moneyFormat);
		}else {
			// The English branch ignores moneyFormat.
			return transToEnglish(arabicNumeral);
		}

	}

	/**
	 * 中文环境
	 * @param arabicNumeral
	 * @return
	 */
	private String transToChinese(String arabicNumeral,int moneyFormat){
		boolean isNegative = arabicNumeral.contains("-");

		String integerNum = "", decimalNum = "";
		String cnIntLast = "元";
		//返回信息
		StringBuilder chineseStr = new StringBuilder();

		//去除负号及小数末尾的零
		arabicNumeral = formatArabicNumeral(arabicNumeral);

		//判断最后结果是否为零，是则返回信息
		if(Double.parseDouble(arabicNumeral)==0){
			chineseStr = new StringBuilder(cnNums[0]+"元整");
			return chineseStr.toString();
		}
		//判断是否含有小数金额
		if (arabicNumeral.contains(".")) {
			//拆分整数和小数
			String[] parts = arabicNumeral.split("\\.");
			integerNum = parts[0];
			if(parts[1].length()==1) {
				decimalNum = parts[1];
			}else {
				//舍位取小数点后两位
				decimalNum = parts[1].substring(0,2);
				if (decimalNum.equals("00")) {
					decimalNum = "";
					cnIntLast = "元整";
				}
			}
		} else {
			integerNum = arabicNumeral;
			decimalNum = "";
			cnIntLast = "元整";
		}

		//遍历整数部分
		if (I18nUtil.getLongValue(integerNum) > 0) {
			int zeroCount = 0;
			int IntLen = integerNum.length();
			for (int i = 0; i < IntLen; i++) {
				String n = integerNum.substring(i, i + 1);
				// p is the digit's position from the right, q is its four-digit group (an index
				// into cnIntUnits), and m is its place inside that group. Tracing 10005: the 1 has
				// p=4, q=1, m=0 and gives 壹万; three zeros follow; the 5 gets a 零 for the skipped
				// zeros and then 伍, so the result is 壹万零伍元整. q stays within cnIntUnits only for up
				// to 16 integer digits.
				int p = IntLen - i - 1;
				int q = p / 4;
				int m = p % 4;
				if (n.equals("0")) {
					zeroCount++;
				} else {
					if (zeroCount > 0) {
						chineseStr.append(cnNums[0]);
					}
					//归零
					zeroCount = 0;
					chineseStr.append(cnNums[Integer.parseInt(n)]).append(cnIntRadice[m]);
				}
				// zeroCount < 4 drops a group's unit when the whole group is zero, so 100000000
				// becomes 壹亿 with no 万.
				if (m == 0 && zeroCount < 4) {
					chineseStr.append(cnIntUnits[q]);
				}
			}
			chineseStr.append(cnIntLast);
		}

		//处理小数点
		if (!decimalNum.isEmpty()) {
			int decLen = decimalNum.length();
			String n = decimalNum.substring(0, 1);
			// With two digits, a leading zero gives 零 plus 分 only; otherwise both 角 and 分 are
			// written. "1.50" never arrives here because it is stripped to one digit, but "1.501"
			// yields 伍角零分.
			if(decLen==2){
				String n2 = decimalNum.substring(1);
				if (n.equals("0")) {
					chineseStr.append(cnNums[0]).append(cnNums[Integer.parseInt(n2)]).append(cnDecUnits[1]);
				} else {
					chineseStr.append(cnNums[Integer.parseInt(n)]).append(cnDecUnits[0]).append(cnNums[Integer.parseInt(n2)]).append(cnDecUnits[1]);
				}
			}else{
				chineseStr.append(cnNums[Integer.parseInt(n)]).append(cnDecUnits[0]);
				//货币格式为 2 时，一位小数后追加“整”
				if(decLen==1 && moneyFormat == 2) {
					chineseStr.append("整");
				}
			}
		}

		// The builder is empty only if neither the integer step nor the fraction step appended
		// anything.
		if(chineseStr.toString().isEmpty()){
			chineseStr.append(cnNums[0]).append(cnIntLast);
		}

		//添加负号
		if(isNegative){
			chineseStr.insert(0, "负");
		}
		return chineseStr.toString();
	}
	
	/**
	 * 英文环境
	 *
	 * @param number
	 * @return
	 */
	private String transToEnglish(String number){
		//判断是否负数
		boolean isNegative = number.contains("-");

		//去除负号及小数末尾的零
		number = formatArabicNumeral(number);

		BigDecimal bgNumber = new BigDecimal(number);
		// FLOOR acts as truncation because the value is already non-negative. Cents round half-up,
		// so 1.995 gives 100 cents, which the next check carries into a whole dollar.
		BigDecimal bgDollars = bgNumber.setScale(0, RoundingMode.FLOOR); // Integer part (DOLLARS)
		long dollars = bgDollars.longValue();
		long cents = bgNumber.subtract(bgDollars).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).longValue(); // Decimal part (CENTS)
		if (cents == 100) {
			dollars++;
			cents = 0;
		}

		String dollarsInWords = numToWords(dollars) + " DOLLARS";
		String centsInWords = convertCentsToWords(cents);

		// Zero cents end the text with ONLY and no AND clause; zero dollars still read ZERO
		// DOLLARS.
		String zero = centsInWords.equals("ZERO") ? " ONLY" : " AND " + centsInWords + " ONLY";

		if (isNegative) {
			return "Negative " + dollarsInWords + zero;
		} else {
			return dollarsInWords + zero;
		}
	}

	/**
	 * Recursively splits the number by billion, million, thousand and hundred, joining larger
	 * groups with a comma and no space: 1234 becomes ONE THOUSAND,TWO HUNDRED AND THIRTY-FOUR.
	 */
	private String numToWords(long num) {
		if (num == 0) {
			return "ZERO";
		}

		if (num < 20) {
			return ones[(int) num];
		}

		if (num < 100) {
			return tens[(int) num / 10] + ((num % 10 != 0) ? "-" + ones[(int) num % 10] : "");
		}

		if (num < 1000) {
			return ones[(int) num / 100] + " HUNDRED" + ((num % 100 != 0) ? " AND " + numToWords(num % 100) : "");
		}

		if (num < 1000000) {
			return numToWords(num / 1000) + " THOUSAND" + ((num % 1000 != 0) ? "," + numToWords(num % 1000) : "");
		}

		if (num < 1000000000) {
			return numToWords(num / 1000000) + " MILLION" + ((num % 1000000 != 0) ? "," + numToWords(num % 1000000) : "");
		}

		return numToWords(num / 1000000000) + " BILLION" + ((num % 1000000000 != 0) ? "," + numToWords(num % 1000000000) : "");
	}

	private String convertCentsToWords(long cents) {
		if (cents == 0) {
			return "ZERO";
		}

		return numToWords(cents) + " CENTS";
	}

	/**
	 * Removes every minus sign, then lets BigDecimal parse the text, so non-numeric input throws
	 * NumberFormatException. toPlainString keeps "100" from turning into 1E+2 after
	 * stripTrailingZeros.
	 */
	private String formatArabicNumeral(String arabicNumeral){
		//去除负号
		arabicNumeral = arabicNumeral.replace("-","");

		//去除小数末尾的零
		BigDecimal bigDecimal = new BigDecimal(arabicNumeral);
		return bigDecimal.stripTrailingZeros().toPlainString();
	}
}
