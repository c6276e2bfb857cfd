package com.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.config.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's config library (stubs/): a network monitor fed by the system's broadcasts. */
public class ConfigManager {
    private final NetworkMonitor networkMonitor;

    public ConfigManager(Context context) {
        networkMonitor = new NetworkMonitor(context);
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected, boolean changed);
    }

    public static class NetworkMonitor extends BroadcastReceiver {
        private final Map<Integer, ConnectivityListener> listeners = new HashMap<>();
        private boolean connected;

        NetworkMonitor(Context context) {
            connected = ConfigUtil.isConnected(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnectivityListener(int key, ConnectivityListener listener) {
            listeners.put(key, listener);
        }

        public void removeConnectivityListener(int key) {
            listeners.remove(key);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean now = ConfigUtil.isConnected(context);
            boolean changed = now != connected;
            connected = now;
            for (ConnectivityListener listener : new ArrayList<>(listeners.values())) {
                listener.onConnectivityChanged(connected, changed);
            }
        }
    }
}
