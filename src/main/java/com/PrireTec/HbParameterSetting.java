/*
 * Shows and edits one channel's device settings for a node passed in the launching intent.
 * getSettingInfo builds a DvrSettingCore on a worker thread, reads the channel count and the first
 * TDvrInfoSetting into the shared field info, and posts a message to the handler, which fills
 * every row on the main thread. Each row opens a single-choice dialog through setChooseItem, and
 * the seek bars, audio check box and address field write their values straight into info.
 * settingType picks whether the R-prefixed main-stream fields or the L-prefixed sub-stream fields
 * are read and written. Save sends the whole info back through the same core on another worker
 * thread.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.Show;
import com.PrireTec.entity.StreamData;
import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

import java.util.ArrayList;
import java.util.List;

//参数设置
public class HbParameterSetting extends Activity implements View.OnTouchListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/* 录像类型 */
	String[] recordArray;
	String[] recordArrayValue;
	/* 质量 */
	String[] qualityArray;
	/* 码流 */
	String[] streamArray;
	/* 分辨率 */
	String[] resolutionArray;
	/* 显示用的码率值 */
	String[] bitRateArray;
	/* 所有分辨率值 */
	String[] allResolutionArray;
	/* 帧数 */
	String[] frameArray;
	/* 码率原始值 */
	String[] allBitRateArray;

	/**
	 * Built by the handler as "CH1" to "CHn" from the reported channel count, so an entry's index
	 * equals the 0-based channel id.
	 */
	String[] channelArray;

	/**
	 * Loaded from resources and indexed directly by info.BaudRate, so its order must match the
	 * device's baud-rate codes.
	 */
	String[] baudRateArray;

	/**
	 * Filled by setPortcol from the comma-separated info.ProtocolName and indexed by
	 * info.Protocol.
	 */
	String[] protcolArray;

	/**
	 * Searched by getDataBitPosition; for example a DataBit of 7 maps to position 1.
	 */
	String[] dataBitArray = new String[] { "8","7","6","5" };

	/**
	 * Each text view shows the current value of one settings row; the chooser dialogs overwrite
	 * them with the picked label.
	 */
	TextView channel, recordType, type, resolution, image, frame, stream,
			videoRate, tLiangDu, tDuiBi, tBaohe, tSedu, tWaveRate, tRuleName;

	EditText cName;

	private EditText serverAddress;

	CheckBox audio;

	/**
	 * Row containers: onTouch tints them while pressed and opens the matching chooser on release.
	 */
	View vChannel;
	View vRecordType;
	View vType;
	View vCName;
	View vResolution;
	View vImage;
	View vFrame;
	View vStream;
	View vAudio;
	View vVideoRate;
	View vBaudRate;
	View vProtcol;

	SeekBar sLiangDu, sDuiBi, sBaohe, sSedu;

	Context con;

	/**
	 * The one settings record being edited. Every chooser, seek bar and the check box write into
	 * it, and saveData sends it whole. Each fetch replaces it, so edits not yet saved are dropped
	 * when the channel or record type changes.
	 */
	private TDvrInfoSetting info;
	/**
	 * Passed as the record-type code to the first fetch; getRecordType maps 15 to index 4, which
	 * matches the starting recordTypeIndex.
	 */
	int settingRecordType = 15;
	/**
	 * The first fetch asks for channel 0, which setStreamType shows as "CH 1".
	 */
	int channelNumeber = 0;
	/**
	 * Written by the fetch thread before it posts updata; the handler copies it into the node.
	 */
	int Maxchannel = 0;
	AlertDialog.Builder choose;

	/**
	 * 0 selects the main-stream R fields; any other value selects the sub-stream L fields, both
	 * for display and for every edit.
	 */
	int settingType = 0;

	ProgressDialog pd;

	PlayNode node;

	/**
	 * Message codes sent from the worker threads to the handler.
	 */
	static final int updata = 0;
	static final int failed = 1;
	static final int SUBMITE = 3;
	static final int SUBMITE_FAILED = 4;

	/**
	 * Index into recordArray. setrecordType shows the label at this index, and saveData turns it
	 * back into info.RecordType.
	 */
	int recordTypeIndex = 4;

	/**
	 * Created by each fetch and reused by saveData, so a save goes through the core of the most
	 * recent fetch.
	 */
	DvrSettingCore settingCore;

	/**
	 * The handler is created with the activity on the main thread, so the worker threads post here
	 * to touch views. Every message comes from an operation that showed pd, so pd is cancelled
	 * first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.cancel();
			switch (msg.what) {
			case updata:
                // The device-reported channel count replaces the node's value before the list is
                // built; for example 4 yields CH1 to CH4.
                node.setMaxChannel(Maxchannel);
				channelArray = new String[node.getMaxChannel()];
				for (int i = 0; i < channelArray.length; i++) {
					channelArray[i] = "CH" + (i + 1);
				}
				// These setters read the freshly fetched info, so they run only after updata.
				setStreamType();
				setrecordType();
				setImageSetting();
				setBaudRate();
				setPortcol();
				setAddress();
                // An NVR (IsNvr == 1) hides the record-type row, the channel-name row and the
                // layout_no_nvr block; any other value shows them.
                if(info.IsNvr == 1){
                    vRecordType.setVisibility(View.GONE);
                    vCName.setVisibility(View.GONE);
                    findViewById(R.id.layout_no_nvr).setVisibility(View.GONE);
                }else{
                    vRecordType.setVisibility(View.VISIBLE);
                    vCName.setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_no_nvr).setVisibility(View.VISIBLE);
                }
				break;
			// Without settings there is nothing to edit, so the screen closes.
			case failed:
				Show.toast(con, R.string.get_device_info_failed);
				finish();
				break;
			case SUBMITE:
				Show.toast(con, R.string.save_success);
				break;
			case SUBMITE_FAILED:
				Show.toast(con, R.string.set_fail);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_parameter_setting);
		con = this;
		initeView();
		// Not cancelable, so the user cannot act on the rows while a fetch or save is running.
		pd = new ProgressDialog(this);

		pd.setCancelable(false);
		choose = new AlertDialog.Builder(this);

		// The node supplies the address, port and credentials for every fetch and save.
		node = (PlayNode) getIntent().getSerializableExtra("node");
		Log.e("node.getMaxChannel()", "node.getMaxChannel() is:" + node.getMaxChannel());
		// Position i in this array matches support flag i in R/LSupportVideoSize and resolution
		// code i + 1.
		allResolutionArray = getResources().getStringArray(
				R.array.setting_resolution);
		recordArray = getResources().getStringArray(R.array.video_array);
		recordArrayValue = getResources().getStringArray(
				R.array.video_array_vuale);
		qualityArray = getResources().getStringArray(
				R.array.strings_record_quality);
		streamArray = getResources().getStringArray(R.array.stream_vuale);
		baudRateArray = getResources().getStringArray(R.array.baudrate);

		// The first fetch uses channel 0 and record-type code 15.
		getSettingInfo(channelNumeber, settingRecordType);

	}

	/**
	 * Looks up every view and attaches the listeners. It must run after setContentView, which
	 * onCreate calls first.
	 */
	public void initeView() {
		vChannel = findViewById(R.id.lay_channel);
		vRecordType = findViewById(R.id.lay_record);

		vType = findViewById(R.id.lay_type);
		vCName = findViewById(R.id.lay_channel_name);
		vResolution = findViewById(R.id.lay_resolu);
		vImage = findViewById(R.id.lay_image);
		vFrame = findViewById(R.id.lay_frame);

		vStream = findViewById(R.id.lay_stream);
		vAudio = findViewById(R.id.lay_audio);
		vVideoRate = findViewById(R.id.lay_video);
		vBaudRate = findViewById(R.id.lay_baud_rate);
		vProtcol = findViewById(R.id.lay_protoco);

		vChannel.setOnTouchListener(this);
		vRecordType.setOnTouchListener(this);
		vType.setOnTouchListener(this);
		vCName.setOnTouchListener(this);
		vResolution.setOnTouchListener(this);
		vImage.setOnTouchListener(this);
		vFrame.setOnTouchListener(this);
		vStream.setOnTouchListener(this);
		vAudio.setOnTouchListener(this);
		vVideoRate.setOnTouchListener(this);
		vBaudRate.setOnTouchListener(this);
		vProtcol.setOnTouchListener(this);

		// 文本
		channel = (TextView) findViewById(R.id.channel);
		recordType = (TextView) findViewById(R.id.record_type);
		type = (TextView) findViewById(R.id.setting_type);
		resolution = (TextView) findViewById(R.id.resolution);
		image = (TextView) findViewById(R.id.image_quality);
		frame = (TextView) findViewById(R.id.frame);
		stream = (TextView) findViewById(R.id.stream);
		videoRate = (TextView) findViewById(R.id.video_rate);

		cName = (EditText) findViewById(R.id.channel_name);
		audio = (CheckBox) findViewById(R.id.audio);
		audio.setOnCheckedChangeListener(this);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		tLiangDu = (TextView) findViewById(R.id.text_liang);
		tDuiBi = (TextView) findViewById(R.id.text_duibi);
		tBaohe = (TextView) findViewById(R.id.text_baohe);
		tSedu = (TextView) findViewById(R.id.text_sedu);

		tWaveRate = (TextView) findViewById(R.id.text_wave_rate);
		tRuleName = (TextView) findViewById(R.id.text_rule_name);
		serverAddress = (EditText) findViewById(R.id.serverAddress);

		// Limits the address field to at most 255 as the user types.
		serverAddress.addTextChangedListener(new TextWatcher() {

			String nums = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (start > 1) {
					if (Integer.parseInt(s.toString()) > 255) {
						return;

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s == null || s.equals("")) {
					return;
				}

				// If parsing fails, a stays 0, so empty or non-numeric text is left as it is.
				int a = 0;
				try {
					a = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}

				// For example, typing 300 is replaced by "255". setText runs the watcher again,
				// which then sees 255 and stops.
				if (a > 255) {

					serverAddress.setText("255");

				}

			}
		});
		sLiangDu = (SeekBar) findViewById(R.id.seek_liang);
		sDuiBi = (SeekBar) findViewById(R.id.seek_duibi);
		sBaohe = (SeekBar) findViewById(R.id.seek_baohe);
		sSedu = (SeekBar) findViewById(R.id.seek_sedu);

		sLiangDu.setOnSeekBarChangeListener(this);
		sDuiBi.setOnSeekBarChangeListener(this);
		sBaohe.setOnSeekBarChangeListener(this);
		sSedu.setOnSeekBarChangeListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The core of the last fetch is released when the screen goes.
		if (settingCore != null)
			settingCore.StopandRelease();
		super.onDestroy();
	}

	/**
	 * 获取编辑的参数
	 * 
	 * @param channel
	 * @param code
	 */
	private void getSettingInfo(final int channel, final int code) {
		System.out.println(code + "uuuuuuu录像类型");
		// Shown on the UI thread. The handler cancels it whichever message the worker sends.
		pd.show();
		new Thread() {
			public void run() {
				// The core of the previous fetch is released before a new one replaces it.
				if (settingCore != null)
					settingCore.StopandRelease();
				// A fresh core is built and initialised with the node's credentials for every
				// fetch.
				settingCore = new DvrSettingCore(con, StreamData.HBGK);
				settingCore.InitParam(node.getAddress(), node.getPort(),
						node.getUserName(), node.getPasswrod(), 0);
				Maxchannel = settingCore.GetMaxChannel();
				// Only the first element is used. A null array, an empty array or a null first
				// element all post failed.
				TDvrInfoSetting[] dvrSettings = settingCore.GetDvrSettingEx(
						channel, code);
				if (dvrSettings != null && dvrSettings.length > 0) {
						if (dvrSettings[0] != null) {
							// info is set before updata is posted, so the handler reads the new
							// record.
							info = dvrSettings[0];
							System.out
									.println(info.RSupportVideoFPSMax[0] + "++++"
											+ info.RSupportVideoFPSMin[0]
											+ "++" + info.LSupportVideoFPSMin[0]
											+ "+++++" + info.LSupportVideoFPSMax[0]);
							handler.sendEmptyMessage(updata);
						} else
							handler.sendEmptyMessage(failed);
				} else
					handler.sendEmptyMessage(failed);
			};
		}.start();

	}

	void setStreamType() {

		// ChanelId is 0-based, so channel 0 is labelled "CH 1".
		cName.setText(info.ChannelName);
		channel.setText("CH " + (info.ChanelId + 1));
		if (settingType == 0) {

			type.setText(R.string.setting_stream_type_main);
			System.out.println(info.RStreamType + "222233+++++33333"
					+ info.LStreamType);
			// A stream type of 1 means audio on. setChecked may fire onCheckedChanged, which
			// writes the same value back to the stream picked by settingType.
			audio.setChecked(info.RStreamType == 1 ? true : false);
			setResolution(true);
			setQuality(true);
			setFrame(true);
			setStream(true);
			setBitRate(true);

		} else {
			Log.w("tag", "ci 分辨率:" + info.LSupportVideoSize.length);
			type.setText(R.string.setting_stream_type_sub);
			audio.setChecked(info.LStreamType == 1 ? true : false);
			setResolution(false);
			setQuality(false);
			setFrame(false);
			setStream(false);
			setBitRate(false);
		}
	}

	// 显示主次码流中的分辨率
	void setResolution(boolean isMain) {

		// Keeps only the labels whose support flag is 1. For example, flags {1,0,1} keep entries 0
		// and 2. The shown label uses the 1-based size code, so RVideoSize 3 shows
		// allResolutionArray[2].
		List<String> listValue = new ArrayList<String>();

		if (isMain) {
			for (int i = 0; i < info.RSupportVideoSize.length; i++) {
				if (info.RSupportVideoSize[i] == 1) {
					listValue.add(allResolutionArray[i]);
				}
			}
			String[] arrV = listValue.toArray(new String[listValue
					.size()]);
			resolution.setText(allResolutionArray[info.RVideoSize - 1]);
			resolutionArray = arrV;
		} else {
			for (int i = 0; i < info.LSupportVideoSize.length; i++) {
				
				Log.w("tag", "主 audio:" + info.LSupportVideoSize[0]);
				if (info.LSupportVideoSize[i] == 1) {
					
					listValue.add(allResolutionArray[i]);
				}
			}
			String[] arrV = listValue.toArray(new String[listValue
					.size()]);
			resolution.setText(allResolutionArray[info.LVideoSize - 1]);
			resolutionArray = arrV;
		}

	}

	/**
	 * Finds the current size's label in the filtered list, falling back to 0. With flags {1,0,1}
	 * and RVideoSize 3, the label of entry 2 sits at filtered position 1.
	 */
	int getSResolutionPosition() {
		int position = 0;
		if (settingType == 0) {
			for (int i = 0; i < resolutionArray.length; i++) {
				if (allResolutionArray[info.RVideoSize - 1]
						.equals(resolutionArray[i])) {
					position = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < resolutionArray.length; i++) {
				if (allResolutionArray[info.LVideoSize - 1]
						.equals(resolutionArray[i])) {
					position = i;
					break;
				}
			}
		}
		return position;

	}

	void setrecordType() {
		recordType.setText(recordArray[recordTypeIndex]);
	}

	/**
	 * Maps the record-type bit value to a chooser index: 1, 2, 4 and 8 give 0 to 3, and 15 or any
	 * other value gives 4.
	 */
	public int getRecordType() {
		System.out.println("info.RecordType:获取" + info.RecordType);
		int i = 4;
		if (info.RecordType == 1) {
			i = 0;
		} else if (info.RecordType == 2) {
			i = 1;
		} else if (info.RecordType == 4) {
			i = 2;
		} else if (info.RecordType == 8) {
			i = 3;
		} else if (info.RecordType == 15) {
			i = 4;
		}
		return i;
	}

	/**
	 * Maps a chooser index back to RecordType, the reverse of getRecordType: 1, 2, 4, 8 or 15.
	 */
	public void setRecordType(int i) {
		// An index outside 0 to 4 leaves RecordType unchanged.
		if (i == 0) {
			info.RecordType = 1;
		} else if (i == 1) {

			info.RecordType = 2;
		} else if (i == 2) {

			info.RecordType = 4;
		} else if (i == 3) {

			info.RecordType = 8;
		} else if (i == 4) {

			info.RecordType = 15;
		}
		System.out.println(info.RecordType + "info.RecordType:设置" + i);
	}

	void setQuality(boolean isMain) {
		if (isMain) {
			// Quality codes are 1-based, so code 1 shows qualityArray[0].
			image.setText(qualityArray[info.RVideoQuality - 1]);
		} else {
			image.setText(qualityArray[info.LVideoQuality - 1]);

		}
	}

	void setFrame(boolean isMain) {
		for (int i = 0; i < info.RSupportVideoFPSMin.length; i++) {
			System.out.println(info.RVideoFrameRate + "大小"
					+ info.RSupportVideoFPSMin[i] + "+"
					+ info.RSupportVideoFPSMax[i]);
		}
		// The frame range depends on the current resolution code. For example, min 1 and max 25
		// give 25 entries, "1" to "25".
		if (isMain) {
			int min = info.RSupportVideoFPSMin[info.RVideoSize - 1];
			int max = info.RSupportVideoFPSMax[info.RVideoSize - 1];
			System.out.println("大=" + max + "小" + min);
			frameArray = new String[max - min + 1];
			for (int i = 0; i < frameArray.length; i++) {
				frameArray[i] = String.valueOf(min + i);
			}
			frame.setText(String.valueOf(info.RVideoFrameRate));
		} else {
			int min = info.LSupportVideoFPSMin[info.LVideoSize - 1];
			int max = info.LSupportVideoFPSMax[info.LVideoSize - 1];
			System.out.println("大=" + max + "小" + min);
			frameArray = new String[max - min + 1];
			for (int i = 0; i < frameArray.length; i++) {
				frameArray[i] = String.valueOf(min + i);
			}
			frame.setText(String.valueOf(info.LVideoFrameRate));
		}
	}

	void setStream(boolean isMain) {
		if (isMain) {
			// BitrateType is used directly as a 0-based index into streamArray.
			stream.setText(streamArray[info.RBitrateType]);
		} else {
			stream.setText(streamArray[info.LBitrateType]);
		}
	}

	void setBitRate(boolean isMain) {
		for (int i = 0; i < info.RSupportVideoBitrate.length; i++) {
			Log.i("码率", "主：" + info.RSupportVideoBitrate[i]);
		}

		for (int i = 0; i < info.LSupportVideoBitrate.length; i++) {
			Log.i("码率", "次：" + info.LSupportVideoBitrate[i]);
		}
		if (isMain) {
			Log.w("tag", "主 LVideoBitRate:" + info.RVideoBitRate);
			// Each resolution's supported bit rates are one comma-separated string.
			String[] arrV = info.RSupportVideoBitrate[info.RVideoSize - 1]
					.split(","); // 所有码率值数组
			
			// The raw values are copied before arrV is rewritten into display strings. The two
			// arrays keep the same order, so a chooser index maps back to a raw value.
			allBitRateArray = arrV.clone();
			for (int i = 0; i < arrV.length; i++) {
				arrV[i] = changeValue(arrV[i]);
			}
			bitRateArray = arrV;
			videoRate.setText(changeValue(String.valueOf(info.RVideoBitRate)));
		} else {
			
			Log.w("tag", "次 LVideoBitRate:" + info.LVideoBitRate);
			String[] arrV = info.LSupportVideoBitrate[info.LVideoSize - 1]
					.split(",");
			allBitRateArray = arrV.clone();
			for (int i = 0; i < arrV.length; i++) {
				arrV[i] = changeValue(arrV[i]);
			}
			bitRateArray = arrV;
			videoRate.setText(changeValue(String.valueOf(info.LVideoBitRate)));
		}
	}

	/**
	 * setProgress may fire onProgressChanged, which writes progress + 1 (the same value) back into
	 * info. The labels are also set explicitly, so they are correct even when the progress does
	 * not change.
	 */
	protected void setImageSetting() {
        // 进度条从0开始，参数值从1开始 (-1)
		sLiangDu.setProgress(info.nBright - 1);
		sDuiBi.setProgress(info.nContrast - 1);
		sBaohe.setProgress(info.nSaturation - 1);
		sSedu.setProgress(info.nHue - 1);

		tLiangDu.setText("" + info.nBright);
		tDuiBi.setText("" + info.nContrast);
		tBaohe.setText("" + info.nSaturation);
		tSedu.setText("" + info.nHue);
	}

	protected void setBaudRate() {
		// BaudRate is a 0-based index into the resource array.
		tWaveRate.setText(baudRateArray[info.BaudRate]);
	}

	protected void setPortcol() {
		// For example, ProtocolName "A,B" with Protocol 1 shows "B".
		protcolArray = info.ProtocolName.split(",");
		tRuleName.setText(protcolArray[info.Protocol]);
	}

	protected void setAddress() {
		Log.w("address", "address: ----> " + info.Address);

		// The integer address is shown as text, and the field's watcher then caps it at 255.
		serverAddress.setText(String.valueOf(info.Address));

	}

	/**
	 * Matches the current bit rate against the raw values, falling back to position 0 when none
	 * matches.
	 */
	int getSbitRatePosition() {
		int position = 0;
		if (settingType == 0) {
			for (int i = 0; i < allBitRateArray.length; i++) {
				if (String.valueOf(info.RVideoBitRate)
						.equals(allBitRateArray[i])) {
					position = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < allBitRateArray.length; i++) {
				if (String.valueOf(info.LVideoBitRate)
						.equals(allBitRateArray[i])) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	int getSStreamPosition() {
		int position = 0;
		// BitrateType is already 0-based, the same index setStream uses.
		if (settingType == 0)
			position = info.RBitrateType;
		else
			position = info.LBitrateType;
		return position;
	}

	int getSImageQualityPosition() {
		int position = 0;
		// Quality codes are 1-based, so code 3 is position 2.
		if (settingType == 0)
			position = info.RVideoQuality - 1;
		else
			position = info.LVideoQuality - 1;
		return position;
	}

	/**
	 * The value is offset by the resolution's minimum frame rate, where frameArray starts.
	 */
	public int getSFramePosition() {
		int position = 0;
		// For example, a minimum of 5 and a frame rate of 12 give position 7, and frameArray[7] is
		// "12".
		if (settingType == 0)
			position = info.RVideoFrameRate - info.RSupportVideoFPSMin[info.RVideoSize - 1];
		else {
			position = info.LVideoFrameRate - info.LSupportVideoFPSMin[info.LVideoSize - 1];
		}
		return position;
	}

	int getDataBitPosition() {
		int position = 0;
		// If no entry matches DataBit, position 0 ("8") is returned.
		for (int i = 0; i < dataBitArray.length; i++) {
			if (info.DataBit == Integer.parseInt(dataBitArray[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	String changeValue(String value1) {
		int value;
		String s = "";

		// Null or empty input gives "0". Any other text must parse as an integer or a
		// NumberFormatException is thrown.
		if (value1 == null) {
			return s = "0";
		} else if (value1.length() == 0) {
			return s = "0";
		} else {
			value = Integer.parseInt(value1);

		}
		// Values are treated as kilo-units: 2048 gives "2M", 1536 gives "1.5M" (in the default
		// locale's number format), 1024 gives "1M" and 512 gives "512K".
		if (value > 1024) {
			if (value % 1024 == 0) {
				s = value / 1024 + "M";
			} else {
				s = String.format("%.1f", (double) value / 1024)
						+ "M";
			}

		} else {
			if (value == 1024) {
				s = "1M";
			} else {
				s = value1 + "K";
			}
		}
		return s;
	}

	void saveData() {

		String Cname = cName.getText().toString();
		// The limit is 30 bytes in the platform default encoding, not 30 characters, so multibyte
		// names reach it sooner.
		if (Cname.getBytes().length > 30) {
			Show.toast(this, R.string.channel_name_too_long);
			return;
		}
		// The chosen record-type index is turned back into its bit value before sending.
		setRecordType(recordTypeIndex);
		System.out.println("设置的录像类型是什么" + info.RecordType);
		
		// The watcher only clamps values above 255; an empty address is refused here.
		try {
			info.Address = Integer.valueOf(serverAddress.getText().toString());
		} catch (NumberFormatException e) {
			serverAddress.requestFocus();
			Show.toast(this, R.string.input_not_empty_address);
			return;
		}
		
		// All fields are written on the UI thread before the worker thread starts, and
		// Thread.start makes them visible to it.
		info.ChannelName = Cname;
		pd.show();
		new Thread() {
			public void run() {
				System.out.println("设置的录像类型是" + info.RecordType);
				// A return value above 0 counts as success. The core stays for further saves; the
				// next fetch or onDestroy releases it.
				int ret = settingCore.SetDvrSetting(info);
				System.out.println(ret + "test..olisjljjlll");
				if (ret > 0)
					handler.sendEmptyMessage(SUBMITE);
				else
					handler.sendEmptyMessage(SUBMITE_FAILED);
			};
		}.start();

	}

	public void setChooseItem(final TextView view, final int title,
			final String[] items, final int selected) {
		// One builder is reused. Each call resets the title and items and then shows a new dialog,
		// with selected as the preselected entry.
		choose.setTitle(getString(title));
		choose.setSingleChoiceItems(items, selected,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row label is updated first, and the view id then decides which info
						// field the pick goes to.
						view.setText(items[which]);
						switch (view.getId()) {
						case R.id.channel:
							// Picking a channel fetches that channel's settings with the current
							// record type, and the new record replaces info.
							getSettingInfo(which, info.RecordType);
							break;
						case R.id.record_type:
							setRecordType(which);
							// The index is kept for display and for saveData, and the same channel
							// is fetched again with the new record-type code.
							recordTypeIndex = which;
							System.out.println("channels："
									+ info.ChanelId + " info.RecordType:"
									+ info.RecordType);
							getSettingInfo(info.ChanelId,
									info.RecordType);
							break;
						case R.id.setting_type:

							// Switching between main and sub stream only redraws from info;
							// nothing is fetched.
							settingType = which;
							setStreamType();
							break;
						case R.id.resolution:
							// The label is mapped back to its 1-based size code, and then the
							// resolution, bit-rate and frame lists are rebuilt because their
							// ranges depend on the size.
							for (int i = 0; i < allResolutionArray.length; i++) {
								if (items[which]
										.equals(allResolutionArray[i])) {
									if (settingType == 0)
										info.RVideoSize = i + 1;
									else
										info.LVideoSize = i + 1;
									break;
								}
							}
							setResolution(settingType == 0 ? true : false);
							setBitRate(settingType == 0 ? true : false);
							setFrame(settingType == 0 ? true : false);
							break;
						case R.id.image_quality:
							// Chooser positions are 0-based and quality codes 1-based, so position
							// 0 is stored as 1.
							if (settingType == 0)
								info.RVideoQuality = which + 1;
							else
								info.LVideoQuality = which + 1;
							setQuality(settingType == 0 ? true : false);
							break;
						case R.id.frame:
							if (settingType == 0)
								info.RVideoFrameRate = Integer
										.parseInt(items[which]);
							else
								info.LVideoFrameRate = Integer
										.parseInt(items[which]);
							setFrame(settingType == 0 ? true : false);
							break;
						case R.id.stream:
							if (settingType == 0)
								info.RBitrateType = which;
							else
								info.LBitrateType = which;
							break;
						case R.id.video_rate:
							// The raw value at the same index is parsed, because display strings
							// such as "2M" are not numbers.
							if (settingType == 0)
								info.RVideoBitRate = Integer
										.parseInt(allBitRateArray[which]);
							else
								info.LVideoBitRate = Integer
										.parseInt(allBitRateArray[which]);
							setBitRate(settingType == 0 ? true : false);
							break;
						case R.id.text_wave_rate:
							// The baud-rate position is stored directly as the code setBaudRate
							// indexes with.
							info.BaudRate = which;
							setBaudRate();
							break;
						case R.id.text_rule_name:
							info.Protocol = which;
							setPortcol();
							break;
						}
						dialog.cancel();
					}
				});
		// A null listener on the negative button just closes the dialog.
		choose.setNegativeButton(R.string.negative, null).show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event on a row updates its tint, but a chooser opens only on ACTION_UP. Returning
		// true consumes the gesture so the row receives the release.
		int action = event.getAction();
		switch (v.getId()) {
		case R.id.lay_channel:
			setBG(vChannel, action);
			if (action == MotionEvent.ACTION_UP) {
				// ChanelId is 0-based, matching the index of the channelArray entries.
				setChooseItem(channel, R.string.channel, channelArray,
						info.ChanelId);
			}
			break;
		case R.id.lay_record:
			setBG(vRecordType, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(recordType, R.string.record_type, recordArray,
						recordTypeIndex);
			}
			break;
		case R.id.lay_type:
			setBG(vType, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(type, R.string.setting_type,
						getResources().getStringArray(R.array.settingtype),
						settingType);
			}
			break;

		case R.id.lay_resolu:
			setBG(vResolution, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(resolution, R.string.resolution,
						resolutionArray, getSResolutionPosition());
			}
			break;
		case R.id.lay_image:
			setBG(vImage, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(image, R.string.image_quality, qualityArray,
						getSImageQualityPosition());
			}
			break;
		case R.id.lay_frame:
			setBG(vFrame, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(frame, R.string.frame, frameArray,
						getSFramePosition());
			}
			break;
		case R.id.lay_stream:
			setBG(vStream, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(stream, R.string.stream, streamArray,
						getSStreamPosition());
			}
			break;
		case R.id.lay_video:
			setBG(vVideoRate, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(videoRate, R.string.video_rate, bitRateArray,
						getSbitRatePosition());
			}
			break;

		case R.id.lay_baud_rate:
			setBG(vBaudRate, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(tWaveRate, R.string.wave_rate, baudRateArray,
						info.BaudRate);
			}
			break;

		case R.id.lay_protoco:
			setBG(vProtcol, action);
			if (action == MotionEvent.ACTION_UP) {
				setChooseItem(tRuleName, R.string.rule_name, protcolArray,
						info.Protocol);
			}
			break;

		}

		return true;
	}

	private void setBG(View view, int action) {

		// Any action other than ACTION_DOWN, including move, up and cancel, restores the normal
		// background.
		if (action == MotionEvent.ACTION_DOWN) {
			view.setBackgroundResource(R.color.lay_setting);
		} else {
			view.setBackgroundResource(R.color.lay_setting_bg);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSave:
			saveData();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity is finished, and the event is still passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is ignored, so changes made by setProgress are stored the same way as drags:
		// progress 0 is value 1.
		switch (seekBar.getId()) {
		case R.id.seek_liang:
			tLiangDu.setText(String.valueOf(progress + 1));
			info.nBright = progress + 1;
			break;
		case R.id.seek_duibi:
			tDuiBi.setText(String.valueOf(progress + 1));
			info.nContrast = progress + 1;
			break;
		case R.id.seek_baohe:
			tBaohe.setText(String.valueOf(progress + 1));
			info.nSaturation = progress + 1;
			break;
		case R.id.seek_sedu:
			tSedu.setText(String.valueOf(progress + 1));
			info.nHue = progress + 1;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is written to whichever stream settingType currently selects, as 1 for checked
		// and 0 for unchecked.
		switch (buttonView.getId()) {
		case R.id.audio:
			if (isChecked) {
				if (settingType == 0)
					info.RStreamType = 1;
				else
					info.LStreamType = 1;
			} else {
				if (settingType == 0)
					info.RStreamType = 0;
				else
					info.LStreamType = 0;
			}
			break;
		}
	}
}
