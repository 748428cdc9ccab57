package com.bg.sdk.common;

import java.util.Map;

/**
 * 通用回调：map 为结果内容，code 为服务端或网络返回码（"200" 为成功）
 */
public interface BGSDKListener {
    void onFinish(Map<String, Object> map, String code);
}
