// Stand-in for the device's identifier (OAID) service that the in-house SDK's YofiOaidDemoHelper
// asks: this device has one advertising id, made on first request and kept in the app's files,
// answered on the main looper as the real service answers later than the call.
package oaidservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

public final class DeviceIdService {
    private DeviceIdService() {
    }

    public static void requestOaid(Context context, Consumer<String> onOaid) {
        SharedPreferences sp = context.getSharedPreferences("device_id_service", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).commit();
        }
        String answer = oaid;
        new Handler(Looper.getMainLooper()).post(() -> onOaid.accept(answer));
    }
}
