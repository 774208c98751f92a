package cn.melrora.enums;

/**
 * IM 服务端接口的主机地址
 */
public enum HostType {
    /**
     * No trailing slash. Request paths are appended directly, so they must start with "/".
     */
    API("http://api.cn.ronghub.com");

    private final String strType;

    HostType(String strType) {
        this.strType = strType;
    }

    public String getStrType() {
        return strType;
    }
}
