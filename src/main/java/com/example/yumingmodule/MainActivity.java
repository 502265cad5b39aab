package com.example.yumingmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norretia.juhesdk.middle.common.Constants;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.JuheSDK;
import com.norretia.juhesdk.sdk.OnLoginCallback;

import java.security.MessageDigest;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private Button loginBtn;
    private Button payBtn;
    private Button logoutBtn;
    private Button service;
    private Button create;
    private Button levelUp;
    private Button loginData;
    private Button stage;
    private Button setting;

    private TextView uidTextView;
    private TextView usernameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before setContentView and gets savedInstanceState. Its result is
        // only logged; the screen is built whether init succeeds or fails.
        JuheSDK.init(this, new IFlashCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("login success", result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("login onFailed", errorCode + "");
            }
        }, savedInstanceState);

        setContentView(R.layout.activity_main);

        // Only payBtn is looked up before the listeners below. The other buttons and the text
        // views are bound later in onCreate. The callbacks can still use them because a click is
        // delivered only after onCreate has returned.
        loginBtn = findViewById(R.id.loginBtn);
        payBtn = findViewById(R.id.payBtn);
        // Every action button starts hidden and appears only after a successful login.
        payBtn.setVisibility(View.GONE);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JuheSDK.login(MainActivity.this, new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess(String msg) {
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                        loginBtn.setVisibility(View.GONE);
                        logoutBtn.setVisibility(View.VISIBLE);
                        payBtn.setVisibility(View.VISIBLE);
                        create.setVisibility(View.VISIBLE);
                        loginData.setVisibility(View.VISIBLE);
                        levelUp.setVisibility(View.VISIBLE);
                        setting.setVisibility(View.VISIBLE);
                        service.setVisibility(View.VISIBLE);
                        stage.setVisibility(View.VISIBLE);

                        // msg is expected to be JSON with "userName" and "userId". If parsing
                        // fails or a key is missing, the labels keep their empty text, but the
                        // buttons stay visible.
                        try {
                            JSONObject message = new JSONObject(msg);
                            usernameTextView.setText(message.getString("userName"));
                            uidTextView.setText(message.getString("userId"));
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onLoginFailed(int errorCode, String errorMsg) {
                        Toast.makeText(MainActivity.this, "登录失败,code:" + errorCode + " | msg:" + errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    // This reset mirrors the logoutBtn handler below. Keep both lists of buttons
                    // in sync.
                    @Override
                    public void onLogoutSuccess(String msg) {
                        logoutBtn.setVisibility(View.GONE);
                        loginBtn.setVisibility(View.VISIBLE);
                        payBtn.setVisibility(View.GONE);
                        create.setVisibility(View.GONE);
                        loginData.setVisibility(View.GONE);
                        levelUp.setVisibility(View.GONE);
                        setting.setVisibility(View.GONE);
                        service.setVisibility(View.GONE);
                        stage.setVisibility(View.GONE);

                        usernameTextView.setText("");
                        uidTextView.setText("");
                    }

                    @Override
                    public void onHaveNewMessages() {

                    }
                });
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are fixed test values. The amount is passed as a decimal string, and each
                // click gets a new order id from createOrderId.
                PayInfo payInfo = new PayInfo();
                payInfo.setCpOrderId(createOrderId());
                payInfo.setAmount("0.01");
                payInfo.setProductId("com.mlbb.zuanshi6");
                payInfo.setProductName("test0001");
                payInfo.setServerId("1");
                payInfo.setServerName("测试服1");
                payInfo.setRoleId("1");
                payInfo.setRoleName("测试1");
                payInfo.setRoleLevel(10);
                payInfo.setExtraParam("");
                JuheSDK.pay(MainActivity.this, payInfo, new IFlashCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("success", result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.d("onFailed", errorCode + errorMsg);
                    }
                });
            }
        });

        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setVisibility(View.GONE);
        // Logs the SDK out, then resets the UI as the SDK-driven onLogoutSuccess does.
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JuheSDK.logout();
                logoutBtn.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.GONE);
                create.setVisibility(View.GONE);
                loginData.setVisibility(View.GONE);
                levelUp.setVisibility(View.GONE);
                setting.setVisibility(View.GONE);
                service.setVisibility(View.GONE);
                stage.setVisibility(View.GONE);

                usernameTextView.setText("");
                uidTextView.setText("");
            }
        });

        setting = findViewById(R.id.settingBtn);
        setting.setVisibility(View.GONE);
        setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                JuheSDK.showUserCenter();
            }
        });

        create = findViewById(R.id.createBtn);
        create.setVisibility(View.GONE);
        create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                GameData gameData = new GameData();
                gameData.setRoleId("1");
                gameData.setRoleName("赵云");
                gameData.setRoleLevel(45);
                // The create time is in seconds, not milliseconds. For example, 1700000000123 ms
                // becomes 1700000000.
                gameData.setRoleCreateTime(System.currentTimeMillis()/1000);
                gameData.setServerId("1000001");
                gameData.setServerName("三国一区");
                gameData.setBattlePoint(1000L);
                gameData.setVipLevel(10);

                // The create, login-data and level-up handlers send the same payload and differ
                // only in SUBMIT_TYPE.
                JuheSDK.submitGameData(gameData, Constants.SUBMIT_TYPE.CREATE.getValue());
            }
        });

        loginData = findViewById(R.id.loginDataBtn);
        loginData.setVisibility(View.GONE);
        loginData.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                GameData gameData = new GameData();
                gameData.setRoleId("1");
                gameData.setRoleName("赵云");
                gameData.setRoleLevel(45);
                gameData.setRoleCreateTime(System.currentTimeMillis()/1000);
                gameData.setServerId("1000001");
                gameData.setServerName("三国一区");
                gameData.setBattlePoint(1000L);
                gameData.setVipLevel(10);

                JuheSDK.submitGameData(gameData, Constants.SUBMIT_TYPE.LOGIN.getValue());
            }
        });

        levelUp = findViewById(R.id.levelBtn);
        levelUp.setVisibility(View.GONE);
        levelUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                GameData gameData = new GameData();
                gameData.setRoleId("1");
                gameData.setRoleName("赵云");
                gameData.setRoleLevel(45);
                gameData.setRoleCreateTime(System.currentTimeMillis()/1000);
                gameData.setServerId("1000001");
                gameData.setServerName("三国一区");
                gameData.setBattlePoint(1000L);
                gameData.setVipLevel(10);

                JuheSDK.submitGameData(gameData, Constants.SUBMIT_TYPE.LEVELUP.getValue());
            }
        });

        service = findViewById(R.id.serviceBtn);
        service.setVisibility(View.GONE);
        service.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                JuheSDK.showContact("1", "赵云", "1000001", "三国1区");
            }
        });

        stage = findViewById(R.id.stageBtn);
        stage.setVisibility(View.GONE);
        stage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                JuheSDK.gameStage("1");
            }
        });

        // These views are written by the login callbacks, so they must stay bound in onCreate.
        uidTextView = findViewById(R.id.uidTextView);
        usernameTextView = findViewById(R.id.nameTextView);
        uidTextView.setText("");
        usernameTextView.setText("");

    }

    /**
     * Builds the order id from "abced" plus the current time in milliseconds, then takes its MD5
     * hex. Two clicks within the same millisecond produce the same id.
     */
    private String createOrderId() {
        return md5("abced" + Long.toString((new GregorianCalendar()).getTimeInMillis()));
    }

    /**
     * Returns 32 lowercase hex characters, or null if MD5 is unavailable. getBytes uses the
     * platform charset, which does not matter for the ASCII input from createOrderId.
     */
    private String md5(final String string) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String resultString = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte digest[] = messageDigest.digest();
            char hexChars[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte digestByte = digest[i];
                // The shift binds tighter than the mask. The byte is sign-extended to an int
                // first, and the mask keeps only the high nibble. For example, (byte)0xA7 becomes
                // 0xFFFFFFA7, then >>> 4 gives 0x0FFFFFFA, then & 0xf gives 0xA, which maps to
                // 'a'.
                hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[k++] = hexDigits[digestByte & 0xf];
            }
            resultString = new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback runs super first and then forwards the same event to the SDK.
        JuheSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JuheSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JuheSDK.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JuheSDK.onStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JuheSDK.onBackPressed(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuheSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Back asks the SDK to exit the game; other keys get the Activity's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JuheSDK.exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
