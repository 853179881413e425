/*
 * Shows the stored playback options on one screen and writes them back. onCreate reads an
 * OptionInfo with Option.Read, and InitView copies each field into a checkbox or radio button
 * while keeping dependent controls in step. The alarm-type radios are enabled only while alarm is
 * on, and the all-windows auto-play row shows only while auto-play is on. Save copies every widget
 * back into the same OptionInfo and persists it with Option.Save.
 */
package com.PrireTec;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;

public class HbOptionSetting extends Activity {

	private Button btnBack ; 
	private Button btnSave ;
	private OptionInfo info; 
	private CheckBox cbScreen; //全屏
	private CheckBox cbAlarm ; //是否报警
	private CheckBox cbAudio ; //是否开启声音
	private CheckBox ckAllAuto; // 记录是否全部多窗口自动恢复播放
	
	private RadioButton rbOnce; // 一次报警
	private RadioButton rbRecycle; // 循环报警
	
	private RadioButton rbRealTime ; // 实时 
	private RadioButton rbSmoooth; // 流畅
	
	private RadioButton rbMainEcode; //主码流
	private RadioButton rbsubEcode; //子码流
	
	private CheckBox cbAutoPlay;
	private View layout_AllAuto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_option_setting);
		info = Option.Read(this);
		InitView(); 
	}
	public void InitView(){
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClick());
		
		cbScreen = (CheckBox)findViewById(R.id.cbscreen);
		cbAutoPlay = (CheckBox) findViewById(R.id.cbAutoPlay);
		rbOnce = (RadioButton)findViewById(R.id.rbOnce);
		rbRecycle = (RadioButton)findViewById(R.id.rbRecycle);
		rbSmoooth = (RadioButton)findViewById(R.id.rbflow);
		rbRealTime = (RadioButton)findViewById(R.id.rbreal);
		rbMainEcode = (RadioButton)findViewById(R.id.rbmain_ecode);
		rbsubEcode = (RadioButton)findViewById(R.id.rbsub_ecode);
		layout_AllAuto = findViewById(R.id.rlRow51);
		
		
		cbScreen.setChecked(info.IsScreenScale);
		cbAutoPlay.setChecked(info.IsAuto);
		ckAllAuto = (CheckBox)findViewById(R.id.cbAllAutoPlay);
		ckAllAuto.setChecked(info.IsAllAuto);
		// This listener is attached after setChecked, so no callback fires for the stored value;
		// the visibility block below sets the row's first state.
		cbAutoPlay.setOnCheckedChangeListener(new OnChange());
		if (info.IsAuto) {
			layout_AllAuto.setVisibility(View.VISIBLE);
		} else {
			layout_AllAuto.setVisibility(View.GONE);
		}
		if(info.IsAlarm){
			rbOnce.setEnabled(true);
			rbRecycle.setEnabled(true);
		}
		else{
			rbOnce.setEnabled(false);
			rbRecycle.setEnabled(false);
		}
		// Any AlarmType other than ONCE shows as recycle.
		if(info.AlarmType == OptionInfo.ONCE){
			rbOnce.setChecked(true);
			rbRecycle.setChecked(false);
		}
		else{
			rbOnce.setChecked(false);
			rbRecycle.setChecked(true);
		}
			
		
		if(info.IsRealTime){
			rbRealTime.setChecked(true);
			rbSmoooth.setChecked(false);
		}
		else{
			rbRealTime.setChecked(false);
			rbSmoooth.setChecked(true);
		}
		if(info.IsMainEcode)
			rbMainEcode.setChecked(true);
		else
			rbsubEcode.setChecked(true);
		
		cbAudio = (CheckBox)findViewById(R.id.cbAudio);
		cbAudio.setChecked(info.IsAudio);
		cbAlarm = (CheckBox)findViewById(R.id.cbAlarm);
		// The listener is attached before setChecked, but CompoundButton calls it only when the
		// state changes, so the enable block above still covers a stored value that matches the
		// layout's initial state.
		cbAlarm.setOnCheckedChangeListener(new OnChange()); 
		cbAlarm.setChecked(info.IsAlarm);
	}
	/**
	 * 保存
	 */
	public void Save(){
		// Every field is read back, AlarmType included, even while alarm is off.
		info.IsAlarm = cbAlarm.isChecked();
		// 1: 一次报警, 2: 循环报警
		info.AlarmType = rbOnce.isChecked() ? OptionInfo.ONCE : OptionInfo.RECYCLE;
		info.IsAudio = cbAudio.isChecked();
		info.IsRealTime = rbRealTime.isChecked();
		info.IsScreenScale = cbScreen.isChecked();
		info.IsAuto = cbAutoPlay.isChecked();
		info.IsMainEcode = rbMainEcode.isChecked();
		info.IsAllAuto  = ckAllAuto.isChecked();
		// The screen closes only after a successful save; on failure it stays open with no
		// message.
		if(Option.Save(info, this)){
			HbLive4Preview.showToast(this, getResources().getString(R.string.save_success));
			back();
		}
	}
	class OnChange implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Alarm is matched through cbAlarm's id and auto-play through R.id.cbAutoPlay; any
			// other button using this listener changes nothing.
			if(buttonView.getId() == cbAlarm.getId()){
				if(isChecked){
					rbOnce.setEnabled(true);
					rbRecycle.setEnabled(true);
				}
				else{
					rbOnce.setEnabled(false);
					rbRecycle.setEnabled(false);
				}
			} else if(buttonView.getId() == R.id.cbAutoPlay){ // 多窗口播放
				if (isChecked) {
					layout_AllAuto.setVisibility(View.VISIBLE);
				} else {
					layout_AllAuto.setVisibility(View.GONE);
				}
			}

		}
		
	}
	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnBack:back();break;
			case R.id.btnSave:Save();break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)  
	        {  
	            back();  
	        } 
		return super.onKeyDown(keyCode, event);
	}
	public void back(){
		finish();
	}
}
