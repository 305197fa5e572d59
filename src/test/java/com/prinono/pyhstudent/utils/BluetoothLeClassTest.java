/*
 * Robolectric test of BluetoothLeClass against a shadowed GATT link. A service with the scale's
 * data and command characteristics is built and offered on the link. The test opens the link
 * through the class and checks that services are discovered once connected. A write of the app's
 * own command must not reach onCharacteristicWrite, while a notification on the data
 * characteristic must arrive there as its bytes. Disconnecting has to close the GATT.
 */
package com.prinono.pyhstudent.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The scale link: discovery reaches its listener, and the scale's notifications (not the app's own writes) reach onCharacteristicWrite. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeClassTest {
    private static final String ADDRESS = "00:11:22:33:44:66";

    @Test
    public void routesNotificationsToOnCharacteristicWrite() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("1a2e0000-75b9-11e2-be05-0002a5d5c51b"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("1a2ea400-75b9-11e2-be05-0002a5d5c51b"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.fromString("29f11080-75b9-11e2-8bf6-0002a5d5c51b"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(command);

        final List<BluetoothGatt> discovered = new ArrayList<>();
        final List<String> frames = new ArrayList<>();
        // A Handler on the main looper, so callbacks passed through it run on the thread
        // Robolectric drives.
        BluetoothLeClass ble = new BluetoothLeClass(app, new Handler(Looper.getMainLooper()));
        assertTrue(ble.initialize());
        ble.setOnServiceDiscoverListener(new BluetoothLeClass.OnServiceDiscoverListener() {
            public void onServiceDiscover(BluetoothGatt gatt) {
                discovered.add(gatt);
            }
        });
        ble.setOnDataAvailableListener(new BluetoothLeClass.OnDataAvailableListener() {
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                frames.add(Utils.bytesToHexString(characteristic.getValue()));
            }
        });

        // connect opens a GATT on the remote device with this address. The shadow then lists that
        // GATT, and it is the first one.
        assertTrue(ble.connect(ADDRESS));
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        // The service must be added before the connection is announced, so the discovery that
        // follows finds it.
        shadowOf(gatt).addDiscoverableService(service);
        // 连上后自己找服务
        shadowOf(gatt).notifyConnection(ADDRESS);
        // Discovery reached the listener exactly once, with this GATT.
        assertEquals(Arrays.asList(gatt), discovered);
        assertEquals(Arrays.asList(service), ble.getSupportedGattServices());

        // 应用写入身份: 写完的回执不是测量数据
        command.setValue(new byte[]{0x10, 0x01, 0x00, 0x1e, (byte) 0xaa});
        ble.writeCharacteristic(command);
        assertArrayEquals(new byte[]{0x10, 0x01, 0x00, 0x1e, (byte) 0xaa}, shadowOf(gatt).getLatestWrittenBytes());
        // The write went out, but its completion did not reach onCharacteristicWrite as data.
        assertTrue(frames.isEmpty());

        // 秤发来的通知交给 onCharacteristicWrite
        byte[] frame = new byte[19];
        // A 19-byte frame with only bytes 4 and 5 set and the rest zero.
        frame[4] = 0x02;
        frame[5] = (byte) 0x8f;
        data.setValue(frame);
        // Calls the GATT callback as the stack does for an incoming notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, frame);
        // bytesToHexString gives two lowercase hex digits per byte: 12 digits for bytes 0 to 5,
        // then 26 zeros for bytes 6 to 18, 38 in all.
        assertEquals(Arrays.asList("00000000028f" + "00000000000000000000000000"), frames);

        ble.disconnect();
        // disconnect must also close the GATT, not only drop the link.
        assertTrue(shadowOf(gatt).isClosed());
    }
}
