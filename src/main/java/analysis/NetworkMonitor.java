/*
 * Keeps AppState.connected in step with connectivity through a ConnectivityManager callback that
 * register installs. On Android 7 and later the callback follows only the default network. Earlier
 * releases hear about every network with internet capability and keep them in a set, so the flag
 * stays true while any one remains. The flag starts false and turns true only when the system
 * reports an available network.
 */
package analysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor {
    private final String TAG = NetworkMonitor.class.getName();
    private final Context context;
    /** The networks reported available; before Android 7 every internet network is reported. */
    private final Set<Network> networks = new HashSet<>();

    public NetworkMonitor(Context context){
        this.context = context;
    }

    public void register() {
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(@NonNull Network network) {
                // The network joins the set on every release, but the set is consulted only before
                // Android 7.
                super.onAvailable(network);
                networks.add(network);
                AppState.connected = true;
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Only logs, without checking the debug flag; the connected state is left
                // unchanged.
                Log.d(TAG, "onCapabilitiesChanged:" + networkCapabilities);
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                // Losing is treated the same as lost, so the flag drops before the network is
                // actually gone; before Android 7 only when no other network is left.
                networks.remove(network);
                AppState.connected = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !networks.isEmpty();
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                networks.remove(network);
                // On Android 7 and later this is always false, since the lost network was the
                // default, and onAvailable raises it again when a new default appears. Earlier,
                // with Wi-Fi and mobile both in the set, losing Wi-Fi leaves true.
                AppState.connected = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !networks.isEmpty();
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                AppState.connected = false;
            }
        };

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Resets to false so a previous value is not kept until a callback arrives.
        AppState.connected = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.registerDefaultNetworkCallback(networkCallback);
            } else {
                NetworkRequest.Builder request = new NetworkRequest.Builder();
                request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                manager.registerNetworkCallback(request.build(), networkCallback);
            }
        } catch (Exception ignored) {
            // A failed registration leaves the flag false, with no callback in place to raise it.
            AppState.connected = false;
        }
    }
}
