/*
 * Shows a page in a WebView and, when that page starts a file download, saves the file into the
 * public Downloads directory and hands it to another app to open. The download listener picks a
 * file name, rejects any path that would leave that directory, and starts a DownloadTask. The task
 * streams the body on a background thread and reports a percentage to progressBar. On success it
 * fires an ACTION_VIEW intent and closes the activity.
 */
package com.garmevan.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.notchlib.NotchScreenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadView extends Activity{

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resources are looked up by name at runtime rather than through R constants;
        // getIdentifier returns 0 for a name it cannot find.
        setContentView(this.getResources().getIdentifier("download", "layout", this.getPackageName()));

        Bundle bundle = getIntent().getExtras();
        String downloadUrl=bundle.getString("DOWNLOAD_URL");

        progressBar= findViewById(this.getResources().getIdentifier("progress_bar_h", "id", this.getPackageName()));

        WebView webView=findViewById(this.getResources().getIdentifier("wv_download", "id", this.getPackageName()));
        webView.loadUrl(downloadUrl);

        webView.setDownloadListener(new DownloadListener(){

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String fileName = URLUtil.guessFileName(url,contentDisposition,mimetype);

                File downloadDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String  destPath= downloadDir.getAbsolutePath() + File.separator + fileName;
                // Example: a name that resolves to Download/../x canonicalises outside Download,
                // so the download is dropped with only a log line.
                if (!isInsideDir(downloadDir, new File(destPath))) {
                    Log.e("DownloadTask", "invalid file name:" + fileName);
                    return;
                }

                // params[0] is the URL and params[1] the destination, matching how doInBackground
                // reads them.
                new DownloadTask().execute(url,destPath);

            }
        });
        NotchScreenManager.getInstance().setDisplayInNotch(this);
    }

@Override
protected void onResume() {
    super.onResume();
    NotchScreenManager.getInstance().setDisplayInNotch(this);
}

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. Appending a
     * separator to the prefix stops a sibling such as DownloadX from matching Download, and the
     * length test rejects the directory itself. Any I/O error while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix) && filePath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when the URL has no extension the platform MIME map knows; for example a .png
     * URL gives image/png.
     */
    private String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        Log.d("getMIMEType", "extension:" + extension);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

//屏蔽手机回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the base class from starting back-key
        // tracking for this event; all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //声明AsycnTask
    private class DownloadTask extends AsyncTask<String,Integer,Void>{


        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
         * after the background work finishes.
         */
        private String url;
        private String destPath;
        @Override
        protected void onPreExecute() {
            Log.d("DownloadTask","开始下载");
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.d("DownloadTask","doInBackground. url:"+params[0] + " dest:" +params[1]);
            url=params[0];
            destPath = params[1];
            HttpURLConnection urlConnection = null;
            OutputStream out = null;

            try {
                urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                //设置连接超时为15秒
                urlConnection.setConnectTimeout(15 * 1000);
                //设置读取流的等待时间
                urlConnection.setReadTimeout(15 * 1000);

                InputStream inputStream = urlConnection.getInputStream();
                // getContentLength returns -1 when the server sends no length; progress is then
                // never published, and the bar jumps to 100 only in onPostExecute.
                long totalLen = urlConnection.getContentLength();

                out = new FileOutputStream(destPath);
                // Copies in 10 KB chunks. Example: after 5120 of 10240 bytes, count/totalLen is
                // 0.5, so 50 is published.
                byte[] bytes = new byte[10*1024];
                int len;
                long count = 0;
                while((len = inputStream.read(bytes)) != -1 ){
                    out.write(bytes,0,len);
                    count += len;
                    if (totalLen > 0) {
                        publishProgress((int) ((count / (float) totalLen) * 100));
                    }
                }
                inputStream.close();
            } catch (IOException e) {
                Log.e("DownloadTask",e.toString());
                //下载失败不打开文件, 页面留待重试
                cancel(false);
            }finally {
                // Runs on every path, so the connection and the file handle are released even
                // after a failed read.
                if (urlConnection != null){
                    urlConnection.disconnect();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e("DownloadTask",e.toString());
                }

            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values){

            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.v("DownloadTask","完成下载");
            progressBar.setProgress(100);
            File file=new File(destPath);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = getMIMEType(url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0
                Uri fileUri = FileProvider.getUriForFile(DownloadView.this, YoFiSdkImp.instance().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.d("DownloadTask","mimiType:"+type+", uri:"+fileUri);


                intent.setDataAndType(fileUri,type);

            } else {
                Uri uri = Uri.fromFile(file);
                Log.d("DownloadTask","mimiType:"+type+", uri:"+uri);
                intent.setDataAndType(uri,type);
            }
            DownloadView.this.startActivity(intent);
            // Closes the download screen once the viewer has been launched.
            finish();
        }

    }
}
