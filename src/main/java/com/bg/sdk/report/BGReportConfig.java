package com.bg.sdk.report;

/**
 * 日志上报配置（/report/config 返回的 data），目前没有需要读取的字段
 */
public class BGReportConfig {
}
