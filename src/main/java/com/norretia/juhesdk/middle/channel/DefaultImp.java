/*
 * Implements the SDK interface for the default channel, which has no channel SDK of its own. Each
 * call is answered with a local dialog, a toast or a request through LittleApiImp. init must run
 * first, because it stores the activity that logout, pay, submitGameData and exitGame later use.
 * login shows a dialog and sends the typed account to the server, keeping any returned token in
 * accessToken. pay and submitGameData later send that token, so they depend on a login having
 * succeeded. The constructor also publishes the object through a static field, so instance()
 * returns the object built most recently.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.CommonUtils;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import java.security.MessageDigest;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultImp implements ISDKApi {
    
    /**
     * Set by the constructor, so it holds whichever object was created last, and it stays null
     * until one exists.
     */
    private static DefaultImp imp;
    /**
     * Kept by login so that logout can report through the same callback.
     */
    private OnLoginCallback loginCallback = null;
    private long currentTime;
    private Activity mainActivity = null;
    /**
     * Starts empty and is replaced only when a successful login response carries a "token" field.
     * createOrder and submitGameData send whatever value it holds at the time.
     */
    private String accessToken = "";
    /**
     * Copied into the login result as "channelId". Nothing in this class assigns it, so that field
     * is always 0.
     */
    private int channelId = 0;
    
    /**
     * 初始化SDK
     *
     * @param act    Activity
     * @param result IFlashCallback
     */
    @Override
    public void init(final Activity act, IFlashCallback result, Bundle savedInstanceState) {
        // No channel SDK is set up, so success is reported at once and on the calling thread. The
        // callback may be null.
        this.mainActivity = act;

        if(result != null)
        {
            result.onSuccess("success");
        }
    }

    public DefaultImp(){
        // The static field is overwritten on each construction, so if two objects are built,
        // instance() returns the second.
        imp = this;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }

    public String getAccessToken(){
        return  this.accessToken;
    }
    
    public static DefaultImp instance() {
        return imp;
    }

    @Override
    public void login(final Activity act, final OnLoginCallback callback) {
        // This is overwritten on every login call, and logout uses the latest one.
        loginCallback = callback;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setTitle("请输入");
        // The layout and the two field ids are looked up by name at runtime, so the host app's
        // resources must contain juhe_login, login_name_editText and password_editText. A missing
        // name makes getIdentifier return 0, and inflating or finding views then fails.
        final View view = LayoutInflater
                .from(act)
                .inflate(
                        act.getResources().getIdentifier("juhe_login", "layout", act.getPackageName()),
                        null);
        final EditText loginNameEditText = view.findViewById(act.getResources().getIdentifier("login_name_editText", "id", act.getPackageName()));
        final EditText passwordEditText = view.findViewById(act.getResources().getIdentifier("password_editText", "id", act.getPackageName()));
        // Both fields start filled in, so the user can press the positive button without typing.
        loginNameEditText.setText("demoaccount");
        passwordEditText.setText("demoaccount");
        dialog.setView(view);
        dialog.setPositiveButton("登录", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        // Input is trimmed, so an entry of only spaces counts as empty.
                        // AlertDialog closes itself after any button click, so after the
                        // empty-field toast the user must call login again.
                        String loginName = loginNameEditText.getText()
                                .toString().trim();
                        String pwd = passwordEditText.getText().toString()
                                .trim();
                        if (loginName.length() == 0)
                        {
                            Toast.makeText(act, "请输入账号", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else if (pwd.length() == 0)
                        {
                            Toast.makeText(act, "请输入密码", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {


                            Log.d("Login:","============Login Init=============");

                            try {
                                // For an account "a" with password "b", this produces
                                // {"loginName":"a","password":"b"}, which is sent as a single
                                // string.
                                JSONObject params = new JSONObject();
                                params.put("loginName",loginName);
                                params.put("password",pwd);


                                String paramsJson = params.toString();
                                // The app id and channel are read from ConfigManager on each
                                // click, so configuration changes made between logins take effect.
                                final int appId = ConfigManager.instance().getAppId();
                                final int channel = ConfigManager.instance().getJuheChannel();

                                Log.d("Login:","============Login Start==============");

                                LittleApiImp.juheLogin(appId, channel, paramsJson, null, null, new WebAPICallback() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        Log.d("Login:","============Login Successt==============");
                                        JSONObject jsonObj = new JSONObject();
                                        try {
                                            // The response must carry "code" and "msg". Only code
                                            // 0 is treated as success, and the user data then sits
                                            // under "data".
                                            int code = jsonObject.getInt("code");
                                            String msg = jsonObject.getString("msg");
                                            Log.v("JuheSdkImp",msg);
                                            if (code == 0) {
                                                JSONObject data = jsonObject.getJSONObject("data");

                                                // If "token" is absent, accessToken keeps the value
                                                // from an earlier login, or stays empty.
                                                if (data.has("token")) {
                                                    accessToken = data.getString("token");
                                                }

                                                // A success response without channelUserName or
                                                // channelUserId throws JSONException. The catch
                                                // below then shows only a toast, so neither callback
                                                // method runs for that login.
                                                jsonObj.put("userName",data.getString("channelUserName"));
                                                jsonObj.put("userId",data.getString("channelUserId"));
                                                jsonObj.put("accessToken",accessToken);
                                                jsonObj.put("code",0);
                                                jsonObj.put("msg",msg);
                                                jsonObj.put("channelId",channelId);

                                                callback.onLoginSuccess(jsonObj.toString());
                                            } else {

                                                // A server-side rejection is reported with the
                                                // SERVER_ERROR code and the server's own message.
                                                callback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(act, "发生错误", Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        Log.v("YoFiSdkImp",msg);
                                        Log.d("Login:","============Login Fail=============");
                                        // 登录失败
                                        callback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);

                                    }
                                });
                            } catch (JSONException e) {
                                // This is reached only if building the request JSON fails, in
                                // which case no request is sent and the callback is not called.
                                e.printStackTrace();
                            }

                            
                            
                        }
                    }
                });

        // 为提示框添加取消按钮
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Back and a touch outside the dialog also close it without telling the callback.
        dialog.setCancelable(true);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        
    }
    
    @Override
    public void logout() {
        // This relies on login having run earlier, since the callback comes from that call. The
        // toast uses the activity stored by init.
        loginCallback.onLogoutSuccess("success");
        Toast.makeText(mainActivity, "注销成功！", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void pay(Context context, final PayInfo payInfo, final IFlashCallback callback) {
        // Payment runs in two requests. createOrder sends the token and PayInfo. When it answers
        // with code 0, the juheOrderId from its data is passed to LittleApiImp.pay. A nonzero
        // code, a parse error or a failure of this first request is only logged, and the caller's
        // callback is not called.
        final int channel = ConfigManager.instance().getJuheChannel();
        final int appId = ConfigManager.instance().getAppId();
        Log.d("DefaultImp","pay: 开始支付"+"accessToken =" +accessToken+ "  appid = "+ appId+" channel = "+channel);
        LittleApiImp.createOrder(accessToken, payInfo, appId, channel, null, new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    int code = jsonObject.getInt("code");
                    if(code == 0)
                    {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String juheOrderId = data.getString("juheOrderId");
                        LittleApiImp.pay(juheOrderId,appId, 0.01,
                                "", channel,
                                new WebAPICallback() {
                                                      @Override
                                                      public void onSuccess(JSONObject
                                                                                    jsonObject) {
                                                          // The code is declared before the try block so the
                                                          // catch can report it. If "code" cannot be read, it
                                                          // stays 0 and is passed to onFailed as 0.
                                                          int code = 0;
                                                          try {
                                                              code = jsonObject.getInt("code");
                                                              String deviceId =
                                                                      CommonUtils.instance().getmDeviceId();
                                                              if (code == 0) {
                                                                  // On success, the caller receives the whole pay
                                                                  // response as a JSON string.
                                                                  callback.onSuccess(jsonObject.toString());
                                                                  Toast.makeText(mainActivity,
                                                                          "支付成功", Toast.LENGTH_SHORT).show();
                                                              } else {
                                                                  callback.onFailed(code, "支付失败");
                                                                  Toast.makeText(mainActivity,
                                                                          "支付失败，code:" + code, Toast.LENGTH_SHORT).show();
                                                              }
                                                          } catch (JSONException e) {
                                                              e.printStackTrace();
                                                              callback.onFailed(code, "支付失败:" +
                                                                      e.getMessage());
                                                              Toast.makeText(mainActivity,
                                                                      "支付失败，code:" + code, Toast.LENGTH_SHORT).show();
                                                          }

                                                      }

                                                      @Override
                                                      public void onFailure(int code, String msg) {
                                                          Log.v("YoFiSdkImp",msg);
                                                          // A transport failure passes the code and message
                                                          // from LittleApiImp unchanged.
                                                          callback.onFailed(code, msg);
                                                          Toast.makeText(mainActivity, "支付失败，code:" +
                                                                  code + " msg:" + msg, Toast.LENGTH_SHORT).show();
                                                      }
                                                  });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("Juhe",msg + "  code:" +code);
            }
        });
    }
    
    @Override
    public void getServerState(Activity activity, IFlashCallback callback) {
        // The state is answered locally, with no request, always as {"code":0,"state":0}. The
        // callback must not be null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", 0);
            jsonObj.put("state", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onSuccess(jsonObj.toString());
    }

    @Override
    public void submitGameData(GameData gameData, int reportType) {
        // The call takes no callback, so the success toast appears as soon as it returns, whatever
        // happens to the report.
        LittleApiImp.submitGameData(reportType, mainActivity, accessToken, gameData);
        Toast.makeText(mainActivity, "上报成功", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void exitGame() {
        // Exit handling is delegated, using the activity stored by init.
        JuHeToolUtils.juHeExitGame(mainActivity);
    }
    
    @Override
    public void showUserCenter() {
        // Returns quietly if init has not stored an activity.
        if(mainActivity == null) return;
        Toast.makeText(mainActivity, "调用显示用户中心成功!", Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds sample order and role data. The cp order id comes from createOrderId, and the role
     * create time is in seconds, so 12345 ms becomes 12.
     */
    private void testReportOrder()
    {

        PayInfo payInfo = new PayInfo();
        payInfo.setCpOrderId(createOrderId());
        payInfo.setAmount("0.01");
        payInfo.setProductId("0001");
        payInfo.setProductName("test0001");
        payInfo.setServerId("1");
        payInfo.setServerName("测试服1");
        payInfo.setRoleId("1");
        payInfo.setRoleName("测试1");
        payInfo.setRoleLevel(10);
        payInfo.setExtraParam("");

        GameData gameData = new GameData();
        gameData.setRoleId("1");
        gameData.setRoleName("赵云");
        gameData.setRoleLevel(45);
        gameData.setRoleCreateTime(System.currentTimeMillis() / 1000 );
        gameData.setServerId("1000001");
        gameData.setServerName("三国一区");
        gameData.setBattlePoint(1000L);
        gameData.setVipLevel(10);


        int appId = ConfigManager.instance().getAppId();
        int channel = ConfigManager.instance().getJuheChannel();

        final String deviceId = CommonUtils.instance().getmDeviceId();

    }

    
    @Override
    public void showContact(String roleId,String roleName,String serverId,String serverName) {
        // Only shows the four values in a toast, and does nothing before init.
        if(mainActivity == null) return;
        Toast.makeText(mainActivity, "roleId:"+roleId+" | roleName:"+roleName+" | serverId:"+serverId+" | serverName:"+serverName, Toast.LENGTH_SHORT).show();

    }

    @Override
    public String getChannelSDKVersion() {
        // No channel SDK exists here, so the version is empty.
        return "";
    }
    
    /**
     * The lifecycle hooks from here on have no work to do for this channel and are left empty.
     */
    @Override
    public void onStart(Activity act) {
    }
    
    @Override
    public void onStop(Activity act) {
    }
    
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public void onDestroy(Activity act) {
    }
    
    @Override
    public void onRestart(Activity act) {
    }
    
    @Override
    public void onPause(Activity act) {
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    }
    
    @Override
    public void onResume(Activity act) {
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }
    
    @Override
    public void initSplashChannel(IFlashCallback flashCallback, Activity activity) {
    }
    
    @Override
    public void onBackPressed(Activity act) {
    }
    
    @Override
    public void switchAccount(Activity act) {
        // Switching accounts only shows a toast. It does not log out and does not call
        // loginCallback.
        Toast.makeText(act, "调用切换账号成功!", Toast.LENGTH_SHORT).show();
    }
    /**
     * Hashes a fixed prefix plus the current epoch milliseconds into a 32-character lowercase hex
     * id. Two calls within the same millisecond return the same id.
     */
    private String createOrderId() {
        String prefix = "abced";
        Long timeMillis = new GregorianCalendar().getTimeInMillis();
        return md5(prefix + Long.toString(timeMillis));
    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android. Any exception leaves
     * hexDigest null, so callers can receive null.
     */
    private String md5(String content) {
        final char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        String hexDigest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(content.getBytes());
            byte[] digest = messageDigest.digest();// MD5
            // MD5 yields 16 bytes, and each byte becomes two hex characters, which gives 32.
            char[] hexChars = new char[32];
            int index = 0;
            for (int i = 0; i < 16; i++) {
                // Bytes are signed, so value is sign-extended (byte 0xAB becomes int 0xFFFFFFAB).
                // The shift binds before the mask, and & 0xf drops the extended bits: 0x0FFFFFFA &
                // 0xf = 0xA gives 'a', and 0xAB & 0xf = 0xB gives 'b'.
                int value = digest[i];// get byte of current position
                hexChars[index++] = hex[value >>> 4 & 0xf];// high four numbers
                hexChars[index++] = hex[value & 0xf];// low four numbers
            }
            // The array is fully written by this point, because index reaches exactly 32.
            hexDigest = new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hexDigest;
    }
}
