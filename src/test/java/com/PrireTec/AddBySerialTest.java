/*
 * Adds a device by serial from the live preview's add form, in its P2P mode. The serial is either
 * typed in or scanned from a QR code drawn into a camera frame. Each test opens the form through
 * openP2p. The tests check the toast, whether the form finishes, and what the device list file
 * holds, which starts with one device.
 */
package com.PrireTec;

import static com.PrireTec.ServerTest.awaitToast;
import static com.PrireTec.ServerTest.opened;
import static com.PrireTec.ServerTest.text;
import static com.PrireTec.ServerTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zijunlin.Zxing.Demo.AcCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

/** Jobs 13 (add device by serial) and 14 (scan a serial), from the live preview's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialTest extends Phone {

	/**
	 * A known serial is saved as the list's second device and named "Device 02". Its address joins
	 * host, port, serial and name with "@@". Its channel count is 1.
	 */
	@Test
	public void serialIsLookedUpAndSavedWithItsChannelCount() throws Exception {
		HbAddDevice add = openP2p();
		type(add, R.id.address, "SN20261212");
		add.findViewById(R.id.btnsure).performClick();
		awaitToast(add.getString(R.string.save_success));
		assertTrue(add.isFinishing());
		List<PlayNode> saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		assertEquals(2, saved.size());
		PlayNode node = saved.get(1);
		assertEquals("Device 02", node.getNodeName());
		assertEquals("127.0.0.1@@7000@@SN20261212@@Gate cam", node.getAddress());
		assertEquals(1, node.getMaxChannel());
		assertEquals("SN20261212", node.getVvDeviceName());
	}

	/**
	 * An unknown serial gets device_unexsit. With Phone.camera.allowed cleared, a known serial
	 * gets noPower. The form stays open both times, and the list keeps its one device.
	 */
	@Test
	public void unknownOrRefusedSerialIsNotSaved() throws Exception {
		HbAddDevice add = openP2p();
		type(add, R.id.address, "SN00000000");
		add.findViewById(R.id.btnsure).performClick();
		awaitToast(add.getString(R.string.device_unexsit));
		Phone.camera.allowed = false;
		type(add, R.id.address, "SN20261212");
		add.findViewById(R.id.btnsure).performClick();
		awaitToast(add.getString(R.string.noPower));
		assertFalse(add.isFinishing());
		assertEquals(1, ReadRecord.readRecord(StreamData.DeviceXmlname).size());
	}

	/**
	 * A code holding an sn= query parameter fills the serial from it and fills in the default user
	 * and password.
	 */
	@Test
	public void scannedCodeFillsTheForm() throws Exception {
		HbAddDevice add = openP2p();
		scan(add, "http://x/chtml?sn=SN20261212");
		assertEquals("SN20261212", text(add.getWindow().getDecorView(), R.id.address));
		assertEquals("admin", text(add.getWindow().getDecorView(), R.id.userid));
		assertEquals("888888", text(add.getWindow().getDecorView(), R.id.password));
		// A code that holds only the serial fills it in whole.
		scan(add, "SN2026");
		assertEquals("SN2026", text(add.getWindow().getDecorView(), R.id.address));
	}

	/** Scans the QR code of the given text with the add form's code button. */
	private static void scan(HbAddDevice add, String text) throws Exception {
		add.findViewById(R.id.btnCode).performClick();
		// The code button opens AcCode, and Phone.next brings it up.
		AcCode scanner = (AcCode) Phone.next(add);
		Camera.Size size = scanner.camera.getParameters().getPreviewSize();
		// An NV21 frame: a white picture with the QR code in its middle, then grey colour planes.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		// NV21 holds a full-size luma plane and then chroma at a quarter of its size. For example,
		// a 640 by 480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// 255 luma is white and 128 chroma is neutral, so the frame has no colour.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// This centres the 200 by 200 code, so the preview must be at least that large each way.
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Dark modules get luma 0; everything else stays white.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Feeding the frame to the camera's preview callback has the scanner decode it, then
		// finish with RESULT_OK.
		Shadows.shadowOf(scanner.camera).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
		// The scanner's result is handed back to the form as the system would, and the form then
		// fills its fields.
		Shadows.shadowOf(add).receiveResult(scanner.getIntent(), Activity.RESULT_OK,
				Shadows.shadowOf(scanner).getResultIntent());
	}

	private static HbAddDevice openP2p() throws Exception {
		HbLive4Preview live = Phone.start();
		live.findViewById(R.id.liveAddDevice).performClick();
		HbAddDevice add = (HbAddDevice) opened(live);
		// This switches the form to its serial mode.
		add.findViewById(R.id.p2pCloud).performClick();
		return add;
	}
}
