/*
 * Static facade that forwards every public call to the ISDKApi held by the SDKLoader singleton,
 * which creates a YoFiSdkImp on first access if nothing was loaded earlier. Methods that take a
 * callback first check for a null SDK and report ERR_NULL_SDK through that callback. The other
 * methods call straight through. init should come first: it sets up CommonUtils with the activity,
 * runs initialize, and reports success only when that returns 0. The two TapTap entry points skip
 * the loader and go to TapTapSingleton.
 */
package com.garmevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmevan.sdk.imp.middle.YoFiSdkImp;
import com.garmevan.sdk.imp.middle.data.GameData;
import com.garmevan.sdk.imp.middle.data.PayInfo;
import com.garmevan.sdk.imp.middle.taptap.TapTapSingleton;
import com.garmevan.sdk.utils.CommonUtils;

import java.util.Map;

public class GarmeVanSDK {

    /**
     * Each getter looks the SDK up through SDKLoader on every call, with no null check. Because
     * getSDK creates the built-in YoFiSdkImp when none is set, calling any of these before
     * SDKLoader.initLoad fixes that instance, and later loading leaves it in place.
     */
    public static String getVersion(){
        return SDKLoader.instance().getSDK().getVersion();
    }

    public static String getAppId(){
        return SDKLoader.instance().getSDK().getAppId();
    }

    public static String getAppKey(){
        return SDKLoader.instance().getSDK().getAppKey();
    }

    public static String getSDKName(){
        return SDKLoader.instance().getSDK().getSDKName();
    }

    public static String getAppPrivateKey(){
        return SDKLoader.instance().getSDK().getAppPrivateKey();
    }

    public static int getAppChannel(){
        return SDKLoader.instance().getSDK().getAppChannel();
    }

    public static String getImei(){
        return SDKLoader.instance().getSDK().getImei();
    }

    public static String getDeviceId(){
        return SDKLoader.instance().getSDK().getDeviceId();
    }

    public static String getOaid(){
        return SDKLoader.instance().getSDK().getOaid();
    }

    public static String getModel(){
        return SDKLoader.instance().getSDK().getModel();
    }

    public static String getOS(){
        return SDKLoader.instance().getSDK().getOS();
    }

    public static String getPhoneNum() {
        return SDKLoader.instance().getSDK().getPhoneNum();
    }

    public static int getAge(){
        return SDKLoader.instance().getSDK().getAge();
    }

    public static Boolean isTourist(){
        return SDKLoader.instance().getSDK().isTourist();
    }

    /**
     * The event id and map are handed over as given, with no null guard.
     */
    public static void eventRecord(String eventId, Map<String,Object> map) {
        SDKLoader.instance().getSDK().eventRecord(eventId,map);
    }

    /**
     * <p>
     *     获取服务器状态
     * </P>
     * @param ac activity
     * @param cb 回调监听
     */
    public static void getServerState(Activity ac, IFlashCallback cb){
        // This guard is repeated in every callback-taking method. When getSDK yields null, the
        // caller gets onFailed(ERR_NULL_SDK) instead of a NullPointerException, and the SDK is not
        // touched.
        if(SDKLoader.instance().getSDK() == null){
            cb.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().getServerState(ac,cb);
        }
    }

    /**
     *  初始化SDK
     * @param ac activity
     * @param isLandScape 横屏标记
     * @param cb 初始化结果
     */
    public static void init(Activity ac, boolean isLandScape, IFlashCallback cb){
        // Runs before initialize, so CommonUtils already holds the activity when the SDK starts
        // up.
        CommonUtils.instance().init(ac);
        int ret = SDKLoader.instance().getSDK().initialize(ac, isLandScape);
        // Any non-zero code from initialize reaches onFailed unchanged, so the caller sees the
        // SDK's own error value and not a code mapped here.
        if(ret != 0){
            cb.onFailed(ret);
        } else {
            // The stage is recorded before onSuccess fires, so code in the callback sees it
            // already set; on failure no stage is recorded.
            YoFiSdkImp.instance().sdkStage(10);
            cb.onSuccess("");
        }
    }

    /**
     * <p>
     *     SDK 销毁
     * </P>
     */
    public static void destory(Activity ac){
        // Only the SDK's destory runs. SDKLoader keeps its reference, so later calls reach the
        // same instance.
        SDKLoader.instance().getSDK().destory(ac);
    }

    /**
     * SDK注销账号
     */
    public static void logout(){
        // Logs out the account, with no arguments; role-level logout goes through dataLogout and
        // the three-argument overload instead.
        SDKLoader.instance().getSDK().logout();
    }

    /**
     * sdk登录接口
     * @param ac activity
     * @param loginCallback  {@link OnLoginCallback}
     */
    public static void login(Activity ac, OnLoginCallback loginCallback){
        if(SDKLoader.instance().getSDK() == null){
            loginCallback.onLoginFailed(SDKError.ERR_NULL_SDK);
        } else {
            // The same callback also receives logout, TapTap moment and new-message notifications
            // later, so it has to stay valid after login completes.
            SDKLoader.instance().getSDK().login(ac,loginCallback);
        }
    }

    /**
     * <p>
     *     下单接口
     * </P>
     * @param pay 支付信息
     */
    public static void pay(Context ac,PayInfo pay, IFlashCallback iPayCallback){
        if(SDKLoader.instance().getSDK() == null){
            iPayCallback.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            // Accepts any Context, unlike bindPhone, which casts its argument to Activity.
            SDKLoader.instance().getSDK().pay(ac,pay,iPayCallback);
        }
    }

    /**
     * 设置是否横屏
     * @param isLandScape true横屏，false竖屏
     */
    public static void setIsLandScape(boolean isLandScape){
        // Orientation can also be given to init; this call changes it afterwards through
        // setScreenIsLandScape.
        SDKLoader.instance().getSDK().setScreenIsLandScape(isLandScape);
    }

    public static void submitGameData(GameData data, int submitType){
        SDKLoader.instance().getSDK().submitGameData(data, submitType);
    }

    public static void gameStage(int stage){
        SDKLoader.instance().getSDK().gameStage(stage);
    }

    /**
     *    <p>
     *     实名认证接口
     * </P>
     * 用实名认证接口来申请防沉迷
     *
     * @param ac activity
     * @param intent 数据
     * @param cb 返回结果
     */
    public static void identity(Activity ac , Intent intent, IFlashCallback cb){
        if(SDKLoader.instance().getSDK() == null){
            cb.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            // Real-name identity checks are carried out by the SDK's checkFcm method.
            SDKLoader.instance().getSDK().checkFcm(ac,intent,cb);
        }
    }

    public static void execute(Activity ac, Intent intent, IFlashCallback cb){
        if(SDKLoader.instance().getSDK() == null){
            cb.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().execute(ac,intent,cb);
        }
    }

    /**
     * <p>
     *     SDK初始化loading
     * </P>
     * 加载中
     * @param cb 回调结果
     */
    public static void loading(IFlashCallback cb){
        if(SDKLoader.instance().getSDK() == null){
            cb.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().loading(cb);
        }
    }

    /**
     * <p>
     *     激活接口
     * </P>
     * @param tag 激活类型
     * @param data 激活所需的数据
     * @param cb 回调监听
     */
    public static void active(String tag,String data,IFlashCallback cb){
        if(SDKLoader.instance().getSDK() == null){
            cb.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().active(tag, data,cb);
        }
    }

    /**
     * <p>
     *     角色信息
     * </p>
     * 新建角色
     * @param roleId 角色ID
     * @param roleServerId 区服ID
     * @param iResultCallback 结果回调
     */
    public static void createRole(String roleId, String roleServerId, IFlashCallback iResultCallback) {
        if(SDKLoader.instance().getSDK() == null){
            iResultCallback.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().createRole(roleId,roleServerId, iResultCallback);
        }
    }

    /**
     * <p>
     *     角色信息
     * </p>
     * 注销角色
     * @param roleId 角色ID
     * @param roleServerId 区服ID
     * @param iResultCallback 结果回调
     */
    public static void dataLogout(String roleId, String roleServerId, IFlashCallback iResultCallback) {
        if(SDKLoader.instance().getSDK() == null){
            iResultCallback.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            // Uses the role-level logout overload with role and server ids, not the no-argument
            // account logout.
            SDKLoader.instance().getSDK().logout(roleId,roleServerId,iResultCallback);
        }
    }
    /**
     * <p>
     *     角色信息
     * </p>
     * 角色升级
     * @param roleId 角色ID
     * @param roleServerId 区服ID
     * @param level 角色等级
     * @param iResultCallback 结果回调
     */
    public static void level(String roleId, String roleServerId, String level,IFlashCallback iResultCallback) {
        if(SDKLoader.instance().getSDK() == null){
            iResultCallback.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().level(roleId,roleServerId,level,iResultCallback);
        }
    }

    /**
     * 接口调用错误码上报
     * @param activity 调用接口的Activity
     * @param requestInfo 接口的请求信息
     * @param execResult 错误信息
     */
    public static void error(Context activity, String requestInfo, IFlashCallback execResult) {
        // Sets up CommonUtils itself, so error reporting also works when init has not run or has
        // failed.
        CommonUtils.instance().init(activity);
        if(SDKLoader.instance().getSDK() == null){
            execResult.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            SDKLoader.instance().getSDK().error(activity, requestInfo, execResult);
        }
    }

    public static void onResume(Activity ac){
        // Lifecycle forwards have no null guard, unlike the callback-taking methods.
        SDKLoader.instance().getSDK().onResume(ac);
    }

    public static void onPause(Activity ac){
        SDKLoader.instance().getSDK().onPause(ac);
    }

    public static void showUserCenter(){
        SDKLoader.instance().getSDK().showUserCenter();
    }

    public static void showContact(String roleId, String roleName, String serverId, String serverName){
        SDKLoader.instance().getSDK().showContact(roleId,roleName,serverId,serverName);
    }

    public static void bindPhone(Context activity, IFlashCallback execResult){
        if(SDKLoader.instance().getSDK() == null){
            execResult.onFailed(SDKError.ERR_NULL_SDK);
        } else {
            // The Context is cast to Activity, so passing a plain application Context throws
            // ClassCastException before the SDK is reached.
            SDKLoader.instance().getSDK().bindPhone((Activity) activity, execResult);
        }
    }
    public static void tapTapOpenMoment() {
        // TapTap calls neither go through SDKLoader nor check for a null SDK.
        TapTapSingleton.getInstance().tapTapOpenMoment();
    }

    public static void tapTapOpenUpdate(Activity ac) {
        TapTapSingleton.getInstance().tapTapOpenUpdate(ac);
    }

}
