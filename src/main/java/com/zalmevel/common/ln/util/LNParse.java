/*
 * Reads license archives, decrypts their payload and turns the resulting JSON into an LNBean or a
 * flat JSONObject. Every parser pulls the same three entries, "license", "publicKey" and
 * "licenseEncryptKey", from a path or a file. getLNBean decrypts the key entry with SM2 and then
 * the payload with SM4. getLNBeanOld and the static parse methods pass the key and payload bytes
 * through f.f and a.b and read the result as GBK text. The stream-based parsers first copy the
 * stream into a temp file and delete it in a finally block, and checkLicesne recomputes an MD5
 * over core fields to compare with the stored "license" value.
 */
package com.zalmevel.common.ln.util;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.sm.sm2.util.SM2EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * LN解析类
 */
@Component
@com.zalmevel.common.ln.a.a
public class LNParse {
    private static Logger LOG = LoggerFactory.getLogger(LNParse.class);
    /**
     * Expected public key in lowercase hex, built once at class load by Base64-decoding the
     * constant and hex-encoding the bytes. getLNBean compares the archive key against it and also
     * uses it as the SM2 key.
     */
    public static final String realPublicKey = Hex.toHexString(Base64.decodeBase64("ZCdopH3ofG0Jye/pUY+Z3R0ussRUG29j0hWwI123PTY="));
    /**
     * Expected key for getLNBeanOld, kept in Base64 form because that method re-encodes the
     * archive bytes as Base64 and compares the two strings exactly, padding included.
     */
    public static final String realPublicKeyOld = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgiv7MVKkDJyyGgH1vHMOtYuKOUqxTdZ8q+5hlqpdv0lrqZkYSY/MLk1fQCgL5aLZF841/4oQgU7JArW5LzFweIZsKvPID5qFF2eVOoVz+M5hhxleP2Esslowy552w7JclLzEBETpPTXZ1Oyn582u4zwqqtzjqt6SgQm/z0G03lg2VPaU6RND5X73al0f6q2Idk12nIuk1i9X0pyX9JX0cDP8L14aQWL6M64NaQm/gXCLYwFXalzYKfh3mZqvYYzcQ88hA7amjV1JZHg3Vw97n0CXDz01hlRTbGZLY1fahyRwhs1wW4i3boqAnf/D2gD6wlyL7Ql5SBp15a7KmuvsCwIDAQAB";
    
    /**
     * Rejects the archive unless its embedded public key matches realPublicKey, then decrypts in
     * two stages. Any failure from reading, decryption or parsing propagates to the caller.
     */
    public LNBean getLNBean(String licensefilepath, String key) throws Exception {
        byte[] licenseByte = Zip.getZipSomeByte(licensefilepath, "license");
        byte[] publicKeyByte = Zip.getZipSomeByte(licensefilepath, "publicKey");
        // 授权密钥
        byte[] encryptByte = Zip.getZipSomeByte(licensefilepath, "licenseEncryptKey");
        // Bouncy Castle hex output is lowercase, so this string comparison is case-sensitive, and
        // a mismatch throws before any decryption is attempted.
        String publicKey = org.bouncycastle.util.encoders.Hex.toHexString(publicKeyByte);
        if (!realPublicKey.equals(publicKey)) {
            LOG.debug("realPublicKey:{}, publicKey:{}", realPublicKey, publicKey);
            throw new Exception("license error!");
        }
        JSONObject licenseStrJson = null;
          // 加密密钥
          EncryptionAlgorithm sm2 = new SM2EncryptionAlgorithm();
          // The decrypted key entry yields the text key that the next step needs for SM4, so this
          // order is fixed: the payload cannot be decrypted before secKey exists.
          String secKey = sm2.decrypt(org.bouncycastle.util.encoders.Hex.toHexString(encryptByte), new SecurityKey(realPublicKey));
          EncryptionAlgorithm sm4 = new SM4EncryptionAlgorithm();
          // The payload is hex-encoded before decryption and its plaintext is read as UTF-8,
          // unlike the GBK text used by the other parsers.
          licenseStrJson = JSON.parseJsonStringToJsonObject(sm4.decrypt(org.bouncycastle.util.encoders.Hex.toHexString(licenseByte), "UTF-8", new SecurityKey(secKey)));

        // A null parse result yields an empty LNBean rather than an exception.
        return licenseStrJson == null ? new LNBean() : toLNBean(licenseStrJson);
    }

    /**
     * Same three entries, but the key is checked in Base64 form. Only InvalidKeyException is
     * caught and logged, which leaves licenseStrJson null and returns an empty LNBean, while every
     * other exception still propagates.
     */
    public LNBean getLNBeanOld(String licensefilepath, String key) throws Exception {

        byte[] licenseBytes = Zip.getZipSomeByte(licensefilepath, "license");
        byte[] publicKeyByte = Zip.getZipSomeByte(licensefilepath, "publicKey");
        byte[] licenseEncryptBytes = Zip.getZipSomeByte(licensefilepath, "licenseEncryptKey");
        String publicKey = new String(Base64.encodeBase64(publicKeyByte));

        if (!realPublicKeyOld.equals(publicKey)) {
            LOG.debug("realPublicKey:{}, publicKey:{}", realPublicKeyOld, publicKey);
            throw new Exception("license error!");
        }

        JSONObject licenseStrJson = null;
        try {
            // The key entry and public key bytes go to f.f, and its result is passed with the
            // payload bytes to a.b. The decoded bytes are then read as GBK text.
            byte[] deBytes = f.f(licenseEncryptBytes, publicKeyByte);
            licenseStrJson = JSON.parseJsonStringToJsonObject(new String(a.b(licenseBytes, deBytes),"GBK"));
        } catch (InvalidKeyException e) {
            LOG.error("授权解析失败！尝试重新解析！",e);
        }
        return licenseStrJson == null ? new LNBean() : toLNBean(licenseStrJson);
    }

    /**
     * Copies JSON fields onto a new LNBean in three groups. Four optional fields are set only when
     * their key is present. Six core fields are read with no guard, so a failure there propagates.
     * The remaining fields each sit in their own try block, so one bad value does not stop the
     * others.
     */
    private static LNBean toLNBean(JSONObject licenseStrJson){

        LNBean ln = new LNBean();
        if (licenseStrJson.containsKey("appHrmNum")) {
            ln.setAppHrmNum(licenseStrJson.getString("appHrmNum"));
        }
        if (licenseStrJson.containsKey("supplierNum")) {
            ln.setSupplierNum(licenseStrJson.getString("supplierNum"));
        }
        if (licenseStrJson.containsKey("deployType")) {
            ln.setDeployType(licenseStrJson.getString("deployType"));
        }
        if (licenseStrJson.containsKey("ebMaxApps")) {
            ln.setEbMaxApps(licenseStrJson.getString("ebMaxApps"));
        }
        // These six values are the ones checkLicesne hashes, so they are copied as read, with no
        // defaults.
        ln.setCompanyname(licenseStrJson.getString("companyname"));
        ln.setLicensecode(licenseStrJson.getString("licensecode"));
        ln.setHrmnum(licenseStrJson.getString("hrmnum"));
        ln.setExpiredate(licenseStrJson.getString("expiredate"));
        ln.setConcurrentFlag(licenseStrJson.getString("concurrentFlag"));
        ln.setLicense(licenseStrJson.getString("license"));
        // tenantType and tenantCount share one try block, so a failure on the first also skips the
        // second.
        try {
            ln.setTenantType(licenseStrJson.getString("tenantType"));
            ln.setTenantCount(licenseStrJson.getString("tenantCount"));
        } catch (Exception e){LOG.debug(e.getMessage());}
        try {
            ln.setMainLicenseFlag(licenseStrJson.getString("mainLicenseFlag"));
        } catch (Exception e){}
        try {
            ln.setMainLicenseCode(licenseStrJson.getString("mainLicenseCode"));
        } catch (Exception e){}
        try {
            ln.setSupplierConcurrentFlag(licenseStrJson.getString("supplierConcurrentFlag"));
        } catch (Exception e){}
        try {
            ln.setStartDate(licenseStrJson.getString("startDate"));
        } catch (Exception e){LOG.debug(e.getMessage());}
        try {
            ln.setCid(licenseStrJson.getString("cid"));
        } catch (Exception e){LOG.debug(e.getMessage());}
        try {
            ln.setScType(licenseStrJson.getString("scType"));
        } catch (Exception e){LOG.debug(e.getMessage());}
        try {
            ln.setScCount(licenseStrJson.getString("scCount"));
        } catch (Exception e){LOG.debug(e.getMessage());}


        //可用模块数据解析（十六进制编码的JSON）
        try {
        	// The module list is stored as hex-encoded JSON text. For example, "7b7d" decodes to
        	// "{}", which becomes an empty JSON object. Any decode or parse failure is logged, and
        	// the bean keeps whatever was set before the failure.
        	String ams = licenseStrJson.getString("availableModule");
        	if(StringUtils.isNotEmpty(ams)) {
        		ams = new String(Hex.decode(ams), "UTF-8");
        	}
        	ln.setAvailableModule(ams);
        	// A blank decoded string is still stored as text, but no JSON object is built from it.
        	if(StringUtils.isNotBlank(ams)) {
        		ln.setAvailableModuleJson(JSON.parseJsonStringToJsonObject(ams));
        	}
        }catch(Exception e) {
        	LOG.error("模块数据解析失败", e);
        }
        try {
            if(licenseStrJson.containsKey("mainLicense")){
                ln.setMainLicense(licenseStrJson.getString("mainLicense"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("isic")){
                // The only field read as an int. A non-numeric value lands in the empty catch and
                // leaves the bean's value unset.
                ln.setIsIC(licenseStrJson.getIntValue("isic"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("fICUrl")){
                ln.setfICUrl(licenseStrJson.getString("fICUrl"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("zxbs")){
                ln.setZxbs(licenseStrJson.getString("zxbs"));
            }
        }catch (Exception e){}
        //多租户使用数量
        try {
            if(licenseStrJson.containsKey("tenantPCHrmNum")){
                ln.setTenantPCHrmNum(licenseStrJson.getString("tenantPCHrmNum"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("tenantMobileHrmNum")){
                ln.setTenantMobileHrmNum(licenseStrJson.getString("tenantMobileHrmNum"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("tenantSupplierNum")){
                ln.setTenantSupplierNum(licenseStrJson.getString("tenantSupplierNum"));
            }
        }catch (Exception e){}
        try {
            if(licenseStrJson.containsKey("zxInfo")){
                ln.setZxInfo(licenseStrJson.getString("zxInfo"));
            }
        }catch (Exception e){}
        //说明书功能开关
        try {
            if(licenseStrJson.containsKey("helpSwitch")){
                ln.setHelpSwitch(licenseStrJson.getString("helpSwitch"));
            }
        }catch (Exception e){}
        //版本号显示开关
        try {
            if(licenseStrJson.containsKey("versionShowSwitch")){
                ln.setVersionShowSwitch(licenseStrJson.getString("versionShowSwitch"));
            }
        }catch (Exception e){}
        return ln;
    }
    
    /**
     * Jackson writes a byte array as a Base64 JSON string. For example, bytes 1, 2, 3 become
     * "\"AQID\"". Any serialization failure returns null.
     */
    public static String byteArrayToJson(byte bs[]) {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.writeValueAsString(bs);
		} catch (Exception e) {
			return null;
		}
	}
    
    /**
     * Base64-decodes the text back into the archive bytes and hands them to the stream overload as
     * an in-memory stream.
     */
    public static WeaResult<JSONObject> parseThreeAppLicnese(String licenseStr){
    	byte[] base64Byte = org.apache.commons.codec.binary.Base64.decodeBase64(licenseStr);
        InputStream inputStream = new ByteArrayInputStream(base64Byte);
        return parseThreeAppLicnese(inputStream);
    }
    
    /**
     * Parses a third-party app license with no public key check and returns the raw JSON with
     * availableModule replaced by its decoded text. A null stream fails early with data false, and
     * any other error becomes a failed result carrying the exception.
     */
    public static WeaResult<JSONObject> parseThreeAppLicnese(InputStream inputStream) {
    	if(inputStream == null) {
    		return WeaResult.fail("参数不能为空", false);
    	}
    	File file = null;
        try {
        	// saveToTempFile closes the caller's stream, and the temp file it creates is removed
        	// in the finally block.
        	file = saveToTempFile(inputStream);
	        byte[] licenseBytes = Zip.getZipSomeByteByFile(file, "license");
	        byte[] publicKeyByte = Zip.getZipSomeByteByFile(file, "publicKey");
	        byte[] licenseEncryptBytes = Zip.getZipSomeByteByFile(file, "licenseEncryptKey");
	        JSONObject licenseStrJson = null;
	        byte[] deBytes = f.f(licenseEncryptBytes, publicKeyByte);
	        licenseStrJson = JSON.parseJsonStringToJsonObject(new String(a.b(licenseBytes, deBytes),"GBK"));
	        String ams = licenseStrJson.getString("availableModule");
        	if(StringUtils.isNotEmpty(ams)) {
        		ams = new String(Hex.decode(ams), "UTF-8");
        	}
	        // Writing the decoded text back means callers get readable JSON rather than hex for
	        // this key.
	        licenseStrJson.put("availableModule", ams);
	        return WeaResult.success((JSONObject) licenseStrJson);
        }catch(Exception e) {
        	LOG.error("模块数据解析失败", e);
        	return WeaResult.fail("第三方应用数据解析失败：" + e.getMessage(), e);
        } finally {
        	if(file != null) {
        		file.delete();
        	}
        }
    }
    
    /**
     * Parses a license file into an LNBean. The caller's file is deleted in the finally block
     * whether parsing succeeds or fails, except when it does not exist, which returns early.
     */
    public static WeaResult<LNBean> parseLicneseByFile(File file) {
    	if(!file.exists()) {
    		return WeaResult.fail("file is not exists", true);
    	}
        try {
	        byte[] licenseBytes = Zip.getZipSomeByteByFile(file, "license");
	        byte[] publicKeyByte = Zip.getZipSomeByteByFile(file, "publicKey");
	        byte[] licenseEncryptBytes = Zip.getZipSomeByteByFile(file, "licenseEncryptKey");
	        JSONObject licenseStrJson = null;
	        byte[] deBytes = f.f(licenseEncryptBytes, publicKeyByte);
	        String s = new String(a.b(licenseBytes, deBytes),"GBK");
	        licenseStrJson = JSON.parseJsonStringToJsonObject(s);
	        String ams = licenseStrJson.getString("availableModule");
        	if(StringUtils.isNotEmpty(ams)) {
        		ams = new String(Hex.decode(ams), "UTF-8");
        	}
	        licenseStrJson.put("availableModule", ams);
	        // The bean is built from a fresh parse of s, so it still holds the hex form that
	        // toLNBean decodes itself. Passing licenseStrJson, whose value is already decoded,
	        // would make that hex decode fail.
	        JSONObject json = JSON.parseJsonStringToJsonObject(s);
	        return WeaResult.success(toLNBean(json));
        }catch(Exception e) {
        	LOG.error("模块数据解析失败", e);
        	return WeaResult.fail("parse error：" + e.getMessage(), true);
        } finally {
        	file.delete();
        }
    }
    
    /**
     * Copies a stream into a uniquely named temp file and closes both streams. A null stream
     * returns null. If createTempFile fails the result is null. If copying fails partway, the file
     * is still returned with whatever was written.
     */
    private static File saveToTempFile(InputStream inputStream) {  
        if (inputStream == null) {  
            return null;  
        }  
        File file = null;  
        FileOutputStream os = null;  
        String uuid = UUID.randomUUID().toString();
        try {  
            file = File.createTempFile("inputStreamToFile_" + uuid, ".temp");  
            os = new FileOutputStream(file);  
            int bytesWritten = -1;  
            byte[] buffer = new byte[1024];  
            // read returns -1 at end of stream, and only the bytes actually read are written. For
            // example, 2500 bytes are written as chunks of 1024, 1024 and 452.
            while ((bytesWritten = inputStream.read(buffer)) != -1) {  
                os.write(buffer, 0, bytesWritten);  
            }  
        } catch (Exception e) {  
            LOG.error("inputStreamToFile error: ", e);  
        } finally {  
            try {  
                if (os != null) {
                    os.close();
                }
                // The input stream is closed here, so callers cannot reuse it afterward.
                inputStream.close();
            } catch (IOException e) {
                LOG.error("关闭流失败：", e);
            }  
        } 
        return file;  
    } 
    
    /**
     * Builds a flat summary JSON of selected license fields, a module list and a licenseLegal
     * flag. All puts come after every read, so any failure before them returns an empty object.
     * Errors are logged, never thrown, and the temp file is always deleted.
     */
    public static JSONObject parseLicnese(InputStream inputStream) {
        JSONObject json = new JSONObject();
        File file = null;
        try {
        	file = saveToTempFile(inputStream);
	        byte[] licenseBytes = Zip.getZipSomeByteByFile(file, "license");
	        byte[] publicKeyByte = Zip.getZipSomeByteByFile(file, "publicKey");
	        byte[] licenseEncryptBytes = Zip.getZipSomeByteByFile(file, "licenseEncryptKey");
	        JSONObject licenseStrJson = null;
	        byte[] deBytes = f.f(licenseEncryptBytes, publicKeyByte);
	        licenseStrJson = JSON.parseJsonStringToJsonObject(new String(a.b(licenseBytes, deBytes),"GBK"));
	        String tenantType = Util.null2String(licenseStrJson.get("tenantType"));
	        String software = Util.null2String(licenseStrJson.get("software"));
	        String supplierNum = Util.null2String(licenseStrJson.get("supplierNum"));
	        String expiredate = Util.null2String(licenseStrJson.get("expiredate"));
	        String deployType = Util.null2String(licenseStrJson.get("software"));
	        String tenantCount = Util.null2String(licenseStrJson.get("tenantCount"));
	        String zxInfo = Util.null2String(licenseStrJson.get("zxInfo"));
	        String appHrmNum = Util.null2String(licenseStrJson.get("appHrmNum"));
	        String ebMaxApps = Util.null2String(licenseStrJson.get("ebMaxApps"));
	        String license = Util.null2String(licenseStrJson.get("license"));
	        String hrmnum = Util.null2String(licenseStrJson.get("hrmnum"));
	        String scType = Util.null2String(licenseStrJson.get("scType"));
	        String isic = Util.null2String(licenseStrJson.get("isic"));
	        String companyname = Util.null2String(licenseStrJson.get("companyname"));
	        String zxbs = Util.null2String(licenseStrJson.get("zxbs"));
	        String concurrentFlag = Util.null2String(licenseStrJson.get("concurrentFlag"));
	        String startDate = Util.null2String(licenseStrJson.get("startDate"));
	        String licensecode = Util.null2String(licenseStrJson.get("licensecode"));
	        String cid = Util.null2String(licenseStrJson.get("cid"));
	
	        String ams = Util.null2String(licenseStrJson.get("availableModule"));
	        if(StringUtils.isNotEmpty(ams)) {
	        	ams = new String(Hex.decode(ams), "UTF-8");
	        }
	        // Module entries are collected only when the decoded module JSON is non-empty.
	        JSONObject amsJson = JSON.parseJsonStringToJsonObject(ams);
	        List<Map<String, String>> moduleInfo = new ArrayList<Map<String, String>>();
	        if(amsJson != null && !amsJson.isEmpty()) {
	        	// Starting with blank parent name and id means top-level modules get no
	        	// parentModuleName or parentLabelId keys.
	        	collectModules(moduleInfo, amsJson, true, "", "");
	        }
	        json.put("tenantType", tenantType);
	        json.put("software", software);
	        json.put("supplierNum", supplierNum);
	        json.put("expiredate", expiredate);
	        json.put("deployType", deployType);
	        json.put("tenantCount", tenantCount);
	        json.put("zxInfo", zxInfo);
	        json.put("appHrmNum", appHrmNum);
	        json.put("ebMaxApps", ebMaxApps);
	        json.put("license", license);
	        json.put("hrmnum", hrmnum);
	        json.put("scType", scType);
	        json.put("isic", isic);
	        json.put("companyname", companyname);
	        json.put("zxbs", zxbs);
	        json.put("concurrentFlag", concurrentFlag);
	        json.put("startDate", startDate);
	        json.put("licensecode", licensecode);
	        json.put("cid", cid);
	        json.put("moduleInfo", moduleInfo);
	        // The same six core values that toLNBean copies are passed to Util.checkFileIsRight to
	        // fill licenseLegal.
	        json.put("licenseLegal", Util.checkFileIsRight(companyname, hrmnum, expiredate, concurrentFlag, license, licensecode));
        } catch (Exception e) {
            LOG.error("模块数据解析失败", e);
        } finally {
        	if(file != null) {
        		file.delete();
        	}
        }
        return json;
    }
    
    /**
     * Flattens a keyed module tree depth-first into moduleInfo, with each parent added before its
     * children. In label mode each value becomes one map, with "999999" for a missing pcHrmNum or
     * appHrmNum and "" for other missing keys. Its subModules, text holding a JSON array of keyed
     * objects, are recursed with this module's name and labelId as the parents.
     */
    private static void collectModules(List<Map<String, String>> moduleInfo, JSONObject subJson, boolean isLabel, String labelName, String labelId) {
    	// The double cast only retypes the untyped key set so the keys can be iterated as strings.
    	for(String key : (Set<String>) (Set) subJson.keySet()) {
     	   JSONObject module = subJson.getJSONObject(key);
     	   Map<String, String> moduleMap = new HashMap<String, String>();
     	   if(isLabel) {
	     	   // moduleName and labelId are captured here because the recursive call below passes
	     	   // them as the children's parent values.
	     	   String moduleName = module.containsKey("moduleName") ? module.getString("moduleName") : "";
	     	   String moduleFlag = module.containsKey("moduleFlag") ? module.getString("moduleFlag") : "";
	     	   String moduleHrmNum = module.containsKey("pcHrmNum") ? module.getString("pcHrmNum") : "999999";
	     	   String appHrmNum = module.containsKey("appHrmNum") ? module.getString("appHrmNum") : "999999";
	     	   moduleMap.put("moduleName", moduleName);
	     	   moduleMap.put("moduleFlag", moduleFlag);
	     	   moduleMap.put("pcHrmNum", moduleHrmNum);
	     	   moduleMap.put("appHrmNum", appHrmNum);
	     	   if(StringUtils.isNotBlank(labelName)) {
	     		   moduleMap.put("parentModuleName", labelName);
	     	   }
	     	   if(StringUtils.isNotBlank(labelId)) {
	     		   moduleMap.put("parentLabelId", labelId);
	     	   }
	     	   moduleMap.put("labelId", StringUtils.defaultIfBlank(module.getString("labelId"), ""));
     	   	   moduleMap.put("isEnable", module.containsKey("isEnable") ? module.getString("isEnable") : "");
     	   	   moduleInfo.add(moduleMap);
     	   	   if(!module.containsKey("subModules")) {
	    		   continue;
	    	    }
     	       // For example, A with labelId "7" whose subModules hold an object with module B
     	       // adds A with no parent keys, then B with parentModuleName "A" and parentLabelId
     	       // "7".
     	       JSONArray subModules = JSON.parseJsonStringToJsonArry(module.getString("subModules"));
     		   if(subModules != null && !subModules.isEmpty()) {
     			   int amSize = subModules.size();
     			   for(int am = 0; am < amSize; am++) {
     				   JSONObject subModuleJ = subModules.getJSONObject(am);
     				   collectModules(moduleInfo, subModuleJ, isLabel, moduleName, StringUtils.defaultIfBlank(module.getString("labelId"), ""));
     	      		}
     	       }
     	   } else {
     		   // In this mode a module itself is not recorded. Its submodules are searched by
     		   // collectFbModules, with this module's name as belongsTo.
     		   String belongsTo = module.getString("moduleName");
     		   if(!module.containsKey("subModules")) {
	    		   continue;
	    	    }
     		   JSONArray subModules = JSON.parseJsonStringToJsonArry(module.getString("subModules"));
     		   if(subModules != null && !subModules.isEmpty()) {
     			   int amSize = subModules.size();
     			   for(int a = 0; a < amSize; a++) {
     				   JSONObject subModuleJ = subModules.getJSONObject(a);
     				   collectFbModules(belongsTo, moduleInfo, subModuleJ, labelName, labelId);
     	      		}
     	       }
     	   }
        }
    }
    /**
     * Records a module only when its moduleFlag starts with "FB", but it always recurses into
     * subModules. An FB module nested under a non-FB one is therefore still found. Here subModules
     * is read directly as a JSON array of module objects, not of keyed objects.
     */
    private static void collectFbModules(String belongsTo, List<Map<String, String>> moduleInfo, JSONObject module, String labelName, String labelId) {
    	String moduleFlag = module.getString("moduleFlag");
  	    Map<String, String> moduleMap = new HashMap<String, String>();
         //只获取FB开头的模块信息
          if(moduleFlag.startsWith("FB")) {
        	  moduleMap.put("belongsTo", belongsTo);
        	  moduleMap.put("moduleFlag", moduleFlag);
	     	  moduleMap.put("moduleName", module.getString("moduleName"));
	     	  moduleMap.put("labelId", StringUtils.defaultIfBlank(module.getString("labelId"), ""));
	     	  moduleMap.put("parentModuleName", labelName);
	     	  moduleMap.put("parentLabelId", labelId);
	     	  moduleInfo.add(moduleMap);
          }
        if(!module.containsKey("subModules")) {
      	    return;
	    }
  		JSONArray subModules = module.getJSONArray("subModules");
  		if(subModules != null && !subModules.isEmpty()) {
  			int amSize = subModules.size();
  			for(int a = 0; a < amSize; a++) {
  				JSONObject subModule = subModules.getJSONObject(a);
  				collectFbModules(belongsTo, moduleInfo, subModule, labelName, labelId);
  			}
        }
    }

    /**
     * Recomputes the license digest from companyname, licensecode, the literal "ALL", hrmnum,
     * expiredate and concurrentFlag. For example, "C", "L", "10", "E", "0" hash the text
     * "CLALL10E0". The stored license value must equal that MD5 string exactly.
     */
    public boolean checkLicesne(LNBean lnbean) {
        boolean licenseLegal = false;
        String isLicenseStr = lnbean.getCompanyname() + lnbean.getLicensecode() + "ALL"
                + lnbean.getHrmnum() + lnbean.getExpiredate() + lnbean.getConcurrentFlag();
        MD5 m = new MD5();
        if (lnbean.getLicense().equals(m.getMD5ofStr(isLicenseStr))) {
            licenseLegal = true;
        }
        return licenseLegal;
    }

    /**
     * 生成License的MD5值
     * 
     * @param companyname
     * @param licensecode
     * @param hrmnum
     * @param expireDate
     * @param concurrentFlag
     */
    protected static String buildLicenseMd5(String companyname,
            String licensecode, String hrmnum, String expireDate,
            String concurrentFlag) {
        // Same concatenation as checkLicesne. The text is hashed as GBK bytes, falling back to the
        // platform default encoding if GBK conversion throws.
        String isLicenseStr = companyname + licensecode + "ALL" + hrmnum
                + expireDate + concurrentFlag;

        byte[] _md5 = null;
        try {
            _md5 = isLicenseStr.getBytes("GBK");
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            _md5 = isLicenseStr.getBytes();
        }
        MD5 md = new MD5();
        return md.getMD5ofStr(_md5, isLicenseStr.length());
    }

    /**
     * Turns hex text back into archive bytes in a temp file, then runs the full getLNBean
     * check-and-decrypt path on it, so a key mismatch or decryption failure throws from here.
     */
    protected static LNBean parseLicenseHex(StringBuffer sb) throws Exception {
        File outfile = File.createTempFile("inputStreamToFile_" + "111",
                ".temp");
        FileUtils.writeByteArrayToFile(outfile, org.bouncycastle.util.encoders.Hex.decode(sb.toString()));
        LNParse lnr = new LNParse();
        LNBean lnbean = lnr.getLNBean(outfile.getAbsolutePath(), "ecology10");
        return lnbean;
    }

    /**
     * Reads every line and appends '\n' after each one, so any line ending becomes '\n' and
     * non-empty input always ends with one. It uses the platform default charset and closes the
     * stream when done.
     */
    public static StringBuffer readFileToString(InputStream inputStream)
            throws IOException {
        BufferedReader b = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buff = new StringBuffer();
        String str = null;
        while ((str = b.readLine()) != null) {
            buff.append(str);
            buff.append('\n');
        }
        b.close();
        return buff;

    }

    /**
     * Null, empty or whitespace-only input returns "" without hashing. Otherwise the text is
     * hashed with the SM3 algorithm fetched from the manager.
     */
    protected static String hashString(String sHashString) {

        if (StringUtils.isBlank(sHashString)) return "";

        return EncryptionAlgorithmManager.getInstance("abstract", "SM3")
                .hash(sHashString);
    }
}
