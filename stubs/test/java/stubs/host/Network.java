package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's network state under Robolectric, whose default active network has no type
 * name: the host's part of saying which network the box is on (a type name such as "WIFI", "GPRS" or
 * "ETHERNET"), or that it has none.
 */
public final class Network {
    private Network() {
    }

    public static void connect(Context context, int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    public static void wifi(Context context) {
        connect(context, ConnectivityManager.TYPE_WIFI, "WIFI");
    }

    public static void none(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
