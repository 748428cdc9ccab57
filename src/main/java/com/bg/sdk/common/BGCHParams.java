/*
 * Resolves channel parameters from two sources: a JSON text file packed in the APK's META-INF
 * directory, read once by init, and the manifest's application meta-data as fallback. init must
 * run after BGSession holds the application context, since both the APK path and the package
 * manager come from it. getParams returns a non-empty JSON value when present, otherwise the
 * meta-data value with every "itx" removed, otherwise an empty string.
 */
package com.bg.sdk.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class BGCHParams {

   /**
    * Null until init finds and parses the META-INF file; it stays null if the file is absent or
    * not valid JSON, leaving getParams on the meta-data path.
    */
   private static  JSONObject metaInfParams;

    /**
     *  获取渠道相关参数值：优先读取 META-INF 参数文件，找不到时读取 mainfest 中的 MetaData（去掉 "itx"）
     */
    public static String getParams(String key){
        if (metaInfParams != null){
            String param = metaInfParams.optString(key);
            // optString yields an empty string for a missing key, so a key that is present but
            // empty also falls through to the manifest.
            if (param.length() > 0){
                BGLog.d("8008 ---- metaInfParams:" + key);
                return param;
            }
        }

        return getMetaData(key);
    }

    public static void init(){
        readMETAINFParams();
    }

    private static String getMetaData(String metaDataKey) {
        if(BGSession.getApplicationContext() == null){
            Exception e = new Exception("请初始化SDK");
            e.printStackTrace();
            return "";
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = BGSession.getApplicationContext().getPackageManager().getApplicationInfo(BGSession.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            BGLog.e(e.toString());
        }
        if (appInfo.metaData == null) {
            BGLog.e("mainfest中没找到任何MetaData");
            return "";
        }
        Object value = appInfo.metaData.get(metaDataKey);
        if (value == null) {
            BGLog.e("mainfest中没找到MetaData："+metaDataKey);
            return "";
        }
        // Concatenating with "" stringifies numeric or boolean meta-data too; for example an
        // Integer 12345 becomes "12345", and "itx" is then stripped wherever it occurs.
        return (value + "").replace("itx", "");
    }

    /**
     * Reads one text entry from the zip at file and returns its lines joined with the line breaks
     * dropped. Any read failure is rethrown as a generic exception naming the entry.
     */
    public static String readZipFile(File file, String filename) throws Exception {
        String fileData;
        ZipFile zf = new ZipFile(file);
        ZipEntry entry = new ZipEntry(filename);
        zf.getInputStream(entry);
        StringBuffer buffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(zf.getInputStream(entry)));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips the terminators and nothing is added back, so a file of "{",
                // "\"a\":1", "}" becomes "{\"a\":1}", which still parses as JSON.
                buffer.append(line);
            }
            fileData = buffer.toString();
        } catch (Exception e) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            zf.close();
            throw new Exception("没有找到文件：" + filename);
        }
        bufferedReader.close();
        zf.close();
        return fileData;
    }

    /**
     * The installed APK itself is opened as a zip through sourceDir; a missing entry or bad JSON
     * is only logged and leaves metaInfParams unchanged.
     */
    private static void readMETAINFParams() {
        ApplicationInfo app_info = BGSession.getApplicationContext().getApplicationInfo();
        String source_dir = app_info.sourceDir;
        String str = "";
        try {
            str = readZipFile(new File(source_dir), "META-INF/itx_ch_params.txt");
            BGLog.d("读取参数文件成功：" + str);

        } catch (Exception e) {
            e.printStackTrace();
            BGLog.d("读取参数文件异常：" + e.toString());
        }

        // An empty string means the read failed or the file was empty, and then nothing is parsed.
        if (str.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                metaInfParams = jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
                BGLog.d("解析参数文件异常：" + e.toString());
            }
        }
    }
}
