/*
 * Runs one request as a Runnable and reports the outcome through its RequestCallback. In HTTP mode
 * run builds a POST, executes it with an Apache client and accepts only status 200. In web-service
 * mode it builds a SOAP 1.1 call from the serviceName and requestData parameters and sends it over
 * a ksoap2 transport with its own timeout. Each exception type is mapped to an HttpException state
 * code and message, so callers see a single failure type. The request type and namespace come from
 * BaseRequest setters that must be called before run.
 */
package com.caldanor.zsyw.framework.http.request;

import android.content.Context;

import com.caldanor.zsyw.framework.http.exception.HttpException;
import com.caldanor.zsyw.framework.http.request.model.RequestParameter;
import com.caldanor.zsyw.framework.http.response.model.Response;
import com.brivetia.terminal20170418.BaseApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

/**
 *  异步请求
 */
public class AsyncHttpRequest extends BaseRequest {
	private static final long serialVersionUID = -3509046726762405265L;
	/**
	 * Each request object owns its own client, created in the constructor.
	 */
	private DefaultHttpClient httpClient = null;
	/**
	 * Name/value pairs; the web-service path reads the serviceName and requestData entries from
	 * them.
	 */
	protected List<RequestParameter> parameters = null;
	/**
	 * Filled by setRequestHeader and copied onto the request only by this class's
	 * buildHttpUriRequest.
	 */
	private Map<String, String> requestHeaders = new HashMap<String, String>(); //请求头
	/**
	 * The web-service path needs this to reach the application's service address; a null context
	 * makes that path throw, and run reports it under the generic code.
	 */
	private Context mContext;
	
	public AsyncHttpRequest(Context context, String uriStr, List<RequestParameter> parameters,
			RequestCallback requestCallback) {
		this.mContext = context;
		this.uriStr = uriStr;
		this.parameters = parameters;
		this.requestCallback = requestCallback;
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
	}

	@Override
	public void run() {
		// Exceptions thrown from the callback's onSuccess are caught here as well, so an error
		// while handling a good response also reaches onFail. If requestType is neither HTTP nor
		// WEBSERVICE, nothing is sent and no callback runs.
		try {
			if(requestType == RequestType.HTTP){
				responseProcess(buildAndExecuteHttpRequest());
			}else if(requestType == RequestType.WEBSERVICE){
				responseProcess(buildAndExecuteWebServiceRequest());
			}
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException, for example from a malformed URI passed to HttpPost, is
			// reported with the IO code.
			HttpException exception = new HttpException(HttpException.IO_EXCEPTION,
					"连接错误", e, request);
			requestCallback.onFail(exception);
		} catch (ConnectTimeoutException e) {
			HttpException exception = new HttpException(HttpException.SOCKET_TIMEOUT_EXCEPTION,
					"连接超时", e, request);
			requestCallback.onFail(exception);
		} catch (SocketTimeoutException e) {
			HttpException exception = new HttpException(HttpException.SOCKET_TIMEOUT_EXCEPTION,
					"读取超时", e, request);
			requestCallback.onFail(exception);
		} catch (UnsupportedEncodingException e) {
			HttpException exception = new HttpException(HttpException.UNSUPPORTED_ENCODEING_EXCEPTION,
					"编码错误", e, request);
			requestCallback.onFail(exception);
		} catch (HttpHostConnectException e) {// 服务器关闭
			HttpException exception = new HttpException(HttpException.CONNECT_EXCEPTION,
					"连接错误", e, request);
			requestCallback.onFail(exception);
		} catch (ClientProtocolException e) {
			HttpException exception = new HttpException(
					HttpException.CLIENT_PROTOL_EXCEPTION, "客户端协议异常", e, request);
			requestCallback.onFail(exception);
			e.printStackTrace();
		} catch (IOException e) {
			HttpException exception = new HttpException(HttpException.IO_EXCEPTION,
					"数据读取异常", e, request);
			requestCallback.onFail(exception);
		} catch (Exception e) {
			// Any other failure gets the generic code, with its stack trace flattened into the
			// message, one line per frame.
			StackTraceElement[] stes = e.getStackTrace();
			String es = "";
			for(StackTraceElement ste : stes ){
				es = es + "ClassName:"+ ste.getClassName() + "   FileName:" + ste.getFileName() + "    LineNumber:" + ste.getLineNumber()  + "     MethodName" + ste.getMethodName() + "\n";
			}
			
			HttpException exception = new HttpException(HttpException.EXCEPTION,
					"异常:\n"+ es, e, request);
			requestCallback.onFail(exception);
		}
	}

	
	/**
	 * 创建并执行webService请求
	 */
	@Override
	protected String buildAndExecuteWebServiceRequest() throws Exception {
		// The endpoint is read from the application on every call; the value given to
		// setServiceUrl is not used by this method.
		String serviceGener = ((BaseApplication)mContext.getApplicationContext()).getServiceAddress();
		String serviceUrl = serviceGener;
		// 组装webService接口参数
		Map<String, String> mParams = buildWebServiceRequest();
		StringBuilder result = new StringBuilder();

		// The SOAP method name is the serviceName parameter, and its single argument arg0 is the
		// requestData parameter; other parameters are ignored.
		SoapObject request = new SoapObject(serviceNameSpace, mParams.get("serviceName"));
		String requestData = mParams.get("requestData");
		
		request.addProperty("arg0", requestData);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);// VER11对应使用wsdl 1.1
		envelope.bodyOut = request;
		
		// Ten-minute timeout (600000 ms), compared with one minute in CallWebService and the
		// five-minute default of MyAndroidHttpTransport.
		MyAndroidHttpTransport ht = new MyAndroidHttpTransport(serviceUrl, 600000);
		

		String namespace = "http://webservice.caldanor.com/docsmanage/DocsInfoService";
		// The SOAP action uses this fixed namespace, while the body element above uses
		// serviceNameSpace. The method name is appended with no separator.
		ht.call(namespace + mParams.get("serviceName"), envelope);
		
		// A complex response is flattened by joining each property's toString in order, and a
		// primitive response becomes its text. A null or other response gives an empty string,
		// which still reaches onSuccess.
		if (envelope.getResponse() != null ) {
			if(envelope.getResponse() instanceof SoapObject){
				SoapObject response = (SoapObject)envelope.getResponse();
				int count = response.getPropertyCount();
				for(int i=0; i<count; i++){
					result.append(response.getProperty(i).toString());
				}
				return result.toString();
			}else if(envelope.getResponse() instanceof SoapPrimitive){
				SoapPrimitive so = (SoapPrimitive)envelope.getResponse();
				
				return so.toString();
			}

		}
		return "";
	}

	/**
	 * Synchronous helper that uses no instance state: it sends msg as arg0 and joins the
	 * properties of bodyIn. A body that is not a SoapObject makes the cast throw. Errors are
	 * printed and then rethrown to the caller.
	 */
	public static String CallWebService(String url, String namespace,
			String methodName, String msg) throws Exception{
		StringBuilder result = new StringBuilder();
		SoapObject request = new SoapObject(namespace, methodName);
		request.addProperty("arg0", msg);
		SoapSerializationEnvelope sse = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		sse.bodyOut = request;
		
		MyAndroidHttpTransport ht = new MyAndroidHttpTransport(url, 60000);
		try {
			ht.call(namespace + methodName, sse);
			SoapObject recv = (SoapObject) sse.bodyIn;
			if(recv != null){
				int count = recv.getPropertyCount();
				for(int i=0; i<count; i++){
					result.append(recv.getProperty(i).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result.toString();
	}
	
	
	/**
	 * 组装webService接口参数
	 */
	@Override
	protected Map<String, String> buildWebServiceRequest(){
		// A later parameter with the same name overwrites an earlier one; null or empty parameters
		// give an empty map.
		Map<String, String> params = new HashMap<String, String>();
		if (parameters != null && parameters.size() > 0){
			int len = parameters.size();
			for(int i=0; i<len; i++){
				RequestParameter reqParam = parameters.get(i);
				params.put(reqParam.getName(), reqParam.getValue());
			}
		}
		
		return params;
	}
	
	
	
	
	/**
	 * 创建并执行连接请求
	 */
	@Override
	protected HttpResponse buildAndExecuteHttpRequest() throws  ClientProtocolException, IOException, Exception {
		// Failures go up as they are, so run reports timeouts and refused connections under their
		// own codes.
		try {
			return httpClient.execute(buildHttpUriRequest());
		} catch (ClientProtocolException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 创建连接
	 */
	@Override
	protected HttpUriRequest buildHttpUriRequest() throws Exception {
		// Used when a subclass does not replace it. It sends no parameters, only the stored
		// headers, and keeps the request in the shared field.
		request = new HttpPost(uriStr);
		// 设置headers信息
		setHeaders();
		return request;
	}

	/**
	 * 设置请求头
	 */
	private void setHeaders() {
		// Each header is also passed to log, which does nothing.
		for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
			// Set header
			request.addHeader(header.getKey(), header.getValue());
			log(header.getKey() + ": " + header.getValue());
		}
	}

	/**
	 * 解析参数
	 * @return
	 */
	public String encodeParameters() {
		
		return null;
	}

	private static void log(String message) {

	}

	/**
	 * 回调
	 * 
	 * @param httpResponse
	 */
	protected void responseProcess(String httpResponse) {
		// Web-service results are wrapped as text and always count as success; no status check
		// applies on this path.
		Response response = new Response();
		response.setResponseAsString(httpResponse);
		requestCallback.onSuccess(response);
	}

	/**
	 * 回调
	 * 
	 * @param httpResponse
	 */
	@Override
	protected void responseProcess(HttpResponse httpResponse) throws Exception {
		try {

			// Only status 200 counts as success. Any other code, for example 404 or even 204, goes
			// to onFail with IO_EXCEPTION and the code in the message.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				requestCallback.onSuccess(new Response(httpResponse));
			} else {
				HttpException exception = new HttpException(HttpException.IO_EXCEPTION,
						"响应码异常,响应码：" + statusCode, request);
				requestCallback.onFail(exception);
			}
		} catch (Exception e) {
			// Exceptions from the callback are wrapped here, so run reports them under the generic
			// EXCEPTION code.
			throw new Exception(e);
		}
	}
	
	public void setRequestHeader(String key, String value){
		requestHeaders.put(key, value);
	}
	
	public String getRequestHeader(String key){
		return requestHeaders.get(key);
	}
	
	/**
	 * 自定义超时时间的传输
	 */
	public static class MyAndroidHttpTransport extends HttpTransportSE {
		/**
		 * Timeout in milliseconds used when the one-argument constructor is called.
		 */
		private int timeout = 300000;

		public MyAndroidHttpTransport(String url) {
			super(url);
		}

		public MyAndroidHttpTransport(String url, int timeout) {
			super(url);
			this.timeout = timeout;
		}

		/**
		 * Overridden so each call opens its connection with this class's timeout instead of the
		 * transport's default.
		 */
		@Override
		public ServiceConnection getServiceConnection() throws IOException {
			ServiceConnectionSE serviceConnection = new ServiceConnectionSE(url,
					timeout);
			return serviceConnection;
		}
	}

}
