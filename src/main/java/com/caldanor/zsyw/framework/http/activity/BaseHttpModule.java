/*
 * Ties asynchronous web-service requests to a component's lifecycle. onCreate makes the request
 * list, executeRequest builds an AsyncHttpPost, records it in that list and hands it to the thread
 * pool, and onDestroy aborts what was recorded. When a request finishes, the inner callback first
 * gives the raw response to an optional RequestListener. It then picks an XML parser, either from
 * a registered XmlParserProvider or a SAX parser chosen from the response's result value, and
 * passes the parsed content to the caller's ModuleProcessResponse. executeRequest needs onCreate
 * or setRequestList to have run first, because the list starts as null.
 */
package com.caldanor.zsyw.framework.http.activity;

import android.content.Context;

import com.caldanor.zsyw.framework.http.request.AsyncHttpPost;
import com.caldanor.zsyw.framework.http.request.BaseRequest;
import com.caldanor.zsyw.framework.http.request.RequestCallback;
import com.caldanor.zsyw.framework.http.request.model.RequestParameter;
import com.caldanor.zsyw.framework.http.response.model.Response;
import com.caldanor.zsyw.framework.http.utils.DefaultThreadPool;
import com.caldanor.zsyw.framework.http.utils.RegExpUtil;
import com.caldanor.zsyw.framework.http.xml.XmlParseModule;
import com.caldanor.zsyw.framework.http.xml.handler.BaseHandler;
import com.caldanor.zsyw.framework.http.xml.handler.DefaultSaxHandler;
import com.caldanor.zsyw.framework.http.xml.parser.BaseXmlParser;
import com.caldanor.zsyw.framework.http.xml.parser.sax.SaxXmlParser;
import com.brivetia.terminal20170418.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 模块，处理请求
 */
public class BaseHttpModule {
	/**
	 * Requests started by executeRequest and read by cancelRequest; null until onCreate or
	 * setRequestList assigns it.
	 */
	private List<BaseRequest> requestList;
	/**
	 * Used to reach the application object for the service address, so executeRequest needs it set
	 * through the one-argument constructor or setContext.
	 */
	private Context mContext;
	/**
	 * Optional; when null the callback skips this notification.
	 */
	private RequestListener requestListener;
	/**
	 * When set, replaces the default result-based SAX parser choice in DefaultCallback.onSuccess.
	 */
	private XmlParserProvider xmlParserProvider;
	

	public BaseHttpModule() {
		requestList = null;
	}

	public BaseHttpModule(Context mContext) {
		requestList = null;
		this.mContext = mContext;
	}
	/**
	 * Calling this again replaces the list, so requests held in the old list are no longer aborted
	 * by onDestroy.
	 */
	public void onCreate() {
		requestList = new ArrayList<BaseRequest>();
	}

	public void onPause() {
		
	}

	public void onDestroy() {
		cancelRequest();
	}

	/**
	 * 取消请求
	 * */
	private void cancelRequest() {
		// Only entries whose getRequest() returns a non-null HttpUriRequest are aborted; other
		// entries are left as they are.
		if (requestList != null && requestList.size() > 0) {
			int len = requestList.size();
			for (int i = 0; i < len; i++) {
				HttpUriRequest httpUriRequest = requestList.get(i)
						.getRequest();
				if (httpUriRequest != null) {
					try {
						// A failed abort is printed and the loop moves on to the next entry.
						httpUriRequest.abort();
						requestList.remove(requestList.get(i).getRequest());
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The URI is passed as null because the web-service path reads its endpoint from the
	 * application. WEBSERVICE mode makes run call buildAndExecuteWebServiceRequest, and the
	 * outcome comes back through DefaultCallback rather than as a return value.
	 */
	public void executeRequest(List<RequestParameter> reqestParameterList, BaseHandler baseHandler, ModuleProcessResponse responseProcess) {
		// 请求组装,组装请求参数
		AsyncHttpPost httpost = new AsyncHttpPost(mContext, null,
				reqestParameterList, new DefaultCallback(this,baseHandler, responseProcess ));

		// 设置执行模式 是http还是webservice
		httpost.setRequestType(BaseRequest.RequestType.WEBSERVICE);
		// 设置webservice命名空间
		httpost.setServiceNameSpace("http://webservice.caldanor.com/docsmanage/DocsInfoService");
		// 设置应用发布的服务器基址
		String serviceAddress = ((BaseApplication)mContext.getApplicationContext()).getServiceAddress();
		// buildAndExecuteWebServiceRequest reads this same application address again for itself.
		httpost.setServiceUrl(serviceAddress);
		
		// 放入请求列表
		getRequestList().add(httpost);
		// 开启线程请求服务器
		DefaultThreadPool.getInstance().execute(httpost);
	}

	/**
	 * Parses with the given parser and passes the parser's content to callBack; the content's type
	 * depends on the handler used. With a null callBack the parse still runs and its result is
	 * dropped.
	 */
	public void processResponse(BaseHttpModule baseHttpModule, Response response, BaseXmlParser baseXmlParser, ModuleProcessResponse callBack) {
		XmlParseModule xmlParseModule = new XmlParseModule(response);
		
		xmlParseModule.setBaseXmlParser(baseXmlParser);
		xmlParseModule.parseXml();
		if(callBack != null){
			callBack.afterProcessResponse(baseHttpModule, xmlParseModule.getBaseXmlParser().getContent());
		}
	}
	
	/**
	 * Always returns a SAX parser; only the handler varies. The caller's handler is used only when
	 * it is non-null and RegExpUtil.getMiddleValue("result", ...) gives a non-null value other
	 * than "false". Example: a result of "true" with a handler picks that handler, while a result
	 * of "false", or no value at all, picks DefaultSaxHandler.
	 */
	public BaseXmlParser getBaseXmlParser(Response response, BaseHandler baseHandler){
		// 设置操作类型，是sax方式还是pull方式解析
		String responseXml = null;
		try {
			// If reading the body fails, the error is printed and responseXml stays null for the
			// result lookup below.
			responseXml = response.asString();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		
		SaxXmlParser saxXmlParser = new SaxXmlParser();
		
		String result = RegExpUtil.getMiddleValue("result", responseXml);
		if(result != null){
			if(baseHandler != null && !result.equals("false")){
				saxXmlParser.setHandler(baseHandler);
				
			}else{
				saxXmlParser.setHandler(new DefaultSaxHandler());
			}
		}else{
			saxXmlParser.setHandler(new DefaultSaxHandler());
		}
		return saxXmlParser;
	}
	

	/**
	 * Holds the handler and follow-up of one executeRequest call. As an inner class it reads the
	 * module's requestListener and xmlParserProvider when the response arrives, not when the
	 * request was made.
	 */
	private class DefaultCallback implements RequestCallback {
		BaseHttpModule httpModule;
		BaseHandler baseHandler;
		ModuleProcessResponse responseProcess;
		public DefaultCallback(BaseHttpModule httpModule, BaseHandler baseHandler, ModuleProcessResponse responseProcess){
			this.httpModule = httpModule;
			this.baseHandler = baseHandler;
			this.responseProcess = responseProcess;
		}
		@Override
		public void onSuccess(Response response) {
			// The listener sees the raw response before any parsing.
			if (requestListener != null) {
				requestListener.onSuccess(response);
			}
			
			if(xmlParserProvider == null){
				processResponse(httpModule, response, getBaseXmlParser(response, baseHandler), responseProcess);
			}else{
				processResponse(httpModule, response, xmlParserProvider.createXmlParser(response), responseProcess);
			}
		}

		@Override
		public void onFail(Exception e) {
			// Failures reach only requestListener; the ModuleProcessResponse is not called on this
			// path.
			e.printStackTrace();
			if (requestListener != null) {
				requestListener.onFail(e);
			}
		}
	}

	public interface RequestListener {
		public void onSuccess(Response response);
		public void onFail(Exception e);
	}

	public List<BaseRequest> getRequestList() {
		return requestList;
	}

	public void setRequestList(List<BaseRequest> requestList) {
		this.requestList = requestList;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}
	
	public interface XmlParserProvider{
		public BaseXmlParser createXmlParser(Response response);
	}
	
	public XmlParserProvider getXmlParserProvider() {
		return xmlParserProvider;
	}

	public void setXmlParserProvider(XmlParserProvider xmlParserProvider) {
		this.xmlParserProvider = xmlParserProvider;
	}
}
