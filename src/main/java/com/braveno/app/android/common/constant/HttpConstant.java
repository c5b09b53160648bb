/*
 * Holds the shared access token and the after-sale status table, and maps hard-coded server
 * addresses onto an override server when one is set.
 */
package com.braveno.app.android.common.constant;

/**
 * 网络请求用到的常量
 */
public class HttpConstant {

    /**
     * 全局请求令牌：登录后设置，退出登录时置为null
     */
    public static String GET_ACCESS_TOKEN = null;

    /**
     * 售后状态，与下面的名称按下标一一对应
     */
    public static final String[] afterSaleStatusArray = {"WAIT_AUDIT", "AUDIT_REJECTED", "WAIT_CONFIRM_RECEIPT",
            "PROCESSING", "COMPLETED", "CLOSED"};
    /**
     * Index i here names the status at index i of afterSaleStatusArray, so both arrays must keep
     * the same order and length.
     */
    public static final String[] afterSaleNameArray = {"等待审核", "审核未通过", "等待寄回商品",
            "售后处理中", "售后完成", "售后关闭"};

    /**
     * 代码里写死的服务器地址都经过这里：设置了系统属性 braveno.server（如 "http://127.0.0.1:18080/"）时换成它，
     * 保留原地址在主机之后的部分（结尾的斜杠、路径），否则原样返回。
     * 例如设置为 "http://127.0.0.1:18080/" 时，"http://192.168.10.71:8000/js" 变为 "http://127.0.0.1:18080/js"。
     */
    public static String serverUrl(String fixed) {
        String server = System.getProperty("braveno.server");
        if (server == null || server.isEmpty()) {
            return fixed;
        }
        // Trailing slashes are stripped so that adding the path, which starts with "/", never
        // leaves a double slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // The search starts after "://", so the first slash found is where the path begins; if the
        // fixed address has no path, path is -1 and only the override server is returned.
        int path = fixed.indexOf('/', fixed.indexOf("://") + 3);
        return path < 0 ? server : server + fixed.substring(path);
    }
}
