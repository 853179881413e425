/*
 * Shows one photo from HbPhotoList.data full width, starting at the position passed in the intent,
 * and steps through the list with wrap-around. Each photo is decoded, scaled to the screen width
 * with its aspect ratio kept, and stored in map. A MESSAGE to the handler then puts map on the
 * ImageView, attaches an Imagedeal for touch handling and updates the page counter. Delete asks
 * for confirmation, deletes the file and removes its entry from the shared list, so the grid shows
 * the change when it resumes.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireTec.entity.Imagedeal;
import com.PrireTec.entity.MediaListItem;
import com.PrireTec.utils.LocalFile;
import com.PrireTec.utils.Utility;

import java.util.List;

public class HbPhotoShow extends Activity implements View.OnTouchListener,View.OnClickListener{
	/**
	 * When set through setDrawable before the activity starts, onCreate shows it instead of
	 * decoding; onDestroy clears it.
	 */
	private static Drawable drawable;
	private  ImageView img;
	private Toast toast;
	private Button back;
	/**
	 * The bitmap currently shown; written by the startup thread, the step methods and delete, and
	 * read by the handler.
	 */
	private Bitmap map;
	private float screenWidth;		// 屏幕宽度
	private Imagedeal deal;			// 改变图片大小、位置调整的类
	/**
	 * Same list object as HbPhotoList.data, so entries removed here also disappear from the grid.
	 */
	private List<MediaListItem> data;
	private int position;
	private static int MESSAGE=0;
	private TextView pageNumber;
	private Button save,delete,last,next;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hb_photo_show);
		data=HbPhotoList.data;
		// Defaults to the first photo when no position extra is present.
		position=getIntent().getIntExtra("position", 0);
		img = (ImageView) findViewById(R.id.img);
		img.setOnTouchListener(this);
		pageNumber=(TextView) findViewById(R.id.number_photos);
		back = (Button) findViewById(R.id.btnBack);
		
		last=(Button) findViewById(R.id.last_photo);
		next=(Button) findViewById(R.id.next_photo);
		save=(Button) findViewById(R.id.save);
		delete=(Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		save.setOnClickListener(this);
		back.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率
		screenWidth = dm.widthPixels;
		toast = Toast.makeText(this,
				getResources().getString(R.string.wait_list),
				Toast.LENGTH_SHORT);
		
		if (drawable != null) {
			img.setImageDrawable(drawable);
		}
		else{
			toast.show();
			new Thread() {
				@Override
				public void run() {
					// Decoded aside first: when a step or a delete has shown a photo meanwhile, this
					// one is dropped.
					Bitmap shown = Utility.getBitmap(data.get(position).fileName);
					// Height follows the width ratio, e.g. screen width 1080 and a 2000x1500 photo
					// give 1080 / 2000 * 1500 = 810; the division is in float because screenWidth
					// is a float.
					shown = Bitmap.createScaledBitmap(shown,(int) screenWidth,(int) ((screenWidth / shown.getWidth()) * shown.getHeight()),false);
					if (map != null) {
						return;
					}
					map = shown;
					Log.i("map", map.getWidth()+";"+map.getHeight());
					try {
						// The MESSAGE is posted half a second after map is set.
						Thread.sleep(500);
						handler.sendEmptyMessage(MESSAGE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE) {
				img.setImageBitmap(map);
				// A new Imagedeal is made for every photo shown, bound to the ImageView as it now
				// stands.
				deal = Imagedeal.getdeal(img);
				// Shows a one-based counter, e.g. position 2 of 5 entries gives "3/5".
				pageNumber.setText(String.valueOf(position+1)+"/"+data.size());
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Before any image is shown, a touch-down restarts the waiting toast; it is cancelled
		// first so it shows again.
		if (img.getDrawable() == null&& event.getAction() == MotionEvent.ACTION_DOWN) {
			if (toast != null) {
				toast.cancel();
			}
			toast.show();
		} else {
			if (img.getDrawable() != null && v.getId() == R.id.img) {
				// Once an image is shown, every touch on it goes to Imagedeal for resizing and
				// moving.
				deal.set(v, event);
			}
		}
		return true;
	}

	public static Drawable getDrawable() {
		return drawable;
	}

	public static void setDrawable(Drawable drawable) {
		HbPhotoShow.drawable = drawable;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Cleared so the next opening decodes from the file.
		drawable = null;
		if (deal != null) {
			deal.stop();
		}
		img.setImageDrawable(null);
		if (map != null) {
			// Recycled only after the ImageView has let go of it.
			map.recycle();
		}
		super.onDestroy();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.save:
			// Save only logs and shows the file name.
			Log.i("save_photo",data.get(position).getFileName());
			HbLive4Preview.showToast(this,data.get(position).getFileName());
			break;
		case R.id.last_photo:
			Log.i("last_photo","last_photo");
			lastPhoto();
			break;
		case R.id.next_photo:
			nextPhoto();
			Log.i("next_photo","next_photo");
			break;
		case R.id.delete:
			deletePhtos();
			break;
		default:
			break;
		}
	}
	public void save(){
				
	}
	public void lastPhoto(){
		// Wraps from the first photo to the last, e.g. with 5 entries position 0 becomes 4.
		if(position!=0){
			position--;
		}else{
			position=data.size()-1;
		}
		// Decoded and scaled on the UI thread before the handler shows it.
		map=Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map,(int) screenWidth,(int) ((screenWidth / map.getWidth()) * map.getHeight()),false);
		handler.sendEmptyMessage(MESSAGE);
	}
	public void nextPhoto(){
		// Wraps from the last photo back to 0.
		if(position!=data.size()-1){
			position++;
		}else{
			position=0;
		}
		map=Utility.getBitmap(data.get(position).fileName);
		map = Bitmap.createScaledBitmap(map,(int) screenWidth,(int) ((screenWidth / map.getWidth()) * map.getHeight()),false);
		handler.sendEmptyMessage(MESSAGE);
	}	
	
	public void deletePhtos(){
		// The dialog is only offered while the list has entries.
		if(data.size()>0){
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.delete))
				.setMessage(data.get(position).getFileName())
				.setPositiveButton(getResources().getString(R.string.positive),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (LocalFile.deleteFile(data.get(position).getFileName())) {
									// Deleting the only photo empties the list and closes the
									// viewer.
									if(data.size()==1){
										HbLive4Preview.showToast(HbPhotoShow.this, getResources().getString(R.string.none_files));
										data.remove(position);
										map=null;
										finish();
									}else{
										data.remove(position);
										// After removal, the next photo moves into the same index,
										// so position 0 stays; otherwise the previous photo is
										// shown. Either is scaled to the screen width.
										if(position==0){
											map=Utility.getBitmap(data.get(position).fileName);
											map = Bitmap.createScaledBitmap(map,(int) screenWidth,(int) ((screenWidth / map.getWidth()) * map.getHeight()),false);
										}else{
											position--;
											map=Utility.getBitmap(data.get(position).fileName);
											map = Bitmap.createScaledBitmap(map,(int) screenWidth,(int) ((screenWidth / map.getWidth()) * map.getHeight()),false);
										}
									}
									handler.sendEmptyMessage(MESSAGE);
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),null).show();
		}
		
	}
}
