/*
 * Application subclass that, when created, stores itself as a static singleton, creates a
 * three-thread executor, configures the image loader's caches and timeouts, and sets up the Polyv
 * video SDK with a download folder and its service. It caches the user ID and phone as static
 * fields read lazily from MySharedPreferences. It also keeps a list of registered activities that
 * exit() finishes. getInstance, getID, getUserName and execRunnable all depend on onCreate having
 * run first.
 */
package com.ys.winner.space.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.service.PolyvVideoService;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WSApplication extends Application {
	/**
	 * Created only in onCreate, so execRunnable called before that throws a NullPointerException.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Every activity passed to addActivity stays here until it is destroyed (removeActivity).
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Stays null when external storage is not mounted, and that null is still handed to
	 * setDownloadDir.
	 */
	private File saveDir;
	
	private static WSApplication instance;
	
	public static WSApplication getInstance(){
		return instance;
	}
	
	 /**
	  * The pool has three threads, so a fourth task submitted while three are running waits in the
	  * queue.
	  */
	 public void execRunnable(Runnable r) {  
	        mExecutorService.execute(r);  
	    } 
	 
	private static String ID;
	public static String getID(){
		// An empty string counts as unset, so while the stored value is "" every call reads
		// preferences again.
		if(ID == null || ID.equals("")){
			ID = MySharedPreferences.getValueByKey(getInstance(), "ID");

		}
		return ID;
	}
	
	/**
	 * Only the cached field changes; while it holds a non-empty value, getID no longer reads
	 * preferences.
	 */
	public static void setID(String ID) {
		WSApplication.ID = ID;
	}
	
	private static String phone;
	/**
	 * The user name is the value stored under the "phone" key.
	 */
	public static String getUserName(){
		if(phone == null || phone.equals("")){
			phone = MySharedPreferences.getValueByKey(getInstance(), "phone");
		}
		return phone;
	}
	
	public static void setUserName(String phone){
		WSApplication.phone = phone;
	}
	
	public void onCreate() {
		super.onCreate();
		// Set first so that getID and getUserName, which read preferences through getInstance,
		// work from here on.
		instance = this;
		mExecutorService = Executors.newFixedThreadPool(3);  
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"polyvSDK/Cache");
		

		// The memory cache is 2*1024*1024 = 2,097,152 bytes, the disk cache 50 MB or 100 files,
		// and the timeouts are 5,000 ms to connect and 30,000 ms to read. LIFO loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(2)
				// 线程池内加载的数量
				.threadPriority(3)
				// set自己的线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(),
								5 * 1000, 30 * 1000)) // connectTimeout (5 s),
														// readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
		
		initPolyvClient() ;
		
	}
	
	/**
	 * Both callbacks ignore connection events.
	 */
	class AndroidConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}
	
	

	// 初始化视频SDK，并设置下载目录
	private void initPolyvClient() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			saveDir = new File(Environment.getExternalStorageDirectory().getPath() +"/polyvdownload");
			if (!saveDir.exists()) {
				// mkdir creates only the final folder, directly under the storage root.
				saveDir.mkdir();
			}
		}
		// Tokens, key and user are set before the download folder and service start.
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		// 设置readToken 只读
		client.setReadtoken("YOUR_READ_TOKEN");
		// 设置writeToken 读写
		client.setWritetoken("YOUR_WRITE_TOKEN");
		// 设置秘钥
		client.setPrivatekey("YOUR_PRIVATE_KEY");
		client.setUserId("YOUR_USER_ID");
		client.setDownloadDir(saveDir);
		client.startService(getApplicationContext(), PolyvVideoService.class);
	}

	/**
	 * Finishes every registered activity in registration order; each leaves the list when destroyed.
	 */
	public void exit(){
		// The loop depends on finish() not removing the activity from the list at once, because
		// removing it during iteration would make the LinkedList iterator fail.
		for(Activity activity:activityList){
			activity.finish();
		}
	}

	public void addActivity(Activity activity){
		// Duplicates are kept. An activity added twice is finished twice, and removeActivity drops
		// only its first entry.
		activityList.add(activity);
	}

	public void removeActivity(Activity activity){
		activityList.remove(activity);
	}


}
