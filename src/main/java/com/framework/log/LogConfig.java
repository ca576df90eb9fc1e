package com.framework.log;

/**
 * Supplies the values passed to LogProducerConfig at construction.
 */
public class LogConfig {
    // 日志服务 Endpoint
    public String endpoint;
    // project 名称
    public String project;
    // project 中的 logstore 名称
    public String logstore;
    // 查询 ak,sk,securityToken 等参数的地址
    public String configUrl;
}
