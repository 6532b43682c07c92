/*
 * Finds an IPv4 address for the device and the interface that carries it, returned as {address,
 * interface name} with either slot possibly null. The general lookup takes the first interface
 * that is up, not loopback and not point-to-point. Failing that, it asks the Wi-Fi service for its
 * address and finds the interface by MAC. The named lookup sends p2p0 and wlan0 to prefix scans
 * and reads any other name directly, falling back to the general lookup when that gives nothing.
 */
package com.landerel.gala.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 *
 * 网络属性工具类
 */
public class NetProfileUtil {

	private final static String TAG = NetProfileUtil.class.getSimpleName();

	/**
	 * 获取本机的ip地址和网卡名
	 * @param context
	 * @return ip地址和网卡名
	 */
	public static String[] getIp(Context context) {
		String[] ret = new String[2];
		try {
			int type = 0;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = null;
			if (null != cm) {
				ni = cm.getActiveNetworkInfo();
			}
			// The active network type is only logged and does not affect which interface is
			// chosen; -1 means there is no active network.
			type = (ni == null)? -1 : ni.getType();
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if(intf != null) {
					Log.d(TAG, "networkInterface: " + intf.getName() + ", p2p " + intf.isPointToPoint()
							+ ", loopback " + intf.isLoopback() + ", up " + intf.isUp() + ", type " + type);
				}
				if (intf != null && !intf.isLoopback() && !intf.isPointToPoint()
						&& intf.isUp()) {
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// The first IPv4 address in enumeration order wins; IPv6 addresses are
						// skipped and the scan moves on.
						if (inetAddress instanceof Inet4Address) {
							Log.d(TAG, "from ConnectivityManager get ip address: " + inetAddress.toString());
							ret[0] = inetAddress.getHostAddress();
							ret[1] = intf.getName();
							return ret;
						}
					}
				}
			}
			// 通过WifiManager获取ip，再按mac地址匹配网卡名
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null && wifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				// Zero means the Wi-Fi connection has no address, and both slots stay null.
				if (ipAddress != 0) {
					String currentIp = (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
							+ (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
					Log.d(TAG, "from WifiManager get ip address: " + currentIp);
					ret[0] = currentIp;
					String macAddress = wifiInfo.getMacAddress();
					byte[] macBytes = macAddressToByteArray(macAddress);
					// Both MACs are compared as BigInteger values built from their bytes, and the
					// first interface whose value matches is taken as the Wi-Fi one.
					BigInteger wifiMac = new BigInteger(macBytes);
					List<NetworkInterface> interfaces = Collections
							.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface intf2 : interfaces) {
						byte[] hardwareAddress = intf2.getHardwareAddress();
						if (hardwareAddress != null) {
							BigInteger currentMac = new BigInteger(hardwareAddress);
							if (currentMac.equals(wifiMac)) {
								ret[1] = intf2.getName();
								return ret;
							}
						}
					}
					// With no MAC match, the Wi-Fi address is still returned but without an
					// interface name.
					return ret;
				}
			}
		} catch (Exception e) {
			// Any exception, including a failed MAC parse, ends the lookup but keeps slots already
			// filled, so an address can come back without a name.
			e.printStackTrace();
		}
		Log.d(TAG, "get ip address failed");
		return ret;
	}

	/**
	 * 将mac地址字符串转成字节数组
	 * @param address 地址
	 * @return 字节数组
	 */
	private static byte[] macAddressToByteArray(String address) {
		// Splits on colons, whitespace or hyphens and reads each part as hex, so
		// "aa:bb:cc:dd:ee:ff" gives six bytes, the first being 0xaa, stored as -86. Fewer than six
		// parts leave trailing zero bytes, while more than six parts or a null address throw into
		// the caller's catch.
		String[] parts = address.split("[:\\s-]");
		byte[] macAddress = new byte[6];
		for (int i = 0; i < parts.length; i++) {
			macAddress[i] = Integer.decode("0x" + parts[i]).byteValue();
		}
		return macAddress;
	}

	/**
	 * 获取指定网卡的ip地址和网卡名
	 * @param context
	 * @param ifceName	接口名
	 * @return ip地址和网卡名
	 */
	public static String[] getIp(Context context, String ifceName) {
		String[] ret = new String[2];
		// For p2p0 and wlan0 the interface name is returned even if the scan finds no address, and
		// there is no fallback.
		if (TextUtils.equals("p2p0", ifceName)) {
			ret[0] = getP2PIp(context);
			ret[1] = "p2p0";
		} else if (TextUtils.equals("wlan0", ifceName)) {
			ret[0] = getWlanIp(context);
			ret[1] = "wlan0";
		} else {
			String ip = getInterfaceIp(ifceName);
			if (!TextUtils.isEmpty(ip)) {
				ret[0] = ip;
				ret[1] = ifceName;
			} else {
				// An empty or unknown name, or one with no IPv4 address, falls back to the general
				// lookup, whose interface may differ from the one asked for.
				ret = getIp(context);
			}
		}
		return ret;
	}

	private static String getWlanIp(Context context) {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// The first matching interface whose name starts with wlan is used, so wlan1
				// counts too. Null comes back when none has an IPv4 address or the scan throws.
				if (intf != null && !intf.isLoopback() && !intf.isPointToPoint()
						&& intf.isUp() && intf.getName().startsWith("wlan")) {
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {

						InetAddress inetAddress = enumIpAddr.nextElement();
						if (inetAddress instanceof Inet4Address) {
							Log.d(TAG, "get getWlanIp ip address: " + inetAddress.toString());
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "get ip address failed");
		return null;
	}

	private static String getP2PIp(Context context) {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf != null && !intf.isLoopback() && !intf.isPointToPoint()
						&& intf.isUp() && intf.getName().startsWith("p2p")) {
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {

						InetAddress inetAddress = enumIpAddr.nextElement();
						if (inetAddress instanceof Inet4Address) {
							Log.d(TAG, "get getP2PIp ip address: " + inetAddress.toString());
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "get ip address failed");
		return null;
	}

	/**
	 * get ip by interface name
	 * 
	 * @param ifceName
	 *            interface name
	 * @return ip
	 */
	private static String getInterfaceIp(String ifceName) {
		String ip = null;
		if (!TextUtils.isEmpty(ifceName)) {
			try {
				// getByName returns null for an unknown name; the exception that follows is logged
				// and the result stays null.
				NetworkInterface ni = NetworkInterface.getByName(ifceName);
				// Loopback and point-to-point interfaces give null; otherwise the first
				// non-loopback IPv4 address is taken.
				if (ni.isLoopback() || ni.isPointToPoint()) {
					return null;
				}
				for (Enumeration<InetAddress> addrs = ni.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						ip = addr.getHostAddress();
						break;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "getInterfaceIp excp: ", e);
			}
		}
		return ip;
	}
}
