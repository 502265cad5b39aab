/*
 * Holds the process-wide ISDKApi and IViewBuilder and can fill them from a pro.jar kept in the
 * app's private libs directory. prepare copies pro.jar out of the assets once, and initLoad builds
 * a DexClassLoader over that copy and instantiates the implementation classes. getSDK and
 * getViewBuilder fall back to building the built-in classes directly. Order matters: prepare
 * before initLoad, and initLoad before any getSDK or getViewBuilder call, because loading fills
 * only fields that are still null. DownloadDialog fetches jars into the same directory on a worker
 * thread and reports progress through a Handler.
 */
package com.garmevan.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.YoFiViewBuilder;
import com.garmevan.sdk.interfaces.ISDKApi;
import com.garmevan.sdk.interfaces.IViewBuilder;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SDKLoader {
	private static final String updateUrl = "http://sdk.example/";

	/**
	 * Created lazily by instance(), and shared by every GarmeVanSDK call.
	 */
	private static SDKLoader imp = null;
	
	/**
	 * Set either by loadJar or by the fallback in getSDK, whichever runs first; neither replaces a
	 * value already present.
	 */
	private ISDKApi sdk = null;
	private IViewBuilder builder = null;

	/**
	 * Never returns null: when nothing has been loaded, the built-in implementation is created and
	 * kept.
	 */
	public ISDKApi getSDK(){
		if (sdk == null) {
			sdk = new YoFiSdkImp();
		}
		return sdk;
	}

	public IViewBuilder getViewBuilder() {
		if (builder == null) {
			builder = new YoFiViewBuilder();
		}
		return builder;
	}


	public static SDKLoader instance(){
		if(imp == null){
			imp = new SDKLoader();
		}
		return imp;
	}

	/**
	 * 初始化sdk
	 */
	public boolean prepare(final Activity act) {
		// Only copies the jar; loading happens separately in initLoad.
		if (!copyJar(act)) {
			return false;
		}

		return true;
	}

	/**
	 * 内存加载sdk
	 */
	public boolean initLoad(Activity ac){
		// Fails when pro.jar is absent from the libs directory or a class cannot be instantiated,
		// so prepare must have succeeded first.
		if(!loadJar(ac)){
			return false;
		}
		return true;
	}

	/**
	 * Hashes a jar in the libs directory with MD5 and returns it as lowercase hex. It returns "0"
	 * when the file is missing or reading fails.
	 */
	private String calMd5(Activity ac, String jarName)
	{
		File libsDir = ac.getDir("libs", Context.MODE_PRIVATE);
		File jarPath = new File( libsDir, jarName);
		if(!jarPath.exists()){
			return "0";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			FileInputStream fis = new FileInputStream(jarPath);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ( (len=fis.read(buffer, 0, buffer.length)) != -1 ) {
				md.update(buffer, 0, len);
			}
			fis.close();
			
			byte[] digest = md.digest();
			// BigInteger drops leading zeros, so a digest that starts with a zero byte gives fewer
			// than 32 hex digits.
			return new BigInteger(1, digest).toString(16);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 从Assets包复制jar到内卡
	 */
	private boolean copyJar(Activity ac){
		AssetManager assets = ac.getAssets();
		try {
			File libsDir = ac.getDir("libs", Context.MODE_PRIVATE);
			File jarPath = new File( libsDir , "pro.jar" );
			// An existing pro.jar is never overwritten, so a newer asset copy only takes effect
			// once the old file is gone.
			if(!jarPath.exists()){
				try (InputStream is = assets.open("pro.jar"); FileOutputStream fos = new FileOutputStream(jarPath)) {
					byte[] buffer = new byte[1024];
					int length;
					while ((length = is.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
				} catch (IOException e) {
					// Removes the partial copy, so a failed copy is retried on the next prepare
					// instead of leaving a truncated jar that the exists check would accept.
					jarPath.delete();
					throw e;
				}
				Log.i("sdk loader", "copy pro.jar");
			}
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	

	/**
	 * 加载sdk到内存
	 */
	private boolean loadJar(Activity ac) {
		File libsDir = ac.getDir("libs", Context.MODE_PRIVATE); 
		File jarPath = new File( libsDir, "pro.jar" );
		if(!jarPath.exists()){
			return false;
		}

		// The libs directory also serves as the optimized-output directory, and the activity's
		// class loader is the parent.
		DexClassLoader loader = new DexClassLoader(jarPath.getAbsolutePath(), 
				 libsDir.getAbsolutePath(), null, ac.getClassLoader());

		Class loadedClass = null;
		try {
			// Each field is filled only while still null, so an instance created earlier by getSDK
			// or getViewBuilder is kept and the loaded class is not used for it.
			if (sdk == null) {
				loadedClass = loader.loadClass("com.garmevan.sdk.imp.middle.YoFiSdkImp");
				sdk = (ISDKApi)loadedClass.newInstance();
			}
			if (builder == null) {
				loadedClass = loader.loadClass("com.garmevan.sdk.imp.middle.YoFiViewBuilder");
				builder = (IViewBuilder)loadedClass.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return  false;
		}

		return true;
	}

	
	public void destory(){
	}
	
	  
	/**
	 * Non-cancelable progress dialog that downloads each url into the libs directory under the
	 * matching jar name, one after another. It reports the final result through Callback.
	 */
	public static class DownloadDialog extends Dialog{
		private static final int default_width = 280;	//默认宽度
        private static final int default_height = 120;	//默认高度
        private ProgressBar progressBar = null;
        private TextView progressText = null;
        
        private int fileSize = 0;			//当前下载文件总大小
        private int downloadFileSize = 0;	//当前下载文件进度
        private int fileCount = 0;			//文件总数
        private int downloadFileCount = 0;	//当前下载文件索引
        
        private Callback cb = null;
		        
		public DownloadDialog(Context context, final List<String> urls, final List<String> jarNames, Callback cb) {
            super(context);
            // The total count comes from urls, so jarNames must have at least as many entries.
            this.fileCount = urls.size();
            this.cb = cb;
            createDialog();
            // Started from the constructor, so downloading begins as soon as the dialog is
            // created, whether or not it is shown. The handler field already exists here, because
            // field initializers run before this body.
            new Thread(){
                @Override
                public void run() {
                    for (int i = 0; i < urls.size(); ++i) {
                        // Stops at the first failed file. downloadFile has already sent -1, so
                        // success (3) is not sent afterwards.
                        if (!downloadFile(urls.get(i), jarNames.get(i))) {
                            return;
                        }
                    }
                    sendMsg(3);
                }
            }.start();
		}
		
		// 设置对话框
		private void createDialog(){
			createView();
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizes are given in dp and scaled by density; at density 2.0 the window is 560 by 240
            // pixels and offset 20 pixels.
            float density = getDensity(getContext());
            params.y = (int)(10*density);
            params.width = (int)(default_width*density);
            params.height= (int)(default_height*density);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The dialog cannot be dismissed by the user; only the handler's success or failure
            // cases close it.
            this.setCancelable(false);
		}
		
		// 获取设备密度
		private float getDensity(Context ctx) {
		    return ctx.getResources().getDisplayMetrics().density;
		}
		
		private void createView(){
			LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			progressText = new TextView(getContext());
			progressText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));
			progressText.setGravity(Gravity.CENTER);
			// The text starts at "0% 0/N", where N is the number of files.
			progressText.setText("正在更新SDK " + 0 + "% " + this.downloadFileCount + "/" + this.fileCount);
			progressText.setTextSize(20);
			layout.addView(progressText);
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layout.addView(progressBar);
			setContentView(layout);
		}
		
        private boolean downloadFile(String url,  String jarName) 
        {
            FileOutputStream fos = null;
            InputStream is = null;
 
            try 
            {
                URLConnection con = new URL( url ).openConnection();
                con.connect();
                is = con.getInputStream();
                // A missing or unknown content length (-1) or an empty body is rejected, because
                // the percentage calculation divides by fileSize.
                fileSize = con.getContentLength();
                if( fileSize <= 0 ){
                	throw new IOException("错误的文件长度");
                }
                if ( is == null ){
                	throw new IOException("stream is null");
                }
                File libsDir = getContext().getDir("libs", Context.MODE_PRIVATE);
				File jarPath = new File( libsDir , jarName );
                
                // Writes straight to the final jar path, overwriting any existing file with that
                // name.
                fos = new FileOutputStream( jarPath );

                byte[] buf = new byte[1024];
                int length = 0;
                // Resets per file, so progress restarts for each download, while downloadFileCount
                // keeps the running file index.
                downloadFileSize = 0;
                this.sendMsg(0);
                
                while ((length = is.read(buf)) != -1)
                {
                    fos.write(buf, 0, length);
                    this.downloadFileSize += length;
                    // Posts one message per buffer read, so a large file sends many UI updates.
                    sendMsg(1);
                }
                sendMsg(2);

                // after a failed download the input stream is closed in finally
                try 
                {  	
                    is.close();
                }catch (Exception e) 
                {
                    e.printStackTrace();
                    sendMsg(-1);
                    return false;
                }
            } catch (IOException e) 
            {
                e.printStackTrace();
                sendMsg(-1);
                return false;
            } finally 
            {
                try 
                {
                    if(fos != null)
                    {
                    	fos.close();
                    }
                    if(is != null)
                    {
                    	is.close();
                    }
                } catch (IOException e) 
                {
                    e.printStackTrace();
                }
            }
            return true;
        }

        private void sendMsg(int flag) 
        {
            Message msg = new Message();
            msg.what = flag;
            handler.sendMessage(msg);
        }
 
        /**
         * Created on the thread that builds the dialog, and bound to that thread's Looper, so the
         * dialog must be constructed on a thread with a Looper for progress updates to reach the
         * views.
         */
        private Handler handler = new Handler() 
        {
            public void handleMessage(Message msg) 
            {
            	if ( Thread.currentThread().isInterrupted() ){
            		super.handleMessage(msg);
            		return;
            	}
            	
                switch (msg.what) 
                {
	                // The file-start message sets the bar maximum and then falls through to case 1
	                // to draw the first progress text.
	                case 0:
	                	progressBar.setMax(fileSize);
	                case 1:
	                	progressBar.setProgress(downloadFileSize);
	                	int percent = 0;
	                	if ( fileSize > 0 ){
	                		// For example, 1024 of 4096 bytes gives 1024*100/4096 = 25, shown as
	                		// 25%.
	                		percent = downloadFileSize*100/fileSize; 
	                	}
	                	progressText.setText("正在更新SDK " + percent + "% " + downloadFileCount + "/" + fileCount);
	                    break;
	                case 2:
	                	// One file finished: the index moves to the next file and the bar is reset
	                	// to zero.
	                	downloadFileCount++;
	                	progressBar.setProgress(0);
	                	progressText.setText("正在更新SDK " + 0 + "% " + downloadFileCount + "/" + fileCount);
	                    break;
	                case 3:
	                	dismiss();
	                	cb.onSuccess();
	                	break;
	                // Sent once per failing file, after which the worker thread stops, so the
	                // dialog closes and onFailed fires only once.
	                case -1:
	                	dismiss();
	                    cb.onFailed(64526);
                }
                super.handleMessage(msg);
            }
        };
	}
	
	// 下载进度回调
	public interface Callback{
		public void onSuccess();
		public void onFailed(int errorCode);
	}
}
