package droid.app.hp.api;

/**
 * 启动平台应用时携带的服务器信息
 */
public class Info {
	/**
	 * Only access_key can be read back; ip and port are set-only here.
	 */
	private String ip;
	private String port;
	private String access_key;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAccess_key() {
		return access_key;
	}

	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}
}
