/*
 * Each attempt opens a fresh connection and always disconnects it in finally. A failed attempt is
 * retried, whether it threw any exception or got a status code other than 200 or 400. When every
 * attempt fails, a fixed message string is returned instead of an exception, so callers must tell
 * success from failure by the content.
 */
package demo.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP JSON请求工具类
 * 用于发送JSON格式的POST请求
 */
public class HttpJsonRequest {

    /**
     * 发送JSON数据到指定URL
     * @param urlString 目标URL
     * @param jsonBody 要发送的JSON字符串
     * @param maxRetries 最大重试次数
     * @param retryDelayMs 重试延迟(毫秒)
     * @return 服务器响应内容
     */
    public static String postJson(String urlString, String jsonBody, int maxRetries, int retryDelayMs) {
        int retryCount = 0;
        // maxRetries counts total attempts, not extra ones. With 3 and a 500 ms delay there are at
        // most three requests and two sleeps, and zero or less makes no request at all.
        while (retryCount < maxRetries) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // 设置请求方法为POST
                conn.setRequestMethod("POST");
                // 允许向服务器写入数据
                conn.setDoOutput(true);
                // 允许从服务器读取数据
                conn.setDoInput(true);
                // 不使用缓存
                conn.setUseCaches(false);
                // 设置请求头
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Accept", "text/plain");

                // 写入JSON数据
                try (OutputStream os = conn.getOutputStream()) {
                    // The body is encoded as UTF-8 to match the charset declared in the
                    // Content-Type header.
                    byte[] input = jsonBody.getBytes("UTF-8");
                    os.write(input, 0, input.length);
                    os.flush();
                }

                // 获取HTTP响应码
                int responseCode = conn.getResponseCode();
                // 仅在响应码为200或400时读取响应内容
                if (responseCode == 200 || responseCode == 400) {
                    StringBuilder response = new StringBuilder();
                    // 读取响应内容
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(responseCode == 200 ? conn.getInputStream() : conn.getErrorStream(), "UTF-8"))) {
                        String responseLine;
                        while ((responseLine = br.readLine()) != null) {
                            // readLine drops line breaks, so multi-line replies are joined without
                            // separators.
                            response.append(responseLine);
                        }
                    }
                    return response.toString();
                }
                // 其他响应码视为失败，准备重试
            } catch (Exception e) {
                // 请求失败，准备重试
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            retryCount++;
            // 延迟指定时间后重试
            if (retryCount < maxRetries) {
                try {
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException ie) {
                    // 忽略中断异常
                }
            }
        }
        // 达到最大重试次数，返回失败信息
        return "请求失败，已达到最大重试次数: " + maxRetries;
    }
}
