/*
 * A plain stand-in for a device that is not rebuilt: the "VScale" BLE body-fat scale, played through Robolectric's
 * Bluetooth shadows (ShadowBluetoothAdapter, ShadowBluetoothDevice, ShadowBluetoothGatt) for the tests and a run.
 * Placing it gives the phone Bluetooth LE, switched on. advertise() answers the LE scans running, under the name
 * "VScale". A GATT link to it (BluetoothDevice.connectGatt, as BluetoothLeClass opens it) comes up a moment later with
 * the system's ACL_CONNECTED broadcast and offers one service with the two characteristics the app uses: data
 * 1a2ea400-75b9-11e2-be05-0002a5d5c51b (read, notify) and command 29f11080-75b9-11e2-8bf6-0002a5d5c51b (write,
 * notify), each with its notification descriptor. measure() is a person stepping on: once the app has written its
 * profile (10 01 gender age height) to the command characteristic and switched notifications on for the data
 * characteristic, the numbers given go out as one 19-byte frame notified on the data characteristic, which reaches
 * the app through BluetoothLeClass as the scale's notifications do. Frame, big-endian: bytes 0-3 a header the app
 * does not read (zero here), 4-5 weight x10, 6-7 fat % x10, 8-9 water % x10, 10-11 bone x10, 12-13 muscle x10,
 * 14 visceral fat, 15-16 kcal, 17-18 BMI x10; a value given as NaN (not measured) goes out as FFFF / FF.
 * off() switches the scale off: the link drops with ACL_DISCONNECTED, as it does when the app disconnects.
 * Everything runs on the main looper, where the tests and a run drive Robolectric.
 */
package scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public final class VScale {
    public static final String NAME = "VScale";
    public static final String ADDRESS = "00:11:22:33:44:55";
    static final UUID DATA = UUID.fromString("1a2ea400-75b9-11e2-be05-0002a5d5c51b");
    static final UUID COMMAND = UUID.fromString("29f11080-75b9-11e2-8bf6-0002a5d5c51b");
    static final UUID NOTIFY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic data, command;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying;
    private byte[] profile, waiting;

    public VScale(Context context) {
        this.context = context.getApplicationContext();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        service = new BluetoothGattService(UUID.fromString("1a2e0000-75b9-11e2-be05-0002a5d5c51b"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = characteristic(DATA, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        command = characteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        // nothing on the scale yet
        data.setValue(frame(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN));
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt link) {
                link(link);
            }
        });
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(NOTIFY,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** The scale wakes up and advertises: every LE scan running finds it. A linked scale no longer advertises. */
    public void advertise() {
        if (gatt != null) {
            return;
        }
        byte[] record = new byte[NAME.length() + 2];
        record[0] = (byte) (NAME.length() + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(NAME.getBytes(), 0, record, 2, NAME.length());
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, record);
        }
    }

    /** A person on the scale: this measurement goes to the app once it has sent its profile. */
    public void measure(double weight, double fat, double water, double bone, double muscle, double visceral,
                        double kcal, double bmi) {
        waiting = frame(weight, fat, water, bone, muscle, visceral, kcal, bmi);
        if (profile != null) {
            send();
        }
    }

    /** The last profile command the app wrote (10 01 gender age height), or null. */
    public byte[] profile() {
        return profile;
    }

    /** The scale switches off: the link drops. */
    public void off() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    static byte[] frame(double weight, double fat, double water, double bone, double muscle, double visceral,
                        double kcal, double bmi) {
        byte[] f = new byte[19];
        two(f, 4, weight * 10);
        two(f, 6, fat * 10);
        two(f, 8, water * 10);
        two(f, 10, bone * 10);
        two(f, 12, muscle * 10);
        f[14] = (byte) (Double.isNaN(visceral) ? 0xFF : Math.round(visceral));
        two(f, 15, kcal);
        two(f, 17, bmi * 10);
        return f;
    }

    private static void two(byte[] f, int at, double value) {
        int n = Double.isNaN(value) ? 0xFFFF : (int) Math.round(value);
        f[at] = (byte) (n >> 8);
        f[at + 1] = (byte) n;
    }

    /** A new GATT link from the app: the scale's services on it, and the scale's side of its callbacks. */
    private void link(final BluetoothGatt link) {
        shadowOf(link).addDiscoverableService(service);
        shadowOf(link).allowCharacteristicNotification(data);
        shadowOf(link).allowCharacteristicNotification(command);
        final BluetoothGattCallback callback = shadowOf(link).getGattCallback();
        shadowOf(link).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                callback.onConnectionStateChange(g, status, newState);
                if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                    gatt = null;
                    acl(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                callback.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                callback.onDescriptorWrite(g, d, status);
                if (d.getCharacteristic() == data) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                callback.onCharacteristicWrite(g, c, status);
                byte[] value = c.getValue();
                if (c == command && value != null && value.length == 5 && value[0] == 0x10 && value[1] == 0x01) {
                    profile = value.clone();
                    if (waiting != null) {
                        send();
                    }
                }
            }
        });
        // the link comes up a moment after connectGatt returns, as a radio's does
        main.post(new Runnable() {
            @Override
            public void run() {
                gatt = link;
                app = callback;
                notifying = false;
                profile = null;
                acl(BluetoothDevice.ACTION_ACL_CONNECTED);
                shadowOf(link).notifyConnection(ADDRESS);
            }
        });
    }

    /** The waiting frame, notified on the data characteristic. */
    private void send() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == null || !notifying || waiting == null) {
                    return;
                }
                byte[] frame = waiting;
                waiting = null;
                data.setValue(frame);
                app.onCharacteristicChanged(gatt, data, frame);
            }
        });
    }

    private void acl(String action) {
        context.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
}
