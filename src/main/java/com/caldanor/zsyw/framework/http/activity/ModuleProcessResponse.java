package com.caldanor.zsyw.framework.http.activity;

/**
 * 处理请求结束后的操作
 */
public interface ModuleProcessResponse {
	
	/**接口请求成功后的后续操作入口
	 * parseResult: 解析器返回的内容，跟据具体接口不同而不同
	 * */
	void afterProcessResponse(BaseHttpModule baseHttpModule, Object parseResult);
}
