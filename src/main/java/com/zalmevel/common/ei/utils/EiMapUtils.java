/*
 * Turns row maps and zipped table dumps into case-insensitive cache maps built by EiMapBuilder.
 * convertListEiMap wraps plain rows and passes existing cache maps through. The three
 * toMergeByteFile variants share one pipeline: unzip the archive into a fresh temp directory, take
 * a table name from each entry's file name, decode the entry into a row list, and append the rows
 * under that table key. The temp directory is removed in a finally block, so it is cleaned up
 * whether parsing succeeds or fails. The variants differ only in table filtering and in the
 * decoder: CompressUtils or Kryo.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ZipUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.map.core.EiCaseInsensitiveCacheMap;
import com.zalmevel.common.ei.map.core.EiMapBuilder;
import com.zalmevel.common.ei.map.execute.BaseCacheValueExecute;
import com.zalmevel.common.ei.map.execute.ValueExecute;
import com.zalmevel.common.ei.map.execute.ZipValueExecute;
import com.zalmevel.common.ei.serializer.EiKryoSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 数据交互MAP工具类
 */
public class EiMapUtils {

    private static Logger logger = LoggerFactory.getLogger( EiMapUtils.class );

    /**
     * Builds a new list with one map per input row, in input order; a null input list gives an
     * empty result. config and forceZip only affect rows that still need wrapping.
     */
    public static List<Map<String, Object>> convertListEiMap(List<Map<String, Object>> originalList, ExportConfig config, boolean forceZip) {
        ArrayList<Map<String, Object>> result = new ArrayList<>();
        Optional.ofNullable( originalList ).orElse( new ArrayList<>() ).forEach( item -> {
            // A row that is already an EiCaseInsensitiveCacheMap is added as the same instance, so
            // config and forceZip are not applied to it.
            if (item instanceof EiCaseInsensitiveCacheMap) {
                EiCaseInsensitiveCacheMap<String, Object> eiCacheMap = (EiCaseInsensitiveCacheMap<String, Object>) item;
                result.add( eiCacheMap );
            } else {
                // Each plain row gets its own builder and map. With forceZip the builder is given
                // a ZipValueExecute; otherwise it keeps whatever value executor the builder
                // defaults to.
                EiMapBuilder<String, Object> eiMapBuilder = new EiMapBuilder<String, Object>() {
                }.config( config );
                if (forceZip) {
                    eiMapBuilder = eiMapBuilder.valueExecute( new ZipValueExecute<>() );
                }
                EiCaseInsensitiveCacheMap<String, Object> eiCacheMap = eiMapBuilder.build();
                // The entries are copied after build(), so every value goes through the map's own
                // put handling.
                eiCacheMap.putAll( item );
                result.add( eiCacheMap );
            }
        } );
        return result;
    }

    /**
     * Maps a type string to a value executor: "baseCache" gives BaseCacheValueExecute, and "zip"
     * or any other string falls back to ZipValueExecute. A null executeType makes the String
     * switch throw NullPointerException.
     */
    public static <V> ValueExecute<V> createValueExecuteByType(String executeType) {
        switch (executeType) {
            case "baseCache":
                return new BaseCacheValueExecute<>();
            case "zip":
            default:
                return new ZipValueExecute<>();
        }
    }

    /**
     * Returns table name to merged rows for every entry in the archive. Entries that decode to a
     * null or empty list add no key. Any I/O or decoding failure is logged and rethrown as
     * RuntimeException.
     */
    public static Map<String, List<Map<String, Object>>> toMergeByteFile(File zipByteFile) {
        String fileName = zipByteFile.getName();
        // Temp directory name is a generated id, "_", then the archive name up to its first dot.
        // For example, "pack.zip" becomes "<id>_pack", so concurrent calls on the same archive do
        // not share a directory.
        File unZipByteFile = new File( System.getProperty( "java.io.tmpdir" ), StringUtils.join( IdGenerator.generate(), "_", StringUtils.substringBefore( fileName, "." ) ) );
        Map<String, List<Map<String, Object>>> eiDataMap = new EiMapBuilder<String, List<Map<String, Object>>>() {
        }.allKey( true ).build();
        try {
            unZipByteFile.mkdir();
            File unzip = ZipUtil.unzip( zipByteFile, unZipByteFile );
            List<File> tableJson = FileUtil.loopFiles( unzip );
            // Entries are visited in loopFiles order, which is also the order in which rows from
            // several files of one table are appended.
            for (File file : tableJson) {
                String tableName;
                // Table name is the part before the first "-". With "&" present, the name is first
                // cut at the first "." and at the first "&". Examples: "user-1.bin" gives "user",
                // "user-2&x.bin" gives "user", and "dept.bin" (no "-") stays "dept.bin".
                if (StringUtils.contains( file.getName(), "&" )) {
                    String[] split = StringUtils.substring( file.getName(), 0, file.getName().indexOf( "." ) ).split( "&" );
                    tableName = split[0].split( "-" )[0];
                } else {
                    tableName = file.getName().split( "-" )[0];
                }
                byte[] tableByteArr = FileUtils.readFileToByteArray( file );
                // The decoded object is cast without a check, so a file that does not hold a list
                // fails later, when its rows are added or read.
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) CompressUtils.unGzipObjByteToObj( tableByteArr );
                if (CollectionUtils.isNotEmpty( dataList )) {
                    // Rows for a table name already seen are appended to the existing list, so
                    // split files of one table end up in one list.
                    List<Map<String, Object>> tableRecordList = Optional.ofNullable( eiDataMap.get( tableName ) ).orElse( new ArrayList<>() );
                    tableRecordList.addAll( dataList );
                    eiDataMap.put( tableName, tableRecordList );
                }
            }
        } catch (Exception e) {
            logger.error( "parse pack dataMap fail toMergeByteFile ", e );
            throw new RuntimeException( e );
        } finally {
            // Deletion runs after the return value is built and also after a rethrown exception.
            FileUtil.del( unZipByteFile );
        }
        return eiDataMap;
    }

    /**
     * 带表过滤
     *
     * @param zipByteFile
     * @param tableNames
     * @return
     */
    public static Map<String, List<Map<String, Object>>> toMergeByteFile(File zipByteFile, List<String> tableNames) {
        String fileName = zipByteFile.getName();
        File unZipByteFile = new File( System.getProperty( "java.io.tmpdir" ), StringUtils.join( IdGenerator.generate(), "_", StringUtils.substringBefore( fileName, "." ) ) );
        Map<String, List<Map<String, Object>>> eiDataMap = new EiMapBuilder<String, List<Map<String, Object>>>() {
        }.allKey( true ).build();
        try {
            unZipByteFile.mkdir();
            File unzip = ZipUtil.unzip( zipByteFile, unZipByteFile );
            List<File> tableJson = FileUtil.loopFiles( unzip );
            for (File file : tableJson) {
                String tableName;
                if (StringUtils.contains( file.getName(), "&" )) {
                    String[] split = StringUtils.substring( file.getName(), 0, file.getName().indexOf( "." ) ).split( "&" );
                    tableName = split[0].split( "-" )[0];
                } else {
                    tableName = file.getName().split( "-" )[0];
                }

                // The table name check runs before the file is read, so tables that are filtered
                // out are never read or decoded.
                boolean filter = filterTableName( tableNames, tableName );
                if (!filter) continue;
                byte[] tableByteArr = FileUtils.readFileToByteArray( file );
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) CompressUtils.unGzipObjByteToObj( tableByteArr );
                if (CollectionUtils.isNotEmpty( dataList )) {
                    List<Map<String, Object>> tableRecordList = Optional.ofNullable( eiDataMap.get( tableName ) ).orElse( new ArrayList<>() );
                    tableRecordList.addAll( dataList );
                    eiDataMap.put( tableName, tableRecordList );
                }
            }
        } catch (Exception e) {
            logger.error( "parse pack dataMap fail toMergeByteFile ", e );
            throw new RuntimeException( e );
        } finally {
            FileUtil.del( unZipByteFile );
        }
        return eiDataMap;
    }

    /**
     * Returns true when the filter list is null or empty, which means no filtering. Otherwise it
     * is a case-insensitive match against each name; for example "USER" matches "user".
     */
    private static boolean filterTableName(List<String> tableNames, String tablename) {
        if (CollectionUtils.isEmpty( tableNames )) return true;

        for (String tableName : tableNames) {
            if (tablename.equalsIgnoreCase( tableName )) return true;
        }

        return false;
    }

    /**
     * Same unzip, naming and merge steps as toMergeByteFile, but each entry is decoded with Kryo
     * instead of CompressUtils.
     */
    public static Map<String, List<Map<String, Object>>> toMergeKryoByteFile(File zipByteFile) {
        String fileName = zipByteFile.getName();
        File unZipByteFile = new File( System.getProperty( "java.io.tmpdir" ), StringUtils.join( IdGenerator.generate(), "_", StringUtils.substringBefore( fileName, "." ) ) );
        Map<String, List<Map<String, Object>>> eiDataMap = new EiMapBuilder<String, List<Map<String, Object>>>() {
        }.allKey( true ).build();
        try {
            unZipByteFile.mkdir();
            File unzip = ZipUtil.unzip( zipByteFile, unZipByteFile );
            List<File> tableJson = FileUtil.loopFiles( unzip );
            for (File file : tableJson) {
                String tableName;
                if (StringUtils.contains( file.getName(), "&" )) {
                    String[] split = StringUtils.substring( file.getName(), 0, file.getName().indexOf( "." ) ).split( "&" );
                    tableName = split[0].split( "-" )[0];
                } else {
                    tableName = file.getName().split( "-" )[0];
                }
                byte[] tableByteArr = FileUtils.readFileToByteArray( file );
                // A new serializer is created for each file. The empty ArrayList exists only to
                // supply ArrayList.class as the target type and is then replaced by the
                // deserialized list.
                EiKryoSerializer kryoSerializer = new EiKryoSerializer();
                List<Map<String, Object>> dataList = new ArrayList<>();
                dataList = kryoSerializer.deserialize( tableByteArr, dataList.getClass() );
                if (CollectionUtils.isNotEmpty( dataList )) {
                    List<Map<String, Object>> tableRecordList = Optional.ofNullable( eiDataMap.get( tableName ) ).orElse( new ArrayList<>() );
                    tableRecordList.addAll( dataList );
                    eiDataMap.put( tableName, tableRecordList );
                }
            }
        } catch (Exception e) {
            logger.error( "parse pack dataMap fail toMergeKryoByteFile ", e );
            throw new RuntimeException( e );
        } finally {
            FileUtil.del( unZipByteFile );
        }
        return eiDataMap;
    }

}
