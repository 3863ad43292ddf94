/*
 * Watches connectivity broadcasts and reports the active network's type to one listener, but only
 * when it changes. start registers an inner receiver and marks it registered. Each
 * CONNECTIVITY_ACTION broadcast re-reads the type from ConnectivityManager. If it differs from the
 * stored one, ignoring case, it is stored and the listener is called. stop unregisters only when
 * the receiver is marked registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接监听
 */
public class NetworkMonitor {

    /**
     * Starts empty, so the first reading ("WIFI", "NONE" or any other) always differs and is
     * reported.
     */
    public String networkType = "";
    public final ConnectivityReceiver receiver;
    public NetworkListener listener;
    public Context context;
    public final ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context, NetworkListener listener) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        receiver = new ConnectivityReceiver();
        this.listener = listener;
    }

    public static void handleConnectivityChange(NetworkMonitor networkMonitor) {
        networkMonitor.updateNetworkType();
    }

    public void stop() {
        unregister();
    }

    public void start() {
        register();
    }

    public final void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        // Set after registration so unregister knows the receiver is live.
        receiver.setConnected(true);
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onNetworkTypeChanged(networkType);
        }
    }

    public final void unregister() {
        // Skipping a receiver that is not registered avoids the IllegalArgumentException Android
        // throws when unregistering one.
        if (receiver.isConnected()) {
            context.unregisterReceiver(receiver);
            receiver.setConnected(false);
        }
    }

    public final void updateNetworkType() {
        String currentNetworkType = currentNetworkType();

        // A repeat of the same type, or a change only in letter case, is not reported.
        if (!currentNetworkType.equalsIgnoreCase(networkType)) {
            networkType = currentNetworkType;
            notifyListener();
        }
    }

    public String currentNetworkType() {
        String currentNetworkType = "UNKNOWN";

        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected, yields "NONE"; a valid type yields
            // its name upper-cased, such as "MOBILE"; otherwise "UNKNOWN" stays.
            if (networkInfo == null || !networkInfo.isConnected()) {
                currentNetworkType = "NONE";
            } else {
                if (ConnectivityManager.isNetworkTypeValid(networkInfo.getType())) {
                    currentNetworkType = networkInfo.getTypeName().toUpperCase();
                }
            }
            return currentNetworkType;
        } catch (SecurityException exception) {
            return currentNetworkType;
        }
    }

    public interface NetworkListener {
        void onNetworkTypeChanged(String networkType);
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        public boolean connected = false;

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                handleConnectivityChange(NetworkMonitor.this);
            }
        }


        public boolean isConnected() {
            return connected;
        }
    }
}
