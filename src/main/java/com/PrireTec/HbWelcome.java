/*
 * Splash screen that loads the app's settings and saved device records into StreamData, then
 * registers each entry of StreamData.addYDTs with an HbgkStreamClient on a background thread,
 * pausing 500 ms between devices. After one second it opens HbLive4Preview and finishes itself,
 * unless the splash is already finishing.
 */
package com.PrireTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.SaveRecord;
import com.Player.Core.HbgkStreamClient;
import com.Player.Source.TDeviceInfor_HBGK;

public class HbWelcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_welcome);

		initComponent();
	}

	public void initComponent() {
		StreamData.InitAppData(this);

		StreamData.tmpHbgkStreamClient = new HbgkStreamClient();
		StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
		
		
		// With no saved devices, saveYDTRecordXml is called with the current addYDTs list;
		// otherwise addYDTs is reloaded from the YDTDevice file.
		if (StreamData.nodeList.size() == 0) {
			SaveRecord.saveYDTRecordXml(StreamData.YDTDevice, StreamData.addYDTs);
		}else
		{
			StreamData.addYDTs = ReadRecord.readYDTRecord(StreamData.YDTDevice);
		}
		
		ReadRecord.readEventRecord();
		

		new Thread(new Runnable() {

			@Override
			public void run() {

				HbgkStreamClient tmpHbgkStreamClient = new HbgkStreamClient();
				
				TDeviceInfor_HBGK infor_HBGK;
				
				for (int i=0; i < StreamData.addYDTs.size(); i++) {
					
					infor_HBGK = StreamData.addYDTs.get(i);
					// The device IP is used when the stream IP is empty; nStreamPort is the port
					// either way.
					if ("".equals(infor_HBGK.strStreamIP)) {
						tmpHbgkStreamClient.AddDevToServer(infor_HBGK, infor_HBGK.strDevIP, infor_HBGK.nStreamPort, 1);
					} else {
						tmpHbgkStreamClient.AddDevToServer(infor_HBGK, infor_HBGK.strStreamIP, infor_HBGK.nStreamPort, 1);
					}
					
					
					
					try {
						// With n devices the loop takes about n times 0.5 s and can still be
						// running after the splash has closed.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		// The Handler is created on the main thread, so the preview is started on it after 1000
		// ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Back during the splash has finished it; the preview then stays closed.
				if (HbWelcome.this.isFinishing()) {
					return;
				}
				Intent intent = new Intent(HbWelcome.this, HbLive4Preview.class);
				HbWelcome.this.startActivity(intent);
				HbWelcome.this.finish();
			}
		}, 1000);
	}

}
