/*
 * Displays and edits a document inside a SurfaceView, using the native helper held in core for all
 * page work and the inner DJThread to render pages into a shared bitmap and post it to the
 * surface. The constructors create core and the thread and register the view as the surface
 * callback; some also open a path, a byte array or a blank page at once. surfaceChanged records
 * the screen size and starts the thread once. onTouchEvent handles popup areas and modes 6, 7, 11,
 * 12 and 13 itself and passes the other modes to DJThread.onTouchEvent, which pans, pinch-zooms,
 * draws, erases, drags nodes and places seals. Page positions use a 0–50000 range across each
 * page's width and height, converted to pixels through pageScale, patchX/patchY, srcRect and
 * dstRect. Open, seal, page-turn and error events reach the host through the Handler given to
 * setMyhandler.
 */
package com.caltemex.showpdf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONException;
import org.json.JSONObject;

import dallaVex.Base64;
import dallaVex.EncUtil;
import dallaVex.DallaVexUtil;

/**
 * Fields of this class are shared with DJThread, which reads CurrAction, xukuangDraw, xukuangnode,
 * isopening, penWidth and penColor while rendering and writes some of them back from the render
 * loop and from touch handling.
 */
public class DJContentView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Server paths appended to the caller's base address by getPfx, getSealData and getSealList;
	 * each request is then run on a PostThread.
	 */
	private static String PFX_PATH = "/Seal/general/interface/AndroidGetPFX.jsp";
	private static String SEALDATA_PATH = "/Seal/general/interface/AndroidGetSeal.jsp";
	private static String SEAL_PATH = "/Seal/general/interface/AndroidGetSealList.jsp";
	// 判断触摸滑动的距离阈值
	private static final int TOUCH_SLOP = 20;
	/**
	 * Holds the body of the last PostThread response; it is static, so every view instance and
	 * every one of the three request methods shares it.
	 */
	static String res = "";
	static String resPfx = "";
	/**
	 * Command slot for DJThread.run, read and written under the thread's monitor: 0 sleep, 1 full
	 * redraw, 2 stop, 3 go to page, 4 draft redraw; waitTogoback writes 2 to end the loop.
	 */
	private int action;
	/**
	 * Type code of the node hit last; 3 is an image node and 10 a text node, and the touch code
	 * rewrites text nodes to 1 or -1 according to flag bits.
	 */
	private int currNodeType;
	private EditText editTextNote;
	private int fingerType;// 手指类型
	// 判断触摸滑动变量
	private boolean isMoved;
	private boolean isScreenChange;
	/**
	 * Copy of action taken inside the monitor, so the render loop can act on it after releasing
	 * the lock while setters queue the next command in action.
	 */
	private int localAction;
	/**
	 * Down position of a press on a text node, compared against TOUCH_SLOP during moves to decide
	 * whether the long-press should be cancelled.
	 */
	private int mLastMotionX;
	private int mLastMotionY;
	/**
	 * Semicolon-separated result of core.hitTest: field 0 is the node name, field 1 its type, and
	 * fields 4 to 7 its screen box x1, y1, x2, y2 as read by the drag and resize code.
	 */
	private String nodeInfos;
	/**
	 * pfxPath, pfxPwd, sealPath and sealMode are stored by addSeal and used by DJThread.addSeal
	 * when the next tap lifts in seal mode 5.
	 */
	private String pfxPath;
	private String pfxPwd;
	/**
	 * Untyped list of int[5] entries {x, y, w, h, page} in page units; onTouchEvent casts each
	 * entry without checking its type.
	 */
	private List popAreas;
	private int sealMode;
	private String sealPath;
	/**
	 * One-shot timer for the full-quality redraw after a drag or pinch; each move cancels the
	 * pending task, so only the last move's task runs.
	 */
	private Timer delayTimer;
	/**
	 * Timer started on each lift; after up_time_togethand ms its task sends a message whose what
	 * is viewNo to the handler and sets t_hand_up.
	 */
	public Timer t_hand;
	private int viewNo;
	/**
	 * Name of the node whose selection frame freshScreen draws; xukuangDraw picks no frame (0),
	 * frame only (1) or frame plus resize handle (2).
	 */
	private String xukuangnode;
	public DJThread thread = null;
	/**
	 * Guards thread.start() so a repeated surfaceChanged does not start the same Thread object
	 * twice, which would throw IllegalThreadStateException.
	 */
	private boolean threadStarted = false;
	/**
	 * httpPost and list are built by getPfx, getSealData and getSealList and read by PostThread;
	 * they must be set before the thread starts.
	 */
	HttpPost httpPost = null;
	List<NameValuePair> list = null;
	/**
	 * Loop guard for PostThread.run: set true before start and cleared at the top of the loop, so
	 * each start runs the request once.
	 */
	private boolean flag = true;
	private Bundle bundle = null;
	public boolean ispopWrite = false;
	private byte[] docData = null;
	private String S_ID = "";
	public boolean t_hand_up = true;
	/**
	 * Delay in milliseconds between a lift and the lift notice sent by the t_hand task.
	 */
	public int up_time_togethand = 500;
	private boolean delayPending = false;
	/**
	 * True while t_hand has a task pending, so the next down or lift cancels it before anything
	 * else happens.
	 */
	private boolean b_t_hand = false;
	private int fingerNum = 0;// 触摸点个数
	private int FileType = 0;// 文件类型 1:文件名；2:内存流；3：空文件
	/**
	 * Value 3 in action: go to actionPageNum and refit the page; it sits beside DJThread's SLEEP
	 * 0, REDRAW 1, DIE 2 and REDRAWDRAFT 4.
	 */
	private final int GOTOPAGE = 3;
	/**
	 * When false, a finger down forces pan mode 1, so only a stylus or eraser tool can write.
	 */
	private boolean isUseFingerWrite = true;
	public int pageMode = 1; // 0 == Normal, 1 == ActualSize, 2 == FullPage
	private boolean isCreated = false;
	/**
	 * Modes used in this class: 0 idle, 1 pan, 2 pinch zoom, 3 eraser, 4 pen, 5 place seal, 6 and
	 * 7 text selection, 8 node selected, 9 node resize, 11 node edit, 12 and 13 record a press
	 * rectangle in luruText.
	 */
	private int CurrAction = 0;// 触摸屏当前模式
	private int CurrOldAction = 0;// 临时保存上一次触摸屏当前模式
	/**
	 * scalePageToScreen resets minZoom to the fitted scale whenever it refits, so a pinch cannot
	 * shrink the page below the fit; maxZoom starts at 3.
	 */
	private float minZoom = 0.0f, maxZoom = 3;// 页面最小缩放 最大缩放
	private boolean isScreeanChange = false;
	private boolean candragNode = false;// 能否拖住元件
	private boolean canZoomNode = false;
	public int currPopArea = -1;
	private Handler myhandler = null;
	/**
	 * Screen rectangle of the last press: left and top from the down, right and bottom from the
	 * lift, or the box of a text node opened for editing.
	 */
	private Rect luruText = new Rect();
	public String currNodeName = "";
	public String currNodeText = "";
	public boolean canEditText = false;
	public boolean canInsertText = true;
	private boolean isDragTurnPage = false;
	/**
	 * 0 turns pages by vertical drag and 1 by horizontal drag; setPageOriginTo reads it only while
	 * isDragTurnPage is set.
	 */
	public int DragTurnPageType = 0;
	private boolean allowGesture = true;// 是否允许用户操作当前原件
	public boolean allzoom = true;
	/**
	 * The caller's gesture setting, restored on every down and lift after a stylus or second
	 * finger cleared allowGesture.
	 */
	private boolean oldallowGesture = allowGesture;
	/**
	 * When true, scalePageToScreen keeps the current pageScale on page changes instead of
	 * refitting, unless pageScale is still -1.
	 */
	public boolean isSaveZoom = false;
	private Rect tempxukuang = null;
	public int xukuangColor = Color.BLUE;
	public boolean needDrawPageNum = false;
	// 长按时间判断变量
	private boolean isLongPress = false;
	private boolean isChaoxie = false;// 是否显示超限
	private String chaoxieContent = "";// 超限内容
	/**
	 * Half-size in screen pixels of the zone around a node's bottom-right corner that counts as
	 * the resize handle, and the radius of the drawn handle.
	 */
	private int nodeSizeChange = 30;
	private String currUserName = "";
	/**
	 * Default node sizes in screen pixels; insertNote converts them to page units against a 793 by
	 * 1123 reference page.
	 */
	private int defalutNodeW = 200;
	private int defalutNodeH = 100;// 图片原件大小
	private int defalutNodeHMax = 280;// 图片原件最大高
	private int xukuangDraw = 0;
	/**
	 * Names of nodes created by sys_admin that the current user may still edit as text in mode 6
	 * or 7.
	 */
	private List<?> editNodes = new ArrayList<Object>();
	private boolean enableTranslate = false;
	/**
	 * Permission bits from the login and license calls: bit 4 allows pen mode 4 and bit 8 allows
	 * seal mode 5; getLicOnline sets 12, which allows both.
	 */
	private int seal_handwriting = 0;
	public boolean zsh_changepagetoken = false;
	/**
	 * Set by every open and cleared after the first frame is drawn; while it is set, further opens
	 * return -99, saveFile returns -99 and disposeResource does nothing.
	 */
	private boolean isopening = false;// 文件读取是否在初始化中.
	/**
	 * Last pen width and color given to setPenProp, kept unscaled so they can be sent again
	 * whenever pageScale changes.
	 */
	private int penWidth = 0;
	private int penColor = 0;
	/**
	 * 业务工具类
	 */
	private DallaVexUtil core;
	private SurfaceHolder holder;
	private Context context;
	private Runnable mLongPressRunnable;
	private String filePath = "";
	private int w, h;
	private int index;

	/**
	 * Creates core and the render thread but does not start the thread; surfaceChanged starts it
	 * once the surface has a size.
	 */
	public DJContentView(Context context) {
		super(context);
		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);

		thread = new DJThread(holder, core);

		this.context = context;

		setFocusable(true);// 可以获得焦点
		// Runs after the long-press timeout on a text node in mode 6 or 7 and draws its frame with
		// the resize handle; the lift then sees isLongPress and may switch to node mode 8.
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * Constructor used by layout inflation; unlike the plain one it makes the surface transparent
	 * and places it above the window.
	 */
	public DJContentView(Context context, AttributeSet set) {
		super(context, set);
		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);// 让surfaceview背景透明
		setZOrderOnTop(true);// 让 surfaceview 放到最顶层
		thread = new DJThread(holder, core);

		this.context = context;

		setFocusable(true);// 可以获得焦点
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * 从文件路径里面加载文件
	 *
	 * @param context
	 * @param filePath
	 */
	public DJContentView(Context context, String filePath) {
		super(context);
		this.filePath = filePath;
		FileType = 1;
		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);

		thread = new DJThread(holder, core);

		this.context = context;

		setFocusable(true);// 可以获得焦点
		// Opening here only prepares core and queues GOTOPAGE for the not yet started thread;
		// isopening stays set until the first frame is drawn.
		openFile(this.filePath);
		// The path is cleared once opened; the document now lives in core.
		this.filePath = "";

		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * 生成空文件视图
	 *
	 * @param context
	 * @param isNullDoc
	 * @param w
	 * @param h
	 * @param pageNumber
	 */
	public DJContentView(Context context, boolean isNullDoc, int w, int h,
						 int pageNumber) {
		super(context);

		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);// 让surfaceview背景透明
		setZOrderOnTop(true);// 让 surfaceview 放到最顶层
		FileType = 3;
		thread = new DJThread(holder, core);

		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pageNumber;
		setFocusable(true);// 可以获得焦点
		// Creates a blank document through core and goes to the new page; DJThread.InsertEmptyPage
		// also switches CurrAction to pen mode 4.
		InsertEmptyPage(this.w, this.h, this.index, false);

		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * 可以加是否启用翻译，用来区别生成空文件视图底色
	 *
	 * @param context
	 * @param isNullDoc
	 * @param w
	 * @param h
	 * @param pageNumber
	 */
	public DJContentView(Context context, boolean isNullDoc, int w, int h,
						 int pageNumber, boolean enableTranslate) {
		super(context);
		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);// 让surfaceview背景透明
		setZOrderOnTop(true);// 让 surfaceview 放到最顶层
		// Must be set before InsertEmptyPage, which reads it to choose the SET_DRAWPAGE_CLEARBK
		// value, and freshScreen reads it to paint the white wash.
		this.enableTranslate = enableTranslate;
		FileType = 3;
		thread = new DJThread(holder, core);

		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pageNumber;

		setFocusable(true);// 可以获得焦点
		InsertEmptyPage(this.w, this.h, this.index, false);

		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * 生成带底图的空文件
	 *
	 * @param context
	 * @param isNullDoc
	 * @param w
	 * @param h
	 * @param pageNumber
	 * @param isBackGround
	 * @param backGround
	 */
	public DJContentView(Context context, boolean isNullDoc, int w, int h,
						 int pageNumber, boolean isBackGround, Bitmap backGround) {
		super(context);

		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);
		FileType = 3;
		thread = new DJThread(holder, core);

		this.context = context;
		this.w = w;
		this.h = h;
		this.index = pageNumber;

		setFocusable(true);// 可以获得焦点

		// The background must be set before InsertEmptyPage(..., true) marks isSetbackGround, so
		// freshScreen can scale this bitmap under the page content.
		thread.background = backGround;
		InsertEmptyPage(this.w, this.h, this.index, isBackGround);
	}

	/**
	 * 从内存数据加载文件
	 *
	 * @param context
	 * @param docData
	 */
	public DJContentView(Context context, byte[] docData) {
		super(context);
		this.docData = docData;
		FileType = 2;
		// 增加surfaceView的回调接口
		core = new DallaVexUtil();
		holder = getHolder();
		holder.addCallback(this);

		thread = new DJThread(holder, core);

		this.context = context;

		setFocusable(true);// 可以获得焦点
		// docData is released right after opening, since core now holds the document.
		openFile(docData);
		this.docData = null;

		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				isLongPress = true;
				xukuangDraw = 2;
				xukuangnode = currNodeName;
				freshPDF();
			}
		};
	}

	/**
	 * A color counts as near-white when red, green and blue are each at least 220; alpha is
	 * ignored. Example: 0xFFE0E0E0 has 224 in every channel and passes, while 0xFFD0FFFF fails on
	 * red (208).
	 */
	private boolean colorInRange(int color) {
		int low = 220;
		int r = (color & 0xff0000) >> 16;
		int g = (color & 0x00ff00) >> 8;
		int b = color & 0x0000ff;
		if (r >= low && g >= low && b >= low) {
			return true;
		}
		return false;
	}

	/**
	 * Saves the view's current page bitmap as a PNG at the given path.
	 */
	private void getHandPic(String str) {
		this.savePng(thread.bitmap, str);
	}

	private int getObjId() {
		return core.objID;
	}

	/**
	 * Inverse of getPageXY: scales a 0–50000 page position to pixels on the scaled page, then
	 * shifts by the visible slice and the screen offset. Example: page width 600, scale 1.5 and x
	 * 25000 give 450; with patchX 100 and both rect lefts 0 the screen x is 350.
	 */
	private float[] getScreenXYFormPageXY(int x, int y) {
		float xp = x / 50000f * this.core.pageWidth * this.thread.pageScale;
		float yp = y / 50000f * this.core.pageHeight * this.thread.pageScale;
		xp = xp - thread.patchX - thread.srcRect.left + thread.dstRect.left;
		yp = yp - thread.patchY - thread.srcRect.top + thread.dstRect.top;
		float[] xys = new float[2];
		xys[0] = xp;
		xys[1] = yp;
		return xys;
	}

	/**
	 * Returns the system's available memory in bytes from ActivityManager; the open methods divide
	 * it by 8 to choose a page image cache size.
	 */
	@SuppressWarnings("deprecation")
	private long getmem_UNUSED(Context mContext) {
		long MEM_UNUSED;
		// 得到ActivityManager
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 创建ActivityManager.MemoryInfo对象
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 取得剩余的内存空间
		MEM_UNUSED = mi.availMem;
		return MEM_UNUSED;
	}

	private String removeRecord(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		if (content.endsWith("") || content.endsWith("")) {
			int i = content.lastIndexOf("\n");
			return content.substring(0, i);
		}
		return content;
	}

	/**
	 * 此方法，可以直接保存bmp图片文件到本地
	 * @param bitmap
	 * @param strFileName
	 */
	private void saveBmp(Bitmap bitmap, String strFileName)
	{
		// Writes a 24-bit uncompressed BMP: a 14-byte file header, a 40-byte info header, then
		// rows stored bottom-up in blue, green, red order. A null bitmap writes nothing; I/O
		// errors are printed and the file may be partly written.
		if (null == bitmap)
		{
			return;
		}
		int nBmpWidth = bitmap.getWidth();
		int nBmpHeight = bitmap.getHeight();
		// Each row is padded to a multiple of 4 bytes, which for 3 bytes per pixel is w*3 + w % 4;
		// a 5-pixel row is 15 + 1 = 16 bytes.
		int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);
		try
		{
			File file = new File(strFileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(strFileName);
			int bfType = 0x4d42;
			// bfSize counts both headers (54 bytes) plus pixel data; bfOffBits 54 says pixels
			// start right after the headers.
			long bfSize = 14 + 40 + bufferSize;
			int bfReserved1 = 0;
			int bfReserved2 = 0;
			long bfOffBits = 14 + 40;
			writeWord(fos, bfType);
			writeDword(fos, bfSize);
			writeWord(fos, bfReserved1);
			writeWord(fos, bfReserved2);
			writeDword(fos, bfOffBits);
			long biSize = 40L;
			long biWidth = nBmpWidth;
			long biHeight = nBmpHeight;
			int biPlanes = 1;
			int biBitCount = 24;
			long biCompression = 0L;
			// A zero image size is allowed for uncompressed BMPs, so none is computed.
			long biSizeImage = 0L;
			long biXpelsPerMeter = 0L;
			long biYPelsPerMeter = 0L;
			long biClrUsed = 0L;
			long biClrImportant = 0L;
			writeDword(fos, biSize);
			writeLong(fos, biWidth);
			writeLong(fos, biHeight);
			writeWord(fos, biPlanes);
			writeWord(fos, biBitCount);
			writeDword(fos, biCompression);
			writeDword(fos, biSizeImage);
			writeLong(fos, biXpelsPerMeter);
			writeLong(fos, biYPelsPerMeter);
			writeDword(fos, biClrUsed);
			writeDword(fos, biClrImportant);
			byte[] bmpData = new byte[bufferSize];
			int wWidth = (nBmpWidth * 3 + nBmpWidth % 4);
			// BMP stores the bottom row first, so source row i goes to stored row nBmpHeight-1-i;
			// padding bytes stay zero from array creation.
			int nData = nBmpHeight - 1;
			for (int i = 0; i < nBmpHeight; ++i)
			{
				int nPixel = 0;
				for (int j = 0; j < nBmpWidth; ++j)
				{
					// Alpha from getPixel is dropped; transparent pixels are written with their
					// stored RGB.
					int color = bitmap.getPixel(j, i);
					bmpData[nData * wWidth + nPixel] = (byte) Color.blue(color);
					bmpData[nData * wWidth + nPixel + 1] = (byte) Color.green(color);
					bmpData[nData * wWidth + nPixel + 2] = (byte) Color.red(color);
					nPixel += 3;
				}
				nData--;
			}
			fos.write(bmpData);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * PNG is lossless, so the quality value 50 has no effect; if the path cannot be opened the
	 * error is printed and no file is written.
	 */
	private void savePng(Bitmap bitmap, String str) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(str);
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prefixes the license with STR: and hands it to core together with the machine info; callers
	 * treat a result of 1 as valid.
	 */
	private int verifyLic(String machineinfo, String lic)
	{
		return this.core.verifyLic(machineinfo, "STR:" + lic);
	}

	/**
	 * Little-endian 32-bit write as BMP headers need: 54 goes out as bytes 36 00 00 00.
	 */
	private void writeDword(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		stream.write(b);
	}

	/**
	 * Same 4-byte little-endian write as writeDword, used for the width, height and resolution
	 * fields.
	 */
	private void writeLong(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		stream.write(b);
	}

	/**
	 * Little-endian 16-bit write; 0x4d42 goes out as 42 4D, the BM signature.
	 */
	private void writeWord(FileOutputStream stream, int value) throws IOException
	{
		byte[] b = new byte[2];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		stream.write(b);
	}

	// 裁掉左右两侧的白色列后，按目标高度等比缩放
	private Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {

		// Only whole columns are trimmed, not rows; a pixel value of -1 is opaque white
		// (0xFFFFFFFF), and any other value, including transparent, counts as content.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int left = 0, right = w;
		int[] a = new int[w * h];
		bitmap.getPixels(a, 0, w, 0, 0, w, h);
		boolean ok = false;
		// Scans columns left to right for the first one with content; if none exists, ok stays
		// false and null is returned.
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				if (a[i + w * j] != -1)
				{
					ok = true;
					break;
				}
			}
			if (ok) {
				left = i;
				break;
			}
		}
		boolean found = false;
		// Scans from the right, stopping no further left than the left edge found; right is
		// exclusive, so column i-1 is the one tested.
		for (int i = w; i >= left && i > 0; i--) {
			for (int j = 0; j < h; j++) {
				if (a[i - 1 + w * j] != -1)
				{
					found = true;
					break;
				}
			}
			if (found) {
				right = i;
				break;
			}
		}

		if (ok) {
			Bitmap bmp = Bitmap.createBitmap(bitmap, left, 0, right - left, h);

			Bitmap resizedBitmap = null;
			/* 获得图片的宽高 */
			int width1 = bmp.getWidth();
			int height1 = bmp.getHeight();
			/* 计算缩放比例 */
			float scaleWidth = ((float) height) / h;
			// Both scale factors are the target height over the source height, so the aspect ratio
			// is kept. Example: a 400x200 crop with target height 100 becomes 200x100.
			float scaleHeight = ((float) height) / h;

			/* 取得想要缩放的matrix参数 */
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			/* 得到新的图片 */
			resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width1, height1,
					matrix, true);
			// The intermediate crop is recycled; the caller owns the returned bitmap.
			bmp.recycle();
			return resizedBitmap;

		} else {
			return null;

		}
	}

	/**
	 * Marks the document as blank (FileType 3) and inserts a page without a background image.
	 */
	public int InsertEmptyPage(int w, int h, int pageIndex) {
		this.FileType = 3;
		return thread.InsertEmptyPage(w, h, pageIndex, false);
	}

	/**
	 * 创建带背景图空文件
	 *
	 * @param w
	 * @param h
	 * @param pageIndex
	 * @param isBackground
	 * @return
	 */
	public int InsertEmptyPage(int w, int h, int pageIndex, boolean isBackground) {
		return thread.InsertEmptyPage(w, h, pageIndex, isBackground);
	}

	public int MergeNodes(String nodeIds)
	{
		return 0;
	}

	/**
	 * Inserts a canvas node (type 13) near the top-left of the view and selects it with frame and
	 * handle. defalutNodeH is zeroed first so insertNote's minimum-height clamp drops to 0, and
	 * the zero remains for later insertNote calls.
	 */
	public void activeNode(String nodeName) {
		// Screen point (10,10) converted to page units gives the insert position.
		int[] xy = getPageXY(10, 10);
		this.defalutNodeH = 0;
		// 13: 画布原件
		insertNote(nodeName, 13, thread.actionPageNum, xy[0], xy[1], 10000, 1500);
		this.setValue(nodeName, ":PROP:FREESIZE:2");
		xukuangDraw = 2;
		xukuangnode = nodeName;
		currNodeName = nodeName;
		freshPDF();
	}

	public void activeTextNode(String nodeName) {
		int[] xy = getPageXY(10, 10);
		this.defalutNodeH = 0;
		// 4: 流式文本原件
		insertNote(nodeName, 4, thread.actionPageNum, xy[0], xy[1], 10000, 1500);
		xukuangDraw = 2;
		xukuangnode = nodeName;
		currNodeName = nodeName;
		freshPDF();
	}

	/**
	 * Loads the seal image into core, sets the seal mode and adds the seal at the given position
	 * with the signer's name and time as text.
	 */
	public int addHandSeal(int page, int X, int Y, String strPad, String userName,
						   String signTime, int sealMode) {
		String pos = String.format("", page, X, Y);
		String signTimes = userName;
		if (!signTime.equals("")) {
			signTimes = userName + "" + signTime;
		}
		// Unless the pad data is inline (STRDATA: prefix), strPad is a directory and core reads
		// temp.bmp from it, the file bmpToSeal writes.
		if (!strPad.startsWith("STRDATA:")) {
			strPad += "/temp.bmp";
		}
		int ret = core.setSealBmpData(core.objID, strPad, 100);
		System.out.println("setSealBmpData:" + ret);
		// 设置签章模式
		core.setSealMode(core.objID, sealMode);
		int k = core.addSeal(core.objID, pos, signTimes,
				"AUTO_ADD_SEAL_FROM_PATH:");
		return k;
	}

	/**
	 * Reads the image file, Base64-encodes it and passes it inline with the STRDATA: prefix in
	 * seal mode 2. Returns -1 if core rejects the image, -2 on a read error, otherwise
	 * core.addSeal's result.
	 */
	public int addPicSeal(String filePath, int pageno, int X, int Y, int w, int h)
	{
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(filePath);
			// available() is used as the file length and read() is called once.
			byte[] d = new byte[fin.available()];
			fin.read(d);
			fin.close();
			String imgStr = Base64.encodeToString(d);
			// The seal is placed by its center, with X,Y the top-left of a w by h box. Example: X
			// 1000 and w 4000 give a center x of 3000.
			X = X + w / 2;
			Y = Y + h / 2;
			// Position string is page, X, 0, Y, ending with a comma.
			String pos = pageno + "," + X + ",0," + Y + ",";
			core.setSealMode(core.objID, 2);
			if (core.setSealBmpData(core.objID, "STRDATA:" + imgStr, 100) != 1)
				return -1;
			int kk = core.addSeal(core.objID, pos, "", "AUTO_ADD_SEAL_FROM_PATH");
			freshPDF();
			return kk;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * 盖章接口
	 * 有电子印章权限时，将当前模式设置为盖章
	 * @param seal_id
	 * @param pfxpath
	 * @param pwd
	 * @param signmod
	 * @return
	 */
	public int addSeal(String seal_id, String pfxpath, String pwd, int signmod)
	{
		// Places nothing yet: it stores the seal and certificate details and, when permission bit
		// 8 is set, switches to mode 5 so the next tap's lift calls DJThread.addSeal there.
		// Returns 1 when armed and 0 without permission.
		sealPath = seal_id;
		this.pfxPath = pfxpath;
		this.pfxPwd = pwd;
		sealMode = signmod;

		if ((seal_handwriting & 0x08) == 0x08)// 有电子印章权限
		{
			CurrAction = 5;
		}
		else
		{
			return 0;
		}
		return 1;

	}

	/**
	 * Places a seal at once at page coordinates and reports through the handler with what
	 * DJCode.SEAL and arg1 1 on success or 0 on failure; without a handler, success only redraws.
	 */
	public void addSealEX(String seal_id, String pfxpath, String pwd, int signmod, int pageno, int x, int y)
	{
		synchronized (this)
		{
			// The view's monitor keeps two calls from placing seals at the same time.
			boolean ok = core.addSealNew(pageno, x, y, seal_id, pfxpath, pwd, S_ID, signmod);

			Message message = null;
			if (myhandler != null) {
				message = myhandler.obtainMessage();
				message.what = DJCode.SEAL;
			}
			if (ok) {
				freshPDF();
				if ((message == null) || (myhandler == null)) {
					return;
				}
				message.arg1 = 1;
				myhandler.sendMessage(message);
			} else if (myhandler != null) {
				message.arg1 = 0;
				myhandler.sendMessage(message);
			}
		}
	}

	/**
	 * Writes bmp as temp.bmp in path, the file addHandSeal reads when strPad is not inline data.
	 */
	public void bmpToSeal(Bitmap bmp, String path)
	{
		saveBmp(bmp, path + "/temp.bmp");
	}

	/**
	 * Relative move: adds page to the current index and clamps to the document; Integer.MIN_VALUE
	 * and Integer.MAX_VALUE jump to the first and last page.
	 */
	public void changePage(int page) {
		thread.changePage(page);
	}

	public void clear(Canvas canvas) {
		Paint paint = new Paint();
		// 设置图形重叠时的处理方式,恢复成初始状态
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// drawPaint:使用指定的画刷 Paint 填充整个画布
		canvas.drawPaint(paint);
	}

	public String copyNodes() {
		String s = core.copyNodes(core.objID);
		return s;
	}

	public int delNode(String nodeId) {
		return core.delNode(core.objID, nodeId);
	}

	/**
	 * Looks up the node linked to nodeName through property 120 and deletes that node; returns 1
	 * without deleting when the lookup yields an errorcode string.
	 */
	public int delNodeText(String nodeName) {
		String nodeinfosStr1 = core.getValueEx(core.objID, nodeName, 120, "", 0, "");
		if (!nodeinfosStr1.startsWith("errorcode")) {
			int ret = core.delNode(core.objID, nodeinfosStr1);
			freshPDF();
			return ret;
		}
		return 1;
	}

	/**
	 * Recycles the render bitmap while core has a document open; does nothing while a file is
	 * opening.
	 */
	public void disposeResource() {
		if (isopening) return;
		if (core != null && thread.bitmap != null
				&& core.objID > 0 && thread.bitmap != null) {
			thread.bitmap.recycle();
			thread.bitmap = null;
		}
		System.gc();
	}

	public String findText(String txt, int pageNo, int btop, int pos, int maxflag) {
		String ret = core.findText(core.objID, txt, pageNo, btop, pos, maxflag);
		return ret;
	}

	public String findTextEx(String txt, int pageNo, int btop, int pos, int maxflag, int scaleFlag) {
		String ret = core.findTextEx(core.objID, txt, pageNo, btop, pos, maxflag, scaleFlag);
		return ret;
	}

	/**
	 * Reapplies the current origin through setPageOriginTo, which clamps it to the screen again
	 * and queues a draft redraw.
	 */
	public void fresh()// 重新定位当前页面原点
	{
		float distanceX = 0;
		float distanceY = 0;
		float x = thread.pageOriginX + distanceX;
		float y = thread.pageOriginY + distanceY;
		thread.setPageOriginTo((int) (x + 0.5), (int) (y + 0.5), true);
	}

	/**
	 * Queues a full-quality REDRAW; the render thread carries it out on its next pass, so the
	 * screen updates asynchronously.
	 */
	public void freshPDF()// 强制重绘页面
	{
		thread.forceRedraw(false);
	}

	/**
	 * Converts a screen length to page units: pixels / pageScale / page height * 50000. Example:
	 * 300 px at scale 1.5 on an 800-high page gives 200 / 800 * 50000 = 12500.
	 */
	public int getAipHeight(int height) {
		return (int) (height / getCurrZoom() / this.core.pageHeight * 50000);
	}

	public int getAipWidth(int width) {
		return (int) (width / getCurrZoom() / this.core.pageWidth * 50000);
	}

	/**
	 * Walks users and their notes with core's next-name iterators; alluser and list both grow
	 * while they are being iterated, so the loops go on until no further name is returned.
	 */
	public List<String> getAllNodeInfo() {
		List<String> alluser = new ArrayList<String>();
		List<String> list = new ArrayList<String>();
		String user = "";
		String note = "";
		user = getNextUser(user);
		if (user != null && note != null) {
			if (!"".equals(user)) {
				alluser.add(user);
			}
			for (int i = 0; i < alluser.size(); i++) {
				user = getNextUser(user);
				if (!user.equals("")) {
					alluser.add(user);
				}
				// 保存所有的备注
				note = getNextNote(alluser.get(i), note);
				if (!"".equals(note)) {
					list.add(note);
					// 保存备注下面的子节点的元素节点
					for (int j = 0; j < list.size(); j++) {
						note = getNextNote(alluser.get(i), list.get(j));
						if (!note.equals("")) {
							list.add(note);
						}
					}
				}
			}
		}
		return list;
	}

	public byte[] getAttachData(int id)
	{
		return core.getAttachData(core.objID, id);
	}

	/**
	 * 按指定宽高或缩放比例渲染某一页的图片
	 */
	public Bitmap getBitmap(int pageIndex, int width, int height, float zoom) {
		// Renders one page into a new bitmap without changing the view: core is pointed at the new
		// bitmap and the requested page, then the view bitmap is attached again and the current
		// page restored.
		if (core.objID > 0 && pageIndex >= 0) {
			if (pageIndex > core.numPages - 1) {
				return null;
			}
			// With both sizes given, the smaller ratio wins so the page fits inside the box.
			// Example: a 600x800 page asked for 600x1600 gives ratios 1 and 2, so zoom 1 and a
			// 600x800 bitmap.
			if (width > 0 && height > 0) {
				float zoomX = width / core.pageWidth;
				zoom = height / core.pageHeight;
				if (!(zoom < zoomX)) {
					zoom = zoomX;
				}
			} else if (width > 0 && height <= 0) {
				zoom = width / core.pageWidth;
			} else if (width > 0 || height <= 0) {
				// Here width is not positive; if height is not positive either, the caller's zoom
				// is used and must be above 0.
				if (zoom <= 0.0f) {
					return null;
				}
			} else {
				zoom = height / core.pageHeight;
			}
			int bmpWidth = (int) (core.pageWidth * zoom);
			int bmpHeight = (int) (core.pageHeight * zoom);
			Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
			bitmap.setHasAlpha(true);
			if (getCurrPage() != pageIndex) {
				core.gotoPageNew(pageIndex);
			}
			// No restore of the page info is needed afterwards, because freshScreen sets it again
			// before every draw.
			core.setAndroidPageInfo(core.objID, zoom, zoom, 0, 0, bmpWidth, bmpHeight);
			core.attachPageBmp(bitmap, core.objID);
			core.drawAndroidPage(core.objID);
			core.detachPageBmp(bitmap, core.objID);
			// Attaches the view's bitmap again so the next frame of the render thread draws into
			// the screen buffer.
			core.attachPageBmp(thread.bitmap, core.objID);
			if (getCurrPage() != pageIndex) {
				core.gotoPageNew(getCurrPage());
			}
			return bitmap;
		}
		return null;
	}

	public DallaVexUtil getCore() {
		return core;
	}

	public int getCurrAction() {
		return this.CurrAction;
	}

	public int getCurrPage() {
		return thread.actionPageNum;
	}

	public float getCurrZoom() {
		return thread.pageScale;
	}

	public byte[] getFile() {
		return this.core.getData(core.objID);
	}

	/**
	 * Carriage returns and line feeds are removed so the Base64 text is a single line.
	 */
	public String getFileBase64() {
		byte[] bytes = core.getData(core.objID);
		String ret = Base64.encodeToString(bytes);
		ret = ret.replaceAll("\r\n", "");
		ret = ret.replaceAll("\n", "");
		ret = ret.replaceAll("\r", "");
		return ret;
	}

	public String getLastSignPic(String html)
	{
		int num = core.getNoteNum(core.objID, -1, 1);
		if (num < 1) return "";
		String node = core.getNoteByIndex(core.objID, num, 1);
		return core.getValueEx(core.objID, node, 0x0E, html, 0, "");
	}

	/**
	 * Posts the machine identifier and param to the license endpoint and verifies the returned
	 * license locally; on success it stores the license in shared preferences and sets
	 * seal_handwriting to 12. A reply starting android:x- or android:X- is an error whose text
	 * after the 8-character prefix is returned; IOException is rethrown unchecked.
	 */
	public String getLicOnline(String serveraddr, String param) throws ClientProtocolException, IOException {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("djsignDemo", 0);
			String savedLic = sharedPreferences.getString("", "");
			if (!savedLic.equals("") && !savedLic.startsWith("") && verifyLic(savedLic) == 1) {
				return "";
			}
			String url = serveraddr + "/KeyAuth/manage/getLicAndriod.jsp";
			// Relaxes StrictMode to allow network use on the calling thread, since the request
			// below blocks the caller.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			String machineinfo = getserialno();
			params.add(new BasicNameValuePair("machineInfo", machineinfo));
			params.add(new BasicNameValuePair("", param));
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String str = EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "utf-8");
			if (str.equals("")) {
				if (verifyLic(machineinfo, str) == 1) {
					return "";
				}
				return "x-未能生成授权";
			}
			// A successful reply is android: followed by the license text.
			if (!str.startsWith("android:x-") && !str.startsWith("android:X-")) {
				// Drops the 8-character android: prefix to get the license.
				String lic = str.substring(8);
				System.out.println("" + machineinfo);
				int verifyret = verifyLic(machineinfo, lic);
				if (verifyret == 1) {
					seal_handwriting = 12;
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("", lic);
					editor.commit();
					return "";
				}
				return "" + verifyret;
			}
			return str.substring(8);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Same request as getLicOnline, but returns the license string when core accepts it and the
	 * verify result as text otherwise; nothing is stored.
	 */
	public String getLicStrOnline(String serveraddr, String param) {
		try {
			String url = serveraddr + "/KeyAuth/manage/getLicAndriod.jsp";
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			String machineinfo = getserialno();
			params.add(new BasicNameValuePair("machineInfo", machineinfo));
			params.add(new BasicNameValuePair("", param));
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			String str = EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity(), "utf-8");
			if (str.equals("")) {
				return "x-未能生成授权";
			}
			if (str.startsWith("")) {
				return str;
			}
			System.out.println("" + machineinfo);
			System.out.println("" + str);
			int verifyret = verifyLic(machineinfo, str);
			if (verifyret == 1) {
				return str;
			}
			return "" + verifyret;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public Rect getLuruText() {
		return luruText;
	}

	public float getMaxZoom() {
		return this.maxZoom;
	}

	public float getMinZoom() {
		return this.minZoom;
	}

	/**
	 * Iterator over a user's notes: pass the previous note name to get the next one.
	 */
	public String getNextNote(String user, String note) {
		return core.getNextNote(core.objID, user, 0, note);
	}

	public String getNextUser(String user) {
		return core.getNextUser(core.objID, user, 0);
	}

	/**
	 * Redraws the page without its background, crops white borders, turns white and near-white
	 * pixels transparent and returns the PNG as Base64.
	 */
	public String getNoBackPicPngBase64()
	{
		// The background is cleared before the render so only ink and nodes remain to be cropped.
		core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "1");
		core.drawAndroidPage(core.objID);
		int j, m;
		int wid = this.thread.bitmap.getWidth();
		int hig = this.thread.bitmap.getHeight();
		boolean ok = false;
		int[] a = new int[wid * hig];
		thread.bitmap.getPixels(a, 0, wid, 0, 0, wid, hig);
		int left = 0;
		int top = 0;
		int right = wid;
		int bottom = hig;
		for (j = 0; j < wid; j++) {
			for (m = 0; m < hig; m++) {
				if (a[j + wid * m] != 0xFFFFFFFF)// 如果像素不是全白，则这一列不要裁掉
				{
					ok = true;
					break;
				}
			}
			if (ok) {
				left = j;
				break;
			}
		}

		boolean found = false;
		for (m = 0; m < hig; m++) {
			for (j = 0; j < wid; j++) {
				if (a[j + wid * m] != 0xFFFFFFFF)// 如果像素不是全白，则这一行不要裁掉
				{
					found = true;
					break;
				}
			}
			if (found) {
				top = m;
				break;
			}
		}
		// ok ends true if any edge scan finds content; when every pixel is white the uncropped
		// bitmap is encoded unchanged.
		if (found) {
			ok = true;
		}

		found = false;
		// right and bottom are exclusive bounds: the loop tests column right-1 and stops at the
		// first non-white one. Example: content up to column 149 on a 200-wide bitmap leaves right
		// at 150.
		for (right = wid; right >= left && right > 0; right--) {
			for (m = 0; m < hig; m++) {
				if (a[right - 1 + wid * m] != 0xFFFFFFFF)
				{
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			ok = true;
		} else {
			// No content found: fall back to full width, since the loop left right at its last
			// tested value.
			right = wid;
		}

		found = false;
		for (bottom = hig; bottom >= top && bottom > 0; bottom--) {
			for (m = 0; m < wid; m++) {
				if (a[m + wid * (bottom - 1)] != 0xFFFFFFFF)
				{
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			ok = true;
		} else {
			bottom = hig;
		}
		Bitmap textBitmap;
		ByteArrayOutputStream stream;
		if (ok) {
			textBitmap = Bitmap.createBitmap(thread.bitmap, left, top, right - left, bottom - top);
			textBitmap.setHasAlpha(true);
			int w = textBitmap.getWidth();
			int h = textBitmap.getHeight();

			// 白色及近白色像素改为透明
			for (int i = 0; i < w; i++) {
				for (int j2 = 0; j2 < h; j2++) {
					int color = textBitmap.getPixel(i, j2);
					if (color == 0xFFFFFFFF || colorInRange(color)) {
						// 0x00FFFFFF is fully transparent white; setHasAlpha above makes the PNG
						// keep the alpha channel.
						textBitmap.setPixel(i, j2, 0x00FFFFFF);
					}
				}
			}
			stream = new ByteArrayOutputStream();
		} else {
			stream = new ByteArrayOutputStream();
			// Nothing to crop: the view bitmap is encoded as is, without the transparency pass.
			textBitmap = this.thread.bitmap;
		}
		textBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
		return Base64.encodeToString(stream.toByteArray());
	}

	public String getNodeNameByIndex(int pageNo, int index)
	{
		return core.getNoteByIndex(core.objID, pageNo, index);
	}

	public String getNodes() {
		return core.copyNodes(core.objID);
	}

	public String getNoteCreateTime(String nodeName) {
		return getValueEx(nodeName, 27, "", 0, "");
	}

	/**
	 * Property ids used with getValueEx here: 2 text, 6 x, 7 y, 8 width, 9 height, 20 page index,
	 * 21 creator, 27 creation time; values are strings, and parseInt throws if core answers with
	 * an errorcode string.
	 */
	public int getNoteHeight(String node)
	{
		return Integer.parseInt(this.core.getValueEx(core.objID, node, 9, "", 0, ""));
	}

	public int getNoteNum(int pageIndex)
	{
		return core.getNoteNum(core.objID, -1, pageIndex);
	}

	public int getNotePageIndex(String node)
	{
		return Integer.parseInt(this.core.getValueEx(core.objID, node, 20, "", 0, ""));
	}

	public String getNoteText(String nodeName) {
		return getValueEx(nodeName, 2, "", 0, "");
	}

	public int getNoteWidth(String node)
	{
		return Integer.parseInt(this.core.getValueEx(core.objID, node, 8, "", 0, ""));
	}

	public int getNoteX(String node)
	{
		return Integer.parseInt(this.core.getValueEx(core.objID, node, 6, "", 0, ""));
	}

	public int getNoteY(String node)
	{
		return Integer.parseInt(this.core.getValueEx(core.objID, node, 7, "", 0, ""));
	}

	public int getPageCount() {
		return this.core.numPages;
	}

	/**
	 * 屏幕坐标转换为页面坐标
	 *
	 * @param x
	 *            x坐标信息
	 * @param y
	 *            y坐标信息
	 * @return
	 */
	public int[] getPageXY(float x, float y) {
		// Subtracts the screen offset and adds the slice offset to get a pixel on the scaled page,
		// then maps it to 0–50000 with rounding. Example: screen x 350, patchX 100, both rect
		// lefts 0, scale 1.5, page width 600: 450 / 1.5 = 300, and 300 * 50000 / 600 = 25000.
		int[] pagexy = new int[2];
		float xa = (int) x - thread.dstRect.left + this.thread.srcRect.left
				+ this.thread.patchX;
		float ya = (int) y - thread.dstRect.top + this.thread.srcRect.top
				+ this.thread.patchY;

		pagexy[0] = (int) (xa / getCurrZoom() * 50000 / this.core.pageWidth + 0.5);
		pagexy[1] = (int) (ya / getCurrZoom() * 50000 / this.core.pageHeight + 0.5);
		return pagexy;
	}

	/**
	 * 获取证书PFX
	 * @param userid
	 * @param address
	 * @return
	 */
	public String getPfx(String userid, String address) {
		// Runs the request on a PostThread and joins it, so the caller blocks for up to the
		// 5-second connect and read timeouts; the answer comes back through the static res, so
		// calls must not overlap.
		String url = address + PFX_PATH;
		flag = true;
		httpPost = new HttpPost(url);
		BasicNameValuePair value = new BasicNameValuePair("USER_ID", userid);
		list = new ArrayList<NameValuePair>();
		list.add(value);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This local Thread shadows the view's render thread field inside the method.
		Thread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 获取当前页面图片（裁掉四周白边）的base64
	 * @return
	 */
	public String getPngBase64() {
		// Same border crop as getNoBackPicPngBase64, but on the bitmap as last rendered, with no
		// background change and no transparency pass.
		int j, m;
		int wid = this.thread.bitmap.getWidth();
		int hig = this.thread.bitmap.getHeight();
		boolean ok = false;
		int[] pixelArr = new int[wid * hig];
		thread.bitmap.getPixels(pixelArr, 0, wid, 0, 0, wid, hig);
		int left = 0;
		int top = 0;
		int right = wid;
		int bottom = hig;
		for (j = 0; j < wid; j++) {
			for (m = 0; m < hig; m++) {
				if (pixelArr[j + wid * m] != 0xFFFFFFFF)// 如果像素不是全白，则这一列不要裁掉
				{
					ok = true;
					break;
				}
			}
			if (ok) {
				left = j;
				break;
			}
		}

		boolean found = false;
		for (m = 0; m < hig; m++) {
			for (j = 0; j < wid; j++) {
				if (pixelArr[j + wid * m] != 0xFFFFFFFF)// 如果像素不是全白，则这一行不要裁掉
				{
					found = true;
					break;
				}
			}
			if (found) {
				top = m;
				break;
			}
		}
		if (found) {
			ok = true;
		}

		found = false;
		for (right = wid; right >= left && right > 0; right--) {
			for (m = 0; m < hig; m++) {
				if (pixelArr[right - 1 + wid * m] != 0xFFFFFFFF) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			ok = true;
		} else {
			right = wid;
		}

		found = false;
		for (bottom = hig; bottom >= top && bottom > 0; bottom--) {
			for (m = 0; m < wid; m++) {
				if (pixelArr[m + wid * (bottom - 1)] != 0xFFFFFFFF) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
		if (found) {
			ok = true;
		} else {
			bottom = hig;
		}
		byte[] by;
		if (ok) {
			Bitmap textBitmap = Bitmap.createBitmap(thread.bitmap, left, top, right - left, bottom - top);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			textBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
			by = stream.toByteArray();
		} else {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thread.bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
			by = stream.toByteArray();
		}
		return Base64.encodeToString(by);
	}

	/**
	 * 获取印章图片
	 * @param sealid
	 * @param address
	 * @return
	 */
	public String getSealData(String sealid, String address) {
		String url = address + SEALDATA_PATH;
		flag = true;
		httpPost = new HttpPost(url);
		BasicNameValuePair value = new BasicNameValuePair("SEAL_ID", sealid);
		list = new ArrayList<NameValuePair>();
		list.add(value);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Thread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 获取印章列表
	 * @param userid
	 * @param address
	 * @return
	 */
	public String getSealList(String userid, String address) {
		String url = address + SEAL_PATH;
		flag = true;
		httpPost = new HttpPost(url);
		BasicNameValuePair value = new BasicNameValuePair("USER_ID", userid);
		list = new ArrayList<NameValuePair>();
		list.add(value);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Thread thread = new PostThread();
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * Returns a blank size by size ARGB bitmap, fully transparent as created.
	 */
	public Bitmap getSpacebar(int size) {
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}

	public String getTempFileBase64() {
		byte[] bytes = core.getAIPData(core.objID);
		String ret = Base64.encodeToString(bytes);
		ret = ret.replaceAll("\r\n", "");
		ret = ret.replaceAll("\n", "");
		ret = ret.replaceAll("\r", "");
		return ret;
	}

	/**
	 * Returns null when the user has no notes at all, otherwise every type 10 note whose property
	 * 50 lacks bit 0x1000, the bit isCoverNote reads as the cover layer.
	 */
	public List<String> getTextNotes(String userId) {
		String tempnoteId = "";
		tempnoteId = core.getNextNote(core.objID, userId, 0, tempnoteId);
		if (TextUtils.isEmpty(tempnoteId)) {
			return null;
		}
		List<String> fList = new ArrayList<String>();

		while (!TextUtils.isEmpty(tempnoteId)) {
			String type = core.getValueEx(core.objID, tempnoteId, 12, "", 0,
					"");

			// 10: 文本原件，且不是覆盖层原件
			if ("10".equals(type)
					&& (Integer.parseInt(core.getValueEx(core.objID, tempnoteId, 50, "", 0, "")) & 0x1000) != 4096) {
				fList.add(tempnoteId);
			}
			tempnoteId = core.getNextNote(core.objID, userId, 0, tempnoteId);

		}
		return fList;
	}

	public String getValueEx(String nodeId, int property, String fingerpg,
							 int rankno, String html) {
		return core.getValueEx(core.objID, nodeId, property, fingerpg, rankno,
				html);
	}

	/**
	 * 验证文档中所有印章，返回每个印章的验证结果和证书
	 */
	public List<Map<String, Object>> getVerifyInfo() {
		// Walks the seals by name until core returns none; for each it parses the CMS signed data
		// with Bouncy Castle, checks the first signer's signature with its certificate's key,
		// compares the signed content with getSealSignSHAData, and requires seal info field 0 to
		// be "0". Each map holds verifyRes and the certificate under certInfo.
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String sealName = "";
			while (true) {
				sealName = core.getNextSeal(core.objID, sealName);
				if (sealName.equals("")) {
					return list;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				byte[] sealP7 = core.getSealP7(core.objID, sealName);
				CMSSignedData signedData = new CMSSignedData(sealP7);
				// Only the first signer is checked; a blob with no signer throws, and the
				// exception is rethrown unchecked below.
				SignerInformation signer = (SignerInformation) signedData.getSignerInfos().getSigners().iterator().next();
				X509CertificateHolder certHolder = (X509CertificateHolder) signedData.getCertificates()
						.getMatches(signer.getSID()).iterator().next();
				Certificate certificate = CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(certHolder.getEncoded()));
				boolean signed = signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(certificate.getPublicKey()));
				boolean verifyRes = signed && Arrays.equals(core.getSealSignSHAData(core.objID, sealName),
						(byte[]) signedData.getSignedContent().getContent());
				// A seal info field 0 other than "0" marks the seal as failed even when the
				// signature checks out.
				if (!core.getSealInfo(core.objID, sealName, 0).equals("0")) {
					verifyRes = false;
				}
				map.put("verifyRes", verifyRes);
				X509Certificate x509Certificate = (X509Certificate) certificate;
				map.put("certInfo", certificate);
				list.add(map);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Renders without the background and returns the column-trimmed page scaled to the given
	 * height, or null when the page is all white.
	 */
	public Bitmap getcurrSmallBitmap(int width, int height) {
		core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "1");
		core.drawAndroidPage(core.objID);
		return zoomBitmap(thread.bitmap, width, height);
	}

	/**
	 * Uses the telephony device id and falls back to the Wi-Fi MAC address when that is null or
	 * empty; the result is sent as machine info to the license and login endpoints.
	 */
	public String getserialno() {
		String serialno = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			serialno = tm.getDeviceId();
		}
		if (serialno == null || serialno.equals("")) {// 取不到设备号时获取mac地址
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				serialno = wm.getConnectionInfo().getMacAddress();
			}
		}
		System.out.println("serialno:" + serialno);
		return serialno;
	}

	public void gotoPage(int pageNo) {
		thread.gotoPage(pageNo);
	}

	/**
	 * Scrolls so a node box given in page units comes into view; newTo is the screen position of
	 * its (X - width/2, Y + height/2) point, computed from the current page's offsets before
	 * gotoPage only queues the change.
	 */
	public void gotoPostion(int pageno, int width, int height, int X, int Y) {
		float newTo[] = getScreenXYFormPageXY(X - width / 2, Y + height / 2);
		if (pageno != getCurrPage())
		{
			gotoPage(pageno);
		}
		int x = thread.pageOriginX;
		int y = thread.pageOriginY;
		// If the point lies below the screen, the origin moves up by the overshoot. Example: newTo
		// y 1500 on a 1200-high screen lowers the origin by 300; setPageOriginTo then clamps the
		// result.
		if (newTo[1] > thread.screenHeight)
		{
			y -= (int) newTo[1] - thread.screenHeight;
		}
		if (-newTo[0] > thread.screenWidth)
		{
			x -= (int) newTo[0] + thread.screenWidth;
		}
		thread.setPageOriginTo((int) (x + 0.5), (int) (y + 0.5), true);
	}

	/**
	 * Posts the machine id and user to the login endpoint. A reply android:a;b;license has the
	 * license in field 2 checked against the machine id; then the user is logged into core at
	 * level 2, and field 1 becomes the permission bits. Replies of other forms are returned as
	 * they are.
	 */
	public String httpLogin(String serveraddr, String userName) {
		String url = serveraddr + "/Seal/general/interface/androidlogin.jsp";
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			String machineinfo = getserialno();
			params.add(new BasicNameValuePair("", machineinfo));
			params.add(new BasicNameValuePair("USER_ID", userName));
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, ""));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			// 取得HTTP response的实体内容
			String str = EntityUtils.toString(response.getEntity(), "");
			if (str.equals("")) {
				return "x-未能生成授权";
			} else {
				if (str.startsWith("android:")) {
					if (str.startsWith("android:x-") || str.startsWith("android:X-")) {
						return str.substring(8);
					}
					// Example: a reply android:u1;12;LIC splits into u1, 12 and LIC, so on success
					// seal_handwriting becomes 12, allowing pen and seal.
					String[] ret = str.substring(8).split(";");
					if (ret.length < 3) {
						return "";
					}
					int verifyret = verifyLic(machineinfo, ret[2]);
					if (verifyret == 1) {
						int res = login(userName, 2, "");
						if (res == 1) {
							seal_handwriting = Integer.valueOf(ret[1]);
							return "";
						} else {
							return "" + res;
						}
					} else {
						seal_handwriting = 0;
						return "" + verifyret;
					}
				} else {
					return str;
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Like httpLogin, but the request carries the machine id, user and a millisecond timestamp
	 * encrypted with EncUtil, and the decrypted reply must echo that timestamp in field 3 before
	 * its license is checked.
	 */
	public String httpLoginCanForword(String serveraddr, String user) throws UnsupportedEncodingException {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		String machineinfo = getserialno();
		Date date = new Date();
		long currentTime = date.getTime();// 获取当前日期的时间戳
		String encstr = machineinfo + ";" + user + ";" + currentTime + ";";
		EncUtil enc = new EncUtil();

		String data = enc.encDataBase64(encstr.getBytes(""));
		try {
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("encdata", data));

			HttpPost httppost = new HttpPost(serveraddr);
			httppost.setEntity(new UrlEncodedFormEntity(params, ""));
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httppost);
			String str = EntityUtils.toString(response.getEntity(), "").trim();
			if (str.equals("")) {
				return "x-未能生成授权";
			} else {
				System.out.println("" + str);
				byte[] retbytes = new EncUtil().decData(str);
				String retstr = new String(retbytes, "");
				if (retstr.startsWith("android:"))
				{
					if (retstr.startsWith("android:x-") || retstr.startsWith("android:X-"))
					{
						return retstr.substring(8);
					}
					String[] ret = retstr.substring(8).split(";");
					if (ret.length < 4)
					{
						return "";
					}
					if (Long.parseLong(ret[3]) != currentTime) {
						return "x-授权过程出错,数据被篡改";// 返回的时间戳与请求时不一致，说明数据被篡改
					}
					int verifyret = verifyLic(machineinfo, ret[2]);
					if (verifyret == 1) {
						int res = login(user, 2, "");
						if (res == 1) {
							seal_handwriting = Integer.valueOf(ret[1]);
							return "";
						} else {
							return "" + res;
						}
					}
					else {
						seal_handwriting = 0;
						return "" + verifyret;
					}
				}
				else {
					return retstr;
				}
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public int insertEmbFile(String path, String encryptStr, int x, int y, int pageIndex)
	{
		return core.insertEmbFile(this.core.objID, path, encryptStr, x, y, pageIndex);
	}

	/**
	 * 插入单个元件，宽高会被限制在默认范围内
	 * @param objId
	 * @param type
	 * @param pageNo
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	public int insertNote(String objId, int type, int pageNo,
						  int x, int y, int w, int h) {
		// With the default 200 pixels the minimum width is 200 * 50000 / 793 = 12610 units, so
		// activeNode's 10000 is raised to 12610.
		if (w < defalutNodeW * 50000 / 793) {
			w = defalutNodeW * 50000 / 793;
		}
		if (w > 49990) {
			w = 49990;
		}
		// Near the right edge a box wider than the minimum is narrowed, while a minimum-width box
		// slides left. Example: x 40000 and w 12610 reach 52610, so x becomes 49990 - 12610 =
		// 37380.
		if (x + w >= 49990) {
			if (w > defalutNodeW * 50000 / 793) {
				w = 49990 - x;
			} else {
				x = 49990 - w;
			}

		}
		// With defaults, the height stays between 100 * 50000 / 1123 = 4452 and 280 * 50000 / 1123
		// = 12466 units.
		if (h < defalutNodeH * 50000 / 1123) {
			h = defalutNodeH * 50000 / 1123;
		}
		if (h > defalutNodeHMax * 50000 / 1123) {
			h = defalutNodeHMax * 50000 / 1123;
		}
		if (x <= 10) {
			x = 10;
		}

		if (y + h >= 49990) {

			y = 49990 - h;

		}

		// Shifts the node 700 units up after the bottom-edge clamp; the top edge is not clamped,
		// and core receives a fixed height of 1500 rather than h.
		y -= 700;

		return core.insertNote(core.objID, objId, type, pageNo, x, y, w, 1500);
	}

	/**
	 * Passes the box to core unchanged, without insertNote's clamps.
	 */
	public int insertNoteByWH(String objId, int type, int pageNo,
							  int x, int y, int w, int h) {
		return core.insertNote(core.objID, objId, type, pageNo, x, y, w, h);
	}

	/**
	 * Property 50 holds flag bits, and bit 0x1000 (4096) marks a cover-layer note; parseInt throws
	 * if core answers with a non-numeric string.
	 */
	public boolean isCoverNote(String nodeId) {
		boolean isCoverLayerNote = false;
		if (TextUtils.isEmpty(nodeId)) {
			return false;
		}
		String speName = core.getValueEx(core.objID, nodeId, 50, "", 0, "");
		if ((Integer.parseInt(speName) & 0x1000) == 4096) {
			isCoverLayerNote = true;
		}
		return isCoverLayerNote;
	}

	/**
	 * Records the user name; the ownership checks in onTouchEvent compare node creators with it.
	 */
	public int login(String user, int level, String info) {
		currUserName = user;
		return thread.login(user, level, info);
	}

	/**
	 * Reads the page count again after the merge so the clamping in gotoPage and changePage sees
	 * the new count.
	 */
	public int mergeFile(String backid, int pageStyle) {

		int k = this.core.mergeFile(core.objID, backid, pageStyle);
		this.core.numPages = core.getPageCount(core.objID);
		Log.d("devuser", "core.numPages=" + core.numPages);
		return k;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Once a popup area has been hit, every touch is consumed until ispopWrite is cleared.
			if (ispopWrite)
				return true;
			// A touch inside an area of the current page (r = {x, y, w, h, page} in page units)
			// selects it; the first matching area wins.
			if (popAreas != null && popAreas.size() > 0) {
				int[] pxy = getPageXY(event.getX(), event.getY());
				boolean flag = false;
				for (int i = 0; i < popAreas.size(); i++) {
					int[] r = (int[]) popAreas.get(i);

					if (getCurrPage() == r[4]) {
						if (r[0] < pxy[0] && pxy[0] < (r[0] + r[2])
								&& r[1] < pxy[1] && pxy[1] < (r[1] + r[3])) {
							currPopArea = i;
							flag = true;
							break;
						}
					}
				}
				if (flag) {
					ispopWrite = true;
					return super.onTouchEvent(event);
				}
			}
			// Mode 11 edits the node in xukuangnode: a down near its bottom-right handle starts a
			// resize, a down inside it starts a drag, and a down elsewhere hit-tests for another
			// node the current user created.
			if (CurrAction == 11) {
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						if (xukuangnode.equals("")) {
							return true;
						}

						String wstr = core.getValueEx(core.objID,
								xukuangnode, 8, "", 0, "");
						String hstr = core.getValueEx(core.objID,
								xukuangnode, 9, "", 0, "");
						String xstr = core.getValueEx(core.objID,
								xukuangnode, 6, "", 0, "");
						String ystr = core.getValueEx(core.objID,
								xukuangnode, 7, "", 0, "");

						int x1 = Integer.parseInt(xstr);
						int y1 = Integer.parseInt(ystr);
						int w1 = Integer.parseInt(wstr);
						int h1 = Integer.parseInt(hstr);

						float[] pxy = getScreenXYFormPageXY(x1, y1);
						float[] pxy2 = getScreenXYFormPageXY(x1 + w1, y1
								+ h1);

						int left = (int) pxy[0]; // 左上角
						int top = (int) pxy[1];
						int right = (int) pxy2[0]; // 右下角
						int bottom = (int) pxy2[1];

						// When the page is narrower than the screen it is centred, so pageOriginX
						// is subtracted before hit-testing and added to the box edges below.
						if (thread.pageWidth < thread.screenWidth) {
							nodeInfos = core.hitTest(core.objID,
									left + (right - left) / 2 - thread.pageOriginX,
									top + (bottom - top) / 2);
						} else {
							nodeInfos = core.hitTest(core.objID,
									(right - left) / 2 + left, (bottom - top) / 2
											+ top);
						}
						if (thread.pageOriginX > 0) {
							left += thread.pageOriginX;
							right += thread.pageOriginX;
						}

						// 3: 图片原件不可缩放
						if (currNodeType != 3
								&& (x >= right - nodeSizeChange && x <= right
								+ nodeSizeChange && y >= top - nodeSizeChange
								&& y <= bottom + nodeSizeChange)) {
							// Down within nodeSizeChange pixels of the right edge and of the
							// vertical span starts a resize; image nodes (type 3) have no handle.
							canZoomNode = true;
							thread.touchDragStartX = x;
							thread.touchDragStartY = y;
							thread.touchInitialOriginX = thread.pageOriginX;
							thread.touchInitialOriginY = thread.pageOriginY;
							xukuangDraw = 2;
							currNodeName = xukuangnode;
						} else if (x >= left && x <= right && y >= top
								&& y <= bottom) {

							thread.touchDragStartX = x;
							thread.touchDragStartY = y;
							thread.touchInitialOriginX = thread.pageOriginX;
							thread.touchInitialOriginY = thread.pageOriginY;
							candragNode = true;
							currNodeName = xukuangnode;
						} else {
							if (thread.pageWidth < thread.screenWidth) {
								nodeInfos = core.hitTest(core.objID,
										x - thread.pageOriginX, y);
							} else {

								nodeInfos = core.hitTest(core.objID, x, y);
							}
							if (!nodeInfos.startsWith("errorcode")) {
								String[] nodeinfoArr = nodeInfos.split(";");
								currNodeName = nodeinfoArr[0];
								currNodeType = Integer
										.parseInt(nodeinfoArr[1]);
								String noteCreateUser = core.getValueEx(core.objID,
										currNodeName, 21, "", 0, "");// 获取原件创建人
								if (noteCreateUser.equals(currUserName)) {
									if (currNodeType == 10) {// 文本类原件
										String speName = core.getValueEx(core.objID,
												currNodeName, 25, "", 0, "");
										// Text nodes with bit 0x800000 of property 25 stay type 10
										// and are deselected in this mode; other text nodes become
										// type 1 and stay selected.
										if ((Integer.parseInt(speName) & 0x800000) == 8388608) {
											currNodeType = 10;
										} else {
											currNodeType = 1;
										}
										if (currNodeType != 1) {
											currNodeName = "";
										}
									} else if (currNodeType == 3) {// 图片元件不可选择
										currNodeName = "";
									}
								} else {
									currNodeName = "";
								}
							} else {
								currNodeName = "";
							}
							thread.touchDragStartX = x;
							thread.touchDragStartY = y;
							thread.touchInitialOriginX = thread.pageOriginX;
							thread.touchInitialOriginY = thread.pageOriginY;

							// Nothing selectable was hit: the node framed before stays current and
							// the event is consumed.
							if (currNodeName.equals("")) {
								currNodeName = xukuangnode;
								return true;
							}
							xukuangnode = currNodeName;
							String[] nodeinfoArr = nodeInfos.split(";");
							x1 = Integer.parseInt(nodeinfoArr[4]);
							y1 = Integer.parseInt(nodeinfoArr[5]);
							int x2 = Integer.parseInt(nodeinfoArr[6]);
							int y2 = Integer.parseInt(nodeinfoArr[7]);
							// 页面偏移后坐标矫正
							if (thread.pageOriginX > 0) {
								x1 += thread.pageOriginX;
								x2 += thread.pageOriginX;
							}

							// This handle zone is wider, reaching twice nodeSizeChange beyond the
							// right and bottom edges.
							if (currNodeType != 3
									&& (x >= x2 - nodeSizeChange
									&& x <= x2 + nodeSizeChange * 2
									&& y >= y1 - nodeSizeChange && y <= y2
									+ nodeSizeChange * 2)) {

								canZoomNode = true;
								xukuangDraw = 2;
								xukuangnode = currNodeName;
							} else if (x >= x1 && x <= x2 && y >= y1 && y <= y2) {
								candragNode = true;
								xukuangnode = currNodeName;
							} else {
								candragNode = false;

							}
						}

					}
					// A down that started a drag or resize, and every move, breaks out of the
					// switch and is handled below with the flags as they stand.
					break;
					case MotionEvent.ACTION_MOVE:
						break;
					// A lift ends any drag or resize and redraws with frame and handle.
					case MotionEvent.ACTION_UP:
						xukuangDraw = 2;
						freshPDF();
						candragNode = false;
						canZoomNode = false;
						return true;

					default:
						return true;
				}

				// With neither flag set the page is panned; otherwise the node is dragged or
				// resized from its hit-test box and the down position.
				if (!candragNode && !canZoomNode) {
					thread.dragPDF(event);
					return true;
				}

				if (candragNode) {
					String[] nodeinfoArr = nodeInfos.split(";");
					xukuangDraw = 1;
					thread.dragNode(event, nodeinfoArr);
					return true;
				}

				String[] nodeinfoArr = nodeInfos.split(";");
				xukuangDraw = 2;
				thread.zoomNode(event, nodeinfoArr, currNodeType);
				return true;
			}
			// Modes 6 and 7 select text nodes: the down hit-tests and starts the long-press timer
			// on a node that stays type 10, and the lift enters node mode 8, opens the node's text
			// for editing, or lets the caller insert new text.
			if (CurrAction == 6 || CurrAction == 7) {
				CurrOldAction = CurrAction;
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						luruText.left = 0;
						luruText.top = 0;
						luruText.right = 0;
						luruText.bottom = 0;
						luruText.left = x;
						luruText.top = y;
						canEditText = false;
						canInsertText = true;
						if (thread.pageWidth < thread.screenWidth) {
							nodeInfos = core.hitTest(core.objID, x - thread.pageOriginX, y);
						} else {
							nodeInfos = core.hitTest(core.objID, x, y);
						}

						System.out.println("nodeInfos:" + nodeInfos);
						if (!nodeInfos.startsWith("errorcode")) {

							canInsertText = false;
							mLastMotionX = x;
							mLastMotionY = y;
							isMoved = false;

							String[] nodeinfoArr = nodeInfos.split(";");
							thread.currX = x;
							thread.currY = y;
							thread.nodeinfoArr = nodeinfoArr;
							currNodeName = nodeinfoArr[0];
							currNodeType = Integer.parseInt(nodeinfoArr[1]);
							if (currNodeType != 10) {
								return true;
							}
							String speName = core.getValueEx(core.objID,
									currNodeName, 25, "", 0,
									"");
							// Property 25 bits: 0x800000 keeps type 10, 0x8000 gives -1, which the
							// lift ignores, and anything else gives 1.
							if ((Integer.parseInt(speName) & 0x800000) == 8388608) {
								currNodeType = 10;
							} else if ((Integer.parseInt(speName) & 0x8000) == 32768) {
								currNodeType = -1;
							} else {
								currNodeType = 1;
							}

							// Nodes whose names start with cover are treated as type 1 whatever
							// their flags.
							if (currNodeName.startsWith("cover")) {
								System.out.println("");
								currNodeType = 1;
							}
							if (currNodeType != 10) {
								return true;
							}
							// Only type 10 nodes get the long-press timer; a move beyond
							// TOUCH_SLOP or a lift before the timeout cancels it.
							postDelayed(mLongPressRunnable,
									ViewConfiguration.getLongPressTimeout());
							return true;

						} else {
							currNodeName = "";
							currNodeText = "";
							// A miss clears the selection and the event is consumed, leaving
							// canInsertText true for the caller.
							break;
						}
					}
					case MotionEvent.ACTION_UP: {
						luruText.right = x;
						luruText.bottom = y;
						if (currNodeType == -1) {
							return true;
						}
						// A non-text hit becomes node mode 8 when the user created it, and its
						// frame is drawn with a handle except for images; returning false reports
						// the event as not consumed.
						if (currNodeType != 10 && !currNodeName.equals("")) {
							if (core.getValueEx(core.objID, currNodeName, 21, "", 0, "").equals(currUserName)) {
								CurrAction = 8;
							}
							String[] nodeinfoArr = nodeInfos.split(";");
							thread.nodeinfoArr = nodeinfoArr;
							if (currNodeType == 3) {
								xukuangDraw = 1;
								xukuangnode = currNodeName;
							} else {
								xukuangDraw = 2;
								xukuangnode = currNodeName;
							}
							freshPDF();
							isLongPress = false;
							canEditText = false;
							canInsertText = false;
							return false;
						}
						removeCallbacks(mLongPressRunnable);
						// Short tap on a type 10 node: if it is not a cover note and the user
						// created it, or it is a sys_admin node listed in editNodes, its text and
						// box are copied into editTextNote and luruText for editing in place.
						if ((!isLongPress) && (!currNodeName.equals(""))) {
							String[] nodeinfoArr = nodeInfos.split(";");
							thread.nodeinfoArr = nodeinfoArr;
							String noteCreateUser = core.getValueEx(core.objID,
									currNodeName, 21, "", 0, "");// 获取原件创建人
							if (!isCoverNote(currNodeName)
									&& ((noteCreateUser.equals(currUserName)) || (noteCreateUser
									.equals("sys_admin") && editNodes
									.contains(currNodeName)))) {
								String nodeInfos = core.getValueEx(core.objID,
										currNodeName, 2, currUserName, 0, "");
								if (currNodeType == 10) {// 将笔迹显示切换成文本显示
									String dragx = core.getValueEx(core.objID,
											currNodeName, 8, "", 0, "");
									core.getValueEx(core.objID,
											currNodeName, 9, "", 0, "");
									String x1 = core.getValueEx(core.objID,
											currNodeName, 6, "", 0, "");
									String y1 = core.getValueEx(core.objID,
											currNodeName, 7, "", 0, "");
									core.getValueEx(core.objID,
											currNodeName, 17, "", 0, "");
									int top = Integer.parseInt(nodeinfoArr[5]); // 节点的顶部
									int bottom = Integer.parseInt(nodeinfoArr[7]); // 节点的底部
									// Node width in screen pixels. Example: width 25000 on a
									// 600-wide page at scale 1.5 gives 600 * 0.5 * 1.5 = 450.
									int drawSX = (int) (core.pageWidth
											* (Integer.parseInt(dragx) / 50000.0f) * thread.pageScale);// 节点的宽度

									float[] pxy = getScreenXYFormPageXY(
											Integer.parseInt(x1), Integer.parseInt(y1));
									if (nodeInfos.startsWith("errorcode")) {
										nodeInfos = "";
									}
									currNodeText = nodeInfos;
									// 文本外层框体赋值
									if (editTextNote != null) {
										editTextNote.setText(nodeInfos);
										editTextNote.setWidth(drawSX);
										editTextNote.setHeight(bottom - top);
									}
									luruText.left = (int) pxy[0];// 书写框左边距
									luruText.top = (int) pxy[1];// 书写框顶部
									// The height comes from the hit-test box in screen pixels, so
									// bottom minus top is added to the converted top.
									luruText.bottom = ((int) pxy[1] + bottom - top);

									canEditText = true;
								}

							} else {
								// A tap on a node the user may not edit: in mode 7 the event is
								// released, in mode 6 new text may be inserted instead.
								if (CurrAction != 6) {
									isLongPress = false;
									canEditText = false;
									canInsertText = false;
									return false;
								}
								canInsertText = true;
							}
							return false;
						}
						// After a long press the node enters mode 8 if the user created it; the
						// long-press runnable has already drawn its frame.
						if (isLongPress) {
							if (core.getValueEx(core.objID, currNodeName, 21, "", 0, "").equals(currUserName)) {
								CurrAction = 8;
							}
							isLongPress = false;
							canEditText = false;
							canInsertText = false;
							return true;
						}
						// 传递事件
						canInsertText = true;
						return true;
					}
					case MotionEvent.ACTION_MOVE:
						// Moving more than TOUCH_SLOP (20 px) on either axis from the down point
						// counts as a scroll and cancels the long-press.
						if (!currNodeName.equals("") && currNodeType == 10
								&& !isMoved && !isLongPress) {
							if (Math.abs(mLastMotionX - x) <= TOUCH_SLOP
									&& Math.abs(mLastMotionY - y) <= TOUCH_SLOP) {
								return true;
							}
							isMoved = true;
							removeCallbacks(mLongPressRunnable);
							return true;
						}
						break;
					default:
						return true;
				}
				return true;
			}

			// Mode 13 only records the down point in luruText; all other events are consumed.
			if (CurrAction == 13) {
				CurrOldAction = CurrAction;
				if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
					return true;
				}
				luruText.left = 0;
				luruText.top = 0;
				luruText.right = 0;
				luruText.bottom = 0;
				luruText.left = x;
				luruText.top = y;
				return true;
			}

			// Mode 12 records the press rectangle from down to lift and returns false on the lift
			// so another component can act on luruText.
			if (CurrAction == 12) {
				CurrOldAction = CurrAction;
				switch (action & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:

						luruText.left = 0;
						luruText.top = 0;
						luruText.right = 0;
						luruText.bottom = 0;
						luruText.left = x;
						luruText.top = y;
						break;

					case MotionEvent.ACTION_MOVE:

						break;

					case MotionEvent.ACTION_UP:

						luruText.right = x;
						luruText.bottom = y;
						return false;// 交由其它组件来处理

					default:
						return true;
				}

				return true;
			}

			// All other modes are handled by the render thread's touch logic.
			if (thread != null && thread.onTouchEvent(event)) {
				return true;
			}
		} catch (Exception exp) {
			// Any exception in the handlers, such as parseInt meeting an errorcode string, is sent
			// to the handler with what 10002 and arg1 1.
			exp.printStackTrace();
			if (myhandler != null) {
				Message message = myhandler.obtainMessage();
				message.what = 10002;
				message.arg1 = 1;
				myhandler.sendMessage(message);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 打开本地文档
	 * @param file 文件名
	 * @return -99 文档正在打开中
	 */
	public int openFile(String file)
	{
		// Refuses with -99 while another open is in progress; isopening is cleared after the first
		// frame, or in freshScreen's finally block if drawing fails.
		if (isopening)
			return -99;
		isopening = true;
		return thread.openFile(file);
	}

	public int openFile(String file, int pageNo) {
		if (isopening)
			return -99;
		isopening = true;
		return thread.openFile(file, pageNo);
	}

	public int openFile(byte[] data)
	{
		if (isopening)
			return -99;
		isopening = true;
		return thread.openFile(data);
	}

	public int openTempFile(String filePath) {
		if (isopening)
			return -99;
		isopening = true;
		Log.d("devuser", "isopening=" + isopening);
		return thread.openTempFile(filePath);
	}

	public int openTempFile(byte[] docData) {
		if (isopening)
			return -99;
		isopening = true;
		return thread.openTempFile(docData);
	}

	public int pasteNodes(String nodeInfo) {
		int ret = core.pasteNodes(core.objID, nodeInfo);
		thread.forceRedraw(false);
		return ret;
	}

	public int pasteNodesEx(String pasteData, int pageNo, int x, int y, int w, int h) {
		int ret = core.pasteNodesEx(core.objID, pasteData, pageNo, x, y, w, h);
		thread.forceRedraw(false);
		return ret;
	}

	public int pasteNodesToArea(String areaId, String xml)
	{
		return core.pasteNodesToArea(core.objID, areaId, xml);
	}

	/**
	 * Color.rgb sets alpha 255, so the int is negative; masking keeps only the 24 RGB bits.
	 * Example: rgb(255, 0, 0) is 0xFFFF0000 and returns 0x00FF0000, which is 16711680.
	 */
	public int rgb(int r, int g, int b) {
		int c;
		c = Color.rgb(r, g, b);
		if (c < 0) {
			c = c & 0x00FFFFFF; // 负数转换成24位
		}
		return c;
	}

	/**
	 * Waits 200 ms, returns -99 while a file is opening, and detaches the view bitmap from core
	 * before saving.
	 */
	public int saveFile(String f) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isopening)
			return -99;
		core.detachPageBmp(thread.bitmap, core.objID);
		int r = core.saveFile(core.objID, f);

		return r;
	}

	/**
	 * 保存文件扩展方法
	 *
	 * @param f
	 *            保存的路径+名称+后缀
	 * @param needSign
	 * @return
	 */
	public int saveFileEx(String f, int needSign) {

		// Unlike saveFile it neither waits nor checks isopening before detaching and saving.
		core.detachPageBmp(thread.bitmap, core.objID);
		int r = core.saveFileEx(core.objID, f, needSign);
		return r;
	}

	/**
	 * 禁用放大事件
	 *
	 * @param allowGesture
	 */
	public void setAllowGesture(boolean allowGesture) {
		this.allowGesture = allowGesture;
		oldallowGesture = this.allowGesture;
	}

	public void setChaoxie(boolean chaoxie) {
		this.isChaoxie = chaoxie;
	}

	public void setChaoxieContent(String chaoxie) {
		this.chaoxieContent = chaoxie;
	}

	/**
	 * Hides the selection frame first. Mode 4 needs permission bit 4 and mode 5 needs bit 8;
	 * without the bit the mode falls back to 0 and -1 or -2 is returned. Example: seal_handwriting
	 * 12 allows both, 4 allows only the pen.
	 */
	public int setCurrAction(int currAction)// 设置当前模式
	{
		if (xukuangDraw != 0)
		{

			xukuangDraw = 0;

		}

		switch (currAction)
		{
			case 4:// 书写
				if ((seal_handwriting & 4) != 4)// 无书写权限
				{
					this.CurrAction = 0;
					return -1;
				}
				break;

			case 5:
				if ((seal_handwriting & 8) != 8)// 无电子印章权限
				{
					this.CurrAction = 0;
					return -2;
				}
				break;
			default:
				break;
		}

		this.CurrAction = currAction;
		return 1;
	}

	/**
	 * Sets the scale field directly, with no refit, clamp or redraw; it is used by the next layout
	 * or redraw.
	 */
	public void setDefaultZoom(float value)// 设置页面大小
	{
		thread.pageScale = value;
	}

	public void setEditNodes(List<?> nodes) {
		this.editNodes = nodes;
	}

	public void setEditTextNote(EditText et) {
		this.editTextNote = et;
	}

	public void setIsDragTurnPage(boolean isdrag) {
		this.isDragTurnPage = isdrag;
	}

	public void setMaxZoom(float max) {
		this.maxZoom = max;
	}

	/**
	 * Writes each key to every page as PageN.key, numbered from 1: key name on a 3-page document
	 * sets Page1.name, Page2.name and Page3.name. Returns 1 in every case.
	 */
	public int setModelData(Map<String, String> data)
	{
		int pageNum = core.numPages;
		if (!data.isEmpty()) {
			StringBuffer xmltag = new StringBuffer("STRDATA:");
			for (String key : data.keySet()) {
				String sub = data.get(key);

				for (int i = 1; i <= pageNum; i++) {
					thread.setValue("Page" + i + "." + key, sub);

				}

			}
		}
		return 1;
	}

	/**
	 * 设置线程句柄
	 * @param myhandler
	 */
	public void setMyhandler(Handler myhandler) {
		this.myhandler = myhandler;
	}

	/**
	 * Swaps red and blue before setPenProp, so callers pass RGB and core receives BGR, as
	 * switchToBGR does.
	 */
	public int setPenAttr(int width, int color)
	{
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		color = Color.rgb(b, g, r);

		return setPenProp(width, color);
	}

	/**
	 * Keeps the unscaled width and color, then sends width times pageScale so strokes keep their
	 * page size. Example: width 4 at scale 1.5 is sent as 6. While pageScale is not positive (-1
	 * before the first fit) nothing is sent and 1 is returned.
	 */
	public int setPenProp(int width, int color)
	{

		if (this.penWidth != width)
		{
			this.penWidth = width;
		}
		if (this.penColor != color)
		{
			this.penColor = color;
		}

		float curZoom = getCurrZoom();
		if (curZoom > 0)
		{
			width = (int) (width * curZoom);
			int ret = core.setPenProp(width, color);
			return ret;
		}
		Log.d("acmesoft", "error-文档正在打开，获取当前zoom<0");
		return 1;

	}

	/**
	 * Each entry must be an int[5] of {x, y, w, h, page}, since onTouchEvent casts it directly.
	 */
	public void setPopAreas(List popargam)
	{

		this.popAreas = popargam;

	}

	public void setScreeanChange(boolean screeanChange) {
		isScreeanChange = screeanChange;
	}

	public void setUseFingerWrite(boolean s) // 为true时手指和笔都可以书写，否则只能是笔书写。
	{

		isUseFingerWrite = s;

	}

	public int setUserInfoEx(String s_id, int user_type, int grade, String param)
	{
		return core.setUserInfoEx(core.objID, s_id, user_type, grade, param);
	}

	public int setValue(String nodeId, String html) {
		return thread.setValue(nodeId, html);
	}

	public int setValueEx(String nodeId, int iproperty, int pageIndex,
						  String html) {
		return core.setValueEx(this.core.objID, nodeId, iproperty, pageIndex,
				html);
	}

	public void setViewNo(int viewNo) {
		this.viewNo = viewNo;
	}

	/**
	 * -1 refits the page through scalePageToScreen; any other value goes through setPageScaleTo,
	 * which clamps it to minZoom..maxZoom.
	 */
	public void setZoom(float value)// 设置页面大小
	{
		if (value == -1)
		{

			thread.pageScale = value;
			thread.scalePageToScreen();
			return;

		}

		// Because pageScale is assigned before the call, setPageScaleTo computes the same origin
		// back, so the page grows from its current origin rather than around a midpoint.
		thread.pageScale = value;
		thread.setPageScaleTo(value, new PointF(0, 0), true);
	}

	/**
	 * Each size change updates the thread's screen size; the first call starts the render thread,
	 * a flagged screen change refits the page, and later calls redraw.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		this.thread.newScreenSize(width, height);// 得到当前视图的宽和高
		if (!threadStarted) {
			this.threadStarted = true;
			thread.start();// 开启线程
		}
		if (isScreeanChange) {
			isScreeanChange = false;
			thread.pageScale = -1;
			thread.scalePageToScreen();
			return;
		}
		// The first call skips the redraw, because run() starts with GOTOPAGE, which refits and
		// queues a redraw anyway.
		if (isCreated) {

			this.thread.forceRedraw(false);// 强制立即重绘
		}
		isCreated = true;
	}

	/**
	 * Paints a white frame so the surface is not blank before the render thread has drawn.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas(null);
			synchronized (holder) {
				canvas.drawColor(Color.WHITE);
				Paint paint = new Paint();
				paint.setAlpha(100);
				paint.setTextSize(30);
				canvas.drawText("", canvas.getWidth() / 2 - 100,
						canvas.getHeight() / 2, paint);
			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		waitTogoback();// 视图移除时结束绘制线程
	}

	/**
	 * @param tColor
	 *            RGB表示方法
	 * @return BGR表示方法
	 */
	public int switchToBGR(int tColor) {
		// Swaps red and blue; alpha becomes 255. Example: 0xFF102030 (r 16, g 32, b 48) becomes
		// 0xFF302010.
		int r = Color.red(tColor);
		int g = Color.green(tColor);
		int b = Color.blue(tColor);
		return Color.rgb(b, g, r);
	}

	/**
	 * 撤销（全部或最后一步），并重画底图
	 */
	public void undoAll(boolean all) {
		// After the undo, a page with a background image gets its bitmap cleared to white and the
		// scaled background and overrun text painted again, as freshScreen does when it allocates
		// the bitmap.
		if (all) {
			core.undoAll(core.objID);
		} else {
			core.undo(core.objID);
		}
		Matrix matrix = new Matrix();
		if (thread.isSetbackGround && thread.background != null) {
			core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "0");
			Canvas canvas = new Canvas(thread.bitmap);
			// The background is scaled to the slice width; a 1200-wide image on a 600-wide slice
			// is drawn at 0.5.
			float t = (float) thread.patchW / thread.background.getWidth();
			matrix.setScale(t, t);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(thread.background, matrix, null);
			if (isChaoxie && !chaoxieContent.equals("")) {
				Paint paint = new Paint();
				paint.setAlpha(100);
				paint.setTextSize(160);
				canvas.drawText(chaoxieContent, thread.bitmap.getWidth() / 2 - 80, thread.bitmap.getHeight() / 2 + 40, paint);
			}
		} else {
			matrix.setScale(1.0f, 1.0f);
		}
		if (enableTranslate) {
			core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "0");
			new Canvas(thread.bitmap).drawARGB(200, 255, 255, 255);
		}
		freshPDF();
	}

	public int verifyLic(String lic)
	{
		return this.core.verifyLic(getserialno(), "STR:" + lic);
	}

	/**
	 * Cancels any page draw in core, sets action to 2 (DIE) under the thread's monitor and
	 * notifies it so a sleeping loop wakes and ends, then waits up to one second.
	 */
	public void waitTogoback()// 阻塞等待绘制线程结束
	{
		if (core.objID > 0)
			core.cancelDrawPage(core.objID);
		if (thread != null && thread.isAlive()) {
			try {

				synchronized (thread) {// 空闲等待中的线程也唤醒
					action = 2;
					thread.notify();
				}

				thread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Rethrows a checked exception without declaring it: the cast to T is unchecked, so the
	 * original exception propagates as it is; callers write throw sneakyThrow(e) only to satisfy
	 * the compiler.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Handler what codes; other codes sent directly are 10002 for a touch error, 10005 for a page
	 * turned by dragging, and viewNo for the delayed lift notice.
	 */
	public interface DJCode {
		int OPEN_FILE = 10003;// 读取文件完毕
		// 盖章code
		int SEAL = 10001;
	}

	/**
	 * 业务工具类，线程
	 */
	class DJThread extends Thread
	{
		/**
		 * DJThread's run() sleeps until a command arrives in the outer action field and renders
		 * outside its monitor; its touch handlers run on the UI thread. actionPageNum is the
		 * zero-based current page, clamped to 0..numPages-1 by gotoPage and changePage.
		 */
		public int actionPageNum;
		private Bitmap bitmap = null;
		private float currX, currY;
		private float oldX, oldY;
		/**
		 * Scaled page size in screen pixels: core's page size times pageScale, rounded.
		 */
		private int pageWidth, pageHeight;
		/**
		 * Screen position of the page's top-left corner: negative when scrolled past the left or
		 * top edge, positive when a smaller page is centred.
		 */
		private int pageOriginX, pageOriginY;
		private int screenWidth, screenHeight;
		private float touchDragStartX, touchDragStartY;
		private float touchInitialOriginX, touchInitialOriginY;
		private float touchInitialScale, touchInitialSpacing;
		/**
		 * -1 until the first fit; scalePageToScreen treats -1 as first load and computes a scale
		 * even when isSaveZoom is set.
		 */
		private float pageScale = -1;
		private PointF newtouchZoomMidpoint = new PointF();
		private PointF oldtouchZoomMidpoint = new PointF();
		/**
		 * Set by run() just before wait(); the synchronized setters notify only when it is true
		 * and clear it.
		 */
		boolean wakeMe = false;

		private final int SLEEP = 0, REDRAW = 1, DIE = 2, REDRAWDRAFT = 4;

		/**
		 * The visible slice of the scaled page: patchW and patchH are the page size capped to the
		 * screen and patchX/patchY its offset in the page; the bitmap is patchW by patchH and core
		 * renders only that slice.
		 */
		private int patchW = 0;
		private int patchH = 0;
		private int patchX = 0;
		private int patchY = 0;
		/**
		 * Counts partial pen redraws; the first two repaint the whole visible slice and later ones
		 * only the dirty rectangle.
		 */
		private int doubleBuffer = 0;
		private boolean isSetbackGround = false;
		private Bitmap background = null;
		private String[] nodeinfoArr = null;
		private SurfaceHolder holder = null;
		private DallaVexUtil core = null;
		private PointF touchZoomMidpoint;
		private Rect srcRect;
		private RectF dstRect;

		public DJThread(SurfaceHolder holder, DallaVexUtil core)
		{

			this.holder = holder;
			this.core = core;
			this.touchZoomMidpoint = new PointF(0, 0);
			this.srcRect = new Rect(0, 0, 0, 0);
			this.dstRect = new RectF(0, 0, 0, 0);
		}

		/**
		 * Derives the slice to render and where it lands on screen. Example: scaled page
		 * 1200x1600, screen 800x1200, origin (-300, 0) give patchX 300, patchW 800, patchH 1200,
		 * dstRect and srcRect both (0, 0, 800, 1200).
		 */
		private void computePageInfo()
		{

			this.patchW = this.pageWidth;
			this.patchH = this.pageHeight;
			this.patchX = -this.pageOriginX;
			this.patchY = -this.pageOriginY;
			if (this.patchX < 0)
			{
				this.patchX = 0;
			}
			if (this.patchW > this.screenWidth)
			{
				this.patchW = this.screenWidth;
			}
			this.srcRect.left = 0;
			// When the slice would pass the page's right edge it is pulled back, and the overshoot
			// moves srcRect.left instead.
			if (this.patchX + this.patchW > this.pageWidth)
			{
				this.srcRect.left += this.patchX + this.patchW - this.pageWidth;
				this.patchX = this.pageWidth - this.patchW;
			}
			if (this.patchY < 0)
			{
				this.patchY = 0;
			}
			if (this.patchH > this.screenHeight)
			{
				this.patchH = this.screenHeight;
			}
			this.srcRect.top = 0;
			if (this.patchY + this.patchH > this.pageHeight)
			{
				this.srcRect.top += this.patchY + this.patchH - this.pageHeight;
				this.patchY = this.pageHeight - this.patchH;
			}
			this.dstRect.left = this.pageOriginX;
			if (this.dstRect.left < 0)
			{
				this.dstRect.left = 0;
			}

			this.dstRect.top = this.pageOriginY;
			if (this.dstRect.top < 0)
			{
				this.dstRect.top = 0;
			}

			this.dstRect.right = this.dstRect.left + this.patchW;
			this.srcRect.right = this.srcRect.left + this.patchW;
			// srcRect and dstRect are trimmed by the same amount so the bitmap is drawn at one to
			// one without stretching.
			if (this.srcRect.right > this.screenWidth)
			{
				this.dstRect.right -= (this.srcRect.right - this.screenWidth);
				this.srcRect.right = this.screenWidth;
			}
			if (this.dstRect.right > this.screenWidth)
			{
				this.srcRect.right -= (this.dstRect.right - this.screenWidth);
				this.dstRect.right = this.screenWidth;
			}
			this.dstRect.bottom = this.dstRect.top + this.patchH;
			this.srcRect.bottom = this.srcRect.top + this.patchH;
			if (this.srcRect.bottom > this.screenHeight)
			{
				this.dstRect.bottom -= (this.srcRect.bottom - this.screenHeight);
				this.srcRect.bottom = this.screenHeight;
			}
			if (this.dstRect.bottom > this.screenHeight)
			{
				this.srcRect.bottom -= (this.dstRect.bottom - this.screenHeight);
				this.dstRect.bottom = this.screenHeight;
			}

		}

		/**
		 * Wakes the loop if it is sleeping; the new command overwrites any command the loop has
		 * not yet taken, such as a queued GOTOPAGE.
		 */
		private synchronized void forceRedraw(boolean slowRedraw)// 强制立即重绘
		{
			if (this.wakeMe) {
				this.wakeMe = false;
				this.notify();
			}
			if (!slowRedraw)
				action = REDRAW;
			else
				action = REDRAWDRAFT;

		}

		/**
		 * Allocates the bitmap only when the slice size changed, painting background, overrun text
		 * and translate wash before attaching it to core; then sets core's page info, renders,
		 * overlays the selection frame and posts the bitmap. The first frame after an open sends
		 * DJCode.OPEN_FILE with arg1 1 and sends the pen settings again.
		 */
		private void freshScreen()// 画页面
		{
			try {
				if (bitmap == null || bitmap.getWidth() != this.patchW
						|| bitmap.getHeight() != this.patchH) {
					if (bitmap != null) {
						// Detached before recycling so core no longer holds the old pixels.
						this.core.detachPageBmp(bitmap, this.core.objID);
						bitmap.recycle();
						System.gc();
						bitmap = null;
					}
					bitmap = Bitmap.createBitmap(this.patchW, this.patchH,
							Bitmap.Config.ARGB_8888);
					if (isSetbackGround)
					{
						if (background != null)
						{
							Canvas cv = new Canvas(bitmap);
							Matrix matrix = new Matrix();
							float t = (float) patchW / background.getWidth();
							matrix.setScale(t, t);
							cv.drawBitmap(background, matrix, null);
							if (isChaoxie && !chaoxieContent.equals("")) {
								Paint paint = new Paint();
								paint.setAlpha(100);
								paint.setTextSize(160);
								cv.drawText(chaoxieContent, bitmap.getWidth() / 2 - 80, bitmap.getHeight() / 2 + 40, paint);
							}

						}
					}
					if (enableTranslate)
					{
						Canvas canvas1 = new Canvas(bitmap);

						canvas1.drawARGB(200, 255, 255, 255);
					}
					this.core.attachPageBmp(bitmap, this.core.objID);
				}

				core.setAndroidPageInfo(core.objID, this.pageScale,
						this.pageScale, this.patchX, this.patchY, this.patchW,
						this.patchH);
				// REDRAW renders at full quality; REDRAWDRAFT uses core's draft render, queued
				// during a drag or pinch and followed 100 ms later by a full one.
				if (REDRAW == localAction) {
					core.drawAndroidPage(core.objID);

				} else {
					core.drawDraftPage(core.objID);

				}
				switch (xukuangDraw) {
					case 0: // 无选择框
						break;

					case 1: // 选择框
						drawxukuang(xukuangnode, false);
						break;

					case 2: // 选择框+控制点
						drawxukuang(xukuangnode, true);
						break;

					default:
						break;

				}

				Canvas mCanvas = null;
				try {
					mCanvas = holder.lockCanvas(null);
					synchronized (holder) {
						doDraw(mCanvas);
						if (isopening) {
							if (myhandler != null) {

								isopening = false;
								Message message = myhandler.obtainMessage();
								message.what = DJCode.OPEN_FILE;
								message.arg1 = 1;
								myhandler.sendMessage(message);
							}
							if (penWidth > 0) {
								setPenProp(penWidth, penColor);
							}

						}
					}

				} finally {
					if (mCanvas != null) {
						holder.unlockCanvasAndPost(mCanvas);

					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
				// Also cleared here so a failed first draw does not leave every later open refused
				// with -99.
				if (isopening) {
					isopening = false;
				}
			}

		}

		/**
		 * Maps pressure 0..1 to 1..1023. Example: 0.5 gives 512, 0 gives 1, and 1.0 gives 1024,
		 * capped to 1023.
		 */
		private int getPressure(float pressure) {
			int result = (int) (pressure * 1024.0f);
			if (result < 1) result = 1;
			else if (result > 1023) result = 1023;
			return result;
		}

		private int getPressure(MotionEvent event) {
			return getPressure(event.getPressure(0));
		}

		private void midpoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * Resets the bitmap, sizes the page image cache from an eighth of free memory in three
		 * bands, and queues a jump to the first page.
		 */
		private int openSealfile() {
			this.bitmap = null;
			int retCode = core.opensealFile();
			double d = (getmem_UNUSED(context)) / 8.0;
			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			}

			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		/**
		 * Distance between the first two pointers; FloatMath.sqrt is a float square root.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * clearbk true keeps the page background for freshScreen to paint; otherwise core clears
		 * it unless translate mode needs it kept. Ends in pen mode 4 on page i.
		 */
		public int InsertEmptyPage(int w, int h, int i, boolean clearbk) {

			this.core.openFile();
			if (clearbk) {
				this.core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "0");
				isSetbackGround = true;
			} else {
				if (enableTranslate) {
					this.core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "0");
				} else {
					this.core.setValue(core.objID, "SET_DRAWPAGE_CLEARBK", "1");
				}
			}
			int p = this.core.insertEmptyPage(w, h, i);
			gotoPage(i);
			CurrAction = 4;
			return p;
		}

		/**
		 * Same conversion as getPageXY, applied to the lift point of a mode 5 tap.
		 */
		public void addSeal(float x, float y) {
			int ix = (int) ((x - dstRect.left + srcRect.left + patchX) / pageScale * 50000 / this.core.pageWidth + 0.5);// 点击位置转换为页面坐标
			int iy = (int) ((y - dstRect.top + srcRect.top + patchY) / pageScale * 50000 / this.core.pageHeight + 0.5);
			core.addSealNew(actionPageNum, ix, iy, sealPath, pfxPath, pfxPwd, S_ID, sealMode);
		}

		public synchronized void changePage(int page)// 翻页
		{
			action = GOTOPAGE;
			if (page == Integer.MIN_VALUE)
				actionPageNum = 0;
			else if (page == Integer.MAX_VALUE)
				actionPageNum = core.numPages - 1;
			else {
				actionPageNum += page;
				if (actionPageNum < 0)
					actionPageNum = 0;
				if (actionPageNum > this.core.numPages - 1)
					actionPageNum = this.core.numPages - 1;
			}
			if (wakeMe) {
				wakeMe = false;
				this.notify();
			}
		}

		/**
		 * Fills grey behind the page unless translate mode is on, then draws the visible slice;
		 * the optional counter reads 3/10 on the third of ten pages, in a dark strip from y 100 to
		 * 125.
		 */
		protected void doDraw(Canvas canvas) {
			if (canvas == null)
				return;
			if (bitmap == null) return;

			if (!enableTranslate)
			{
				canvas.drawRGB(128, 128, 128);
			}
			Paint paint = new Paint();// 抗锯齿
			paint.setAntiAlias(true);
			canvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, paint);
			// 画页码
			if (needDrawPageNum) {
				Paint p = new Paint();
				// getCurrPage is zero-based, hence the +1.
				String s = "" + (getCurrPage() + 1) + "/" + getPageCount();
				p.setAntiAlias(true);
				p.setColor(Color.DKGRAY); // 背景
				canvas.drawRect(0, 100, p.measureText(s) + 30, 125, p);
				p.setColor(Color.WHITE); // 前景
				p.setTextSize(18);
				canvas.drawText(s, 10, 120, p);
			}

		}

		/**
		 * Moves the node's top-left by the drag distance since the down, starting from the
		 * hit-test box. Example: box x1 120 and a drag from 200 to 260 give x 180.
		 */
		public void dragNode(MotionEvent event, String[] nodeinfoArr)
		{

			float currX = event.getX();
			float currY = event.getY();

			float x = currX - touchDragStartX;
			float y = currY - touchDragStartY;

			int x1 = Integer.parseInt(nodeinfoArr[4]) + (int) x;
			int y1 = Integer.parseInt(nodeinfoArr[5]) + (int) y;

			Integer.parseInt(nodeinfoArr[6]);
			Integer.parseInt(nodeinfoArr[7]);

			core.setNotePos(core.objID, nodeinfoArr[0], x1, y1, 0, 0);
			freshPDF();
		}

		/**
		 * The origin follows the finger: origin at down plus movement since. Example: origin -100,
		 * down at 400, now at 350 gives -150. A draft redraw runs now and a full one 100 ms after
		 * the last move.
		 */
		public void dragPDF(MotionEvent event)// 移动页面
		{
			float x = touchInitialOriginX + event.getX() - touchDragStartX;
			float y = touchInitialOriginY + event.getY() - touchDragStartY;
			setPageOriginTo((int) (x + 0.5), (int) (y + 0.5), true);
			// Cancels the previous sharp-redraw timer so only the last move's task runs.
			if (delayPending)
			{
				delayTimer.cancel();
				delayPending = false;
			}
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {
				@Override
				public void run()
				{
					setPageOriginTo((int) (x + 0.5), (int) (y + 0.5), false); // 清晰模式
					delayTimer.cancel();
					delayPending = false;
				}

			}, 100);
			delayPending = true;
		}

		/**
		 * Feeds one point to core in bitmap coordinates (screen minus the dstRect-srcRect offset)
		 * with stroke code SN: callers pass 0 for pen down and move, 1 on lift, 2 for the eraser.
		 * Core returns the dirty rectangle, which is shifted back to screen space and repainted
		 * alone, except in eraser mode where the whole screen is drawn.
		 */
		public void drawPen(float x_f, float y_f, int SN, int pressure) {
			float tx = this.dstRect.left - this.srcRect.left;
			float ty = this.dstRect.top - this.srcRect.top;
			int[] rectInfo = this.core.drawPen(core.objID, SN, x_f - tx + 0.5f, y_f - ty + 0.5f, pressure);

			int x = -1;
			int y = -1;
			int r = -1;
			int b = -1;
			if (rectInfo != null && rectInfo.length == 4)
			{
				x = rectInfo[0];
				y = rectInfo[1];
				r = rectInfo[2];
				b = rectInfo[3];
			}
			Rect newr = new Rect(x, y, r, b);
			Rect newrTmp = new Rect(x + (int) tx, y + (int) ty, r + (int) tx, b + (int) ty);
			Canvas mCanvas = null;
			try {

				if (CurrAction == 3) {// 橡皮擦模式重画整屏
					mCanvas = holder.lockCanvas(null);
					synchronized (holder) {
						doDraw(mCanvas);
					}

				} else {
					mCanvas = holder.lockCanvas(newrTmp);
					synchronized (holder)
					{

						if (mCanvas != null) {

							Rect srcRect = new Rect(newrTmp.left - (int) tx, newrTmp.top - (int) ty, newrTmp.right - (int) tx, newrTmp.bottom - (int) ty);
							Rect dstRect = new Rect(newrTmp.left, newrTmp.top, newrTmp.right, newrTmp.bottom);
							// The first two partial redraws copy the whole slice; later ones copy
							// only the dirty area.
							this.doubleBuffer++;
							if (this.doubleBuffer > 2)
								mCanvas.drawBitmap(this.bitmap, srcRect, dstRect, null);
							else
								mCanvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, null);
						}
					}
				}

			} finally
			{
				if (mCanvas != null)
				{
					holder.unlockCanvasAndPost(mCanvas);
				}
			}

		}

		/**
		 * Replays every batched historical point of a stylus move, each with its own pressure,
		 * then repaints once the union of their dirty rectangles; -1 marks a side not yet set.
		 */
		public void drawPenHistoryAll(MotionEvent event, int SN) {
			final int historySize = event.getHistorySize();
			float tx = this.dstRect.left - this.srcRect.left;
			float ty = this.dstRect.top - this.srcRect.top;
			int x = -1;
			int y = -1;
			int r = -1;
			int b = -1;
			for (int h = 0; h < historySize; h++) {
				final float xf = event.getHistoricalX(h);
				final float yf = event.getHistoricalY(h);
				final float pr = event.getHistoricalPressure(h);
				final int[] rectInfo = this.core.drawPen(core.objID, SN, xf - tx + 0.5f, yf - ty + 0.5f, getPressure(pr));
				if (rectInfo != null && rectInfo.length == 4)
				{
					// Union of rectangles: the smallest left and top and the largest right and
					// bottom win.
					if (x == -1)
					{
						x = rectInfo[0];
					}
					else if (x > rectInfo[0])
						x = rectInfo[0];

					if (y == -1)
					{
						y = rectInfo[1];
					}
					else if (y > rectInfo[1])
						y = rectInfo[1];

					if (r == -1)
					{
						r = rectInfo[2];
					}
					else if (r < rectInfo[2])
						r = rectInfo[2];
					if (b == -1)
					{
						b = rectInfo[3];
					}
					else if (b < rectInfo[3])
						b = rectInfo[3];
				}
			}
			Rect newr = new Rect(x, y, r, b);
			Rect newrTmp = new Rect(x + (int) tx, y + (int) ty, r + (int) tx, b + (int) ty);
			Canvas mCanvas = null;
			try {
				mCanvas = holder.lockCanvas(newrTmp);
				synchronized (holder)
				{
					if (mCanvas != null) {

						Rect srcRect = new Rect(newrTmp.left - (int) tx, newrTmp.top - (int) ty, newrTmp.right - (int) tx, newrTmp.bottom - (int) ty);
						Rect dstRect = new Rect(newrTmp.left, newrTmp.top, newrTmp.right, newrTmp.bottom);
						this.doubleBuffer++;
						if (this.doubleBuffer > 2)
							mCanvas.drawBitmap(this.bitmap, srcRect, dstRect, null);
						else
							mCanvas.drawBitmap(this.bitmap, this.srcRect, this.dstRect, null);
					}
				}

			} finally {
				if (mCanvas != null) {
					holder.unlockCanvasAndPost(mCanvas);
				}
			}

		}

		/**
		 * Draws the frame as four lines in xukuangColor straight into the page bitmap, so it shows
		 * on the next post and disappears at the next render. The handle is a circle of radius
		 * nodeSizeChange at the bottom-right corner.
		 */
		public void drawxukuang(int StartX, int StartY, int EndX, int EndY,
								boolean needResizeFlag) {
			Canvas canvas = new Canvas(bitmap);
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);

			p.setAlpha(125);
			p.setColor(DJContentView.this.xukuangColor);
			Rect rec = new Rect();
			rec.left = StartX - 2;
			rec.top = StartY - 2;
			rec.right = EndX + 2;
			rec.bottom = EndY + 2;

			canvas.drawLine(StartX, StartY, EndX, StartY, p);
			canvas.drawLine(StartX, StartY, StartX, EndY, p);
			canvas.drawLine(StartX, EndY, EndX, EndY, p);
			canvas.drawLine(EndX, StartY, EndX, EndY, p);

			if (needResizeFlag) {
				RectF rectF = new RectF();
				rectF.left = EndX - nodeSizeChange;
				rectF.top = EndY - nodeSizeChange;
				rectF.right = EndX + nodeSizeChange;
				rectF.bottom = EndY + nodeSizeChange;
				canvas.drawOval(rectF, p);
			}

			// In mode 11 an extra vertical line is drawn 10 px right of the node linked through
			// property 120.
			if (CurrAction == 11) {
				String nodeinfosStr2 = core.getValueEx(core.objID, xukuangnode, 120, "", 0, "");
				if (!nodeinfosStr2.startsWith("errorcode")) {
					String wstr1 = core.getValueEx(core.objID, nodeinfosStr2, 8, "", 0, "");
					String hstr1 = core.getValueEx(core.objID, nodeinfosStr2, 9, "", 0, "");
					String xstr1 = core.getValueEx(core.objID, nodeinfosStr2, 6, "", 0, "");
					String ystr1 = core.getValueEx(core.objID, nodeinfosStr2, 7, "", 0, "");
					int x1 = Integer.parseInt(xstr1);
					int y1 = Integer.parseInt(ystr1);
					int w1 = Integer.parseInt(wstr1);
					int h1 = Integer.parseInt(hstr1);

					float[] pxy = getScreenXYFormPageXY(x1 + w1, y1);
					float[] pxy2 = getScreenXYFormPageXY(x1 + w1, y1 + h1);
					canvas.drawLine((pxy[0] + 10), pxy[1], (pxy2[0] + 10), pxy2[1], p);
				}

			}

		}

		/**
		 * Converts the node box to screen pixels, then removes the centring offset, since the
		 * frame is drawn into the bitmap, whose origin is the page slice rather than the screen.
		 */
		public void drawxukuang(String txtNode, boolean needResizeFlag)// 画矩形选择框
		{
			String wstr1 = core.getValueEx(core.objID, txtNode, 8, "", 0, "");
			String hstr1 = core.getValueEx(core.objID, txtNode, 9, "", 0, "");
			String xstr1 = core.getValueEx(core.objID, txtNode, 6, "", 0, "");
			String ystr1 = core.getValueEx(core.objID, txtNode, 7, "", 0, "");
			int x1 = Integer.parseInt(xstr1);
			int y1 = Integer.parseInt(ystr1);
			int w1 = Integer.parseInt(wstr1);
			int h1 = Integer.parseInt(hstr1);
			float[] pxy = getScreenXYFormPageXY(x1, y1);
			float[] pxy2 = getScreenXYFormPageXY(x1 + w1, y1 + h1);
			// Example: a 600-wide page on an 800-wide screen removes 100 px from both x values.
			if (this.pageWidth < this.screenWidth) {
				pxy[0] -= (this.screenWidth - this.pageWidth) / 2;
				pxy2[0] -= (this.screenWidth - this.pageWidth) / 2;
			}
			if (this.pageHeight < this.screenHeight) {
				pxy[1] -= (this.screenHeight - this.pageHeight) / 2;
				pxy2[1] -= (this.screenHeight - this.pageHeight) / 2;
			}
			drawxukuang((int) pxy[0], (int) (pxy[1]), (int) (pxy2[0]),
					(int) (pxy2[1]), needResizeFlag);
		}

		/**
		 * Absolute jump, clamped to 0..numPages-1, then wakes the loop if it sleeps.
		 */
		public synchronized void gotoPage(int page)// 跳到某页
		{
			action = GOTOPAGE;
			if (page < 0)
				actionPageNum = 0;
			else if (page > this.core.numPages - 1)
				actionPageNum = this.core.numPages - 1;
			else
				actionPageNum = page;
			if (this.wakeMe) {
				this.wakeMe = false;
				this.notify();
			}
		}

		public int login(String user, int level, String info)
		{// 设置用户名
			return core.login(core.objID, user, level, info);
		}

		public void newScreenSize(int width, int height)// 屏幕大小变化
		{

			screenWidth = width;
			screenHeight = height;

		}

		/**
		 * Handles the modes the view passes on. A down picks the tool: the eraser tool forces mode
		 * 3, a finger forces pan when finger writing is off, and a stylus disables gestures. A
		 * lift ends strokes, places seals and schedules the lift notice; a move pans, zooms, draws
		 * or drags nodes; a second finger starts a pinch when allzoom is set.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			fingerNum = event.getPointerCount();
			int action = event.getAction();
			fingerType = event.getToolType(0);// 只取了一个手指的工具类型
			oldX = currX;
			oldY = currY;
			currX = event.getX();
			currY = event.getY();
			actionSwitch:
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					allowGesture = oldallowGesture;
					if (b_t_hand) {
						t_hand.cancel();
					}
					// Saves pen or eraser mode so the lift can restore it after a temporary
					// switch.
					if (CurrAction == 4 || CurrAction == 3) {
						CurrOldAction = CurrAction;
					}
					if (fingerType == MotionEvent.TOOL_TYPE_ERASER) {
						CurrAction = 3;
					} else if (fingerType == MotionEvent.TOOL_TYPE_FINGER) {
						if (!isUseFingerWrite) {
							CurrAction = 1;
						}

					} else if (fingerType == MotionEvent.TOOL_TYPE_STYLUS) {
						allowGesture = false;
					}
					switch (CurrAction) {
						// Idle becomes pan; the break leads to recording the drag start below.
						case 0:
							CurrAction = 1;
							break;

						case 1:// 拖动页面
							break;
						case 3:// 橡皮擦
							drawPen(currX, currY, 2, 0);
							return true;
						case 4:// 画笔
							drawPen(currX, currY, 0, getPressure(event));
							return true;
						case 8: {// 选中元件

							// The node's box comes from the stored hit-test string and is written
							// to core with setNotePosEx; the down then counts as a resize (mode
							// 9), a drag, or a miss that is consumed.
							nodeinfoArr = nodeInfos.split(";");
							int x1 = Integer.parseInt(nodeinfoArr[4]);
							int y1 = Integer.parseInt(nodeinfoArr[5]);

							int x2 = Integer.parseInt(nodeinfoArr[6]);
							int y2 = Integer.parseInt(nodeinfoArr[7]);

							if (this.pageOriginX > 0) {
								x1 += this.pageOriginX;
								x2 += this.pageOriginX;
							}

							core.setNotePosEx(core.objID, currNodeName, x1, y1, x2, y2, 1);

							if (currNodeType != 3
									&& (currX >= (x2 - nodeSizeChange) && currX <= (x2 + nodeSizeChange)
									&& currY >= (y1 - nodeSizeChange) && currY <= (y2 + nodeSizeChange))) {
								CurrAction = 9;
								break;
							}

							if (currX >= x1 && currX <= x2 && currY >= y1 && currY <= y2) {
								touchDragStartX = currX;
								touchDragStartY = currY;
								touchInitialOriginX = this.pageOriginX;
								touchInitialOriginY = this.pageOriginY;
								candragNode = true;
								// Leaves the outer switch to the node drag at the end of the
								// method.
								break actionSwitch;
							}

							candragNode = false;
							return true;// 不发送触控事件到下一层.
						}

						default:
							return true;
					}
					touchDragStartX = currX;
					touchDragStartY = currY;
					touchInitialOriginX = this.pageOriginX;
					touchInitialOriginY = this.pageOriginY;
					return true;
				}

				case MotionEvent.ACTION_UP: {
					allowGesture = oldallowGesture;
					if (b_t_hand) {
						t_hand.cancel();
					}
					// Each lift replaces the pending task, so the handler gets one message
					// up_time_togethand ms after the last lift.
					t_hand_up = false;
					t_hand = new Timer();
					t_hand.schedule(new TimerTask()// 抬起后延时通知
					{
						@Override
						public void run() {
							if (myhandler != null) {
								Message message = new Message();
								message.what = viewNo;
								myhandler.sendMessage(message);
							}

							t_hand_up = true;
							t_hand.cancel();
							b_t_hand = false;
						}
					}, up_time_togethand);
					b_t_hand = true;
					switch (CurrAction) {
						case 3:
						case 4:// 画笔
							// Stroke end code 1 for both pen and eraser.
							drawPen(currX, currY, 1, 0);
							break;

						case 5:// 盖章
							addSeal(currX, currY);
							CurrAction = 0;
							freshPDF();
							break;

						case 8:
							nodeinfoArr = nodeInfos.split(";");
							xukuangDraw = 0;
							forceRedraw(false);
							CurrAction = CurrOldAction;
							candragNode = false;
							canInsertText = false;
							tempxukuang = null;
							break;

						case 9:
							nodeinfoArr = nodeInfos.split(";");
							xukuangDraw = 0;
							zoomNode(event, nodeinfoArr, currNodeType);
							forceRedraw(false);
							CurrAction = CurrOldAction;
							tempxukuang = null;
							candragNode = false;
							canInsertText = false;
							break;

						default:
							candragNode = false;
							CurrAction = 0;
							break;

					}

					// A pen or eraser mode interrupted by a pinch or pan is restored.
					switch (CurrOldAction) {
						case 3:
						case 4:
							CurrAction = CurrOldAction;
							break;
						default:
							break;
					}
					CurrOldAction = 0;
				}

				// ACTION_UP falls through to this case and is consumed here.
				case MotionEvent.ACTION_POINTER_UP:
					return true;

				case MotionEvent.ACTION_MOVE: {
					fingerNum = event.getPointerCount();
					if (fingerNum > 2)// 两个手指以上,表示不发生任何动作.
					{
						return true;
					}
					// 只取了一个手指的工具类型
					fingerType = event.getToolType(0);
					if (!allowGesture && fingerType == MotionEvent.TOOL_TYPE_FINGER) {
						return true;
					}
					// A stylus resumes writing after a finger moved the page while pen mode was
					// saved.
					if (fingerType == MotionEvent.TOOL_TYPE_STYLUS
							&& CurrOldAction == 4) {
						CurrAction = 4;
					}
					switch (CurrAction) {
						case 1: {// 拖动页面
							if (!candragNode) {
								dragPDF(event);
								return true;
							}
							String[] nodeArr = nodeInfos.split(";");
							xukuangDraw = 1;
							xukuangnode = currNodeName;

							dragNode(event, nodeArr);

							return true;
						}
						case 2: {// 双指缩放
							if (fingerNum == 1) {
								return true;
							}
							// Scale follows finger spread. Example: from scale 1.0 with fingers
							// 200 px apart, spreading to 300 px gives 1.5, clamped by
							// setPageScaleTo.
							float newDistance = spacing(event);
							float newScale = touchInitialScale * newDistance / touchInitialSpacing;
							midpoint(newtouchZoomMidpoint, event);
							setPageScaleTo(newScale, newtouchZoomMidpoint, true);// 页面放缩
							oldtouchZoomMidpoint.x = newtouchZoomMidpoint.x;
							oldtouchZoomMidpoint.y = newtouchZoomMidpoint.y;

							if (delayPending) {
								delayTimer.cancel();
								delayPending = false;
							}
							delayTimer = new Timer();
							delayTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									setPageScaleTo(newScale, newtouchZoomMidpoint, false);// 页面放缩
									delayTimer.cancel();
									delayPending = false;
								}

							}, 100);
							delayPending = true;
							return true;
						}
						case 3:// 橡皮擦
							drawPen(currX, currY, 2, getPressure(event));
							return true;
						case 4: {// 画笔
							if (fingerType == MotionEvent.TOOL_TYPE_STYLUS)
							{
								drawPenHistoryAll(event, 0);
								return true;
							}
							drawPen(currX, currY, 0, getPressure(event));
							return true;
						}
						case 8:
							if (!candragNode) {
								return true;
							}
							// A mode 8 drag breaks to the node drag at the end of the method.
							nodeinfoArr = nodeInfos.split(";");
							break;
						case 9:
							nodeinfoArr = nodeInfos.split(";");
							xukuangDraw = 2;
							xukuangnode = currNodeName;
							zoomNode(event, nodeinfoArr, currNodeType);
							return true;

						default:
							return true;
					}
					break;
				}
				// A second finger starts a pinch from the current scale and finger distance; with
				// allzoom off it disables gestures until the next down or lift.
				case MotionEvent.ACTION_POINTER_DOWN: {
					fingerType = event.getToolType(0);
					if (allzoom) {
						if (CurrAction == 4 || CurrAction == 3) {// 保存前一状态
							CurrOldAction = CurrAction;
						}
						// 进入该分支时已有两个手指按在触摸屏上
						touchInitialSpacing = spacing(event);
						touchInitialScale = this.pageScale;
						CurrAction = 2;
						midpoint(touchZoomMidpoint, event);
						oldtouchZoomMidpoint.x = touchZoomMidpoint.x;
						oldtouchZoomMidpoint.y = touchZoomMidpoint.y;
						return true;
					}
					allowGesture = false;
					return true;
				}
				default:
					return true;
			}

			// 拖动选中的元件
			xukuangDraw = 1;
			// Reached from a mode 8 down inside the node or a mode 8 move with candragNode set.
			xukuangnode = currNodeName;
			dragNode(event, nodeinfoArr);
			return true;
		}

		/**
		 * Clearing the bitmap makes freshScreen allocate and attach a new one for the new
		 * document. Free memory divided by 8 selects one of three cache sizes, above 32, 16 or 8
		 * MB; below that the setting is left unchanged.
		 */
		public int openFile(String sFile)// open
		{
			this.bitmap = null;
			int retCode = core.openFile(sFile);
			double d = (getmem_UNUSED(context)) / 8.0;

			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");

			}

			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		public int openFile(String sFile, int pageNo)// open
		{
			this.bitmap = null;
			int retCode = core.openFile(sFile, pageNo);
			double d = (getmem_UNUSED(context)) / 8.0;

			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			}

			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		public int openFile(byte[] sFile)// open
		{
			this.bitmap = null;
			int retCode = core.openFile(sFile);
			double d = (getmem_UNUSED(context)) / 8.0;
			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		/**
		 * Unlike openFile, this keeps the existing bitmap.
		 */
		public int openTempFile(String sFile)// open
		{
			int retCode = core.openTempFile(sFile);
			double d = (getmem_UNUSED(context)) / 8.0;
			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			}
			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		public int openTempFile(byte[] sFile)// open
		{
			int retCode = core.openTempFile(sFile);
			double d = (getmem_UNUSED(context)) / 8.0;
			if (d > 33554432) // 如果大于32M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 16777216)// 如果大于16M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			} else if (d > 8388608)// 如果大于8M
			{
				core.setValue(core.objID, "SET_PAGEIMGCACHE_MAXSIZE", "");
			}

			this.changePage(Integer.MIN_VALUE);

			return retCode;
		}

		/**
		 * Starts with GOTOPAGE so a document opened before start is shown. Each pass takes the
		 * command under the monitor, resets action to SLEEP unless it is DIE, then works outside
		 * the lock so setters can queue the next command; with no pages the loop sleeps.
		 */
		@Override
		public void run() {
			action = GOTOPAGE;
			while (action != DIE) {
				synchronized (this) {
					if (core.numPages == 0) {
						action = SLEEP;
					}
					// 无任务时等待唤醒
					while (action == SLEEP) {
						wakeMe = true;
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					switch (action) {
						case REDRAW:
						case GOTOPAGE:
						case REDRAWDRAFT:
							// For GOTOPAGE this uses the old scale; scalePageToScreen then queues
							// a REDRAW that computes the slice again.
							computePageInfo();
							break;
						default:
							break;
					}
					localAction = action;
					if (action != DIE) {
						action = SLEEP;
					}
				}
				switch (localAction) {
					case GOTOPAGE:
						core.gotoPageNew(actionPageNum);
						scalePageToScreen();
						break;
					case REDRAW:
					case REDRAWDRAFT:
						freshScreen();
						break;
					default:
						break;
				}
			}
		}

		/**
		 * Mode 0 fits the whole page with the smaller ratio, mode 1 fits the width and mode 2 the
		 * height. Example: screen 800x1200 and page 400x400 give ratios 2 and 3; mode 0 picks 2, a
		 * page of 800x800 placed at y (1200 - 800) / 2 = 200.
		 */
		public void scalePageToScreen()// 页面大小改变
		{
			float xScale = screenWidth / core.pageWidth;

			float yScale = screenHeight / core.pageHeight;

			synchronized (this) {

				if (!isSaveZoom || pageScale == -1)// 缩放需要改变 或第一次页面载入
				{
					switch (pageMode)// 按照页面浏览模式进行缩放
					{

						case 0: // Normal
							if (xScale < yScale)
								pageScale = xScale;
							else
								pageScale = yScale;
							break;

						case 1: // ActualSize（全宽）
							pageScale = xScale;
							break;

						case 2: // FullPage（全屏）
							pageScale = yScale;
							break;

					}

					// The fitted scale becomes the lower zoom bound.
					minZoom = pageScale;

				}

				pageWidth = (int) (core.pageWidth * pageScale + 0.5);// 拉伸后页面长宽
				pageHeight = (int) (core.pageHeight * pageScale + 0.5);

				switch (pageMode)
				{

					case 0: // Normal
						if (xScale < yScale) {
							pageOriginX = 0;
							pageOriginY = (screenHeight - pageHeight) / 2;
						} else {
							pageOriginX = (screenWidth - pageWidth) / 2;
							pageOriginY = 0;
						}
						break;

					case 1: // ActualSize

						pageOriginX = 0;

						if (screenHeight <= pageHeight)
							pageOriginY = 0;
						else
							pageOriginY = (screenHeight - pageHeight) / 2;

						break;

					default:
						break;

				}

				forceRedraw(false);
			}

		}

		/**
		 * Clamps the origin so a page larger than the screen always covers it and a smaller one is
		 * centred. Example: a 1200-wide page on an 800-wide screen keeps x in -400..0, while a
		 * 600-wide page is fixed at x 100.
		 */
		public synchronized void setPageOriginTo(int newOriginX, int newOriginY, boolean slowRedraw) {
			if (!isDragTurnPage) {
				if (pageWidth >= screenWidth) {
					if (pageWidth + newOriginX < screenWidth) {
						newOriginX = screenWidth - pageWidth;
					}
					if (newOriginX > 0) {
						newOriginX = 0;
					}
				} else {
					newOriginX = (screenWidth - pageWidth) / 2;
				}
				if (pageHeight >= screenHeight) {
					if (pageHeight + newOriginY < screenHeight) {
						newOriginY = screenHeight - pageHeight;
					}
					if (newOriginY > 0) {
						newOriginY = 0;
					}
				} else {
					newOriginY = (screenHeight - pageHeight) / 2;
				}
			} else {
				// In drag-turn mode the drag axis may overshoot, except past the top or left of
				// the first page and, on the last page, the bottom or right edge, unless
				// zsh_changepagetoken is set.
				switch (DragTurnPageType) {
					case 0:// 上下拖动翻页
						if (pageWidth >= screenWidth) {
							if (pageWidth + newOriginX < screenWidth) {
								newOriginX = screenWidth - pageWidth;
							}
							if (newOriginX > 0) {
								newOriginX = 0;
							}
						} else {
							newOriginX = (screenWidth - pageWidth) / 2;
						}
						if (!zsh_changepagetoken) {
							if (actionPageNum == core.numPages - 1) {
								if (pageHeight >= screenHeight) {
									if (pageHeight + newOriginY < screenHeight) {
										newOriginY = screenHeight - pageHeight;
									}
								} else if (currY - touchDragStartY < 0.0f) {
									newOriginY = (screenHeight - pageHeight) / 2;
								}
							} else if (actionPageNum == 0 && newOriginY > 0) {
								newOriginY = 0;
							}
						}
						break;
					case 1:// 左右拖动翻页
						if (pageHeight >= screenHeight) {
							if (pageHeight + newOriginY < screenHeight) {
								newOriginY = screenHeight - pageHeight;
							}
							if (newOriginY > 0) {
								newOriginY = 0;
							}
						} else {
							newOriginY = (screenHeight - pageHeight) / 2;
						}
						if (!zsh_changepagetoken) {
							if (actionPageNum == core.numPages - 1) {
								if (pageWidth + newOriginX < screenWidth) {
									newOriginX = screenWidth - pageWidth;
								}
							} else if (actionPageNum == 0 && newOriginX > 0) {
								newOriginX = 0;
							}
						}
						break;
					default:
						break;
				}
			}
			this.pageOriginX = newOriginX;
			this.pageOriginY = newOriginY;
			forceRedraw(slowRedraw);
			// Only the full redraw, not the draft, checks turn thresholds; the turn sends 10005
			// with the new page, or with the old page plus or minus one when zsh_changepagetoken
			// is set.
			if (!slowRedraw && isDragTurnPage) {
				// 拖动超出阈值时翻页并通知
				switch (DragTurnPageType) {
					case 0:
						// Vertical turns go back when the top edge passes a quarter of the screen
						// height and forward when the bottom rises above three quarters. Example:
						// screen height 1200 turns back once origin y exceeds 300.
						if (this.pageOriginY > this.screenHeight / 4) {
							int currPage = getCurrPage();
							changePage(-1);
							if (myhandler != null) {
								Message message = myhandler.obtainMessage();
								message.what = 10005;
								if (!zsh_changepagetoken) {
									message.arg1 = getCurrPage();
								} else {
									message.arg1 = currPage - 1;
								}
								myhandler.sendMessage(message);
							}
						}
						if (this.pageOriginY + this.pageHeight < this.screenHeight * 3 / 4) {
							int currPage = getCurrPage();
							changePage(1);
							if (myhandler != null) {
								Message message = myhandler.obtainMessage();
								message.what = 10005;
								if (!zsh_changepagetoken) {
									message.arg1 = getCurrPage();
								} else {
									message.arg1 = currPage + 1;
								}
								myhandler.sendMessage(message);
							}
						}
						return;
					case 1:
						if (this.pageOriginX > screenWidth / 6) {
							int currPage = getCurrPage();
							changePage(-1);
							if (myhandler != null) {
								Message message = myhandler.obtainMessage();
								message.what = 10005;
								if (!zsh_changepagetoken) {
									message.arg1 = getCurrPage();
								} else {
									message.arg1 = currPage - 1;
								}
								myhandler.sendMessage(message);
							}
						}
						if (this.pageOriginX + pageWidth < screenWidth * 5 / 6) {
							int currPage = getCurrPage();
							changePage(1);
							if (myhandler != null) {
								Message message = myhandler.obtainMessage();
								message.what = 10005;
								if (!zsh_changepagetoken) {
									message.arg1 = getCurrPage();
								} else {
									message.arg1 = currPage + 1;
								}
								myhandler.sendMessage(message);
							}
						}
						return;
					default:
						return;
				}
			}
		}

		/**
		 * Clamps the scale to minZoom..maxZoom, then keeps the page point under touchZoomMidpoint,
		 * which was stored when the pinch began, fixed on screen.
		 */
		public void setPageScaleTo(float newPageScale, PointF newZoomMidpoint,
								   boolean slowRedraw)
		{

			synchronized (this) {

				if (newPageScale < minZoom)// 小于最小值 赋最小值
					newPageScale = minZoom;
				if (newPageScale > maxZoom)// 大于最大值 赋最大值
					newPageScale = maxZoom;

				// Example: midpoint x 400, origin 0 and scale 1 give page x 400; at scale 2 the
				// new origin is 400 - 800 = -400.
				float oldMouseX = (touchZoomMidpoint.x - pageOriginX)
						/ pageScale;// 原中心点与原点位置偏移
				float oldMouseY = (touchZoomMidpoint.y - pageOriginY)
						/ pageScale;

				pageWidth = (int) (core.pageWidth * newPageScale + 0.5);// 拉伸后页面长宽
				pageHeight = (int) (core.pageHeight * newPageScale + 0.5);

				pageScale = newPageScale;
				// The pen width is sent again scaled to the new page size.
				if (penWidth > 0) {
					setPenProp(penWidth, penColor);
				}

				setPageOriginTo((int) (touchZoomMidpoint.x - oldMouseX
								* pageScale),
						(int) (touchZoomMidpoint.y - oldMouseY * pageScale),
						slowRedraw);

			}

		}

		public int setValue(String key, String value) {
			return core.setValue(core.objID, key, value);
		}

		/**
		 * Moves the bottom-right corner by the drag distance and keeps the top-left; the new box
		 * is ignored when the corner crosses above or left of the top-left, and text nodes keep at
		 * least defalutNodeW. Renders at once on the calling thread instead of queueing a redraw.
		 */
		public void zoomNode(MotionEvent event, String[] nodeinfoArr, int type)// 缩放元件
		{

			float currX = event.getX();
			float currY = event.getY();

			float x = currX - touchDragStartX;
			float y = currY - touchDragStartY;

			int x1 = Integer.parseInt(nodeinfoArr[4]);
			int y1 = Integer.parseInt(nodeinfoArr[5]);

			int x2 = Integer.parseInt(nodeinfoArr[6]) + (int) x;
			int y2 = Integer.parseInt(nodeinfoArr[7]) + (int) y;

			// Example: x1 100, x2 300 and a drag of -150 give x2 150; a type 10 node is widened
			// back to 100 + 200 = 300.
			if (y2 > y1 && x2 > x1) {
				// 文本原件宽度不小于默认宽度
				if (type == 10 && x2 - x1 < defalutNodeW) {
					x2 = x1 + defalutNodeW;
				}
				core.setNotePos(core.objID, nodeinfoArr[0], x1, y1, x2, y2);
			}
			computePageInfo();
			freshScreen();
		}
	}

	/**
	 * Runs the request in httpPost once and leaves the result in the static res: the body for
	 * status 200, "null;" when its JSON has a non-zero errorcode, and an empty string on JSON, I/O
	 * or other errors.
	 */
	public class PostThread extends Thread {

		/**
		 * A body that is not a JSON object makes the constructor throw, so an empty string is
		 * returned.
		 */
		private String parseJson(String strResult) {
			String retStr = "";
			try {
				JSONObject rsobj = new JSONObject(strResult);
				if (rsobj.getInt("errorcode") != 0) {
					rsobj.getString("errormsg");
					strResult = "null;";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return retStr;
			}

			return strResult;
		}

		@Override
		public void run() {
			while (flag) {
				try {
					flag = false;
					HttpClient httpClient = new DefaultHttpClient();
					// Connect and read timeouts of 5 seconds bound how long the joining caller
					// blocks.
					HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5 * 1000);
					HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5 * 1000);
					HttpResponse response = httpClient.execute(httpPost);
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == 200) {
						String strResult = EntityUtils.toString(response.getEntity());

						res = parseJson(strResult);
					} else {
						res = "";
						Log.e("error", "");
					}
				} catch (ClientProtocolException e) {
					// Protocol and parse errors leave res holding the value from an earlier
					// request.
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					res = "";
					Log.e("error", "");
				} catch (NetworkOnMainThreadException e) {
					e.printStackTrace();
					res = "";
					Log.e("Network", "");
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
					Log.e("Timeout", "网络连接超时");
				}
				super.run();
			}
		}
	}
}
