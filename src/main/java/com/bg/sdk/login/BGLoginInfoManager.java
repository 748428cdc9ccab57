/*
 * Thin facade over BGSPHelper for reading the saved login history and removing one account from
 * it; it holds no state of its own.
 */
package com.bg.sdk.login;

import com.bg.sdk.common.helper.BGSPHelper;

import java.util.List;
import java.util.Map;

/**
 * 登录历史：本地保存的账号与密码（MD5）
 */
public class BGLoginInfoManager {

    /**
     * 读取登录历史，最新的在前，每项为 账号 -> 密码
     */
    public static List<Map<String, String>> loadAccountHistory() {
        return BGSPHelper.loadAccountHistory();
    }

    /**
     * 删除一个账号的登录历史
     */
    public static void delLoginInfo(String account) {
        BGSPHelper.clearAccount(account);
    }
}
