package cn.melrora.model;

/**
 * 获取 token 接口的返回：code 为 200 时成功，token 为用户连接 IM 的凭证
 */
public class TokenResult {
    /**
     * There are no setters. Gson fills these fields by name from the response json, so renaming a
     * field stops it from being read.
     */
    private int code;
    private String token;
    private String userId;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
