/*
 * Converts money amounts and exchange rates between a tenant's currencies, and looks up currency
 * records with names localized per language. The convert*, *2target and selectRate* methods read
 * the tenant's fixed-rate list from RateCache and adjust each entry for a day through the private
 * getFloatRate, which consults month-end and daily float records. The getRate and getMoney
 * overloads take a different path: they resolve ids or symbols, then dispatch by rate type to
 * private helpers that query the DAOs and measure every rate against the base currency, which
 * counts as 1. Currency lookups read the tenant's list from CurrencyCache and pass names through
 * SystemEnv labels. Methods without a tenant argument take the tenant from TenantRpcContext.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.currency.cache.CurrencyCache;
import com.zalmevel.common.i18n.currency.cache.RateCache;
import com.zalmevel.common.i18n.currency.dao.AvgEndRateDao;
import com.zalmevel.common.i18n.currency.dao.FloatRateDao;
import com.zalmevel.common.i18n.currency.dao.RateDao;
import com.zalmevel.common.i18n.currency.entity.AvgEndRate;
import com.zalmevel.common.i18n.currency.entity.Currency;
import com.zalmevel.common.i18n.currency.entity.FixedRate;
import com.zalmevel.common.i18n.currency.entity.FloatRate;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean with field injection, so the caches and DAOs below are set only on an instance
 * obtained from the container; a plain new instance leaves them null.
 */
@Component
public class I18nCurrencyUtil {
	
	/**
	 * Per-tenant source of the fixed-rate list, whose entries hold a unit id and a rate, and of
	 * the float-rate switch read by getFloatRate.
	 */
	@Autowired
	RateCache rateCache;
	/**
	 * Per-tenant currency list behind every name, symbol, base-currency and RMB lookup in this
	 * class.
	 */
	@Autowired
	CurrencyCache currencyCache;
	/**
	 * Month-keyed average and end rates, queried with a yyyy/MM string.
	 */
	@Autowired
	private AvgEndRateDao avgEndRateDao;
	/**
	 * Day-keyed float rates, queried with a yyyy-MM-dd string.
	 */
	@Autowired
	private FloatRateDao floatRateDao;
	/**
	 * Fixed rates read directly from storage by getFixRate and getTargetDateFXRate, instead of
	 * from the cached list in rateCache.
	 */
	@Resource
	RateDao rateDao;
	
	/**
	 * Scale used when a caller gives no precision. The short convert overloads, the short
	 * selectRate* overloads and a null decimalplaces all fall back to 5 digits after the point;
	 * getMoney writes the same 5 out on its own.
	 */
	public static final int DEFAULT_DECAIMALPALCES = 5;
	/**
	 * Month key used for average and end rates. One formatter per thread, as a SimpleDateFormat
	 * must not be shared by concurrent calls.
	 */
	public static final ThreadLocal<DateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy/MM"));
	/**
	 * Day key used for float rates and for FXRateDate, one formatter per thread as well.
	 */
	public static final ThreadLocal<DateFormat> DATE_FORMAT1 = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
	private static final Logger log = LoggerFactory.getLogger(I18nCurrencyUtil.class);

	/**
	 * 获取期末汇率，取不到时返回传入的汇率
	 *
	 * @param rate
	 * @param tenantKey
	 * @param date
	 * @return BigDecimal
	 */
	private BigDecimal getRateByDate(BigDecimal rate, String tenantKey,Date date, long unit) {
		// Any failure here, including a null date, a null tenant key or a DAO error, hands back
		// the caller's rate unchanged, and nothing is logged.
		try{
		// Only year and month survive the formatting, so every day of a month maps to the same
		// record.
		String dateRange = DATE_FORMAT.get().format(date);
		AvgEndRate avgEndRate = this.avgEndRateDao.getRateByDate(tenantKey.toLowerCase(),unit,dateRange);
		if(avgEndRate==null){
			return rate;
		}
		// The record's end rate replaces the fixed rate, and its average rate is not used on this
		// path. A record whose end rate is null returns null, which the callers treat as the
		// currency having no rate.
		return avgEndRate.getEndRate();
		}catch (Exception e){
			return rate;
		}
	}

	/**
	 * 获取浮动汇率
	 * @param rate
	 * @param tenantKey
	 * @param date
	 * @return BigDecimal
	 */
	private BigDecimal getFloatRate(BigDecimal rate,String tenantKey,Date date ,long unit ) {
		// With the float switch off or unset, only the month-end rate can replace the fixed rate.
		if( this.rateCache.selectFloatStauts(tenantKey)==null || this.rateCache.selectFloatStauts(tenantKey)==0){
			rate = this.getRateByDate(rate,tenantKey,date ,unit);
			return rate;
		}
		// With the switch on, the month-end rate becomes the fallback, and a daily float record
		// below overrides it. The priority is therefore daily float, then month end, then the
		// fixed rate passed in.
		rate = this.getRateByDate(rate,tenantKey,date ,unit);
		try{
			String dateRange = DATE_FORMAT1.get().format(date);
			FloatRate floatRate = this.floatRateDao.getFloatRate(tenantKey.toLowerCase(),unit , dateRange);
			// A missing record, or one with a null rate, keeps the fallback. Unlike getRateByDate,
			// failures here are logged before falling back.
			if(floatRate==null || floatRate.getRate() == null){
				return rate;
			}
			return floatRate.getRate();
		}catch (Exception e){
			log.error(e.getMessage(),e);
			return rate;
		}
	}



	/**
	 * 之前方法的重载方法，默认租户
	 * @param amount 金额
	 * @param unit 外币
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2baseCurrency(BigDecimal amount, Long unit,Date date) {
		// Uses the 5-digit default scale; the next overload supplies the tenant.
		return convert2baseCurrency(amount, unit,DEFAULT_DECAIMALPALCES, date);
	}
	
	
	/**
	 * 外币转为本币
	 * @param amount 金额
	 * @param unit 外币id
	 * @param decimalplaces 转换结果数据精度（小数点后位数）
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2baseCurrency(BigDecimal amount, Long unit, int decimalplaces,Date date) {
		// The tenant comes from TenantRpcContext for the current call.
		return convert2baseCurrency(amount, unit, decimalplaces, TenantRpcContext.getTenantKey(),date);
	}
	/**
	 * Converts amount in currency unit into the tenant's base currency on the given day, or today
	 * when date is null. The base and unit entries are both located in the cached fixed-rate list,
	 * each adjusted by getFloatRate for that day, and amount is multiplied by unit rate ÷ base
	 * rate. Example: base rate 1, unit rate 7.1 and amount 100 give 710.00000 at scale 5. Only the
	 * product is rounded HALF_UP; the ratio keeps 16 significant digits.
	 */
	@ApiOperation("外币转为本币 amount-金额,unit-外币id,decimalplaces-转换结果数据精度(小数点后位数),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal convert2baseCurrency(BigDecimal amount, Long unit, int decimalplaces, String tenant_key ,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		// The cache returns an untyped Object, which is taken to be the tenant's list of
		// FixedRate.
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		// From here on, every missing piece ends in a result of null: an empty cache, no base
		// currency, or either rate not found. The other amount conversions below do the same.
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		Long baseUnit=selectBaseCurrency(tenant_key);
		if(baseUnit==null){
			return null;
		}
		// A single pass fills both rates. An entry whose id matches both the base and the unit
		// sets both, which gives a ratio of 1. The loop stops as soon as both are set.
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==baseUnit.longValue()){
				baseRate=getFloatRate(rate_,tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			// DECIMAL64 keeps 16 significant digits, rounding HALF_EVEN, so a non-terminating
			// quotient such as 1/3 does not throw. A zero base rate still throws
			// ArithmeticException.
			BigDecimal exchange_rate=targetRate.divide(baseRate, MathContext.DECIMAL64);
			return amount.multiply(exchange_rate).setScale(decimalplaces, RoundingMode.HALF_UP);
		}
		return null;
	}
	
	/**
	 * 外币转为人民币 （默认租户）
	 * @param amount 金额
	 * @param unit 外币
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2RMB(BigDecimal amount, Long unit, Date date) {
		// Defaults to scale 5, and the next overload takes the tenant from TenantRpcContext.
		return convert2RMB(amount, unit,DEFAULT_DECAIMALPALCES,date);
	}
	
	
	/**
	 * 外币转为人民币
	 * @param amount 金额
	 * @param unit 外币id
	 * @param decimalplaces 转换结果数据精度（小数点后位数）
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2RMB(BigDecimal amount, Long unit, int decimalplaces, Date date) {
		return convert2RMB(amount, unit, decimalplaces, TenantRpcContext.getTenantKey(),date);
	}
	/**
	 * Works like convert2baseCurrency, but the reference currency is the one found by
	 * selectRmbCurrency: the first cached currency whose trimmed symbol is rmb or cny, ignoring
	 * case. The result is amount × unit rate ÷ RMB rate, rounded HALF_UP to decimalplaces.
	 * Example: RMB rate 1, unit rate 0.9 and amount 50 give 45.00000.
	 */
	@ApiOperation("外币转为人民币 amount-金额,unit-外币id,decimalplaces-转换结果数据精度(小数点后位数),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal convert2RMB(BigDecimal amount, Long unit, int decimalplaces, String tenant_key,Date date) {

		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		BigDecimal rmbRate=null;
		BigDecimal targetRate=null;
		Long rmbUnit=selectRmbCurrency(tenant_key);
		if(rmbUnit==null){
			return null;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==rmbUnit.longValue()){
				rmbRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(rmbRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(rmbRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=targetRate.divide(rmbRate, MathContext.DECIMAL64);
			return amount.multiply(exchange_rate).setScale(decimalplaces, RoundingMode.HALF_UP);
		}
		return null;
	}
	
	
	/**
	 * 外币转为外币 默认租户
	 * @param amount 金额
	 * @param source_unit 外币
	 * @param target_unit 目标外币
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2targetCurrency(BigDecimal amount,Long source_unit, Long target_unit,Date date) {
		return convert2targetCurrency(amount,source_unit,target_unit, DEFAULT_DECAIMALPALCES,date);
	}
	
	
	/**
	 * 外币转为外币
	 * @param amount 金额
	 * @param source_unit 外币id
	 * @param target_unit 目标外币id
	 * @param decimalplaces 转换结果数据精度（小数点后位数）
	 * @param date 日期
	 * @return
	 */
	public BigDecimal convert2targetCurrency(BigDecimal amount,Long source_unit, Long target_unit, int decimalplaces,Date date) {
		return convert2targetCurrency(amount,source_unit,target_unit, decimalplaces, TenantRpcContext.getTenantKey(),date);
	}
	
	/**
	 * Converts between any two cached currencies: amount × source rate ÷ target rate, both
	 * float-adjusted for the day. No base currency is involved, so only an empty cache or a
	 * missing rate gives null. source_unit and target_unit must be non-null once the list has
	 * entries, because their longValue is read for each one. Example: source rate 7.1, target rate
	 * 0.9 and amount 100 give the ratio 7.888888888888889 and the product 788.8888888888889, which
	 * rounds to 788.88889.
	 */
	@ApiOperation("外币转为外币 amount-金额,source_unit-外币id,target_unit-转换的目标外币id,decimalplaces-转换结果数据精度(小数点后位数),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal convert2targetCurrency(BigDecimal amount,Long source_unit, Long target_unit, int decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==source_unit.longValue()){
				baseRate=getFloatRate(rate_,tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==target_unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			// The quotient is source over target, the mirror of convert2baseCurrency's target over
			// base.
			BigDecimal exchange_rate=baseRate.divide(targetRate, MathContext.DECIMAL64);
			return amount.multiply(exchange_rate).setScale(decimalplaces, RoundingMode.HALF_UP);
		}
		return null;
	}
	
	/**
	 * 本币转为外币 默认租户
	 * @param amount 金额
	 * @param unit 外币
	 * @param date 日期
	 * @return
	 */
	public BigDecimal baseCurrency2target(BigDecimal amount, Long unit,Date date) {
		return baseCurrency2target(amount, unit, DEFAULT_DECAIMALPALCES,date);
	}
	
	
	/**
	 * 本币转为外币
	 * @param amount 金额
	 * @param unit 外币id
	 * @param decimalplaces 转换结果数据精度（小数点后位数）
	 * @param date 日期
	 * @return
	 */
	public BigDecimal baseCurrency2target(BigDecimal amount, Long unit, int decimalplaces,Date date) {
		return baseCurrency2target(amount, unit, decimalplaces, TenantRpcContext.getTenantKey(),date);
	}
	/**
	 * Inverse of convert2baseCurrency: amount × base rate ÷ unit rate. Example: base rate 1, unit
	 * rate 7.1 and amount 710 give 1/7.1 kept as 0.1408450704225352. The product
	 * 99.999999999999992 then rounds HALF_UP to 100.00000 at scale 5, so this round trip with the
	 * default scale lands back on the starting value.
	 */
	@ApiOperation("本币转为外币 amount-金额,unit-外币id,decimalplaces-转换结果数据精度(小数点后位数),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal baseCurrency2target(BigDecimal amount, Long unit, int decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		Long baseUnit=selectBaseCurrency(tenant_key);
		if(baseUnit==null){
			return null;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==baseUnit.longValue()){
				baseRate=getFloatRate(rate_,tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=baseRate.divide(targetRate, MathContext.DECIMAL64);
			return amount.multiply(exchange_rate).setScale(decimalplaces, RoundingMode.HALF_UP);
		}
		return null;
	}
	
	/**
	 * 人民币转为外币 默认租户
	 * @param amount 金额
	 * @param unit 外币
	 * @param date 日期
	 * @return
	 */
	public BigDecimal rmb2target(BigDecimal amount, Long unit,Date date) {
		return rmb2target(amount, unit, DEFAULT_DECAIMALPALCES,date);
	}
	
	
	/**
	 * 人民币转为外币
	 * @param amount 金额
	 * @param unit 外币id
	 * @param decimalplaces 转换结果数据精度（小数点后位数）
	 * @param date 日期
	 * @return
	 */
	public BigDecimal rmb2target(BigDecimal amount, Long unit, int decimalplaces,Date date) {
		return rmb2target(amount, unit, decimalplaces, TenantRpcContext.getTenantKey(),date);
	}
	/**
	 * Inverse of convert2RMB: amount × RMB rate ÷ unit rate. It returns null in the same cases: no
	 * RMB currency, an empty cache, or either rate missing.
	 */
	@ApiOperation("人民币转为外币 amount-金额,unit-外币id,decimalplaces-转换结果数据精度(小数点后位数),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal rmb2target(BigDecimal amount, Long unit, int decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		BigDecimal rmbRate=null;
		BigDecimal targetRate=null;
		Long rmbUnit=selectRmbCurrency(tenant_key);
		if(rmbUnit==null){
			return null;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==rmbUnit.longValue()){
				rmbRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(rmbRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(rmbRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=rmbRate.divide(targetRate, MathContext.DECIMAL64);
			return amount.multiply(exchange_rate).setScale(decimalplaces, RoundingMode.HALF_UP);
		}
		return null;
	}
	
	
	/**获取币种的信息 默认租户-默认当前语言
	 * @param unit 币种id
	 * @return Map<String, String>：
	 * currencyName ：币种名称  symbol : 币种符号
	 */
	public Map<String, String> selectCurrencyInfo(Long unit) {
		return selectCurrencyInfo(unit, TenantRpcContext.getTenantKey());
	}
	
	/**获取币种的信息
	 * @param unit 币种id
	 * @param  tenant_key 租户
	 * @return Map<String, String>：
	 * currencyName ：币种名称  symbol : 币种符号
	 */
	public Map<String, String> selectCurrencyInfo(Long unit, String tenant_key) {
		// The language id comes from I18nLanguageUtil for the current context.
		return selectCurrencyInfo(unit, tenant_key, I18nLanguageUtil.getLangId());
	}
	
	/**
	 * Returns a map with the keys currencyName and symbol for the first cached currency whose id
	 * equals unit. When the currency has a label id, the name is the label text for languageId,
	 * with the stored name passed as the fallback argument; otherwise it is the stored name. A
	 * null unit, an empty cache or an unknown id gives an empty map rather than null.
	 */
	@ApiOperation("获取币种的当前语言下的名称和币符  unit-币种id,tenant_key-租户,languageId-当前语言")
	public Map<String, String> selectCurrencyInfo(Long unit, String tenant_key,int languageId) {
		Map<String, String> currencyInfo=new HashMap<String, String>();
		if(unit==null){
			return currencyInfo;
		}
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return currencyInfo;
		}
		for(Currency currency:currencies){
			Long id=currency.getId();
			if(unit.longValue()==id.longValue()){
				if((currency.getLabelId())!=null){
					currencyInfo.put("currencyName", SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,currency.getCurrencyName()));
				}else{
					currencyInfo.put("currencyName", currency.getCurrencyName());
				}
				currencyInfo.put("symbol", currency.getSymbol());
				break;
			}
		}
		return currencyInfo;
	}
	
	
	/**获取币种的当前语言下的币种  默认租户-默认当前语言
	 * @param unit 币种id
	 * @return 币种bean
	 */
	public Currency selectCurrency(Long unit) {
		return selectCurrency(unit, TenantRpcContext.getTenantKey());
	}
	
	/**获取币种的当前语言下的币种  默认当前语言
	 * @param unit 币种id
	 * @param  tenant_key 租户
	 * @return 币种bean
	 */
	public Currency selectCurrency(Long unit, String tenant_key) {
		return selectCurrency(unit, tenant_key, I18nLanguageUtil.getLangId());
	}
	/**
	 * Returns the first cached Currency with the given id, or null for a null unit, an empty cache
	 * or no match. When the currency has a label id, its currencyName is replaced by the label
	 * text for languageId, written onto the list element itself before it is returned.
	 */
	@ApiOperation("获取币种的当前语言下的币种  unit-币种id,tenant_key-租户,languageId-当前语言")
	public Currency selectCurrency(Long unit, String tenant_key,int languageId) {
		Currency currencyInfo=null;
		if(unit==null){
			return currencyInfo;
		}
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return currencyInfo;
		}
		for(Currency currency:currencies){
			Long id=currency.getId();
			if(unit.longValue()==id.longValue()){
				currencyInfo= currency;
				if((currencyInfo.getLabelId())!=null){
					currencyInfo.setCurrencyName(SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,currency.getCurrencyName()));
				}
				break;
			}
		}
		return currencyInfo;
	}
	
	
	/**获取一组币种的当前语言下的名称和币符集合  默认租户-默认当前语言
	 * @param units 币种id集合
	 * @return 币种信息集合
	 * currencyName:当前语言下币种名称
	 * symbol: 币种符号
	 * id: 币种id
	 */
	public List<Currency> selectCurrencies(List<Long> units) {
		return selectCurrencies(units, TenantRpcContext.getTenantKey(), I18nLanguageUtil.getLangId());
	}
	
	
	/**获取一组币种的当前语言下的名称和币符集合  默认当前语言
	 * @param units 币种id集合
	 * @param  tenant_key 租户
	 * @return 币种信息集合
	 * currencyName:当前语言下币种名称
	 * symbol: 币种符号
	 * id: 币种id
	 */
	public List<Currency> selectCurrencies(List<Long> units, String tenant_key) {
		return selectCurrencies(units, tenant_key, I18nLanguageUtil.getLangId());
	}
	/**
	 * Builds the result in the order of units: for each id, the first matching cached currency is
	 * added with its name localized as in selectCurrency. Ids with no match are skipped, so the
	 * result can be shorter than units, and an id given twice is added twice. Null or empty units
	 * and an empty cache give an empty list. The cost is units × currencies comparisons.
	 */
	@ApiOperation("获取一组币种的当前语言下的名称和币符集合  units-币种id集合,tenant_key-租户,languageId-当前语言")
	public List<Currency> selectCurrencies(List<Long> units, String tenant_key,int languageId) {
		List<Currency> currencyInfo=new ArrayList<Currency>();
		if(units==null||units.size()<=0){
			return currencyInfo;
		}
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
		    currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return currencyInfo;
		}
		for(Long unit:units){
			for(Currency currency:currencies){
				Long id=currency.getId();
				if(unit.longValue()==id.longValue()){
					if((currency.getLabelId())!=null){
						currency.setCurrencyName(SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,currency.getCurrencyName()));
					}
					currencyInfo.add(currency);
					break;
				}
			}
		}
		return currencyInfo;
	}
	
	
	/**获取全部币种的信息  默认租户-默认当前语言
	 * @return 币种信息集合
	 * currencyName:当前语言下币种名称
	 * symbol: 币种符号
	 * id: 币种id
	 */
	public List<Currency> selectAllCurrencies() {
		return selectAllCurrencies(TenantRpcContext.getTenantKey());
	}
	
	/**获取全部币种的信息  默认当前语言
	 * @param  tenant_key 租户
	 * @return 币种信息集合
	 * currencyName:当前语言下币种名称
	 * symbol: 币种符号
	 * id: 币种id
	 */
	public List<Currency> selectAllCurrencies(String tenant_key) {
		return selectAllCurrencies(tenant_key, I18nLanguageUtil.getLangId());
	}
	/**
	 * Returns every cached currency of the tenant in cache order, with names localized for
	 * languageId as in selectCurrency. The list is empty when the cache holds none.
	 */
	@ApiOperation("获取该团队当前语言下的所有名称和币符  unit-币种id,tenant_key-租户,languageId-当前语言")
	public List<Currency> selectAllCurrencies(String tenant_key,int languageId) {
		List<Currency> currencyInfo=new ArrayList<Currency>();
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return currencyInfo;
		}
		for(Currency currency:currencies){
				if((currency.getLabelId())!=null){
					currency.setCurrencyName(SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,currency.getCurrencyName()));
				}
				currencyInfo.add(currency);
		}
		return currencyInfo;
	}
	
	
	/**获取本位币的id 
	 * @param tenant_key 租户
	 * @return 币种id
	 */
	public Long selectBaseCurrency(String tenant_key) {
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return null;
		}
		// The base currency is the first cached entry whose isBase equals 1, so if several are
		// flagged, list order decides. A tenant with no flagged currency gets null here, and so do
		// the base-relative conversions, which depend on this lookup; the selectRate*Base* methods
		// give 1 instead.
		for(Currency currency:currencies){
			int isbase=currency.getIsBase();
			Long unit=currency.getId();
			if(isbase==1){
				 return unit;
			}
		}
		return null;
	}

	
	/**获取本位币
	 * @param tenant_key 租户
	 * @return 币种bean
	 */
	public Currency selectBaseCurrencyBean(String tenant_key) {
		// When the context employee id converts to -1, the fixed language id 7 is kept; otherwise
		// the employee's own language is looked up.
		long userId = I18nUtil.getLongValue(TenantRpcContext.getEmployeeId());
		int langId = 7;
		if(userId != -1) {
			langId=I18nLanguageUtil.getLangId(userId);
		}
		return selectBaseCurrency( tenant_key,langId);
	}
	/**
	 * Returns the first currency flagged with isBase 1, its name localized for languageId when it
	 * has a label id. Null comes back when the cache is empty or no currency is flagged.
	 */
	@ApiOperation("获取该团队当前语言下的本位币  tenant_key-租户,languageId-当前语言")
	public Currency selectBaseCurrency(String tenant_key,int languageId) {
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return null;
		}
		for(Currency currency:currencies){
			int isbase=currency.getIsBase();
			if(isbase==1){
				if((currency.getLabelId())!=null){
					currency.setCurrencyName(SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,currency.getCurrencyName()));
				}
				return currency;
			}
		}
		return null;
	}
	
	
	/**获取人民币的id
	 * @param tenant_key 租户
	 * @return 币种id
	 */
	public Long selectRmbCurrency(String tenant_key) {
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return null;
		}
		// RMB is recognised by symbol, not by id: the first currency whose symbol, trimmed and
		// compared ignoring case, is rmb or cny. Null symbols are skipped. convert2RMB, rmb2target
		// and the RMB rate lookups all depend on this match.
		for(Currency currency:currencies){
			String symbol=currency.getSymbol();
			Long unit=currency.getId();
			if(symbol!=null&&("rmb".equalsIgnoreCase(symbol.trim())||"cny".equalsIgnoreCase(symbol.trim()))){
				 return unit;
			}
		}
		return null;
	}
	
	
	/**获取人民币
	 * @param tenant_key 租户
	 * @return 币种bean
	 */
	public Currency selectRmbCurrencyBean(String tenant_key) {
		// Uses the language of the current context.
		return selectRmbCurrency( tenant_key, I18nLanguageUtil.getLangId());
	}
	/**
	 * Same symbol match as selectRmbCurrency(String), but returns the matching Currency object
	 * rather than its id, or null when none matches.
	 */
	@ApiOperation("获取该团队当前语言下的人民币  tenant_key-租户,languageId-当前语言")
	public Currency selectRmbCurrency(String tenant_key,int languageId) {
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return null;
		}
		for(Currency currency:currencies){
			String symbol=currency.getSymbol();
			if(symbol!=null&&("rmb".equalsIgnoreCase(symbol.trim())||"cny".equalsIgnoreCase(symbol.trim()))){
				return currency;
			}
		}
		return null;
	}

	
	/**获取该团队人民币转换为外币的汇率 默认精度
	 * @param unit 外币id
	 * @param date  日期
	 * @return BigDecimal 汇率
	 */
	public BigDecimal selectRateRmb2target(Long unit, String tenant_key,Date date) {
		// Uses the 5-digit default scale.
		return selectRateRmb2target(unit, DEFAULT_DECAIMALPALCES, tenant_key, date);
	}
	
	/**
	 * Returns the rate from RMB to unit: RMB rate ÷ unit rate, rounded HALF_UP to decimalplaces,
	 * or 5 places when that is null. Unlike the amount conversions, every missing piece gives 1
	 * instead of null, so a result of 1 may mean no rate was found. Example: RMB rate 1 and unit
	 * rate 0.14 give 7.14286 at scale 5.
	 */
	@ApiOperation("获取该团队人民币转换为外币的汇率  unit-外币id,decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal selectRateRmb2target(Long unit, Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return new BigDecimal(1);
		}
		BigDecimal rmbRate=null;
		BigDecimal targetRate=null;
		Long rmbUnit=selectRmbCurrency(tenant_key);
		if(rmbUnit==null){
			return new BigDecimal(1);
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==rmbUnit.longValue()){
				rmbRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(rmbRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(rmbRate!=null&&targetRate!=null){
			// Here the rate itself is rounded to decimalplaces. The amount conversions instead
			// keep 16 digits in the ratio and round only the product.
			BigDecimal exchange_rate=rmbRate.divide(targetRate, decimalplaces,BigDecimal.ROUND_HALF_UP);
			return exchange_rate;
		}
		return new BigDecimal(1);
	}

	
	/**获取该团队外币转换为人民币的汇率  默认精度
	 * @param unit 外币id
	 * @param date  日期
	 * @return BigDecimal 汇率
	 */
	public BigDecimal selectRateTarget2Rmb(Long unit, String tenant_key,Date date) {
		return selectRateTarget2Rmb(unit, DEFAULT_DECAIMALPALCES, tenant_key, date);
	}

	/**
	 * Returns the rate from unit to RMB: unit rate ÷ RMB rate, rounded HALF_UP. An empty rate
	 * cache or a missing rate gives 1, while a tenant with no RMB currency gives null. Example:
	 * unit rate 7.1 and RMB rate 1 give 7.10000.
	 */
	@ApiOperation("获取该团队外币转换为人民币的汇率  unit-外币id,decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal selectRateTarget2Rmb(Long unit, Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return new BigDecimal(1);
		}
		BigDecimal rmbRate=null;
		BigDecimal targetRate=null;
		Long rmbUnit=selectRmbCurrency(tenant_key);
		if(rmbUnit==null){
			return null;
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==rmbUnit.longValue()){
				rmbRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(rmbRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(rmbRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=targetRate.divide(rmbRate,decimalplaces,BigDecimal.ROUND_HALF_UP);
			return exchange_rate;
		}
		return new BigDecimal(1);
	}
	
	
	/**获取该团队本币转换为外币的汇率  默认精度
	 * @param unit 外币id
	 * @param date  日期
	 * @return BigDecimal 汇率
	 */
	public BigDecimal selectRateBase2target(Long unit, String tenant_key,Date date) {
		return selectRateBase2target(unit, DEFAULT_DECAIMALPALCES, tenant_key, date);
	}

	/**
	 * Returns the rate from the base currency to unit: base rate ÷ unit rate, rounded HALF_UP to
	 * decimalplaces, or 5 places when that is null. It returns 1 when the cache, the base currency
	 * or either rate is missing. Example: base rate 1 and unit rate 7.1 give 0.14085.
	 */
	@ApiOperation("获取该团队本币转换为外币的汇率  unit-外币id,decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal selectRateBase2target(Long unit, Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return new BigDecimal(1);
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		Long baseUnit=selectBaseCurrency(tenant_key);
		if(baseUnit==null){
			return new BigDecimal(1);
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==baseUnit.longValue()){
				baseRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=baseRate.divide(targetRate,decimalplaces,BigDecimal.ROUND_HALF_UP);
			return exchange_rate;
		}
		return new BigDecimal(1);
	}
	
	
	/**获取该团队外币转换为本币的汇率  默认精度
	 * @param unit 外币id
	 * @param date  日期
	 * @return BigDecimal 汇率
	 */
	public BigDecimal selectRateTarget2Base(Long unit, String tenant_key,Date date) {
		return selectRateTarget2Base(unit, DEFAULT_DECAIMALPALCES, tenant_key, date);
	}

	/**
	 * Reverse of selectRateBase2target: unit rate ÷ base rate, so base rate 1 and unit rate 7.1
	 * give 7.10000. The same cases fall back to 1.
	 */
	@ApiOperation("获取该团队外币转换为本币的汇率  unit-外币id,decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal selectRateTarget2Base(Long unit, Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return new BigDecimal(1);
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		Long baseUnit=selectBaseCurrency(tenant_key);
		if(baseUnit==null){
			return new BigDecimal(1);
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==baseUnit.longValue()){
				baseRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=targetRate.divide(baseRate,decimalplaces,BigDecimal.ROUND_HALF_UP);
			return exchange_rate;
		}
		return new BigDecimal(1);
	}
	

	
	/**获取外币转换汇率 默认精度
	 * @param source_unit 外币id
	 * @param target_unit 目标外币id
	 * @param date  日期
	 * @return BigDecimal 汇率
	 */
	public BigDecimal selectRateSource2Target(Long source_unit,Long target_unit, String tenant_key,Date date) {
		return selectRateSource2Target(source_unit, target_unit, DEFAULT_DECAIMALPALCES, tenant_key, date);
	}

	/**
	 * Returns the rate from source_unit to target_unit. Here baseRate holds the target's
	 * float-adjusted rate and targetRate holds the source's, and the result is source ÷ target
	 * rounded HALF_UP. A null id, an empty cache or a missing rate gives 1. Example: source rate
	 * 7.1 and target rate 0.9 give 7.88889 at scale 5.
	 */
	@ApiOperation("获取外币转换汇率  source_unit-外币id,target_unit-转换的目标外币id, decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public BigDecimal selectRateSource2Target(Long source_unit,Long target_unit, Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return new BigDecimal(1);
		}
		BigDecimal baseRate=null;
		BigDecimal targetRate=null;
		Long baseUnit=target_unit;
		if(source_unit==null||baseUnit==null){
			return new BigDecimal(1);
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==baseUnit.longValue()){
				baseRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(unit_.longValue()==source_unit.longValue()){
				targetRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null&&targetRate!=null){
				break;
			}
		}
		
		if(baseRate!=null&&targetRate!=null){
			BigDecimal exchange_rate=targetRate.divide(baseRate,decimalplaces,BigDecimal.ROUND_HALF_UP);
			return exchange_rate;
		}
		return new BigDecimal(1);
	}
	
	
	
	/**
	 * Finds the first cached currency whose stored name, or label text for languageId when it has
	 * a label id, equals currency_name ignoring case. It returns null when nothing matches or the
	 * cache is empty. Each currency with a label id costs one label lookup until a match is found.
	 * currency_name must not be null, since equalsIgnoreCase is called on it.
	 */
	@ApiOperation("根据币种名称获取该团队的币种  currency_name-币种名称, tenant_key-租户,languageId-当前语言")
	public Currency selectCurrencyByName(String currency_name,String tenant_key,int languageId) {
		List<Currency> currencies=null;
		Object currencys = currencyCache.selectCurrencyCache(tenant_key.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return null;
		}
		for(Currency currency:currencies){
			String name=currency.getCurrencyName();
			String name_current="";
			if((currency.getLabelId())!=null){
				name_current=SystemEnv.getHtmlLabelName(currency.getLabelId(),languageId,tenant_key,name);
			}
			if(currency_name.equalsIgnoreCase(name_current)||currency_name.equalsIgnoreCase(name)){
				return currency;
			}
		}
		return null;
	}
	
	/**
	 * Returns the rate of every cached fixed-rate entry relative to unit, keyed by the entry's
	 * unit id as a string: entry rate ÷ unit rate, both float-adjusted for the day, rounded
	 * HALF_UP to decimalplaces, or 5 places when that is null. Null comes back when the cache is
	 * empty, unit is null or unit has no rate. An entry whose own rate resolves to null is stored
	 * as 1. Example: unit rate 7.1 and entry rate 1 give 0.14085, and unit itself maps to 1.00000.
	 */
	@ApiOperation("获取该团队下相对于指定币种的所有币种汇率  unit-指定币种id,decimalplaces-汇率精度(小数点后位数,传参为null时，默认小数点后5位),tenant_key-租户,date-汇率日期(传参null时取当天的汇率)")
	public Map<String,BigDecimal> selectAllRate2target(Long unit,Integer decimalplaces, String tenant_key,Date date) {
		if(date==null){
			date=new Date();
		}
		List<FixedRate> fixedRates=null;
		Object rates = rateCache.selectRateCache(tenant_key.toLowerCase());
		if (rates != null) {
			fixedRates = (List<FixedRate>) rates;
		}
		if(fixedRates==null||fixedRates.size()==0){
			return null;
		}
		Map<String,BigDecimal> datas=new HashMap<String,BigDecimal>();
		
		BigDecimal baseRate=null;
		if(unit==null){
			return null;
		}
		if(decimalplaces==null){
			decimalplaces=DEFAULT_DECAIMALPALCES;
		}
		// The first pass only locates the reference rate. It ends at the first entry whose id
		// matches and whose adjusted rate is non-null.
		for(FixedRate rate:fixedRates){
			BigDecimal rate_=rate.getRate();
			Long unit_=rate.getUnit();
			if(unit_.longValue()==unit.longValue()){
				baseRate=getFloatRate(rate_, tenant_key.toLowerCase(), date,unit_);
			}
			if(baseRate!=null){
				break;
			}
		}
		
		if(baseRate==null){
			return null;
		}
		// The second pass recomputes the adjusted rate of every entry, so each entry costs its own
		// DAO lookups. With duplicate unit ids, the last entry's value wins in the map.
		for(FixedRate rate:fixedRates){
			Long unit_=rate.getUnit();
			BigDecimal rate_=this.getFloatRate(rate.getRate(),tenant_key,date,unit_);
			if(rate_!=null){
				BigDecimal exchange_rate=rate_.divide(baseRate,decimalplaces,BigDecimal.ROUND_HALF_UP);
				datas.put(unit_+"", exchange_rate);
			}else{
				datas.put(unit_+"", new BigDecimal(1));
			}
		}
		return datas;
		}
	

	/**
	 * Maps one symbol to its label text through the two-argument SystemEnv.getHtmlLabelName, which
	 * takes no language or tenant, with the stored name passed along. Symbols compare exactly,
	 * case included. The symbol itself comes back when the cache is empty or nothing matches.
	 */
	public String getCurrencyNameBySymbol(String symbol,String tenantKey) {
		List<Currency> currencies=new ArrayList<Currency>();
		Object currencys = currencyCache.selectCurrencyCache(tenantKey.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
		}
		if(currencies==null||currencies.size()==0){
			return symbol;
		}
		for(Currency currency:currencies){
			String symbolData = currency.getSymbol();
			if (symbolData.equals(symbol)) {
				long indexId = currency.getLabelId();
				String currencyName = currency.getCurrencyName();
				return SystemEnv.getHtmlLabelName(indexId,currencyName);
		}
		}
		return symbol;
	}

	/**
	 * 根据币种符号获取所有的 币种名称
	 * @param tenantKey
	 * @return
	 */
	public Map<String, String> getCurrencyNameBySymbol(String tenantKey, long empId) {
		// Builds a symbol → label text map for all cached currencies in the employee's language.
		// When two currencies share a symbol, the later one in cache order overwrites the earlier.
		// An empty map means the cache returned nothing.
		Map<String, String> symbol2name = new HashMap<>();
		List<Currency> currencies=new ArrayList<>();
		int languageId = I18nLanguageUtil.getLangId(empId);
		Object currencys = currencyCache.selectCurrencyCache(tenantKey.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
			for(Currency currency:currencies){
				String symbol = currency.getSymbol();
				String name = currency.getCurrencyName();
				long indexId = currency.getLabelId();
				symbol2name.put(symbol, SystemEnv.getHtmlLabelName(indexId,languageId,tenantKey,name));
			}
		}
		return symbol2name;
	}

	/**
	 * Builds the same symbol → name map, but in the first of the tenant's active language ids,
	 * parsed as an integer, or the fixed id 7 when the tenant reports none.
	 */
	public Map<String, String> getCurrencyNameBySymbol(String tenantKey) {
		Map<String, String> symbol2name = new HashMap<>();
		List<Currency> currencies=new ArrayList<>();
		int languageId = 7;
		List<String> activeLanguageIds = I18nLanguageUtil.getActiveLanguageIds(tenantKey);
		if(activeLanguageIds!=null && activeLanguageIds.size()!=0){
			languageId = Integer.valueOf(activeLanguageIds.get(0)).intValue();
		}
		Object currencys = currencyCache.selectCurrencyCache(tenantKey.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
			for(Currency currency:currencies){
				String symbol = currency.getSymbol();
				String name = currency.getCurrencyName();
				long indexId = currency.getLabelId();
				symbol2name.put(symbol, SystemEnv.getHtmlLabelName(indexId,languageId,tenantKey,name));
			}
		}
		return symbol2name;
	}

	/**
	 * Returns the month-end rate of unit straight from the DAO, or null when no record exists.
	 * date is passed through unchanged; the callers in this class hand it a string already checked
	 * against the yyyy/MM pattern.
	 */
	public BigDecimal getEndRate(String tenantKey, long unit, String date) {
		AvgEndRate avgEndRate = this.avgEndRateDao.getRateByDate(tenantKey.toLowerCase(),unit,date);
		if(avgEndRate==null)return null;
		return avgEndRate.getEndRate();
	}

	/**
	 * Counterpart of getEndRate that returns the period's average rate from the same record.
	 */
	public BigDecimal getAvgRate(String tenantKey, long unit, String date) {
		AvgEndRate avgEndRate = this.avgEndRateDao.getRateByDate(tenantKey.toLowerCase(),unit,date);
		if(avgEndRate==null)return null;
		return avgEndRate.getAvgRate();
	}

	/**
	 * Returns the daily float rate of unit with no fallback, unlike the private getFloatRate. The
	 * callers pass date as yyyy-MM-dd, taken from FXRateDate or DateUtil.today(). It returns null
	 * when there is no record, or when the record's rate is null.
	 */
	public BigDecimal getFloatRate(String tenantKey, long unit, String date) {
		FloatRate floatRate = this.floatRateDao.getFloatRate(tenantKey.toLowerCase(),unit , date);
		if(floatRate==null){
			return null;
		}
		return floatRate.getRate();
	}

	/**
	 * Returns the fixed rate of unit from the cached list, without any month-end or float
	 * override. Null means the cache is empty or has no entry for the unit.
	 */
	public BigDecimal getFixedRate(String tenantKey, long unit) {
		List<FixedRate> fixedRates=new ArrayList();
		Object rates = rateCache.selectRateCache(tenantKey.toLowerCase());
		if(rates!=null){
			fixedRates = (List<FixedRate>) rates;
		}
		for(FixedRate fixedRate : fixedRates){
			if(fixedRate.getUnit()==unit){
				return fixedRate.getRate();
			}
		}
		return null;
	}

	/**
	 * Resolves a symbol to a currency id for the TenantRpcContext tenant, matching exactly with
	 * case, and skips currencies without a symbol. -1 signals no match, which getRate checks for.
	 */
	public Long getIdBySymbol(String symbol) {
		String tenantKey = TenantRpcContext.getTenantKey();
		List<Currency> currencies = new  ArrayList();
		Object currencys = currencyCache.selectCurrencyCache(tenantKey.toLowerCase());
		if(currencys!=null){
			currencies= (List<Currency>) currencys;
			for (Currency currency : currencies) {
				if (currency.getSymbol() != null) {
					if (currency.getSymbol().equals(symbol)) {
						return currency.getId();
					}
				}
			}
		}
		return -1L;
	}

	/**
	 * Returns the first cached currency whose symbol equals symbol exactly, or null when the cache
	 * is empty or nothing matches.
	 */
	public Currency getCurrencyBySymbol(String symbol, String tenantKey) {
		Currency currency = null;
		List<Currency> currencies=new  ArrayList();
		Object currencys = currencyCache.selectCurrencyCache(tenantKey.toLowerCase());
		if(currencys!=null){
			currencies = (List<Currency>) currencys;
		}
		if (currencies.isEmpty()){
			return null;
		}else{
			for (Currency item : currencies) {
				String symbolData = item.getSymbol();
				if (symbolData.equals(symbol)) {
					currency = item;
					break;
				}
			}
		}
		return currency;
	}


	/**
	 * Entry point for typed rate lookups; a blank source throws. Each currency argument may be a
	 * numeric id or a symbol: anything Long.parseLong rejects is resolved with getIdBySymbol, and
	 * an unresolved symbol gives null. rateType chooses the source: 1 is the current float or
	 * fixed rate, 2 the period average, 3 the period end, 4 the rate for a given day, and any
	 * other value gives null.
	 */
	public BigDecimal getRate(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType) {
		if (StrUtil.isBlank(sourceCurrency)) {
			throw new RuntimeException("Invalid parameter provided");
		}
		Long sourceId = null;
		try {
			sourceId = Long.parseLong(sourceCurrency);
		} catch (Exception e) {
			// Symbols are resolved against the context tenant, because getIdBySymbol reads
			// TenantRpcContext itself.
			sourceId = this.getIdBySymbol(sourceCurrency);
		}
		if (sourceId == null || sourceId == -1L) {
			return null;
		}
		Long targetId = null;
		// The target is optional. When it is blank, targetId stays null, and each helper then
		// returns the rate from source to the base currency.
		if (StrUtil.isNotBlank(targetCurrency)) {
			try {
				targetId = Long.parseLong(targetCurrency);
			} catch (Exception e) {
				targetId = this.getIdBySymbol(targetCurrency);
			}
			if (targetId == null || targetId == -1L) {
				return null;
			}
		}
		String tenantKey = TenantRpcContext.getTenantKey();
		switch (rateType) {
			case 1:{
				return this.getCurrentFXRate(sourceId ,targetId,tenantKey);
			}
			case 2:{
				return this.getPeriodAvgFXRate(sourceId ,targetId,tenantKey, FXRateRange);
			}
			case 3:{
				return this.getPeriodEndFXRate(sourceId ,targetId,tenantKey, FXRateRange);
			}
			case 4:{
				return this.getTargetDateFXRate(sourceId ,targetId,tenantKey, FXRateDate, periodFXRateType);
			}
			default: return null;
		}
	}

	/**
	 * The source is the base currency id of the TenantRpcContext.getCurrentTenantKey() tenant,
	 * turned into a string with I18nUtil.null2String.
	 */
	public BigDecimal getRate(String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType) {
		return this.getRate(I18nUtil.null2String(this.selectBaseCurrency(TenantRpcContext.getCurrentTenantKey())), targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType);
	}

	/**
	 * Resolves and dispatches like the six-argument getRate, except that the helpers receive the
	 * given tenantKey, or the context tenant when it is blank. Symbol lookup and the base-currency
	 * test inside the helpers still use the context tenant.
	 */
	public BigDecimal getRate(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, String tenantKey) {
		if (StrUtil.isBlank(sourceCurrency)) {
			throw new RuntimeException("Invalid parameter provided");
		}
		Long sourceId = null;
		try {
			sourceId = Long.parseLong(sourceCurrency);
		} catch (Exception e) {
			sourceId = this.getIdBySymbol(sourceCurrency);
		}
		if (sourceId == null || sourceId == -1L) {
			return null;
		}
		Long targetId = null;
		if (StrUtil.isNotBlank(targetCurrency)) {
			try {
				targetId = Long.parseLong(targetCurrency);
			} catch (Exception e) {
				targetId = this.getIdBySymbol(targetCurrency);
			}
			if (targetId == null || targetId == -1L) {
				return null;
			}
		}
		if (StrUtil.isBlank(tenantKey)) {
			tenantKey = TenantRpcContext.getTenantKey();
		}
		switch (rateType) {
			case 1:{
				return this.getCurrentFXRate(sourceId ,targetId,tenantKey);
			}
			case 2:{
				return this.getPeriodAvgFXRate(sourceId ,targetId,tenantKey, FXRateRange);
			}
			case 3:{
				return this.getPeriodEndFXRate(sourceId ,targetId,tenantKey, FXRateRange);
			}
			case 4:{
				return this.getTargetDateFXRate(sourceId ,targetId,tenantKey, FXRateDate, periodFXRateType);
			}
			default: return null;
		}
	}

	/**
	 * The base currency again comes from the context tenant, not from tenantKey.
	 */
	public BigDecimal getRate(String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, String tenantKey) {
		return this.getRate(I18nUtil.null2String(this.selectBaseCurrency(TenantRpcContext.getCurrentTenantKey())), targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType, tenantKey);
	}

	/**
	 * Uses the default scale of 5 digits.
	 */
	public BigDecimal getMoney(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney) {
		return this.getMoney(sourceCurrency, targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType, sourceMoney, 5);
	}

	/**
	 * Converts from the context tenant's base currency at scale 5.
	 */
	public BigDecimal getMoney(String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney) {
		return this.getMoney(I18nUtil.null2String(this.selectBaseCurrency(TenantRpcContext.getCurrentTenantKey())), targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType, sourceMoney, 5);
	}

	/**
	 * Converts an amount on top of getRate: sourceMoney × rate, rounded HALF_UP to decimalPlace. A
	 * null amount throws, and a null rate gives null. Example: rate 7.1 and amount 100 give
	 * 710.00000 at scale 5.
	 */
	public BigDecimal getMoney(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney, int decimalPlace) {
		if(sourceMoney == null) {
			throw new RuntimeException("Invalid parameter provided");
		}
		BigDecimal rate = this.getRate(sourceCurrency, targetCurrency, rateType , FXRateRange, FXRateDate, periodFXRateType);
		if (rate == null) {
			return null;
		}
		return sourceMoney.multiply(rate).setScale(decimalPlace, RoundingMode.HALF_UP);
	}

	public BigDecimal getMoney(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney, String tenantKey) {
		return this.getMoney(sourceCurrency, targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType, sourceMoney, 5, tenantKey);
	}

	public BigDecimal getMoney(String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney, String tenantKey) {
		return this.getMoney(I18nUtil.null2String(this.selectBaseCurrency(TenantRpcContext.getCurrentTenantKey())), targetCurrency, rateType, FXRateRange, FXRateDate, periodFXRateType, sourceMoney, 5, tenantKey);
	}

	/**
	 * Same as the eight-argument getMoney, but goes through the tenant-aware getRate.
	 */
	public BigDecimal getMoney(String sourceCurrency, String targetCurrency, int rateType, String FXRateRange, String FXRateDate, Integer periodFXRateType, BigDecimal sourceMoney, int decimalPlace, String tenantKey) {
		if(sourceMoney == null) {
			throw new RuntimeException("Invalid parameter provided");
		}
		BigDecimal rate = this.getRate(sourceCurrency, targetCurrency, rateType , FXRateRange, FXRateDate, periodFXRateType, tenantKey);
		if (rate == null) {
			return null;
		}
		return sourceMoney.multiply(rate).setScale(decimalPlace, RoundingMode.HALF_UP);
	}

	/**
	 * Returns the rate for a given day, with FXRateDate as yyyy-MM-dd; blank or unparsable input
	 * throws. The fallback order is the daily float rate, then the month's average rate
	 * (periodFXRateType 2) or end rate (any other value), then the fixed rate.
	 */
	private BigDecimal getTargetDateFXRate(Long sourceId, Long targetId, String tenantKey, String FXRateDate, Integer periodFXRateType) {
		if(StrUtil.isBlank(FXRateDate)) {
			throw new RuntimeException("Invalid parameter provided");
		}
		Date currentDate = null;
		try {
			currentDate = DATE_FORMAT1.get().parse(FXRateDate);
		} catch (Exception e) {
			throw new RuntimeException("Invalid parameter provided");
		}
		// With no target, this is the rate from source to the base currency, and the base currency
		// itself gives 1.
		if (targetId == null) {
			if (this.isBaseCurrency(sourceId)) {
				return BigDecimal.ONE;
			}
			BigDecimal floatRate = this.getFloatRate(tenantKey, sourceId, FXRateDate);
			if (floatRate != null) {
				return floatRate;
			}
			// The month key is rebuilt from the parsed day, so the period lookup uses the month
			// that contains FXRateDate. periodFXRateType is unboxed for this comparison, so a null
			// value throws once this point is reached.
			if (periodFXRateType == 2) {
				BigDecimal avgRate = this.getPeriodAvgFXRate(sourceId, targetId, tenantKey, DATE_FORMAT.get().format(currentDate));
				if (avgRate != null) {
					return avgRate;
				}
			} else {
				BigDecimal endRate = this.getPeriodEndFXRate(sourceId, targetId, tenantKey, DATE_FORMAT.get().format(currentDate));
				if (endRate != null) {
					return endRate;
				}
			}
			// The final fallback reads the fixed rate from rateDao, not from the cached list,
			// using the tenant key as given.
			FixedRate fixedRate = this.rateDao.selectFixRateByUnit(tenantKey, sourceId);
			if (fixedRate == null) {
				return null;
			}
			return fixedRate.getRate();
		}

		// In the pair case, each side is measured against the base currency, with the base itself
		// counting as 1, and the day's rate is source ÷ target at 5 digits. Example: source float
		// 7.1 and target float 0.9 give 7.88889. If only one side has a float record, both sides
		// move on to the period rates together.
		BigDecimal sourceFloatRate;
		if (this.isBaseCurrency(sourceId)) {
			sourceFloatRate = BigDecimal.ONE;
		} else {
			sourceFloatRate = this.getFloatRate(tenantKey, sourceId, FXRateDate);
		}
		BigDecimal targetFloatRate;
		if (this.isBaseCurrency(targetId)) {
			targetFloatRate = BigDecimal.ONE;
		} else {
			targetFloatRate = this.getFloatRate(tenantKey, targetId, FXRateDate);
		}
		if (sourceFloatRate != null && targetFloatRate != null) {
			return sourceFloatRate.divide(targetFloatRate, 5, RoundingMode.HALF_UP);
		}

		if (periodFXRateType == 2) {
			BigDecimal avgRate = this.getPeriodAvgFXRate(sourceId, targetId, tenantKey, DATE_FORMAT.get().format(currentDate));
			if (avgRate != null) {
				return avgRate;
			}
		} else {
			BigDecimal endRate = this.getPeriodEndFXRate(sourceId, targetId, tenantKey, DATE_FORMAT.get().format(currentDate));
			if (endRate != null) {
				return endRate;
			}
		}
		// The last fallback takes both fixed rates from rateDao through getFixRate and gives null
		// when either is missing.
		return this.getFixRate(sourceId, targetId, tenantKey);
	}

	/**
	 * Returns the month-end rate for FXRateRange in yyyy/MM form; the parse only validates the
	 * text, and its result is discarded. There is no fallback: a missing end rate on either side
	 * gives null. A pair rate is source ÷ target at 5 digits HALF_UP, with the base currency
	 * counting as 1.
	 */
	private BigDecimal getPeriodEndFXRate(Long sourceId, Long targetId, String tenantKey, String FXRateRange) {
		if(StrUtil.isBlank(FXRateRange)) {
			throw new RuntimeException("Invalid parameter provided");
		}
		try {
			DATE_FORMAT.get().parse(FXRateRange);
		} catch (Exception e) {
			throw new RuntimeException("Invalid parameter provided");
		}
		if (targetId == null) {
			if (this.isBaseCurrency(sourceId)) {
				return BigDecimal.ONE;
			}
			return this.getEndRate(tenantKey, sourceId, FXRateRange);
		}

		BigDecimal sourceEndRate;
		if (this.isBaseCurrency(sourceId)) {
			sourceEndRate = BigDecimal.ONE;
		} else {
			sourceEndRate = this.getEndRate(tenantKey, sourceId, FXRateRange);
		}
		BigDecimal targetEndRate;
		if (this.isBaseCurrency(targetId)) {
			targetEndRate = BigDecimal.ONE;
		} else {
			targetEndRate = this.getEndRate(tenantKey, targetId, FXRateRange);
		}
		if (sourceEndRate != null && targetEndRate != null) {
			return sourceEndRate.divide(targetEndRate, 5, RoundingMode.HALF_UP);
		}
		return null;
	}

	/**
	 * Same shape as getPeriodEndFXRate, but reads average rates. Example: a source average of 7.2
	 * gives 7.2 when there is no target, and 9.00000 against a target whose average is 0.8.
	 */
	private BigDecimal getPeriodAvgFXRate(Long sourceId, Long targetId, String tenantKey, String FXRateRange) {
		if(StrUtil.isBlank(FXRateRange)) {
			throw new RuntimeException("Invalid parameter provided");
		}
		try {
			DATE_FORMAT.get().parse(FXRateRange);
		} catch (Exception e) {
			throw new RuntimeException("Invalid parameter provided");
		}
		if (targetId == null) {
			if (this.isBaseCurrency(sourceId)) {
				return BigDecimal.ONE;
			}
			return this.getAvgRate(tenantKey, sourceId, FXRateRange);
		}

		BigDecimal sourceAvgRate;
		if (this.isBaseCurrency(sourceId)) {
			sourceAvgRate = BigDecimal.ONE;
		} else {
			sourceAvgRate = this.getAvgRate(tenantKey, sourceId, FXRateRange);
		}
		BigDecimal targetAvgRate;
		if (this.isBaseCurrency(targetId)) {
			targetAvgRate = BigDecimal.ONE;
		} else {
			targetAvgRate = this.getAvgRate(tenantKey, targetId, FXRateRange);
		}
		if (sourceAvgRate != null && targetAvgRate != null) {
			return sourceAvgRate.divide(targetAvgRate, 5, RoundingMode.HALF_UP);
		}
		return null;
	}

	/**
	 * Returns the current rate from today's float record (DateUtil.today() gives yyyy-MM-dd),
	 * falling back to fixed rates from rateDao. In the pair case the fallback is taken when either
	 * side lacks a float record, so a float rate on one side is never mixed with a fixed rate on
	 * the other.
	 */
	private BigDecimal getCurrentFXRate(Long sourceId, Long targetId, String tenantKey) {
		if (targetId == null) {
			if (this.isBaseCurrency(sourceId)) {
				return BigDecimal.ONE;
			}
			BigDecimal floatRate = this.getFloatRate(tenantKey, sourceId, DateUtil.today());
			if (floatRate != null) {
				return floatRate;
			}
			return this.getFixRate(sourceId, tenantKey);
		}

		BigDecimal source2BaseRate;
		if (this.isBaseCurrency(sourceId)) {
			source2BaseRate = BigDecimal.ONE;
		} else {
			source2BaseRate = this.getFloatRate(tenantKey, sourceId, DateUtil.today());
		}
		BigDecimal target2BaseRate;
		if (this.isBaseCurrency(targetId)) {
			target2BaseRate = BigDecimal.ONE;
		} else {
			target2BaseRate = this.getFloatRate(tenantKey, targetId, DateUtil.today());
		}
		if (source2BaseRate != null && target2BaseRate != null) {
			return source2BaseRate.divide(target2BaseRate, 5, RoundingMode.HALF_UP);
		}
		return this.getFixRate(sourceId , targetId, tenantKey);
	}

	/**
	 * Rate from sourceId to the base currency.
	 */
	private BigDecimal getFixRate(Long sourceId, String tenantKey) {
		return this.getFixRate(sourceId, null, tenantKey);
	}

	/**
	 * Takes fixed rates straight from rateDao, with the base currency counting as 1; a null
	 * sourceId throws. A pair result is source ÷ target at 5 digits HALF_UP, or null when either
	 * side has no record.
	 */
	private BigDecimal getFixRate(Long sourceId, Long targetId, String tenantKey) {
		if(sourceId == null) {
			throw new RuntimeException("Invalid parameter provided");
		}
		if (targetId == null) {
			if (this.isBaseCurrency(sourceId)) {
				return BigDecimal.ONE;
			}
			FixedRate fixedRate = this.rateDao.selectFixRateByUnit(tenantKey, sourceId);
			return fixedRate == null? null : fixedRate.getRate();
		}

		BigDecimal sourceFixRate;
		if (this.isBaseCurrency(sourceId)) {
			sourceFixRate = BigDecimal.ONE;
		} else {
			FixedRate source2BaseFixedRate = this.rateDao.selectFixRateByUnit(tenantKey, sourceId);
			sourceFixRate = source2BaseFixedRate == null? null : source2BaseFixedRate.getRate();
		}
		BigDecimal targetFixRate;
		if (this.isBaseCurrency(targetId)) {
			targetFixRate = BigDecimal.ONE;
		} else {
			FixedRate target2BaseFixedRate = this.rateDao.selectFixRateByUnit(tenantKey, targetId);
			targetFixRate = target2BaseFixedRate == null? null : target2BaseFixedRate.getRate();
		}
		return (sourceFixRate != null && targetFixRate != null) ?
				sourceFixRate.divide(targetFixRate, 5, RoundingMode.HALF_UP) : null;
	}

	/**
	 * Compares against the base currency of the TenantRpcContext tenant, whichever tenant the
	 * caller works with, and re-reads the currency cache on every call; a pair lookup calls it at
	 * least twice. Null ids, or a tenant without a base currency, give false.
	 */
	private boolean isBaseCurrency(Long currencyId) {
		String tenantKey = TenantRpcContext.getTenantKey();
		Long baseCurrency = this.selectBaseCurrency(tenantKey);
		if(baseCurrency == null || currencyId == null) {
			return false;
		}
		return baseCurrency.equals(currencyId);
	}

}
