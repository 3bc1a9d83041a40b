/*
 * Holds process-wide state for the app and sets up its libraries when the process starts. The
 * constructor publishes the singleton; onCreate then makes the storage folder, configures the
 * global image loader and builds the shared display options. If no push token is saved, it
 * registers for push and, on success, saves the token and posts it with the stored user name and
 * password. Flags, MAC strings and timestamps are plain fields read and written through getters
 * and setters. MyService reads and clears isLocalWeb, and exit stops that service and the whole
 * process.
 */
package com.obmemex.midea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.quamevia.kongjing.R;
import com.obmemex.service.MyService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MideaApp extends Application {
	/**
	 * Set by the constructor, so getInstance returns null until the system has built the
	 * Application.
	 */
	private static MideaApp	instance;
	/**
	 * Filled by addActivity and walked by exit, which finishes each non-null entry.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Static, so the value is shared by every caller of the setter and getter, not tied to one
	 * instance.
	 */
	private static String MacAddress;
	private static String MacData;
	private boolean isLocalWeb;
	private boolean isXGreg;//判断信鸽是否注册
	private Context Mycontext;
	/**
	 * Starts as the process start time in onCreate; read and replaced only through its getter and
	 * setter.
	 */
	private long Lasttime;
	private long Currenttime;
	/**
	 * Static map that setIsExpand replaces as a whole rather than merging into.
	 */
	private static Map<Integer, Boolean> isExpand = new HashMap<Integer, Boolean>();
	private boolean isCancle;
	private String isControl;
	
	public String getIsControl() {
		return isControl;
	}

	public void setIsControl(String isControl) {
		this.isControl = isControl;
	}

	/**
	 * 图片显示配置
	 */
	public DisplayImageOptions options;	
	
	public MideaApp() {
		instance = this;
	}
	public static MideaApp getInstance() {
		return instance;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		isLocalWeb=false;
		isXGreg=false;
		Lasttime=System.currentTimeMillis();
		Mycontext=this.getApplicationContext();
		UmengUpdateAgent.setDeltaUpdate(false); //关闭增量更新
		creatfile();
		//图片组件初始化
		initImageLoader(instance);
		//图片显示配置初始化
		intOptions();
		// The default is the empty string, so registration runs on first launch and on any later
		// launch while no token is stored.
		String TOKEN = getSharedPreferences("ClearAir", Context.MODE_PRIVATE).getString("Token", "");
		if(TOKEN == null || "".equals(TOKEN)){
			Context context = getApplicationContext();
			// onFail does nothing, so a failed registration leaves the token empty and
			// registration is tried again on the next launch.
			XGPushManager.registerPush(context, new XGIOperateCallback(){

				@Override
				public void onFail(Object data, int errCode, String msg) {
					
				}

				@Override
				public void onSuccess(Object data, int flag) {
					// The callback data is cast straight to String and used as the device token.
					String keytoken = (String)data;
					SharedPreferences sp = getSharedPreferences("ClearAir", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("Token", keytoken);
					// commit writes synchronously, so the token is already on disk before verify
					// sends it.
					editor.commit();
					// Both values default to the empty string, so verify still posts when no user
					// has been saved yet.
					String UserName = sp.getString("UserName", "");
					String UserPWD = sp.getString("UserPWD", "");
					verify(UserName,UserPWD,keytoken);
				}
				
			});
		}
		

	}

	
	
	//文件夹创建
	private void creatfile() {
		// mkdirs reports failure by returning false, not by throwing, so the folder can be missing
		// without the catch block running.
		String SavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Air";
		try {
			File path = new File(SavePath);
			if (!path.exists()) {
				path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Posts name, password and token as form fields. Success is only logged and failure is
	 * ignored, so callers get no result.
	 */
	private void verify(String name,String pwd,String token){
		HttpUtils Landhttp = new HttpUtils();
		// Cache expiry of 3000 ms applies to this HttpUtils instance only.
		Landhttp.configCurrentHttpCacheExpiry(3000);
		RequestParams Landparams = new RequestParams();	  		
		Landparams.addBodyParameter("name", name);
		Landparams.addBodyParameter("password", pwd);
		Landparams.addBodyParameter("token", token);
		
		String url = "http://203.0.113.21/cleanAir/useruserlogin";
		Landhttp.send(HttpRequest.HttpMethod.POST, url, Landparams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("ccc", "token登记成功");
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				
			}
		});
		
	}
	
	
	//保存mac地址
	public void setMacString(String mac){		
		MacAddress=mac;
	} 
	
	/**
	 * UniversalImageLoader 初始化
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = null;
		// Uses the "cardImages" folder on external storage when it is mounted, otherwise an
		// app-owned cache folder under "imageloader/Cache".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/cardImages");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}

		} else {
			cacheDir = StorageUtils.getOwnCacheDirectory(context,
					"imageloader/Cache");
		}

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 内存缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(2)
				// 设置当前线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(200 * 1024 * 1024)
				// 缓存到文件的最大数

				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载和显示的工作队列排序
				.discCacheFileCount(1000) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																												// (5
																												// s),
																												// readTimeout
																												// (30
																												// s)超时时间
				.writeDebugLogs()
				.build();// 开始构建

		// Installs the configuration on the library's global singleton, which every
		// ImageLoader.getInstance() call then uses.
		ImageLoader.getInstance().init(config);

	}
	public void intOptions(){
		// Shared options that callers pass when displaying images. RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4, so a 480 x 800 image takes 768,000 bytes instead of
		// 1,536,000.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defaulthead)//在ImageView加载过程中显示图片
		
		.showImageOnFail(R.drawable.defaulthead)//image加载失败
		.showImageForEmptyUri(R.drawable.defaulthead)//image连接地址为空时
		
		.cacheInMemory(true)//加载图片时会在内存中加载缓存
		.cacheOnDisc(true)//加载图片时会在磁盘中加载缓存
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}
	
	public String getMacString(){
		// Returns the stored address, or null if setMacString has not been called.
		if (MacAddress!=null) {
			return MacAddress;
		}else {
			return null;
		}
	} 
	/**
	 * @return the isLocalWeb
	 */
	public boolean isLocalWeb() {
		return isLocalWeb;
	}
	/**
	 * @param isLocalWeb the isLocalWeb to set
	 */
	public void setLocalWeb(boolean isLocalWeb) {
		this.isLocalWeb = isLocalWeb;
	}
	
	
	/**
	 * @return the mycontext
	 */
	public Context getMycontext() {
		return Mycontext;
	}
	/**
	 * @param mycontext the mycontext to set
	 */
	public void setMycontext(Context mycontext) {
		Mycontext = mycontext;
	}
	
	
	/**
	 * @return the isXGreg
	 */
	public boolean isXGreg() {
		return isXGreg;
	}
	/**
	 * @param isXGreg the isXGreg to set
	 */
	public void setXGreg(boolean isXGreg) {
		this.isXGreg = isXGreg;
	}
	public void addActivity(Activity activity){	
		activityList.add(activity);
	}
		
	
	
	/**
	 * The ordering matters: activities are finished and the service stop is requested before
	 * System.exit ends the process, and nothing after exit(0) runs.
	 */
	public void exit(){
		for (Activity activity : activityList) {
			if (activity!=null) {
				activity.finish();
			}
		}	
		// Only asks the system to stop MyService; the process is killed right after, whether or
		// not the stop has completed.
		Intent stopservice = new Intent(this, MyService.class);
		stopService(stopservice);
		System.exit(0);
	}
	/**
	 * @return the macData
	 */
	public String getMacData() {
		return MacData;
	}
	/**
	 * @param macData the macData to set
	 */
	public void setMacData(String macData) {
		MacData = macData;
	}
	/**
	 * @return the lasttime
	 */
	public long getLasttime() {
		return Lasttime;
	}
	/**
	 * @param lasttime the lasttime to set
	 */
	public void setLasttime(long lasttime) {
		Lasttime = lasttime;
	}
	/**
	 * @return the currenttime
	 */
	public long getCurrenttime() {
		return Currenttime;
	}
	/**
	 * @param currenttime the currenttime to set
	 */
	public void setCurrenttime(long currenttime) {
		Currenttime = currenttime;
	}
	/**
	 * @return the isexpand
	 */
	public static Map<Integer, Boolean> getIsExpand() {
		return isExpand;
	}
	/**
	 * @param isexpand the isexpand to set
	 */
	public static void setIsExpand(Map<Integer, Boolean> isexpand) {
		isExpand = isexpand;
	}
	/**
	 * @return the isCancle
	 */
	public boolean isCancle() {
		return isCancle;
	}
	/**
	 * @param isCancle the isCancle to set
	 */
	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
	}

}
