/*
 * Lists the image or video files kept in a local folder, chosen by the "isImage" extra, and lets
 * the user open, search and delete them. onCreate shows a busy dialog and starts LoadDataThread,
 * which fills data off the UI thread and then posts INIT_LIST, or CREATE_FAILE if the folder
 * cannot be made, to MyHandler. Only the handler builds the MediaAdapter, binds the ListView and
 * dismisses the dialog, so the UI touches data only after loading ends. For images, ImageLoadTask
 * then fills in thumbnails one by one. Edit mode, search and deletion all swap or reuse the shared
 * adapter field, and a successful delete clears data and runs the load again.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireTec.adapter.MediaAdapter;
import com.PrireTec.entity.MediaListItem;
import com.PrireTec.entity.Show;
import com.PrireTec.utils.Config;
import com.PrireTec.utils.LocalFile;
import com.PrireTec.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HbMediaList extends Activity {
	/**
	 * True while the edit toolbar is shown; item taps open files only while it is false.
	 */
	private boolean isEdit = false;
	private Button btnBack;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnCancel;
	private Button btnSearch;
	
	private ListView list;
        public EditText input;

	private List<MediaListItem> data = null; // 显示的数据
	private List<MediaListItem> searchData = null; // 查找的数据源

	private MediaAdapter adapter;

	/**
	 * Message codes for MyHandler; the delete thread also posts -10 for success and -11 for
	 * failure.
	 */
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;

	private Handler handler;
	private ProgressDialog dlgBusy;
	private TextView tvTitle;
	/**
	 * One entry per row of MediaAdapter.list, set to -1 by MyHandler after every message it
	 * handles.
	 */
	public static int [] isSelected;
	private boolean isImage = true; // 类别
	/**
	 * Set by a search and cleared by GoBack; while true, Back restores the full list instead of
	 * closing the screen.
	 */
	public boolean isSearch = false ;
	public View lay_chooseAll;
	public CheckBox chooseAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_media_list);
		// A missing extra reads as false, so the screen then lists videos.
		isImage = getIntent().getBooleanExtra("isImage", false);
		data = new ArrayList<MediaListItem>();
		data.clear();
		handler = new MyHandler();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (isImage) {
			tvTitle.setText(R.string.main_category_image);
		} else {
			tvTitle.setText(R.string.main_category_video);
		}
		
		lay_chooseAll = findViewById(R.id.layout_choose_all);
		chooseAll = (CheckBox) findViewById(R.id.choose_all);
		
		input = (EditText)findViewById(R.id.search_input);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClick());
		
		
		tvTitle.requestFocus();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new OnClick());
		btnDelete = (Button) findViewById(R.id.btnDeleteSome);
		btnDelete.setOnClickListener(new OnClick());
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClick());

		// The dialog cannot be cancelled and is shown before the load thread starts; MyHandler
		// dismisses it on INIT_LIST or CREATE_FAILE.
		dlgBusy = new ProgressDialog(this);
		dlgBusy.setCancelable(false);
		dlgBusy.setTitle(getString(R.string.loading_list));
		dlgBusy.setMessage(getString(R.string.wait_list));
		dlgBusy.show();
		new LoadDataThread().start();

		// 是否选择全部
		chooseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				adapter.setAllChecked(isChecked);
			}
		});
	}
	
	/**
	 * Builds a new list of the items in data whose getFileName() contains keyword, ignoring case
	 * by lowering both sides, and leaves data unchanged; the keyword "CLIP" matches an item whose
	 * file name contains "clip".
	 */
	public List<MediaListItem> SearchByWord(String keyword) {
		List<MediaListItem> list = new ArrayList<MediaListItem>();
		for (int i = 0; i < data.size(); i++) {
			MediaListItem info = data.get(i);
			if (info.getFileName().toLowerCase()
					.contains(keyword.toLowerCase())) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 点击返回按钮
	 */
	public void GoBack() {
		
		// Leaving a search clears the box and binds a fresh adapter over the full data; otherwise
		// the screen closes.
		if (isSearch) {
			isSearch = false;
			input.setText("");
			adapter = new MediaAdapter(data, this, Config.VIDEO_DIR);
			list.setAdapter(adapter);
		} else {
			finish();
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks only open a file outside edit mode. The row is read from the list shown, which
			// is the search result while one is shown.
			if (!isEdit) {
				MediaListItem item = (MediaListItem) parent.getItemAtPosition(position);
				if (isImage) {
					// 打开图片
					OpenImage(item.fileName);
				} else {
					// 打开视频
					OpenMp4(item.fileName);
				}
			}
		}
	}

	/**
	 * 打开视频
	 */
	public void OpenMp4(String fileName) {
		// The path reaches HbLocalVideoPlay as the "fileName" extra.
		Intent intent = new Intent(this, HbLocalVideoPlay.class);
		intent.putExtra("fileName", fileName);
		System.out.println("发过去的的：：~~~！~" + fileName);
		startActivity(intent);
	}

	/**
	 * 打开本地图片
	 */
	public void OpenImage(String fileName) {
		System.out.println("文件名：" + fileName);
		Intent it = new Intent(Intent.ACTION_VIEW);
		File f = new File(fileName);
		Uri uri = Uri.fromFile(f);
		it.setDataAndType(uri, "image/*");
		startActivity(it);
	}

	/**
	 * 添加图片
	 */
	public void AddPicture(Bitmap bmp, String name, String fileName, String des) {
		// Items are appended in file order; callers run on LoadDataThread, so data grows off the
		// UI thread before INIT_LIST is posted.
		MediaListItem item = new MediaListItem();
		item.name = name;
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = des;
		data.add(item);
	}

	/**
	 * 读取媒体文件
	 */
	public void LoadMediaData() {
		List<String> files;
		if (isImage) {
			// 获取图片文件
			// If the folder cannot be created, only CREATE_FAILE is posted, never INIT_LIST, so no
			// adapter is built.
			if (!LocalFile.CreateDirectory(Config.IMAGE_DIR)) {
				handler.sendEmptyMessage(CREATE_FAILE);
				return;
			}
			files = LocalFile.GetMatchExtFiles(Config.IMAGE_DIR, "jpeg");
		} else {
			// 获取视频文件
			if (!LocalFile.CreateDirectory(Config.VIDEO_DIR)) {
				handler.sendEmptyMessage(CREATE_FAILE);
				return;
			}
			files = LocalFile.GetMatchExtFiles(Config.VIDEO_DIR, "MP4");
		}
		for (int i = 0; i < files.size(); i++) {
			String fileName = files.get(i);
			// The name is the part after the last "/", or the whole path if it has none.
			String name = fileName.substring(fileName.lastIndexOf("/") + 1);

			Bitmap bmp;

			if (isImage) {
				// 图片缩略图稍后由 ImageLoadTask 加载
				bmp = null;
			} else {
				// Each video row gets the same stock thumbnail, decoded again for every file.
				bmp = BitmapFactory
						.decodeResource(getResources(), R.drawable.video_thumb);
			}

			// The description defaults to the folder that holds the file.
			String s = subDeviceName(fileName);
			if (!name.contains("_")) {
				AddPicture(bmp, name, fileName, s);
			} else {

				// A name with at least three "_" parts is read as device, channel and title:
				// "dev1_ch2_clip.MP4" splits into 3 parts, so the row shows "clip.MP4" with
				// "device:dev1  channel:ch2". Parts after the third are dropped, and "a_b.MP4",
				// with 2 parts, keeps its full name.
				String[] array = name.split("_");
				if (array.length > 2) {
					AddPicture(bmp, array[2], fileName, "device:" + array[0]
							+ "  channel:" + array[1]);
				} else {
					AddPicture(bmp, name, fileName, s);
				}
			}
		}
		// INIT_LIST is posted even when no file was found; the handler then shows the none_files
		// toast.
		Message msg = Message.obtain();
		msg.what = INIT_LIST;
		handler.sendMessage(msg);
	}

	/**
	 * 获取文件所在目录
	 */
	public String subDeviceName(String path) {
		// Keeps everything before the last "/", so "/sdcard/x/a.jpeg" gives "/sdcard/x". A path
		// with no "/" makes substring throw.
		return path.substring(0, path.lastIndexOf("/"));
	}

	class LoadDataThread extends Thread {
		@Override
		public void run() {
			LoadMediaData();
		}
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancel:
				// Cancel undoes the Edit button's swap: the Edit and Back buttons return, rows
				// leave edit state and taps open files again.
				btnDelete.setVisibility(View.GONE);
				btnEdit.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBack.setVisibility(View.VISIBLE);
				adapter.ShowFinishState();
				lay_chooseAll.setVisibility(View.GONE);
				isEdit = false;
				break;
			case R.id.btnBack:
				GoBack();
				break;
			case R.id.btnDeleteSome:
				// adapter.delete() runs on a worker thread, and its result comes back to MyHandler
				// as -10 (deleted) or -11, which shows the pleaseCheck toast.
				new Thread() {
					@Override
					public void run() {
						if (adapter.delete())
							handler.sendEmptyMessage(-10);
						else
							handler.sendEmptyMessage(-11);
					}
				}.start();
				break;
			case R.id.btnEdit:
				adapter.ShowEditState();
				btnDelete.setVisibility(View.VISIBLE);
				btnEdit.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.GONE);
				isEdit = true;
				lay_chooseAll.setVisibility(View.VISIBLE);
				break;
			case R.id.btnSearch:
				// isSearch is set before the empty check, so even an empty search makes the next
				// Back rebuild the full list rather than close the screen.
				isSearch = true;
				String key_word =
						 input.getText().toString();
				if (TextUtils.isEmpty(key_word)) {
					Show.toast(HbMediaList.this, R.string.input_not_empty_name);
					break;
				}

				// The search result gets its own adapter, while data stays whole for GoBack.
				searchData = SearchByWord(key_word);
				adapter = new MediaAdapter(searchData, HbMediaList.this,
						Config.VIDEO_DIR);
				list.setAdapter(adapter);
				break;
			}
		}

	}

	/**
	 * 处理函数
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				if (isImage) {
					// A new adapter over data is made on every INIT_LIST, including the reload
					// after a delete.
					adapter = new MediaAdapter(data, HbMediaList.this,
							Config.UserImageDir);
				} else {
					adapter = new MediaAdapter(data, HbMediaList.this,
							Config.UserVideoDir);
				}

				if (data.size() == 0) {// 如果一个也没有，就提示没有找到文件
					HbLive4Preview.showToast(
							HbMediaList.this,
							HbMediaList.this.getResources().getString(
									R.string.none_files));
				}
				// The ListView is first looked up here, so list stays null until the first
				// INIT_LIST arrives.
				list = (ListView) findViewById(R.id.list);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClick());
				dlgBusy.dismiss();
				
				if (isImage) {
					// Thumbnails load only after the list is bound, so rows appear first and fill
					// in as each bitmap arrives.
					new ImageLoadTask().execute();
				}
			} else if (msg.what == CREATE_FAILE) {
				HbLive4Preview.showToast(HbMediaList.this, "无法创建访问SD卡内容");
				dlgBusy.dismiss();
			} else if (msg.what == -10) {
				// A successful delete leaves edit mode with the same button swap as Cancel.
				adapter.ShowFinishState();
				btnDelete.setVisibility(View.GONE);
				btnEdit.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBack.setVisibility(View.VISIBLE);
				lay_chooseAll.setVisibility(View.GONE);
				isEdit = false;
				// After a successful delete the list is reloaded from disk; data is cleared first
				// so files are not added twice, and the list view lets go of it meanwhile.
				dlgBusy.show();
				list.setAdapter(null);
				data.clear();
				new LoadDataThread().start();
			} else if (msg.what == -11) {
				HbLive4Preview.showToast(HbMediaList.this, getResources().getString(R.string.pleaseCheck));
			}
			// Runs after every message, sizing isSelected to MediaAdapter.list at that moment and
			// setting each entry to -1.
			isSelected = new int[MediaAdapter.list.size()];
			for (int i = 0; i < isSelected.length; i++) {
				isSelected[i] = -1;
			}

			super.handleMessage(msg);
		}
	}
	
	/**
	 * 获取图片缩略图 一张一张获取，防止主线程卡死
	 */
	public class ImageLoadTask extends AsyncTask< Void, Void, Void> {
		
		// AsyncTask<Params, Progress, Result>
		// params 启动Task时输入参数的类型
		// progress 后台任务执行的入度的类型
		// result 后台执行任务最终返回结果的类型
		
		@Override
		protected Void doInBackground(Void... params) {
			// Walks data on a background thread and sets each item's bmp from
			// GetThumbImage(fileName, 20, 20); each publishProgress makes onProgressUpdate refresh
			// the adapter on the UI thread.
			for (int i = 0; i < data.size(); i++) {
				MediaListItem item = data.get(i);
				// publishProgress() 调用它时，进入 onProgressUpdate
				item.bmp = Utility.GetThumbImage(item.fileName, 20, 20);
				this.publishProgress();
			}
			return null;
		}
		
		// 每获取一张缩略图后调用
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// 刷新
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scans data, not the search result, for an item whose fileName matches ignoring case, and
	 * returns null when none does.
	 */
	public MediaListItem GetItemByName(String fileName) {
		for (int i = 0; i < data.size(); i++) {
			MediaListItem item = data.get(i);
			if (item.fileName.equalsIgnoreCase(fileName))
				return item;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so GoBack alone decides between restoring the list and closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
