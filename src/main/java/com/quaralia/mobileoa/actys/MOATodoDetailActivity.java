package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.download.FileTransferListener;
import com.quaralia.frame.core.download.FileTransferManager;
import com.quaralia.mobileoa.action.CaltemexWriteController;
import com.quaralia.mobileoa.action.DownloadDao;
import com.quaralia.mobileoa.action.TodoAction;
import com.quaralia.mobileoa.action.WpsFileOpener;
import com.quaralia.mobileoa.request.UploadAttachmentsTask;
import com.quaralia.mobileoa.frgs.MOATodoOperateMenu;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Acts as the action-sheet item listener, the listener for downloads, transfers and the writing
 * controller, and receives the PDF toolbar commands through OperatedjContentView.
 */
public class MOATodoDetailActivity extends MOABaseActivity implements ActionSheetDialog.ActionSheetItemListener,
		FileTransferListener, DownloadCallbacks.DownloadListener, CaltemexWriteController.OperationListener {

	/**
	 * Identifies the work item; it comes from the "messageitemguid" extra and is passed to every
	 * next-step, attachment and upload request.
	 */
	public String MessageItemGuid = "";
	MOATodoOperateMenu moaTodoOperateMenu;
	PullMenu2Popup moaTodoNextMenu;
	private String[] operateTitles = null;
	/**
	 * Holds "pdf" or "nodes" only when handwriting is enabled for this item; otherwise it stays ""
	 * and is forwarded that way as the "pdfornodes" extra.
	 */
	private String PdfOrNodes = "";
	@InjectView(R.id.webForm)
	WebView webViewForm;
	@InjectView(R.id.pdfForm)
	LinearLayout pdfForm;
	@InjectView(R.id.linShouxie)
	LinearLayout linShouxie;
	@InjectView(R.id.btnOperate)
	ImageButton btnOperate;
	@InjectView(R.id.btnZwbj)
	ImageButton btnZWBJ;
	TodoAction moaTodoAction;
	/**
	 * Routes download results to the UI thread: what 1 opens a form in the signing view, 2
	 * launches the editor, -1 reports failure, and any other value is ignored.
	 */
	Handler mhandler;
	CaltemexWriteController caltemexAction;
	WpsFileOpener zwbjAction;
	MOAOperationModel currentOpeartion;// 当前选中的
	@SuppressWarnings("unused")
	private final int ChoosetTargetRequestCode = 1;
	/**
	 * Target activity GUIDs chosen in the multi-path dialog, each followed by ";", for example
	 * "A;B;".
	 */
	String chooseActivityGuids = "";
	/**
	 * "1" means a pending item; any other value from the "istodo" extra switches the title to the
	 * done view and is sent with the detail request.
	 */
	String istodo = "1";
	long zwbjdownloadid = 0;
	/**
	 * Only "1" lets the next-step button appear, and only when the item has at least one
	 * operation.
	 */
	private String CanHanle = "";

	/**
	 * Stays null until a PDF/AIP download finishes and InitDJView runs, so every use outside the
	 * toolbar handler checks for null first.
	 */
	private DJContentView djContentView;

	/**
	 * Runs only when the flow allows PDF signing and the user needs a handwritten signature. The
	 * online license result is checked in finally, so a failed request still falls through to the
	 * login with the stored login id.
	 */
	private void DJgetLicOnline() {
		if (moaTodoAction.todoActivityInfo.CanPDFSign.equals("1")) {// 如果需要手写
			if (MOABaseInfo.isUserNeedWriteSign()) {
				String liccheck = "";
				try {
					liccheck = djContentView.getLicOnline(MOABaseInfo.getPlatformURL(), MOABaseInfo.getDJUserId());
					Log.i("morgan", "djContentView liccheck=" + liccheck);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					DialogHelper.show(getActivity(), "点聚授权失败!");
				} catch (IOException e) {
					e.printStackTrace();
					DialogHelper.show(getActivity(), "点聚授权失败!");
				} finally {
					// liccheck starts as "", so when the request throws it stays "" and no success
					// toast is shown.
					if (liccheck.equalsIgnoreCase("ok")) {
						ToastHelper.show("在线注册成功!");
					}
				}
				int iLogon;
				iLogon = djContentView.login(ConfigStore.getValue("MOA_KEY_LoginId"), 2, "");

				Log.i("morgan", "djContentView login=" + iLogon);
				ToastHelper.show("点聚登陆" + iLogon);
			}
		}
	}

	/**
	 * Creates the signing view for a downloaded file and attaches it to the layout, then builds
	 * the writing controller and puts its toolbar into linShouxie. ".aip" files go through
	 * openTempFile and all other files through openFile.
	 */
	private void InitDJView(String filepath) {
		djContentView = new DJContentView(getActivity());
		int iRet = djContentView.setValue("SET_FONTFILES_PATH",
				AppUtil.getStoragePath() + File.separator + "dj/fonts/");// 设置字体路径
		Log.d("morgan", AppUtil.getStoragePath() + File.separator + "dj/fonts/");
		Log.d("morgan", "ret=" + iRet);
		if (filepath.endsWith("aip"))
			djContentView.openTempFile(filepath);
		else
			djContentView.openFile(filepath);
		djContentView.setValue("DEL_FORCETYPE_VALUE", "8192");// 1<<13

		// A failure during licensing or while adding the view returns before caltemexAction is
		// created, so the pen toolbar is never shown for a broken file.
		try {
			if (!MOABaseInfo.getDJUserId().equals(""))
				DJgetLicOnline();
			pdfForm.addView(djContentView);
		} catch (Exception e) {
			ToastHelper.show(getActivity(), "PDF文件错误");
			return;
		}

		caltemexAction = new CaltemexWriteController(getActivity(), djContentView);
		String width = ConfigStore.getValue("DJ_Write_Width");
		String color = ConfigStore.getValue("DJ_Write_Color");
		// Defaults apply when the settings are missing. Color.rgb(0,0,0) is opaque black,
		// 0xFF000000, which String.valueOf turns into "-16777216", and parseInt reads that back
		// without loss.
		if (width == null || "".equals(width)) {
			width = "2";
		}
		if (color == null || "".equals(color)) {
			color = String.valueOf(Color.rgb(0, 0, 0));
		}
		caltemexAction.setPenAttributes(Integer.parseInt(width), Integer.parseInt(color));
		linShouxie.addView(caltemexAction.getView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action-sheet theme is set before setLayout, so the layout and the dialogs use it.
		this.getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		moaTodoAction = new TodoAction(MOATodoDetailActivity.this);
		// The listener is registered here and removed in onDestroy so the singleton manager does
		// not keep this activity alive.
		FileTransferManager.getInstance(MOATodoDetailActivity.this).addListener(this);

		// With no "istodo" extra the field keeps its default "1", so the page is treated as a
		// pending item.
		if (getIntent().hasExtra("istodo")) {
			istodo = getIntent().getStringExtra("istodo");
			if (!istodo.equals("1")) {
				getNbBar().setNBTitle("已办详情");
			} else {
				getNbBar().setNBTitle("待办详情");
			}
		} else {
			getNbBar().setNBTitle("待办详情");
		}
		if (getIntent().hasExtra("CanHanle")) {
			CanHanle = getIntent().getStringExtra("CanHanle");
		}

		setLayout(R.layout.moa_tododetaillayout);

		// The next-step button stays hidden until SetDetailView decides from the operation list
		// and CanHanle.
		getNbBar().nbRightText.setText("下一步");
		getNbBar().nbRightText.setVisibility(View.GONE);
		setWebViewSetting();
		MessageItemGuid = getIntent().getStringExtra("messageitemguid");
		showProgress();
		// The reply comes back through refresh() with task id 2, which hides the progress
		// indicator.
		moaTodoAction.requestDetail(MessageItemGuid, istodo);

		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String filepath;
				if (msg.what == 1) {
					filepath = msg.getData().getString("filepath");
					InitDJView(filepath);
				} else if (msg.what == 2) {
					try {
						MOATodoDetailActivity.this.startActivity(zwbjAction.buildWpsIntent(TodoAction.todoGuid));
					} catch (Exception e) {
						ToastHelper.show(getActivity(), "请安装WPS");
					}
				} else if (msg.what == -1) {
					ToastHelper.show(getActivity(), "文件下载失败");
				}
			}
		};
		// Listens for the external editor's after-save broadcast so the edited body can be
		// uploaded; it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
		registerReceiver(mSaveReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSaveReceiver);
		FileTransferManager.getInstance(this).removeListener(this);
	}

	private String getNodes() {
		String nodes = "";
		if (djContentView != null) {
			int signtype = MOABaseInfo.getSignWriteType();
			if (signtype == 0)
				djContentView.saveFile(TodoAction.getTodoPdfPath());
			else {
				nodes = djContentView.getNodes();
				if (nodes.startsWith("error"))
					nodes = "";
			}
		}
		return nodes;
	}

	/**
	 * The menu is built once, on first open, from operateTitles as they are at that moment. Index
	 * 0 opens the step history and index 1 opens the attachment list.
	 */
	private void showOpeartePop() {
		if (moaTodoOperateMenu == null) {

			moaTodoOperateMenu = new MOATodoOperateMenu(this, btnOperate, operateTitles, new IconClickListener() {

				@Override
				public void iconClick(int index) {
					switch (index) {
					case 0:

						Intent intent = new Intent(getActivity(), MOATodoStepActivity.class);
						startActivity(intent);
						break;
					case 1:
						// Copies each material into a map keyed by the names the attachment list
						// activity reads, and sends the list as a Serializable extra.
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

						for (MOAMaterialInfoModel model : TodoAction.materialList) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("AttachFileName", model.MaterialInstanceName);
							map.put("AttachDownLoadUrl", model.DownLoadUrl);
							map.put("IsBigFile", model.isBigFile);
							map.put("AttachFileSize", model.AttachLength);
							map.put("attachguid", model.MaterialInstanceGuid);
							list.add(map);
						}
						Intent intentt = new Intent(getActivity(), MOAAttachListActivity.class);
						intentt.putExtra("attachList", (Serializable) list);
						intentt.putExtra("type", "待办");
						intentt.putExtra("attachtype", TodoAction.attachCompetence);
						intentt.putExtra("messageitemguid", MessageItemGuid);
						startActivity(intentt);
						break;
					default:
						break;
					}

				}
			});

		}
		moaTodoOperateMenu.showOrDismiss();
	}

	@OnClick(R.id.btnOperate)
	public void OperateOnclick() {
		showOpeartePop();
	}

	@OnClick(R.id.btnZwbj)
	public void ZwbjOnclick() {
				//步骤一：下载正文附件
				String url = TodoAction.attachUrl;
				zwbjdownloadid = new DownloadDao(getActivity()).startDownloadForced(url,MessageItemGuid+".doc","待办",true);
	}

	public void SetDetailView() {
		if (TodoAction.isFirst.equals("1")) {
			return;
		}
		if (!TodoAction.pdfDownloadUrl.equals("")) {
			pdfForm.setVisibility(View.VISIBLE);
			webViewForm.setVisibility(View.GONE);
			linShouxie.setVisibility(View.VISIBLE);
			String url = MOABaseInfo.getOAInterfaceURL() + File.separator + "OAWebService/"
					+ TodoAction.pdfDownloadUrl;
			Log.i("casey", url);
			DownloadDao dao = new DownloadDao(this);
			int ret = MOABaseInfo.getSignWriteType();
			// The file name decides the handler route. With sign type 1 "GW.aip" is saved,
			// onFinish sees the "aip" ending and posts message 1, and InitDJView opens it with
			// openTempFile. Any other type saves "GW.pdf".
			String ext = (ret == 1) ? "GW.aip" : "GW.pdf";
			dao.startDownloadForced(url, ext, "待办", true);

			// 这个判断，设置是否允许手写
			String setWriteType = "";
			if (moaTodoAction.todoActivityInfo.CanPDFSign.equals("1")) { // 只有当流程定义里面设置允许的时候，才能显示手写
				if (MOABaseInfo.isUserNeedWriteSign()) {
					PdfOrNodes = MOABaseInfo.getSignWriteType() == 0 ? "pdf" : "nodes";
					setWriteType = MOABaseInfo.getWriteType();
				}
			}
			// The writing controller reads this static field. It is set to "" unless both the flow
			// and the user permit handwriting, so a value from an earlier item is always replaced.
			CaltemexWriteController.writeTypes = setWriteType;
		} else {
			webViewForm.loadUrl(moaTodoAction.formShowUrl);
			pdfForm.setVisibility(View.GONE);
			webViewForm.setVisibility(View.VISIBLE);
		}
		// Decides whether the operate menu offers attachments; the index-1 branch in
		// showOpeartePop depends on this order.
		if (moaTodoAction.materialList.size() > 0) {
			operateTitles = new String[] { "步骤", "附件" };
		} else {
			operateTitles = new String[] { "步骤" };
		}
		btnOperate.setVisibility(View.VISIBLE);
		// The editor helper is created only when body editing is allowed; message 2 in mhandler
		// uses it.
		if (moaTodoAction.canEditZw.equals("1")) {
			btnZWBJ.setVisibility(View.VISIBLE);
			zwbjAction = new WpsFileOpener(this);
		} else {
			btnZWBJ.setVisibility(View.GONE);
		}
		if (moaTodoAction.operationList.size() <= 0) {
			getNbBar().nbRightText.setVisibility(View.GONE);
		} else if (CanHanle.equals("1"))
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
		else {
			getNbBar().nbRightText.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the default zoom for the ldpi, mdpi and hdpi densities (120, 160, 240); other
	 * densities keep the WebView default.
	 */
	public void setWebViewSetting() {
		WebSettings setting = webViewForm.getSettings();
		// 得到设备屏幕像素密度
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			setting.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			setting.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			// 设置放大缩小比例
			setting.setDefaultZoom(ZoomDensity.FAR);
		}
		setting.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
		setting.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题

		setting.setBuiltInZoomControls(true); // 缩放与手势
		setting.setJavaScriptEnabled(true); // 支持javascript
		// Because a WebViewClient is set, links in the form load inside this WebView and not in an
		// external browser.
		webViewForm.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});
	}

	/**
	 * Lists the operation names in operationList order, so the index given to onItemClick maps
	 * straight back to the same operation.
	 */
	@Override
	public void onNBRight() {
		super.onNBRight();
		String[] otherButtonTitles = new String[moaTodoAction.operationList.size()];
		for (int i = 0; i < moaTodoAction.operationList.size(); i++) {
			otherButtonTitles[i] = moaTodoAction.operationList.get(i).OperationName;
		}
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
		actionSheetDialog.setCancelText("取消");
		actionSheetDialog.setItems(otherButtonTitles);
		actionSheetDialog.setItemClickListener(this);
		actionSheetDialog.setCancelable(true);
		actionSheetDialog.show();

	}

	/**
	 * Opens a multi-choice dialog of the current operation's target activities. All targets start
	 * checked and the GUID string is rebuilt from scratch each time. With targets A and B it
	 * starts as "A;B;". Unchecking B gives "A;", and checking B again appends to make "A;B;".
	 */
	public void chooesTargetDialog() {
		List<MOATargetActivityInfoModel> list = currentOpeartion.TargetActivityList;
		String[] selectItems = new String[list.size()];
		boolean[] selectChooes = new boolean[list.size()];
		// 每次打开时重新按全部选中来收集
		chooseActivityGuids = "";
		for (int i = 0; i < list.size(); i++) {
			selectItems[i] = list.get(i).ActivityName;
			selectChooes[i] = true;
			chooseActivityGuids += currentOpeartion.TargetActivityList.get(i).ActivityGuid + ";";
		}
		// Not cancelable, so only the two buttons close it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false).setTitle("多路选择");
		dialog.setMultiChoiceItems(selectItems, selectChooes, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					chooseActivityGuids += currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";";
				} else {
					chooseActivityGuids = chooseActivityGuids.replace(
							currentOpeartion.TargetActivityList.get(which).ActivityGuid + ";", "");
				}
			}
		});
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
				intent.putExtra("operationmodel", currentOpeartion);
				intent.putExtra("choosetargetguids", chooseActivityGuids);
				intent.putExtra("messageitemguid", MessageItemGuid);
				intent.putExtra("pdfornodes", PdfOrNodes);
				// getNodes() runs at confirm time, so in sign type 0 the PDF is saved just before
				// the next step opens.
				intent.putExtra("pdfcontent", getNodes());
				startActivityForResult(intent, 22);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	/**
	 * Maps a finished download path to a handler message in the same way as onFinish; an empty
	 * path posts -1. A path ending in neither doc, aip nor pdf leaves what at 0, which the handler
	 * ignores.
	 */
	public void doAfterDownloaded(String filepath) {
		if (!filepath.equals("")) {
			Message msg = new Message();
			if (filepath.endsWith("doc")) {
				msg.what = 2;
			} else if (filepath.endsWith("aip") || filepath.endsWith("pdf")) {
				msg.what = 1;
			}
			Bundle bundle = new Bundle();
			bundle.putString("filepath", filepath);
			msg.setData(bundle);
			mhandler.sendMessage(msg);
			return;
		}
		mhandler.sendEmptyMessage(-1);
	}

	/**
	 * Split type "20" needs the user to pick targets first, so the multi-path dialog takes over.
	 * Otherwise the chosen operation goes straight to the next-step screen, whose result comes
	 * back with request code 22.
	 */
	@Override
	public void onItemClick(int index) {
		String splittype = moaTodoAction.todoActivityInfo.SplitType;
		currentOpeartion = moaTodoAction.operationList.get(index);
		if (splittype.equals("20")) {// 多路选择
			chooesTargetDialog();
			return;
		}
		Intent intent = new Intent(getActivity(), MOATodoNextStepActivity.class);
		intent.putExtra("operationmodel", currentOpeartion);
		intent.putExtra("messageitemguid", MessageItemGuid);
		intent.putExtra("pdfornodes", PdfOrNodes);
		intent.putExtra("pdfcontent", getNodes());
		intent.putExtra("viewtitle", "事项处理");
		startActivityForResult(intent, 22);

	}

	private BroadcastReceiver mSaveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			String donePackage = bundle.getString("ThirdPartyPackage");

			if (MOATodoDetailActivity.this.getPackageName().equals(donePackage)) {
				ToastHelper.showLong(MOATodoDetailActivity.this, "保存...");
				List<HashMap<String, Object>> attachmentlist = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("attachGuid", "");
				map.put("path", TodoAction.todoGuid);
				map.put("name", new File(TodoAction.todoGuid).getName());
				attachmentlist.add(map);
				// 上传正文
				UploadAttachmentsTask postTask = new UploadAttachmentsTask(5, MOATodoDetailActivity.this);
				postTask.attachments = attachmentlist;
				postTask.messageItemGuid = MessageItemGuid;
				postTask.clientGuid = moaTodoAction.processVersionInstanceGuid;
				postTask.type = "ZWWord";
				postTask.start();

			}
		}
	};

	@Override
	public void onError(long id, String message) {

	}

	@Override
	public void onFinish(long id, String filepath) {
		Message msg = new Message();
		String filename = filepath;
		if (filename.endsWith("doc")) {
			TodoAction.todoGuid = filepath;
			msg.what = 2;
		} else if (filename.endsWith("aip") || filename.endsWith("pdf")) {
			msg.what = 1;
		}
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		msg.setData(bundle);
		mhandler.sendMessage(msg);
	}

	@Override
	public void onPanse(long id) {

	}

	@Override
	public void onStart(long id, int fileSize) {

	}

	@Override
	public void onPercent(long id, int percent, int rate) {

	}

	/**
	 * Receives the results of background tasks by id. Task 2 is the full detail reply and shows
	 * the operate button. Task 6 parses only the flow info and hides it. Task 5 carries the
	 * Boolean result of the body upload.
	 */
	@Override
	public void refresh(int taskid, Object obj) {
		hideProgress();
		if (taskid == 2) {
			ResultDispatcher mResultDispatcher = new ResultDispatcher(MOATodoDetailActivity.this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							btnOperate.setVisibility(View.VISIBLE);
							moaTodoAction.parseWorkflowInfo((JsonObject) obj);
							SetDetailView();
						}
					}
					, null, null, null);
			mResultDispatcher.dispatch();
		} else if (taskid == 5) {
			boolean postSuccess = (Boolean) obj;
			String result = "正文编辑修改完成";
			if (!postSuccess) {
				result = "发文原稿上传失败";
			}
			ToastHelper.show(getActivity(), result);
		} else if (taskid == 6) {
			ResultDispatcher mResultDispatcher = new ResultDispatcher(MOATodoDetailActivity.this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							btnOperate.setVisibility(View.GONE);
							moaTodoAction.parseFlowInfoOnly((JsonObject) obj);
							SetDetailView();

						}
					}
					, null, null, null);
			mResultDispatcher.dispatch();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the signing view and ends the activity with RESULT_CANCELED, the same
		// cleanup as onNBBack.
		if(keyCode == event.KEYCODE_BACK){
			if(null != djContentView){
				djContentView.disposeResource();
				djContentView.saveFile("");
				djContentView = null;
			}
			this.setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNBBack() {
		super.onNBBack();
		if(null != djContentView){
			djContentView.disposeResource();
			djContentView.saveFile("");
			djContentView = null;
		}
		this.setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Code 21 is the pen settings screen opened by toolbar command 7; its width and color default
	 * to 3 and 0 when missing. Code 22 is the next-step screen: success closes this page with
	 * RESULT_OK (-1), so the caller can refresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				int width = data.getIntExtra("width", 3);
				int color = data.getIntExtra("color", 0);
				caltemexAction.setPenAttributes(width, color);
			}

		} else if (requestCode == 22) {
			if (resultCode == RESULT_OK) {
				setResult(-1);
				finish();
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (djContentView != null) {
			// Tells the signing view that the screen changed, so it can adjust its layout.
			djContentView.setScreeanChange(true);
		}
	}

	/**
	 * Runs a toolbar command on the signing view. Commands 1, 2, 3, 9, 10 and 11 fall through to
	 * freshPDF() at the end, while every other id returns without redrawing.
	 */
	@Override
	public void OperatedjContentView(int orderid, HashMap<String, Object> datamap) {
		if (orderid == 2) {// 文字
			djContentView.insertNote(djContentView.currNodeName, 7, 0, 0, 0, 0, 0);
		} else if (orderid == 3) {// 圆点
			djContentView.insertNote(djContentView.currNodeName, 8, 0, 0, 0, 0, 0);
		} else if (orderid == 5) {// 清除
			djContentView.delNodeText(djContentView.currNodeName);
			return;
		} else if (orderid == 9) {// 清除
			djContentView.setValue(djContentView.currNodeName, "");
		} else if (orderid == 4) {
			String nodename = datamap.get("write_nodename").toString();
			djContentView.activeNode(nodename);
			djContentView.setCurrAction(0x000b);
			djContentView.setValue(nodename, ":PROP:HWCHARFORMAT:2000,600,600");
			return;
		} else if (orderid == 7) {// 手写设置
			Intent intent = new Intent(getActivity(), MOADJSettingActivity.class);
			this.startActivityForResult(intent, 21);
			return;
		} else if (orderid == 6) {// 浏览模式
			djContentView.setCurrAction(0x0000);
			return;
		} else if (orderid == 1) {// 插入印章
			String sealidstr = datamap.get("node").toString();
			djContentView.pasteNodesToArea(djContentView.currNodeName, sealidstr);
		} else if (orderid == 11) {// 插入文本节点并弹出键盘
			if (datamap.containsKey("write_nodename")) {
				String nodename = datamap.get("write_nodename").toString();
				int[] ret = djContentView.getPageXY(djContentView.getLuruText().left,
						djContentView.getLuruText().top);
				int[] lb = djContentView.getPageXY(djContentView.getLuruText().right,
						djContentView.getLuruText().bottom);
				int w = lb[0] - ret[0];
				int h = lb[1] - ret[1];
				djContentView.insertNote(nodename, 14, djContentView.getCurrPage(), ret[0] + 2000, ret[1] + 2000,
						w + 10000, h + 5000);
				djContentView.setValue(nodename, ":PROP:FACENAME:宋体");
				djContentView.setValue(nodename, ":PROP:FONTSIZE:14");
				List<String> vecnodes = new ArrayList<String>();
				vecnodes.add(nodename);
				djContentView.setEditNodes(vecnodes);
				djContentView.setEditTextNote(caltemexAction.keyCodeEdit);
				djContentView.setCurrAction(0x000b);
				djContentView.activeTextNode(nodename);
			}
			InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (orderid == 10) {// 施加指定印章
			// The null check comes before the lookup because this command reads the seal value
			// from datamap.
			if (datamap == null)
				return;
			String sealidstr = datamap.get("write_nodevalue").toString();
			djContentView.setValue(djContentView.currNodeName, sealidstr);
		}else if(orderid == 13) {
			DialogHelper.show(getActivity(), "请点击表单中的具体位置来放置签章");
			return;
		} else if (orderid == 14) {// 翻页
			// Moves forward only when the current page isn't the last one. With 5 pages, page
			// index 4 is the last, so the dialog shows instead.
			if(djContentView.getCurrPage() != (djContentView.getPageCount() - 1)){
					djContentView.changePage(1);
			}else {
				DialogHelper.show(this, "已是最后一页");
			}
			return;
		} else if (orderid == 15) {
			// Moves back unless the view is already on page index 0.
			if(djContentView.getCurrPage() != 0){
				djContentView.changePage(-1);
			}else {
				DialogHelper.show(this, "已是第一页");
			}
			return;
		} else {
			return;
		}
		djContentView.freshPDF();
	}
}
