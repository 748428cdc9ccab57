/*
 * Plain record pairing a patch file's expected md5 with its absolute path. BGHotFixManager
 * persists lists of these through BGSPHelper and matches them by md5.
 */
package com.bg.sdk.common.hotfix;

/**
 * 热更补丁记录：补丁文件的 md5 与本地路径
 */
public class Patch {

    private String md5;
    private String file;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
