/*
 * Tracks the device's default network in the memory store. start stores the capabilities of the
 * current network, then registers a default-network callback; its capability changes and losses go
 * through the same store method. stop unregisters the callback. A null mCallback marks that
 * nothing is registered, so stop does nothing before start or when called again.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * The default network: transport, internet, metered and VPN, at start and on each change until
 * stop. Needs ACCESS_NETWORK_STATE.
 */
public class ConnectionCollector extends BaseCollector implements CollectorStop {
    private ConnectivityManager mConnectivity;
    private ConnectivityManager.NetworkCallback mCallback;

    public ConnectionCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = mConnectivity.getActiveNetwork();
        // No active network, or no capabilities for it, is stored the same way as a lost
        // connection.
        store(active == null ? null : mConnectivity.getNetworkCapabilities(active));
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                store(capabilities);
            }

            @Override
            public void onLost(Network network) {
                // On loss only the type and internet variables are overwritten; connection_metered
                // and connection_vpn keep the last network's values.
                store(null);
            }
        };
        mConnectivity.registerDefaultNetworkCallback(mCallback);
    }

    @Override
    public void stop() {
        if (mCallback != null) {
            mConnectivity.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
    }

    private void store(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            putVariable("connection_type", "none");
            putVariable("connection_internet", ConverterHelper.ToBitString(false));
            return;
        }
        putVariable("connection_type", transport(capabilities));
        putVariable("connection_internet", ConverterHelper.ToBitString(
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)));
        putVariable("connection_metered", ConverterHelper.ToBitString(
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)));
        putVariable("connection_vpn", ConverterHelper.ToBitString(
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)));
    }

    /**
     * The first match wins in this order, so a network with both Wi-Fi and cellular transports
     * reports wifi. One with none of the four, such as a VPN alone, reports other.
     */
    private static String transport(NetworkCapabilities capabilities) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return "bluetooth";
        return "other";
    }
}
