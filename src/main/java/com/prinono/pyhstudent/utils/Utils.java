package com.prinono.pyhstudent.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Hex conversion for the scale's frames and readable names of GATT constants for the log.
 */
public class Utils {
	/**
	 * Two lowercase hex characters a byte, e.g. {0x10, 0x01} gives "1001"; null for null or empty.
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * "0119aa" gives {0x01, 0x19, 0xaa}; either case is read.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.length() == 0) {
			return null;
		}
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String getServiceType(int type) {
		switch (type) {
		case BluetoothGattService.SERVICE_TYPE_PRIMARY:
			return "PRIMARY";
		case BluetoothGattService.SERVICE_TYPE_SECONDARY:
			return "SECONDARY";
		default:
			return "UNKNOWN";
		}
	}

	public static String getCharPermission(int permission) {
		return flags(permission,
				new int[] { BluetoothGattCharacteristic.PERMISSION_READ,
						BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
						BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
						BluetoothGattCharacteristic.PERMISSION_WRITE,
						BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
						BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
						BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
						BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM },
				new String[] { "READ", "READ_ENCRYPTED", "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED",
						"WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM" });
	}

	public static String getCharPropertie(int property) {
		return flags(property,
				new int[] { BluetoothGattCharacteristic.PROPERTY_BROADCAST,
						BluetoothGattCharacteristic.PROPERTY_READ,
						BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
						BluetoothGattCharacteristic.PROPERTY_WRITE,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PROPERTY_INDICATE,
						BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
						BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS },
				new String[] { "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE",
						"SIGNED_WRITE", "EXTENDED_PROPS" });
	}

	// A descriptor's permission bits have the same values as a characteristic's.
	public static String getDescPermission(int permission) {
		return getCharPermission(permission);
	}

	// The names of the bits set in value joined by "|", e.g. "READ|NOTIFY"; "UNKNOWN" for none.
	private static String flags(int value, int[] bits, String[] names) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bits.length; i++) {
			if ((value & bits[i]) != 0) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(names[i]);
			}
		}
		return sb.length() == 0 ? "UNKNOWN" : sb.toString();
	}
}
