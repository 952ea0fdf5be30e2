/*
 * Returns the first non-loopback IPv4 address found among the device's network interfaces, after
 * saving it to the SDK's preferences through SPUtils.
 */
package com.valtevex.adsdk.Utils;

import android.content.Context;

import com.valtevex.adsdk.Constant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class DeviceUtils {
    /** The device's IPv4 address on its network, saved under Constant.SP_IP; null when offline. */
    public static String GetNetIp(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            // Interfaces and their addresses are walked in the order the system lists them, so
            // with several interfaces up, the first one listed with an IPv4 address wins; IPv6
            // addresses are skipped.
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        // Only an address that was found is saved; a null result leaves whatever
                        // was saved earlier under Constant.SP_IP.
                        SPUtils.saveData(context, Constant.SP_IP, ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
