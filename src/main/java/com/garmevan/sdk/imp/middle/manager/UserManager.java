/*
 * Keeps one process-wide record of the current player: whether they are signed in or a tourist,
 * their age and phone number, two stage counters, and stored tourist credentials. init must run
 * first. It opens the private preferences store, loads any saved stage counters, and reads the
 * tourist credentials from a second preferences store into a JSON snapshot. The credential getters
 * decrypt from that snapshot. The stage setters write through one shared editor and commit at
 * once. Sign-in state, age and phone live only in memory.
 */
package com.garmevan.sdk.imp.middle.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmevan.sdk.utils.AES;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    /**
     * Created on the first instance() call and reused after that.
     */
    private static UserManager sharedUserManager = null;

    /**
     * allUserInfo names the store for the stage counters; shareUserInfo names the store that holds
     * the tourist credentials, which is only read here.
     */
    private static String allUserInfo = "LittleSDKAllUser";
    private static String shareUserInfo = "LittleSDKUser";
    private static String GAME_STAGE = "GAME_STAGE";
    private static String SDK_STAGE = "SDK_STAGE";
    private Context mContext;
    private SharedPreferences mKV;
    /**
     * A single editor is reused by every setter; its puts reach disk only when commit() runs.
     */
    private SharedPreferences.Editor mEditor;

    private String aes_encode(String input) {
       return new AES("AES_KEY_PLACEHOLDER").Cipher(input);
    }

    private String aes_decode(String input) {
        // Builds a new AES object for each call; the credential getters pass the stored strings
        // through it.
        return new AES("AES_KEY_PLACEHOLDER").InvCipher(input);
    }


    public static UserManager instance() {
        if(sharedUserManager == null) {
            sharedUserManager = new UserManager();
        }

        return sharedUserManager;
    }

    /**
     * Calling setGameStage, setSdkStage or commit before this throws a NullPointerException,
     * because mEditor is still null.
     */
    public void init(Context context) {
        mContext = context;
        mKV = context.getSharedPreferences(allUserInfo, Context.MODE_PRIVATE);
        mEditor = mKV.edit();
        Map<String, ?> data = mKV.getAll();
        // Keys that are missing leave the counters at their default of 0. Values written by putInt
        // come back boxed as Integer and are unboxed by the cast.
        if(data.containsKey(GAME_STAGE)){
            gameStage = (int)data.get(GAME_STAGE);
        }
        if(data.containsKey(SDK_STAGE)){
            sdkStage = (int)data.get(SDK_STAGE);
        }
        // The credentials are a snapshot taken once; later writes to the other store are not seen
        // until init runs again.
        user = getUserInfo();
    }

    /**
     * Returns "" before init, while user is null; after init both keys always exist, because
     * getUserInfo always puts them.
     */
    public String getTouristUser() {
        String user = "";
        try {
            if (this.user != null)
                user = aes_decode(this.user.getString("tourist_user"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public String getTouristPassword() {
        String pass = "";
        try {
            if (this.user != null)
                pass = aes_decode(this.user.getString("tourist_pass"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pass;
    }

    public boolean isAuthened() {
        return authen;
    }

    public void setAuthen(boolean authen) {
        this.authen = authen;
    }

    public void setTourist(boolean tourist) { this.tourist = tourist; }

    public boolean isTourist() {
        return tourist;
    }
    
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public int getGameStage() {
        return gameStage;
    }

    public int getSdkStage(){
        return sdkStage;
    }

    /**
     * Both stage setters update the field first, then persist it with a synchronous commit on the
     * calling thread.
     */
    public void setGameStage(int stage) {
        gameStage = stage;
        mEditor.putInt(GAME_STAGE, gameStage);
        commit();
    }

    public void setSdkStage(int stage) {
        sdkStage = stage;
        mEditor.putInt(SDK_STAGE, sdkStage);
        commit();
    }

    // 游客
    private JSONObject user;
    private boolean authen;
    private boolean tourist;
    /**
     * Starts at 18, while clearSession sets it to 0.
     */
    private int age = 18;
    private String phoneNumber = "";
    private int gameStage = 0;
    private int sdkStage = 0;

    /**
     * Missing preferences default to "", so the returned object always holds both keys.
     */
    private JSONObject getUserInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(shareUserInfo, Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tourist_user", sp.getString("tourist_user", ""));
            jsonObject.put("tourist_pass", sp.getString("tourist_pass", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Resets only the in-memory session and marks the user as a tourist; the stage counters and
     * stored credentials are left untouched.
     */
    public void clearSession() {
        this.age = 0;
        this.phoneNumber = "";
        this.tourist = true;
        this.authen = false;
    }

    /**
     * commit() writes synchronously and its boolean success result is discarded.
     */
    public void commit(){
        mEditor.commit();
    }
}
