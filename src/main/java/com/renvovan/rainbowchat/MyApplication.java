/*
 * Holds the app-wide server addresses and the single Application object that wires up shared
 * services at startup. Every controller and page URL is built from HTTP_SERVER_ROOT_URL by string
 * concatenation when the class loads, so reassigning the root later does not change URLs already
 * built. onCreate records the instance in self, installs a crash handler that logs and then
 * forwards, creates the IM and big-file managers, and sets up logging, StrictMode, the skin and
 * toast libraries, and the OkGo HTTP client. The getters and getInstance2 return null until
 * onCreate has run.
 */
package com.renvovan.rainbowchat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.selsatec.android.ApplicationRoot;
import com.selsatec.android.widget.WidgetUtils;
import com.brivetia.hn_heyunwei.nohttp.NoHttpCallBack;
import com.brivetia.terminal20170418.common.Toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.renvovan.mall.MallGlobal;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileDownloadManager;
import com.renvovan.rainbowchat.network.http.bigfile.BigFileUploadManager;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;


import net.openmob.mobileimsdk.android.ClientCoreSDK;

import okhttp3.OkHttpClient;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * 整个应用程序全局只有一份实例的Global对象.
 *
 */
public class MyApplication extends ApplicationRoot
{
	/// 是否禁用实时“语音”和“视频”（即音视频呼叫服务），true表示为禁用，否则为启用（默认）
    public static final boolean NO_REAL_TIME_VOICE$VEDIO_SERVICE = false;
	
	/**
	 * 本APP的HTTP（Tomcat）服务器地址和端口号定义。
	 * 如果是手机或其它设备需要外网请用具体IP或域名，否则就无法连网接上。
	 * 
	 * @see #IM_SERVER_IP
	 */
	public static String HTTP_SERVER_ROOT_URL = "203.0.113.10:8455"; // 运行前，请务必根据自已的WEB服务工程发布时所在运行机器的IP真实情况调整本地址
	/**
	 * 整个App的所有HTTP服务的Controller根目录（如：http://203.0.113.10:8455/rainbowchat/）.
	 * 
	 * @see #HTTP_SERVER_ROOT_URL
	 * @see #IM_SERVER_IP
	 */
	public static String HTTP_COMMON_CONTROLLER_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/";

	/**
	 * 用户头像上传Controller（文件上传）.
	 * 
	 * @see #HTTP_COMMON_CONTROLLER_URL
	 */
	public static String AVATAR_UPLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/UserAvatarUploader";
	
	/**
	 * 用户头像值获取Controller（文件下载）.
	 * 
	 * @see #HTTP_COMMON_CONTROLLER_URL
	 */
	public static String AVATAR_DOWNLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/UserAvatarDownloader";

    /**
     * 上传聊天图片消息图片的上传Controller.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     */
    public static String MSG$IMG_UPLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/MsgImageUploader";

    /**
     * 上传聊天语音消息文件的上传Controller（文件上传）.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     */
    public static String VOICE$MSG_UPLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/MsgVoiceUploader";

    /**
     * 相册照片上传Controller（文件上传）.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     */
    public static String MY$PHOTO_UPLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/MyPhotoUploder";

    /**
     * 我的语音介绍上传Controller（文件上传）.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     */
    public static String MY$VOICE_UPLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/MyVoiceUploader";

    /**
     * 通用的二进制文件下载Controller.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     */
    public static String BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/BinaryDownloader";

    /**
     * IM大文件上传Controller（文件上传）.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     * @see BigFileUploadManager
     */
    public static String BIG_FILE_UPLOADER_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/BigFileUploader";

    /**
     * IM大文件下载Controller（文件下载）.
     *
     * @see #HTTP_COMMON_CONTROLLER_URL
     * @see BigFileDownloadManager
     */
    public static String BIG_FILE_DOWNLOADER_CONTROLLER_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/BigFileDownloader";

    /**
	 * 关于要显示的商品详情图片的url路径，本URL指向当前网络服务的图片路径.
	 * 
	 */
	public static final String DIR_OF_MALL_GOODS_PICS_URL_ROOT = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/"+"temp_for_mall/";

	/** 关于RainbowChat即时通讯的界面 “设置” --> “注册协议”查看链接（英文版） */
	public static final String RBCHAT_REGISTER_AGREEMENT_EN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/agreement.html";
	/** 关于RainbowChat即时通讯的界面 “设置” --> “注册协议”查看链接（中文版） */
	public static final String RBCHAT_REGISTER_AGREEMENT_CN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/agreement_cn.html";

    /** 关于RainbowChat即时通讯的界面 “设置” --> “隐私政策”查看链接（英文版） */
    public static final String RBCHAT_PRIVACY_EN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/privacy.html";
    /** 关于RainbowChat即时通讯的界面 “设置” --> “隐私政策”查看链接（中文版） */
    public static final String RBCHAT_PRIVACY_CN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/privacy_cn.html";

    /** 关于RainbowChat即时通讯的界面 “设置” --> “常见问题” 查看链接（中文版） */
    public static final String RBCHAT_QNA_CN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/qna_cn.html";
    /** 关于RainbowChat即时通讯的界面 “设置” --> “常见问题” 查看链接（英文版） */
    public static final String RBCHAT_QNA_EN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/clause/qna.html";

    ///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 本APP的IM (即时通讯)服务器地址定义。
	 * 如果是手机或其它设备需要外网请用具体IP，否则无法连网接上。
	 * 
	 * @see #HTTP_SERVER_ROOT_URL
	 * @see #HTTP_COMMON_CONTROLLER_URL
	 */
	public static String IM_SERVER_IP = "203.0.113.10";
	/**
	 * 本APP的IM服务器端口号定义，须与服务端监听的端口号一致.
	 */
	public static int IM_SERVER_PORT = 8555;

    ///////////////////////////////////////////////////////////////////////////////////////
    // 关于Paypal支付相关的URL常量定义 Begine

    /**
     * 关于商家的paypal邮件地址
     */
    public static final String PAYPAL_BUSINESS_SELLER_MAIL = "seller@mail.example";
	/** RainbowChat的官方邮件地址 */
	public static final String RBCHAT_OFFICAL_MAIL = "seller@mail.example";
    /** RainbowChat的官方网站地址 */
    public static final String RBCHAT_OFFICAL_WEBSITE = "http://www.im-site.example";
    /**
     * 关于paypal交易的Server端设置的http请求的url.
     */
    public static final String PAYPAL_EXPRESS_CHECK_OUT_RETURN_URL = "http://"+HTTP_SERVER_ROOT_URL+"/rainbowchat/paypal/result.jsp";

    // paypal支付的提交地址
    public static final String PAYPAL_EXPRESS_CHECK_OUT_ADDRESS = "https://www.paypal.com/cgi-bin/webscr";

    // 关于Paypal支付相关的URL常量定义 endin
    ///////////////////////////////////////////////////////////////////////////////////////


    // 系统默认的未处理Exception处理器，自已的处理器记录日志后仍交由它处理
    private Thread.UncaughtExceptionHandler defaultSystemUncaughtExceptionHandler = null;
    // 自已的全局Exception处理器：先记录日志，再交给系统默认处理器
    private Thread.UncaughtExceptionHandler rainbowChatUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        // Installed as the process-wide default handler in onCreate, so it sees exceptions from
        // every thread that has no handler of its own.
        @Override
        public void uncaughtException(Thread t, Throwable e) {
        	// The check only guards the log call; the exception is still forwarded below even when
        	// it is null.
        	if(e != null)
        		Log.e("_unCaughtExHandler", e.getMessage(), e);
        	
        	// Forwarding keeps the platform's normal crash handling after the log line is written;
        	// without it the process would not go through the default crash path.
        	defaultSystemUncaughtExceptionHandler.uncaughtException(t, e);
        }
    };

    // 当整个应用Global唯一实体
    public static MyApplication self = null;

    // 提供整个应用要用到的静态常量
    public final Const _const = new Const();
    
    /** 即时通讯功能管理器对象 */
    private IMClientManager imClientManager = null;
    /** 当前文件上传功能管理器对象 */
    private BigFileUploadManager bigFileUploadManager = null;
    /** 当前文件下载功能管理器对象 */
    private BigFileDownloadManager bigFileDownloadManager = null;

    // 本APP相册好友更新用的全局标识
    private boolean needRefreshPhotoListForUpdate = false;
	
    //网上商城功能
    private MallGlobal robotimeMall = null;

    /**
     * Runs once when the class is loaded, which is before onCreate, so these library flags are
     * already set when any startup code uses those libraries.
     */
    static
    {
        // The value is passed to the WidgetUtils library as given, and that library interprets it.
        WidgetUtils.toastTypeSurport = 31;
        // Turns off the debug flag of the IM core SDK for the whole process.
        ClientCoreSDK.DEBUG = false;
    }
	
    /**
     * The platform calls this once per process, before any activity or service is created, so the
     * fields set here are ready for the rest of the app.
     */
    @Override
    public void onCreate()
    {
        // The parent ApplicationRoot must finish its own setup before this class builds on it.
        super.onCreate();

        // Set first so that code run by the managers created below can already reach the instance
        // through self or getInstance2.
        self = this;

        // The current default must be saved before it is replaced. If the two lines were swapped,
        // the saved value would be this app's own handler, and forwarding would call it again on
        // every crash.
        defaultSystemUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // From this point on, an uncaught exception on any thread goes through the app's handler
        // before the saved one.
        Thread.setDefaultUncaughtExceptionHandler(rainbowChatUncaughtExceptionHandler);

        /** 即时通讯功能管理器对象 */
        imClientManager = new IMClientManager(this);
        /** 当前文件上传功能管理器对象 */
        bigFileUploadManager = new BigFileUploadManager(this);
        /** 当前文件下载功能管理器对象 */
        bigFileDownloadManager = new BigFileDownloadManager(this);
        
        // Configured before the remaining setup so that later LogUtils calls use this tag prefix,
        // border and level setting.
        initLogUtils();

        // 设置新的（空的）VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy is built from a builder with no detections enabled, so the VM policy in force
        // at this point checks nothing.
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();
        
        ////皮肤框架初始化
        SkinManager.getInstance().init(this);
        SkinConfig.setCanChangeStatusColor(true);// 设置可修改状态栏颜色
        SkinConfig.setCanChangeFont(true);// 设置可以修改字体
        // Turns on debug mode in the skin library.
        SkinConfig.setDebug(true);
        SkinConfig.enableGlobalSkinApply();// 开启全局换肤
        
        // 单例用于吐出Toast
        ToastUtils.init(this);
		
		// 仅当服务器为https时才需要以下设置
		if("http".equals("https"))
		{
			try
			{
				// Makes Glide load GlideUrl images through an OkHttp client obtained from
				// NoHttpCallBack.getSSLOkHttpClient(), so image requests use that client's SSL
				// setup instead of Glide's default loader.
				Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(NoHttpCallBack.getSSLOkHttpClient()));
			}
			catch(Exception e)
			{
				// The exception is only printed, so a failure here does not stop startup, and
				// Glide keeps its previous loader.
				e.printStackTrace();
			}
		}
		
		//okgo
		initOkGo();
    }
	
	/**
	 * Builds a single OkHttpClient and registers it with the global OkGo instance, so every OkGo
	 * request shares its timeouts, interceptors and headers.
	 */
	private void initOkGo()
	{
		// Timeouts and interceptors are added to this builder, and build() is called only when it
		// is handed to OkGo.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		//log相关
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
		//log打印级别，决定了log显示的详细程度
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
		//log颜色级别，决定了log在控制台显示的颜色
		loggingInterceptor.setColorLevel(Level.INFO);
		// FLAG_DEBUGGABLE is set only on debuggable builds, so request and response bodies are
		// logged at BODY level there and not logged in release builds.
		if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			builder.addInterceptor(loggingInterceptor);
		
		//超时时间设置，60秒
		builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
		// Write and connect timeouts use the same OkGo default as the read timeout.
		builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
		// The connect timeout covers only opening the connection. A slow upload or download is
		// bounded by the read and write timeouts instead.
		builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
		
		//全局公共请求头
		HttpHeaders headers = new HttpHeaders();
		
		// The header set is empty, so no extra common headers are sent. NO_CACHE with a cache time
		// of -1 turns response caching off, and a retry count of 0 means a failed request is
		// reported at once and not sent again.
		OkGo.getInstance().init(this)                       //必须调用初始化
				.setOkHttpClient(builder.build())               //必须设置OkHttpClient
				.addCommonHeaders(headers)                      //全局公共头
				.setCacheMode(CacheMode.NO_CACHE)               //缓存模式
				.setCacheTime(-1)           //缓存时间
				.setRetryCount(0);
	}
	
	/** 当前文件上传功能管理器对象 */
    public BigFileUploadManager getBigFileUploadManager() {
		// Null before onCreate has run, since the manager is created there.
		return bigFileUploadManager;
	}
    /** 当前文件下载功能管理器对象 */
    public BigFileDownloadManager getBigFileDownloadManager() {
		// Null before onCreate has run. This is the single download manager shared across the app.
		return bigFileDownloadManager;
	}
	
    /** 即时通讯功能管理器对象 */
    public IMClientManager getIMClientManager() {
		// Null before onCreate has run. Callers reach IM features through this one shared object.
		return imClientManager;
	}

	// 判断是否需求刷新列表
	public boolean isNeedRefreshPhotoListForUpdate() {
		// Starts as false. It reads true only after a caller has set it.
		return needRefreshPhotoListForUpdate;
	}
	// set是否需求刷新列表
	public void setNeedRefreshPhotoListForUpdate(boolean needRefreshPhotoListForUpdate) {
		// The flag lives on the single Application object, so a value set from one screen can be
		// read from any other.
		this.needRefreshPhotoListForUpdate = needRefreshPhotoListForUpdate;
	}
	
	/**
     * 获取当前全局Application对象.
     * 
     * @param context
     * @return
     */
    public static MyApplication getInstance(Context context)
    {
         // Goes through the application context, so any Context works. The cast throws
         // ClassCastException if the manifest names a different Application class.
         return (MyApplication)context.getApplicationContext();
    }

    /**
     * 获取当前全局Application对象.
     *
     * @return
     */
    public static MyApplication getInstance2()
    {
        // Needs no Context, but returns null if called before onCreate has assigned self.
        return MyApplication.self;
    }


	/**
	 * Logging is switched on unconditionally, in debug and release builds alike.
	 */
	private void initLogUtils() {
		// The config object is shared by LogUtils, so these settings apply to every later LogUtils
		// call, with the prefix put before each tag.
		LogUtils.getLogConfig()
				.configAllowLog(true)      //是否输出日志
				.configTagPrefix("手机平台")     //设置标签前缀
				//是否开启日志边框
				.configShowBorders(true)
				.configLevel(1);        //设置要输出的日志级别
	}
}
