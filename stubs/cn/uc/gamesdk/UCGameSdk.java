// Stand-in for the UC (Alibaba) game SDK (UCGameSdk), which is not served by a public registry. It
// signs the player in at the vendor (juheserver.Vendors, "uc"; the session id is the token),
// charges through Vendors.pay and reports every result as an event to the registered receivers'
// @Subscribe methods, on the main looper as the SDK does once its own screens are done; it shows
// none of them. Unpaid is event 8 (the player left the pay), paid is event 7.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import juheserver.Vendors;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo game = (ParamInfo) params.get("gameParams");
        if (game != null && game.getGameId() > 0) {
            send(1);
        } else {
            send(2, "no game id");
        }
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void login(Activity activity, SDKParams params) {
        send(4, Vendors.signIn("uc").token);
    }

    public void logout(Activity activity, SDKParams params) {
        send(13);
    }

    public void pay(Activity activity, SDKParams params) {
        String orderId = (String) params.get("cpOrderId");
        String amount = (String) params.get("amount");
        send(Vendors.pay("uc", orderId, amount) ? 7 : 8, new OrderInfo(orderId, amount));
    }

    public void exit(Activity activity, SDKParams params) {
        send(15, "exit");
    }

    /** Calls each receiver's method subscribed to the event, later on the main looper. */
    private void send(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method m : receiver.getClass().getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s != null && s.event() == event) {
                        try {
                            m.setAccessible(true);
                            m.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
