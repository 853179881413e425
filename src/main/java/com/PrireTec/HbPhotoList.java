/*
 * Lists the photos found in Config.IMAGE_DIR as a grid and lets the user delete a selection of
 * them. A background thread builds the static list data from the file paths
 * LocalFile.GetMatchExtFiles returns for "jpeg", with no bitmaps yet, and posts INIT_LIST to the
 * main-thread handler. The handler builds the ImageAdapter and grid, then starts ImageLoadTask to
 * fill in thumbnails. The first press of btnEdit enters edit mode. The second copies the adapter's
 * selection flags into the items and runs ImageDeleteTask, which deletes the files and triggers a
 * rescan. HbPhotoShow reads and edits the same static list by grid position.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.PrireTec.adapter.ImageAdapter;
import com.PrireTec.entity.MediaListItem;
import com.PrireTec.utils.Config;
import com.PrireTec.utils.LocalFile;
import com.PrireTec.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HbPhotoList extends Activity {
	/**
	 * Shared with HbPhotoShow, which indexes it by the grid position passed in the intent;
	 * onCreate replaces it with a new empty list each time.
	 */
	public static List<MediaListItem> data = null;
	private GridView list;
	private ImageAdapter adapter;
	private ProgressDialog dlgBusy;
	private Button btnBack;
	private Button btnEdit;
	private TextView tvTitle;
	public View lay_chooseAll;
	public CheckBox chooseAll;
	private Handler handler;
	/**
	 * The two what codes MyHandler handles, sent from the loader thread.
	 */
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private boolean isEdit = false;
	/**
	 * Screen size in pixels, handed to every ImageAdapter built by the handler.
	 */
	private int wigth = 0, height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_photo_list);
		DisplayMetrics dm = new DisplayMetrics();//新建一DisplayMetrics对象

		getWindowManager().getDefaultDisplay().getMetrics(dm);//取得窗口属性
		this.wigth=dm.widthPixels;
		this.height=dm.heightPixels;
		// Replaced before the loader thread starts, so the thread appends to this fresh list.
		data = new ArrayList<MediaListItem>();
		handler = new MyHandler();
		lay_chooseAll = findViewById(R.id.layout_choose_all);
		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new OnClick());
		chooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// adapter is only set once the handler has received INIT_LIST or CREATE_FAILE; the
				// checkbox sits in lay_chooseAll, which is shown only in edit mode.
				adapter.setAllSelected(isChecked);
			}

		});
		
		if (dlgBusy == null) {
			dlgBusy = new ProgressDialog(this);
			dlgBusy.setCancelable(false);
			dlgBusy.setTitle(getString(R.string.loading_list));
			dlgBusy.setMessage(getString(R.string.wait_list));
		}
		// Dismissed by MyHandler on either message the loader thread sends.
		dlgBusy.show();
		new LoadDataThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning here always leaves edit mode; the refresh shows changes HbPhotoShow made to
		// the shared list, such as removed entries.
		isEdit=false;
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();//界面刷新
		}
		setEditState(isEdit);
	}

	void setEditState(boolean isShow)
	{
		if(isShow)
		{
			btnEdit.setBackgroundResource(R.drawable.hb_delete);
			lay_chooseAll.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_chooseAll.setVisibility(View.GONE);
			btnEdit.setBackgroundResource(R.drawable.hb_edit);
		}
	}
	public class OnClick implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				GoBack();
				break;
			case R.id.btnEdit:
				// Set when at least one flag is true; decides between deleting and the "select
				// something" toast.
				boolean isselected=false;
				if(isEdit)
				{
					isEdit=false;
					lay_chooseAll.setVisibility(View.GONE);
					btnEdit.setBackgroundResource(R.drawable.hb_edit);
					// Copies each adapter flag onto data.get(i), because ImageDeleteTask reads the
					// flags from the items; this needs adapter.isSelected to be no longer than
					// data.
					for (int i = 0; i < adapter.isSelected.length; i++) {
						Log.w("isSelected",i+"isSelected:"+adapter.isSelected[i]);
						data.get(i).isSelected=adapter.isSelected[i];
						if(adapter.isSelected[i]){
							isselected=true;
						}
					}
					// Edit mode has already been left here, so with nothing selected the toast
					// shows and the grid returns to normal.
					if(isselected){
						new ImageDeleteTask().execute();
					}else{
						HbLive4Preview.showToast(HbPhotoList.this, getResources().getString(R.string.tips_select));
					}
				}
				else{
					isEdit=true;
					btnEdit.setBackgroundResource(R.drawable.hb_delete);
					lay_chooseAll.setVisibility(View.VISIBLE);
				}
				// Runs after isEdit is updated in either branch, so the adapter always gets the
				// new state.
				adapter.setEdit(isEdit);//刷新列表
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Back works in two steps: from edit mode it only leaves edit mode; otherwise it closes the
	 * activity.
	 */
	public void GoBack() {
		if(isEdit)
		{
			isEdit=false;
			adapter.setEdit(isEdit);//刷新列表
			btnEdit.setBackgroundResource(R.drawable.hb_edit);
			lay_chooseAll.setVisibility(View.GONE);
		}
		else
		{
			finish();
		}		
	}
	/**
	 * 打开图片
	 * @param fileName
	 */
	public void OpenImage(String fileName)
	{
		System.out.println("文件名："+fileName);
        Intent it=new Intent(Intent.ACTION_VIEW);
        File f=new File(fileName);
        Uri uri=Uri.fromFile(f);
        it.setDataAndType(uri,"image/*");
        startActivity(it);
	}
	/**
	 * 添加到本地图片列表
	 * @param bmp
	 * @param fileName
	 * @param des
	 */
	public void AddPicture(Bitmap bmp,String fileName,String des)
	{
		MediaListItem item=new MediaListItem();
		item.bmp=bmp;
		item.fileName=fileName;
		item.description=des;
		data.add(item);
	}
	/**
	 * 尝试将SD卡中的图片文件读取出来进行显示
	 */
	public void LoadMediaData()
	{
		// The scan only runs when CreateDirectory returns true; otherwise CREATE_FAILE reaches the
		// handler.
		if(LocalFile.CreateDirectory(Config.IMAGE_DIR))
		{
		List<String> files = LocalFile.GetMatchExtFiles(Config.IMAGE_DIR, "jpeg");
			for (int i = 0; i < files.size(); i++) {
				String fileName = files.get(i);
				// Keeps the text after the last slash, e.g. "/dir/a.jpeg" gives "a.jpeg"; with no
				// slash, lastIndexOf gives -1 and the whole path is kept.
				String name = fileName.substring(fileName.lastIndexOf("/") + 1);
				Bitmap bmp=null;//先不加载图片，缩略图随后再加载
				String des = name;
				AddPicture(bmp, fileName, des);
			}
			// Runs on the loader thread; the handler was created on the main thread, so the
			// message moves the grid setup onto the UI thread.
			Message msg = Message.obtain();
			msg.what = INIT_LIST;
			handler.sendMessage(msg);
		}
		else{
			handler.sendEmptyMessage(CREATE_FAILE);
		}
	}
	class LoadDataThread extends Thread {
		@Override
		public void run() {
			LoadMediaData();
		}
	}
	public class ImageLoadTask extends AsyncTask<Void, Void, Void>{
		// Taken on the main thread, as HbPhotoShow may remove entries from data meanwhile.
		private final List<MediaListItem> items = new ArrayList<MediaListItem>(data);
		@Override
		protected Void doInBackground(Void... params) {
			// Each thumbnail is decoded at 50 by 50, and publishProgress after each one lets the
			// grid refresh as thumbnails arrive.
			for (int i = 0; i < items.size(); i++) {
				MediaListItem item = items.get(i);
				item.bmp=Utility.GetThumbImage(item.fileName,50,50);
				publishProgress();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
		}
	}
	class MyHandler extends Handler {
		@Override
		public void handleMessage (Message msg)   
		{
			if (msg.what == INIT_LIST) {
				// The adapter wraps the same data list object, so later changes to data show up on
				// notifyDataSetChanged.
				adapter = new ImageAdapter(HbPhotoList.this, data,wigth,height);
				if(data.size()==0){
					HbLive4Preview.showToast(HbPhotoList.this, getResources().getString(R.string.none_files));
				}
				list = (GridView) findViewById(R.id.gridview);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClick());
				adapter.setEdit(isEdit);
				dlgBusy.dismiss();
				// Thumbnails start loading only after the grid and adapter exist, since
				// onProgressUpdate calls into adapter.
				new ImageLoadTask().execute();
			} else if (msg.what == CREATE_FAILE) {
				// An empty adapter, so the edit and choose-all buttons still have one to work on.
				adapter = new ImageAdapter(HbPhotoList.this, data,wigth,height);
				HbLive4Preview.showToast(HbPhotoList.this, "无法创建访问SD卡内容");
				dlgBusy.dismiss();
			}
			super.handleMessage(msg);
		}
	}
	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent it =new Intent(HbPhotoList.this,HbPhotoShow.class);
			// The index into data that HbPhotoShow uses to pick the photo to show.
			it.putExtra("position", position);
			startActivity(it);
		}
	}
	public class ImageDeleteTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Works on the isSelected flags copied from the adapter; only files are deleted here,
			// list entries are not removed. False when a file could not be deleted.
			boolean deleted = true;
			for (int i = 0; i < data.size(); i++) {
				if(data.get(i).isSelected){
					// The &= is non-short-circuit, so every selected file is still tried, and one
					// failure keeps the result false.
					deleted &= delete(i);
				}
			}
			return deleted;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			HbLive4Preview.showToast(HbPhotoList.this, getResources().getString(result ? R.string.delete_success : R.string.delete_device_fail));
			// The list is emptied and rescanned from disk, so it shows only the files that remain;
			// the grid lets go of it meanwhile and gets it back with the new adapter.
			list.setAdapter(null);
			// data is cleared on the main thread before the new loader thread appends to it and
			// posts INIT_LIST, which builds a new adapter.
			data.clear();
			new LoadDataThread().start();
			super.onPostExecute(result);
		}
		
	}
	
	public boolean delete(int position){
		System.out.println("调用了删除方法没有方法~~~~~~~~~~~~~");
		// Uses the index into data; the result is File.delete's true or false.
		File file = new File(data.get(position).fileName);
		return file.delete();
	}
	/**
	 * Returns the first item whose path matches ignoring case, or null when none does.
	 */
	public MediaListItem GetItemByName(String fileName)
	{
		for(int i=0;i<data.size();i++)
		{
			MediaListItem item=data.get(i);
			if(item.fileName.equalsIgnoreCase(fileName))
			{
				return item;
			}
		}
		return null;
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean b=false;
		// The back key is always consumed here, so leaving the activity goes through GoBack's two
		// steps.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			   GoBack();
			   b=true;
		}
		else{
			b= super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
