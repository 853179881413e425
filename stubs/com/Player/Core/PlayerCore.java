/*
 * Stand-in, not the real SDK: the player (com.Player.Core.PlayerCore). Type 103 (StreamData.MP4FILE)
 * plays a recording file; any other type plays a device of com.Player.standin.StandIn: it logs in
 * there and draws a frame FPS times a second on a worker thread (device name, channel and stream,
 * the time, the channel's PTZ position), set on the ImageView on the main thread. SeekVideoFile
 * with a date turns it into remote playback of one of the device's recordings.
 *
 * States: 0 ready, 1 playing, 2 stopped (or at the end of a file or recording), 3 nothing answers
 * at the address or the file can't be read, 4 connecting, 5 connected, 6 paused, -1 wrong
 * password, -2 wrong user, -13 no such channel, -17 the device is off the network. GetLoginState:
 * 10 logged in, 0 not (yet), else the failure as above.
 *
 * Recording file (SetSnapVideo writes it to /sdcard/videorecord/<prefix><yyyyMMddHHmmss>.MP4; type
 * 103 plays it), big-endian as DataOutputStream writes:
 *   "SIVF" (4 bytes), int fps, int width, int height,
 *   then per frame: long ms since the first frame, int length, that many bytes of JPEG.
 * Snapshots are the frame's JPEG, <yyyyMMddHHmmssSSS>.jpeg in the album path (SetAlbumPath;
 * /sdcard/snapshot until set).
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TAlarmFrame;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.Utility;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;
import com.Player.standin.StandInRecording;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerCore {
	private static final int MP4FILE = 103;
	/** Frames a second and picture size of the live picture and of recordings. */
	private static final int FPS = 4, WIDTH = 320, HEIGHT = 240;
	private static final byte[] MAGIC = { 'S', 'I', 'V', 'F' };

	/** The device address (or the file, type 103) InitParam set. */
	public String myAdrress = "";
	/** 0 main stream, 1 sub stream; read when a frame is drawn. */
	public int MediaStreamType;
	public volatile boolean IsPausing;

	private final int type;
	private int port;
	private String user, password;
	private volatile int state, loginState, maxChannel;
	private volatile StandInDvr dvr;
	private volatile Thread loginThread;
	private volatile Worker worker;
	private volatile int channel = -1;
	private boolean audio, alarmAutoUpdate = true;
	private int playModel;
	private volatile String albumPath = "/sdcard/snapshot";
	private volatile boolean snap;
	private DataOutputStream rec;
	private long recStart;
	private final Queue<TAlarmFrame> alarmQueue = new ConcurrentLinkedQueue<TAlarmFrame>();
	/** Remote playback: the recording played, null while live. */
	private volatile StandInRecording playback;
	/** Remote playback: the local time shown (ms); file: the time of the frame shown (ms from its start). */
	private volatile long playTime;
	/** File: where to go next (ms), -1 for none. */
	private volatile long seekTo = -1;
	/** File: frames a second to play at, 0 for the file's own. */
	private volatile int playFps;

	/** Builds no Handler, so any thread may construct it. */
	public PlayerCore(Context context, int type) {
		this.type = type;
	}

	public void InitParam(String address, int port, String user, String password, int streamType) {
		myAdrress = address;
		this.port = port;
		this.user = user;
		this.password = password;
		MediaStreamType = streamType;
	}

	public void SetAlarmAutoUpdate(boolean update) {
		alarmAutoUpdate = update;
	}

	public void SetPlayModel(int model) {
		playModel = model;
	}

	public void OpenAudio() {
		audio = true;
	}

	public void CloseAudio() {
		audio = false;
	}

	public int GetPlayerState() {
		return state;
	}

	public int GetLoginState() {
		return loginState;
	}

	/** Logs in on a background thread; unless playing, the state goes 4, then 5 or the failure. */
	public synchronized void Login() {
		if (worker == null) {
			state = 4;
		}
		loginState = 0;
		Thread t = new Thread("PlayerCore login") {
			public void run() {
				login();
				synchronized (PlayerCore.this) {
					if (worker == null) {
						state = loginState == 10 ? 5 : loginState;
					}
				}
			}
		};
		loginThread = t;
		t.start();
	}

	/** The device's channel count once logged in (waiting for a login under way), else 0. */
	public int GetMaxChannel() {
		Thread t = loginThread;
		if (t != null) {
			try {
				t.join(3000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return loginState == 10 ? maxChannel : 0;
	}

	/** The device logged into, or null with the failure in loginState. */
	private StandInDvr login() {
		StandInDvr d = StandIn.resolve(myAdrress, port);
		int r = d == null ? 3 : d.check(user, password);
		dvr = r == 10 ? d : null;
		maxChannel = r == 10 ? d.channels : 0;
		loginState = r;
		return dvr;
	}

	/** Starts playing the channel (type 103: the file) on the view, after stopping what played. */
	public synchronized void Play(int channel, ImageView view) {
		halt();
		this.channel = channel;
		playback = null;
		playTime = 0;
		seekTo = -1;
		alarmQueue.clear();
		state = 4;
		worker = new Worker(view);
		worker.start();
	}

	public synchronized void Stop() {
		halt();
		state = 2;
	}

	/** Stops and logs out; the player can be set up and played again. */
	public synchronized void StopandRelease() {
		halt();
		state = 2;
		loginState = 0;
		dvr = null;
	}

	private synchronized void halt() {
		Worker w = worker;
		worker = null;
		if (w != null) {
			w.interrupt();
		}
		IsPausing = false;
		closeRecording();
	}

	/** Sets the state for a worker that is still the current one; false once it was stopped. */
	private synchronized boolean set(Worker w, int s) {
		if (worker != w) {
			return false;
		}
		state = s;
		return true;
	}

	public synchronized void Pause() {
		if (worker != null && state == 1) {
			IsPausing = true;
			state = 6;
		}
	}

	public synchronized void Resume() {
		if (worker != null && IsPausing) {
			IsPausing = false;
			state = 1;
		}
	}

	/** Moves the playing channel's PTZ (see StandInDvr.movePtz); 1 sent, -1 refused. */
	public int SetPtzEx(int cmd, int speed) {
		StandInDvr d = dvr;
		int ch = channel;
		if (type == MP4FILE || d == null || ch < 0 || ch >= d.channels) {
			return -1;
		}
		return d.movePtz(ch, cmd, speed) ? 1 : -1;
	}

	/** The next alarm the device raised while this player played, null when none is left. */
	public TAlarmFrame GetNextAlarm() {
		return alarmQueue.poll();
	}

	/** True: the next frame is written as a JPEG into the album path. */
	public void SetSnapPicture(boolean snap) {
		this.snap = snap;
	}

	public void SetAlbumPath(String path) {
		albumPath = path;
	}

	public synchronized boolean GetIsSnapVideo() {
		return rec != null;
	}

	/** True starts recording the frames to /sdcard/videorecord/<prefix><time>.MP4, false ends it. */
	public synchronized void SetSnapVideo(boolean on, String prefix) {
		closeRecording();
		if (!on) {
			return;
		}
		File dir = new File("/sdcard/videorecord");
		dir.mkdirs();
		File f = unique(dir, prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()), ".MP4");
		try {
			rec = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			rec.write(MAGIC);
			rec.writeInt(FPS);
			rec.writeInt(WIDTH);
			rec.writeInt(HEIGHT);
			rec.flush();
			recStart = -1;
		} catch (IOException e) {
			closeRecording();
		}
	}

	private synchronized void record(byte[] jpeg) {
		if (rec == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (recStart < 0) {
			recStart = now;
		}
		try {
			rec.writeLong(now - recStart);
			rec.writeInt(jpeg.length);
			rec.write(jpeg);
			rec.flush();
		} catch (IOException e) {
			closeRecording();
		}
	}

	private synchronized void closeRecording() {
		if (rec != null) {
			try {
				rec.close();
			} catch (IOException e) {
				// the frames written so far stay
			}
			rec = null;
		}
	}

	/** Type 103: the file's frame rate, length in ms and picture size; null if it isn't a recording. */
	public TMp4FileInfo GetMp4FileInfo(String file) {
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(file, "r");
			Index x = new Index(f);
			TMp4FileInfo info = new TMp4FileInfo();
			info.fps = x.fps;
			info.width = x.width;
			info.height = x.height;
			int n = x.frames.size();
			info.totaltime = n == 0 ? 0 : (int) (x.frames.get(n - 1)[0] + 1000 / Math.max(1, x.fps));
			return info;
		} catch (IOException e) {
			return null;
		} finally {
			close(f);
		}
	}

	/** Seconds into the file, or into the recording played remotely; 0 while live. */
	public int GetCurrentPlayTime() {
		StandInRecording p = playback;
		return (int) ((p != null ? playTime - p.start : playTime) / 1000);
	}

	/** Goes to that many seconds into the file (or the recording played remotely). */
	public synchronized void SetCurrentPlayTime(int seconds) {
		StandInRecording p = playback;
		if (type == MP4FILE) {
			seekTo = seconds * 1000L;
			playTime = seekTo;
		} else if (p != null) {
			playTime = p.start + seconds * 1000L;
		}
	}

	/**
	 * A zero date and time: like SetCurrentPlayTime(seconds). Else (a device player, after Play):
	 * plays the playing channel's recording holding that moment plus seconds, from there; the
	 * frames show the recording's time, and the state is 2 at its end. 1 done, -1 none there.
	 */
	public synchronized int SeekVideoFile(Utility.Owsp_DATE date, Utility.Owsp_TIME time, int seconds) {
		boolean zero = (date == null || date.m_year == 0 && date.m_month == 0 && date.m_day == 0)
				&& (time == null || time.m_hour == 0 && time.m_minute == 0 && time.m_second == 0);
		if (zero) {
			if (type != MP4FILE && playback == null) {
				return -1;
			}
			SetCurrentPlayTime(seconds);
			return 1;
		}
		StandInDvr d = StandIn.resolve(myAdrress, port);
		if (type == MP4FILE || date == null || d == null || d.check(user, password) != 10 || worker == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date.m_year, date.m_month - 1, date.m_day, time == null ? 0 : time.m_hour,
				time == null ? 0 : time.m_minute, time == null ? 0 : time.m_second);
		long moment = c.getTimeInMillis() + seconds * 1000L;
		for (StandInRecording r : d.recordings) {
			if (r.channel == channel && r.start <= moment && moment < r.end) {
				playback = r;
				playTime = moment;
				return 1;
			}
		}
		return -1;
	}

	/** Type 103: plays the file at that many frames a second. */
	public void ControlMp4PlaySpeed(int fps) {
		playFps = fps;
	}

	private static File unique(File dir, String base, String ext) {
		File f = new File(dir, base + ext);
		for (int i = 2; f.exists(); i++) {
			f = new File(dir, base + "-" + i + ext);
		}
		return f;
	}

	private static void close(RandomAccessFile f) {
		if (f != null) {
			try {
				f.close();
			} catch (IOException e) {
				// read only
			}
		}
	}

	/** A recording file's header and its frames as {ms, offset, length}. */
	private static class Index {
		int fps, width, height;
		final List<long[]> frames = new ArrayList<long[]>();

		Index(RandomAccessFile f) throws IOException {
			byte[] magic = new byte[4];
			f.readFully(magic);
			if (!new String(magic, "US-ASCII").equals(new String(MAGIC, "US-ASCII"))) {
				throw new IOException("not a recording");
			}
			fps = f.readInt();
			width = f.readInt();
			height = f.readInt();
			while (f.length() - f.getFilePointer() >= 12) {
				long ms = f.readLong();
				int length = f.readInt();
				if (length < 0 || f.length() - f.getFilePointer() < length) {
					break;
				}
				frames.add(new long[] { ms, f.getFilePointer(), length });
				f.seek(f.getFilePointer() + length);
			}
		}
	}

	/** Produces the frames of one Play until it is no longer the current worker. */
	private class Worker extends Thread {
		private final ImageView view;
		private final Handler main = new Handler(Looper.getMainLooper());
		/** The frame waiting for the main thread; a frame is posted only when none waits. */
		private final AtomicReference<Bitmap> waiting = new AtomicReference<Bitmap>();
		private final SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Worker(ImageView view) {
			super("PlayerCore");
			setDaemon(true);
			this.view = view;
		}

		public void run() {
			try {
				if (type == MP4FILE) {
					playFile();
				} else {
					playDevice();
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}

		private void playDevice() throws InterruptedException {
			StandInDvr d = login();
			if (d == null) {
				set(this, loginState);
				return;
			}
			if (channel < 0 || channel >= d.channels) {
				set(this, -13);
				return;
			}
			int seen = d.alarms.size();
			if (!set(this, 5) || !set(this, 1)) {
				return;
			}
			long last = System.currentTimeMillis();
			while (worker == this) {
				long now = System.currentTimeMillis();
				if (!d.online) {
					set(this, 3);
					return;
				}
				for (; seen < d.alarms.size(); seen++) {
					StandInDvr.Alarm a = d.alarms.get(seen);
					TAlarmFrame frame = new TAlarmFrame();
					frame.Channel = a.channel;
					frame.nAlarmType = a.type;
					alarmQueue.add(frame);
				}
				if (!IsPausing) {
					StandInRecording p;
					long shown;
					synchronized (PlayerCore.this) {
						p = playback;
						if (p != null) {
							playTime += now - last;
						}
						shown = p != null ? playTime : now;
					}
					if (p != null && shown >= p.end) {
						set(this, 2);
						return;
					}
					deliver(draw(d, shown, p != null), null);
				}
				last = now;
				Thread.sleep(1000 / FPS);
			}
		}

		private void playFile() throws InterruptedException {
			RandomAccessFile f = null;
			try {
				f = new RandomAccessFile(myAdrress, "r");
				Index x = new Index(f);
				if (!set(this, 1)) {
					return;
				}
				int i = 0;
				while (worker == this) {
					long to = seekTo;
					if (to >= 0) {
						seekTo = -1;
						for (i = 0; i < x.frames.size() && x.frames.get(i)[0] < to; i++) {
						}
					}
					if (!IsPausing) {
						if (i >= x.frames.size()) {
							set(this, 2);
							return;
						}
						long[] frame = x.frames.get(i++);
						byte[] jpeg = new byte[(int) frame[2]];
						f.seek(frame[1]);
						f.readFully(jpeg);
						playTime = frame[0];
						deliver(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), jpeg);
					}
					Thread.sleep(1000 / Math.max(1, playFps > 0 ? playFps : x.fps));
				}
			} catch (IOException e) {
				set(this, 3);
			} finally {
				close(f);
			}
		}

		private Bitmap draw(StandInDvr d, long time, boolean remote) {
			int[] ptz = d.ptz(channel);
			Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
			Canvas c = new Canvas(b);
			c.drawColor(remote ? Color.rgb(64, 32, 32) : Color.rgb(24, 40, 64 + 12 * (channel % 8)));
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(16);
			String[] lines = { d.name,
					"CH" + (channel < 9 ? "0" : "") + (channel + 1) + (MediaStreamType == 0 ? " main" : " sub"),
					(remote ? "PLAYBACK " : "") + clock.format(new Date(time)),
					"PTZ " + ptz[0] + "," + ptz[1] + " zoom " + ptz[2] + " focus " + ptz[3] };
			for (int i = 0; i < lines.length; i++) {
				// between the live preview's PTZ button columns
				c.drawText(lines[i], 70, 72 + 22 * i, paint);
			}
			c.drawCircle(Math.max(0, Math.min(WIDTH, WIDTH / 2 + ptz[0])),
					Math.max(0, Math.min(HEIGHT, HEIGHT * 2 / 3 - ptz[1])), 5, paint);
			return b;
		}

		/** Snapshot and recording (JPEG made only when needed), then the frame onto the view. */
		private void deliver(final Bitmap b, byte[] jpeg) {
			boolean recording = GetIsSnapVideo();
			if (b == null && jpeg == null) {
				return;
			}
			if ((snap || recording) && jpeg == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 80, out);
				jpeg = out.toByteArray();
			}
			if (snap) {
				snap = false;
				writeSnap(jpeg);
			}
			if (recording) {
				record(jpeg);
			}
			if (b != null && view != null && waiting.getAndSet(b) == null) {
				main.post(new Runnable() {
					public void run() {
						Bitmap latest = waiting.getAndSet(null);
						if (latest != null) {
							view.setImageBitmap(latest);
						}
					}
				});
			}
		}

		private void writeSnap(byte[] jpeg) {
			File dir = new File(albumPath);
			dir.mkdirs();
			File f = unique(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()), ".jpeg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(f);
				out.write(jpeg);
			} catch (IOException e) {
				// no picture
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// written or not
					}
				}
			}
		}
	}
}
