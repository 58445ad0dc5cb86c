package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.app.ResultDispatcher;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.frame.core.util2.DialogHelper;
import com.quaralia.mobileoa.action.AddressBookSyncer;
import com.quaralia.mobileoa.action.TodoAction;
import com.quaralia.mobileoa.request.UploadAttachmentsTask;
import com.quaralia.mobileoa.request.DealWaitHandle;
import com.quaralia.mobileoa.model.MOADealTargetActivityModel;
import com.quaralia.mobileoa.model.MOAOperationModel;
import com.quaralia.mobileoa.model.MOATargetActivityInfoModel;
import com.quaralia.mobileoa.model.MOATodoOpinionModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MOATodoNextStepActivity extends MOABaseActivity implements View.OnClickListener, ActionSheetDialog.ActionSheetItemListener, DownloadCallbacks.DownloadListener,
		MOAChoosePersonActivity.CheckCallBack,EpointEditTextView.EpointEditTextCallBack{
	/**
	 * Root vertical container. initLayout appends the step header, the target-row container and
	 * the opinion panel to it, in that order.
	 */
	@InjectView(R.id.linAllView)
	LinearLayout linAllView;
	LinearLayout linActivityInfo;
	LinearLayout alloperateLin;
	LinearLayout linCurrentTarget;
	LinearLayout linBottom;
	LinearLayout linImportDegree;
	TextView tvCurrentStepName;
	TextView tvCurrentOperationName;
	TextView tvCurrentTargetName;
	EditText etOpinion;
	Button btnPersonOpinion;
	Button btnCommOpinion;
	ToggleButton togSendMessage;
	
	TextView tvImportDegree;

	TodoAction moaTodoAction;
	AddressBookSyncer moaContactAction;
	
	/**
	 * Operation chosen on the previous screen, read from the "operationmodel" extra. Its
	 * TargetActivityList drives every row built here.
	 */
	MOAOperationModel currentOperateMode;
	/**
	 * Used for split type "30". It starts as the first target and changes through the action sheet
	 * opened from linCurrentTarget.
	 */
	MOATargetActivityInfoModel currentTargetModel;
	/**
	 * Semicolon-separated target activity guids. Split type "10" appends every target to it and
	 * "20" filters targets by it. When it is non-empty, Commit sends one entry per row.
	 */
	String chooseTargetGuids;
	public String Nodes;
	/**
	 * Either "pdf", "nodes" or anything else. Commit turns the last case into empty strings, and
	 * onNBRight uploads the PDF only for "pdf".
	 */
	public String PdfOrNodes;
	public String MessageItemGuid;
	/**
	 * Mirrors the send-message toggle; Commit sends it as "1" or "0".
	 */
	boolean messageIssend = false;
	HashMap<String, String> activityHandlerPerson = new HashMap<String, String>();
	// 存储处理人员的数据
	List<ChoosePesronViewHolder> choosePersonLst = new ArrayList<ChoosePesronViewHolder>();
	/**
	 * Opinion templates are loaded lazily: null means not yet requested. refresh fills them from
	 * task ids 3 and 4.
	 */
	List<MOATodoOpinionModel> commOpinionLst = null;
	List<MOATodoOpinionModel> userOpinionLst = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is inflated so the ActionSheet style applies to the views created
		// here.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);
		setLayout(R.layout.moa_todo_nextstep_layout);
		getNbBar().setNBTitle("事项处理");
		moaTodoAction = new TodoAction(this);
		moaContactAction=new AddressBookSyncer(this);
		Intent inte = getIntent();
		currentOperateMode = (MOAOperationModel) inte
				.getSerializableExtra("operationmodel");
		MessageItemGuid = inte.getStringExtra("messageitemguid");
		PdfOrNodes = inte.getStringExtra("pdfornodes");
		Nodes = inte.getStringExtra("pdfcontent");
		// The extra is optional. Without it the field stays null until split type "10" appends to
		// it.
		if (inte.hasExtra("choosetargetguids")) {
			chooseTargetGuids = inte.getStringExtra("choosetargetguids");
			Log.i("choosetarget",chooseTargetGuids);
		}
		getNbBar().nbRightText.setText("提交");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		initLayout();
	}

	public void initLayout() {
		linActivityInfo = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.moa_todonextstep_top_layout, null);
		tvCurrentStepName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currentstep);
		tvCurrentOperationName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currentOperate);
		tvCurrentTargetName = (TextView) linActivityInfo
				.findViewById(R.id.moa_todonext_currenttarget);
		tvCurrentStepName.setText(TodoAction.todoActivityInfo.ActivityName);
		tvCurrentOperationName.setText(currentOperateMode.OperationName);
		linCurrentTarget = (LinearLayout) linActivityInfo
				.findViewById(R.id.linCurrentTarget);
		linCurrentTarget.setOnClickListener(this);
		// 顶部步骤
		linAllView.addView(linActivityInfo);
		// 获取当前活动的分支方式
		String SplitTpye = TodoAction.todoActivityInfo.SplitType;
		alloperateLin = new LinearLayout(this);
		alloperateLin.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		alloperateLin.setOrientation(LinearLayout.VERTICAL);
		linAllView.addView(alloperateLin);
		// With no target branches the method stops here, so the opinion panel is never built.
		// Commit checks the same condition first, so it exits before touching etOpinion.
		if(currentOperateMode.TargetActivityList==null||currentOperateMode.TargetActivityList.size()==0){
			ToastHelper.showLong(this, "未配置下一步活动分支");
			return;
		}
		// Split type "10" adds a row for every target, "20" only for targets listed in
		// chooseTargetGuids, and "30" one row for a single target the user can switch. Any other
		// value adds no rows.
		if (SplitTpye.equals("10")) {
			linCurrentTarget.setVisibility(View.GONE);
			addSpliteType10();
		} else if (SplitTpye.equals("20")) {
			linCurrentTarget.setVisibility(View.GONE);
			addSpliteType20();
		} else if (SplitTpye.equals("30")) {
			linCurrentTarget.setVisibility(View.VISIBLE);
			if(currentOperateMode.TargetActivityList.size()>0){
				currentTargetModel = currentOperateMode.TargetActivityList
						.get(0);
				addSpliteType30();
				setCurrentTarget();
			}
		}
		// 底部整理意见
		linBottom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.moa_todo_opinion, null);
		linAllView.addView(linBottom);
		etOpinion = (EditText) linBottom.findViewById(R.id.etTodoOpinion);
		if(!currentOperateMode.DefaultOpinion.equals("")){
			etOpinion.setText(currentOperateMode.DefaultOpinion);
		}
		btnPersonOpinion = (Button) linBottom
				.findViewById(R.id.btnPersonOpinion);
		btnPersonOpinion.setOnClickListener(this);
		btnCommOpinion = (Button) linBottom.findViewById(R.id.btncommOpinion);
		btnCommOpinion.setOnClickListener(this);
		togSendMessage = (ToggleButton) linBottom
				.findViewById(R.id.tbsendMessage);
		togSendMessage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				messageIssend = on;
			}
		});
		// 紧急程度
		linImportDegree = (LinearLayout) linBottom
				.findViewById(R.id.linImport);
		linImportDegree.setOnClickListener(this);
		tvImportDegree=(TextView) linBottom
				.findViewById(R.id.tvImport);
		// Urgency defaults to the first level. The tag holds the level number that Commit sends as
		// sendSmsJjcd: Integer 1 here and a String after a pick, and both toString to the digits.
		tvImportDegree.setText("一般");
		tvImportDegree.setTag(1);
		// When the operation asks not to show this page ("20"), the item is submitted at once with
		// the defaults set above.
		if(currentOperateMode.Is_ShowOperationPage.equals("20")){
			//不显示当前页面
			Commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Names are listed in TargetActivityList order, so the picked index maps straight back to
		// its model.
		if (v == linCurrentTarget) {
			String[] targets = new String[currentOperateMode.TargetActivityList
					.size()];
			for (int i = 0; i < currentOperateMode.TargetActivityList.size(); i++) {
				targets[i] = currentOperateMode.TargetActivityList.get(i)
						.ActivityName;
			}
			ActionSheetDialog dlg = new ActionSheetDialog(getActivity());
			dlg.setCancelText("取消");
			dlg.setItems(targets);
			dlg.setItemClickListener(new ActionSheetDialog.ActionSheetItemListener() {
						@Override
						public void onItemClick(int which) {
							MOATargetActivityInfoModel target = currentOperateMode.TargetActivityList
									.get(which);
							if (which < currentOperateMode.TargetActivityList
									.size()) {
								boolean is = false;
								// Rows are rebuilt only when the pick differs by reference from
								// the current target, or when none was set. Picking the same one
								// just refreshes the label and keeps the chosen people.
								if (currentTargetModel != null) {
									if (currentTargetModel == target) {
										is = true;
									} else {
										currentTargetModel = target;
									}
								}
								if (!is) {
									currentTargetModel = target;
									// Old rows and holders are dropped so Commit and the callbacks
									// see only the new target's row.
									alloperateLin.removeAllViews();
									choosePersonLst.clear();
									addSpliteType30();
								}
								setCurrentTarget();
							}

						}

					});
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
		} else if (v == linImportDegree) {
			final String[] degrees = { "一般", "重要", "紧急" };
			ActionSheetDialog dlg = new ActionSheetDialog(getActivity());
			dlg.setCancelText("取消");
			dlg.setItems(degrees);
			dlg.setItemClickListener(new ActionSheetDialog.ActionSheetItemListener() {
						@Override
						public void onItemClick(int which) {
							String degree = degrees[which];
							tvImportDegree.setText(degree);
							// Stored as the 1-based level: picking "重要" at index 1 gives tag "2".
							tvImportDegree.setTag(String.valueOf(which+1));
						}

					});
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
		} else if (v == btnCommOpinion) {
			List<MOATodoOpinionModel> source = null;
			// 查询常用意见
			if (commOpinionLst == null) {
				moaTodoAction.requestCommonOpinions();
			} else {
				source = commOpinionLst;
				showAlter(source);
			}
		} else if (v == btnPersonOpinion) {
			List<MOATodoOpinionModel> source = null;
			// 查询个人意见
			if (userOpinionLst == null) {
				// Same lazy load as the common opinions; the personal list arrives through refresh
				// with task id 4.
				moaTodoAction.requestUserOpinions();
			} else {
				source = userOpinionLst;
				showAlter(source);
			}
		}
	}

	/**
	 * Texts of the last list shown, kept so onItemClick can map an index back to its text.
	 */
	String[] opinionLst;
	private void showAlter(List<MOATodoOpinionModel> opinions) {
		if(opinions.size()==0){
			ToastHelper.show(getActivity(), "无模板!");
			return ;
		}else{
			opinionLst=new String[opinions.size()];
			for(int i=0;i<opinions.size();i++){
				opinionLst[i]=opinions.get(i).OpinionText;
			}
			moaTodoAction.showOpinionPicker(opinionLst, etOpinion);
		}
	}

	@Override
	public void onItemClick(int which) {
		// Replaces the whole opinion with the picked template plus a newline, so the user can keep
		// typing below it.
		etOpinion.setText(opinionLst[which] + "\n");
	}

	/**
	 * Each holder adds its own row to alloperateLin in its constructor, so list order matches
	 * on-screen order.
	 */
	public void addOperationLayout(MOATargetActivityInfoModel model) {
		ChoosePesronViewHolder cpvh = new ChoosePesronViewHolder(model);
		choosePersonLst.add(cpvh);
	}

	/**
	 * Holds one target activity's row and the people chosen for it. choosedPerson maps a user guid
	 * to its contact object, and Commit reads the handlers only from it.
	 */
	class ChoosePesronViewHolder {
		TextView tvActivityName;
		MOATargetActivityInfoModel targetModel;
		ImageButton ibadduser;
		TextView tvChoosedPerson;
		HashMap<String, Object> choosedPerson = new HashMap<String, Object>();
		EpointEditTextView eetv ;
		// 是否显示选人窗口
		String Is_ShowSelectUser = "";
		/**
		 * Always points back to this holder. The add button's tag uses it so AddPersonOnclick can
		 * find the row.
		 */
		ChoosePesronViewHolder currentChooseModle;

		public ChoosePesronViewHolder(MOATargetActivityInfoModel model) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(
					MOATodoNextStepActivity.this).inflate(
					R.layout.moa_todonext_operation_layout, null);
			ibadduser = (ImageButton) ll.findViewById(R.id.ibAddUser);
			tvChoosedPerson = (TextView) ll
					.findViewById(R.id.tvChoosedPerosn);
			eetv=(EpointEditTextView) ll.findViewById(R.id.eetChoosePerson);
			eetv.setVisible(false);
			eetv.EETTAG=model.ActivityGuid;
			targetModel = model;
			tvActivityName = (TextView) ll.findViewById(R.id.tvActvityName);
			tvActivityName.setText(model.ActivityName);
			// 是否可编辑
			if (model.Is_TargetTransactor_Editable.equals("10")) {
				ibadduser.setOnClickListener(new AddPersonOnclick());
				alloperateLin.addView(ll);
				currentChooseModle=this;
				ibadduser.setTag(currentChooseModle);
			} else {
				ibadduser.setVisibility(View.GONE);
				tvChoosedPerson.setVisibility(View.GONE);
				alloperateLin.addView(ll);
				currentChooseModle=this;
			}
			Is_ShowSelectUser = model.Is_ShowSelectUser;
			// Rows whose Is_ShowSelectUser is not "1" are hidden, and Commit then accepts them
			// with no handler chosen.
			if (model.Is_ShowSelectUser.equals("1")) {
				ll.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.GONE);
			}
			//显示默认值
			if(model.DefaultTransactorList==null||model.DefaultTransactorList.UserGuid.equals("")){
				return;
			}else{
				String[] guids=model.DefaultTransactorList.UserGuid.split(";");
				String[] names=model.DefaultTransactorList.UserName.split(";");
				ArrayList<String> guidLst=new ArrayList<String>();
				ArrayList<String> nameLst=new ArrayList<String>();
				ArrayList<String> ouguidLst=new ArrayList<String>();
				for(int i=0;i<guids.length;i++){
					String guid=guids[i];
					String name=names[i].trim();
					if(guid.equals("")){
						continue;
					}else{
						guidLst.add(guid);
						nameLst.add(name);
						// No org unit is known for defaults, so an empty OU guid keeps the three
						// lists the same length.
						ouguidLst.add("");
						choosedPerson.put(guid, moaContactAction.getUserByGuid(guid));
					}
				}
				eetv.setUsers(nameLst, guidLst, ouguidLst);
				tvChoosedPerson.setText(""+guidLst.size());
			}
		}
	}

	/**
	 * Opens the person chooser for the row stored in the button's tag. The chooser's result
	 * returns through the static checkCallBack to checkedCallBack, matched by the CheckTag
	 * activity guid.
	 */
	class AddPersonOnclick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			ChoosePesronViewHolder cpvh=(ChoosePesronViewHolder) arg0.getTag();
			Intent forUserIte = new Intent(MOATodoNextStepActivity.this.getActivity(),
					MOAChoosePersonActivity.class);
			forUserIte.putExtra("CheckTag",cpvh.targetModel.ActivityGuid);
			MOAChoosePersonActivity.checkCallBack = MOATodoNextStepActivity.this;
			forUserIte.putExtra("TransactorFilterUserNames", cpvh.targetModel.TransactorFilterList.UserName);
			forUserIte.putExtra("TransactorFilterUserGuids", cpvh.targetModel.TransactorFilterList.UserGuid);
			// Passing the current map lets the chooser start with the people already picked.
			if(cpvh.choosedPerson!=null){
				forUserIte.putExtra("CheckObjct",cpvh.choosedPerson);
			}
			MOATodoNextStepActivity.this.startActivity(forUserIte);
		}
	}
	private void setCurrentTarget() {
		tvCurrentTargetName.setText(currentTargetModel.ActivityName);
	}

	/**
	 * Every target is taken, so chooseTargetGuids ends non-empty and Commit sends one entry per
	 * row.
	 */
	public void addSpliteType10() {
		for (MOATargetActivityInfoModel model : this.currentOperateMode.TargetActivityList) {
			chooseTargetGuids += model.ActivityGuid + ";";
			addOperationLayout(model);
		}
	}

	public void addSpliteType20() {
		List<MOATargetActivityInfoModel> models = this.currentOperateMode.TargetActivityList;
		for (MOATargetActivityInfoModel model : models) {
			// 判断活动是在已选的之内。
			if (chooseTargetGuids.contains(model.ActivityGuid)) {
				addOperationLayout(model);
			}
		}
	}

	/**
	 * The caller must set currentTargetModel first.
	 */
	public void addSpliteType30() {
		addOperationLayout(currentTargetModel);
	}

	public void addPYType(MOATargetActivityInfoModel model) {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.moa_todonext_operation_layout, null);
		ImageButton ib = (ImageButton) ll.findViewById(R.id.ibAddUser);
		ib.setOnClickListener(new AddPersonOnclick());
		ib.setTag(model);
		ll.setTag(model);
		TextView tvname = (TextView) ll.findViewById(R.id.tvActvityName);
		tvname.setText(model.ActivityName);
	}

	/**
	 * Validates input and builds the DealWaitHandle request. Each early return hides the loading
	 * shown at the start so the screen stays usable.
	 */
	public void Commit() {
		this.showLoading();
		if(currentOperateMode.TargetActivityList==null||currentOperateMode.TargetActivityList.size()==0){
			ToastHelper.showLong(this, "未配置下一步活动分支");
			hideLoading();
			return;
		}
		// DelTaskId lets refresh tell this result apart from the upload and opinion requests.
		DealWaitHandle handWaitTask = new DealWaitHandle(DelTaskId, this);
		//验证意见输入
		if(currentOperateMode.Is_RequireOpinion.equals("10")&&etOpinion.getText().toString().equals("")){
			ToastHelper.show(getActivity(), "请填写意见");
			hideLoading();
			return;
		}
		handWaitTask.messageItemGuid = MessageItemGuid;
		handWaitTask.opinion = etOpinion.getText().toString();
		handWaitTask.operationGuid = currentOperateMode.OperationGuid;
		handWaitTask.sendSms = messageIssend ? "1" : "0";
		// Sent as the urgency level, "1" to "3".
		handWaitTask.sendSmsJjcd=tvImportDegree.getTag().toString();
		handWaitTask.pdfOrNodes=PdfOrNodes;
		// Page content is sent only in "nodes" mode. For "pdf", any document is uploaded
		// beforehand by onNBRight.
		if(PdfOrNodes.equals("pdf")){
			handWaitTask.pdfOrNodes="pdf";
		}else if(PdfOrNodes.equals("nodes")){
			handWaitTask.pdfOrNodes="nodes";
			handWaitTask.pdfContent=Nodes;
		}else{
			handWaitTask.pdfOrNodes="";
			handWaitTask.pdfContent="";
		}
		List<MOADealTargetActivityModel> targetActivitys = new ArrayList<MOADealTargetActivityModel>();
		// Reading mode with required users: a row's people go to the read list when its activity
		// guid is "yuedu", and to the approval list otherwise. A later row overwrites an earlier
		// one of the same kind, and targetActivityList is then sent empty.
		if (currentOperateMode.IsSongPY.equals("1")&&currentOperateMode.PYNeedUsers.equals("1")) {
			String[] targetGuids = chooseTargetGuids.split(";");
			for (ChoosePesronViewHolder cpvh : choosePersonLst) {
				MOADealTargetActivityModel dealTargetModel = new MOADealTargetActivityModel();
				dealTargetModel.ActivityGuid = cpvh.targetModel.ActivityGuid;
				String personGuids = getChoosePersonGuids(cpvh.choosedPerson);
				dealTargetModel.HandlePerson = personGuids;
				String tag=dealTargetModel.ActivityGuid;
				if(tag.equals("yuedu")){
					handWaitTask.yueDuUserGuidLst=dealTargetModel.HandlePerson;
				}else{
					handWaitTask.piBanUserGuidLst=dealTargetModel.HandlePerson;
				}
			}
		}else{
			handWaitTask.yueDuUserGuidLst="";
			handWaitTask.piBanUserGuidLst="";
			//不存在排阅（或者是只指定活动即可）
			if(chooseTargetGuids==null||chooseTargetGuids.equals("")){
				//未指定目标，取当前目标人员
				String currentguid=currentTargetModel.ActivityGuid;
				String handlePesron="";
				for (ChoosePesronViewHolder cpvh : choosePersonLst) {
					if(cpvh.targetModel.ActivityGuid.equals(currentguid)){
						 handlePesron=getChoosePersonGuids(cpvh.choosedPerson);
						 if(cpvh.Is_ShowSelectUser.equals("1")&&handlePesron.equals("")){
							 DialogHelper.show(getActivity(), "请选择处理人!");
							 hideLoading();
							 return;
						 }
					}
				}
				MOADealTargetActivityModel dodealTargetModle=new MOADealTargetActivityModel();
				dodealTargetModle.ActivityGuid=currentguid;
				dodealTargetModle.HandlePerson=handlePesron;
				targetActivitys.add(dodealTargetModle);
			}else{
				// With chosen targets, every row becomes one target entry in list order. A shown
				// row left empty stops the commit the same way.
				for (ChoosePesronViewHolder cpvh : choosePersonLst) {
					MOADealTargetActivityModel modle = new MOADealTargetActivityModel();
					modle.ActivityGuid = cpvh.targetModel.ActivityGuid;
					String personGuids = getChoosePersonGuids(cpvh.choosedPerson);
					if(cpvh.Is_ShowSelectUser.equals("1")&&personGuids.equals("")){
						DialogHelper.show(getActivity(), "请选择处理人!");
						hideLoading();
						return;
					}
					modle.HandlePerson = personGuids;
					targetActivitys.add(modle);
				}
			}
		}
		handWaitTask.targetActivityList = targetActivitys;
		// The result comes back to refresh under DelTaskId.
		handWaitTask.start();
	}

	/**
	 * Joins the map keys, each followed by a semicolon. Keys g1 and g2 give "g1;g2;" in HashMap
	 * iteration order, and an empty map gives "".
	 */
	private String getChoosePersonGuids(HashMap<String, Object> persons) {
		String guids = "";
		Iterator entries = persons.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			String key = (String) entry.getKey();
			guids += key + ";";
		}
		return guids;
	}
	 @Override
		public void onNBRight() {
		 super.onNBRight();
		 if(MOABaseInfo.getSignWriteType()==0&&new File(TodoAction.getTodoPdfPath()).exists()&&"pdf".equals(PdfOrNodes)){
				List<HashMap<String, Object>> attachments = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> attach = new HashMap<String, Object>();
				attach.put("attachGuid", UUID.randomUUID().toString());
				attach.put("path", TodoAction.getTodoPdfPath());
				attach.put("name", "GW.pdf");
				attachments.add(attach);
				UploadAttachmentsTask task = new UploadAttachmentsTask(
						UploadFileTaskId,this);
				task.attachments = attachments;
				task.clientGuid = MessageItemGuid;
				task.type="PDF";
				task.start();
		 }else{
			 Commit();
		 }
		}
	/**
	 * Task ids routed through refresh. They must differ from each other and from 3 and 4, which
	 * are used for the opinion lists.
	 */
	int UploadFileTaskId = 91;
	int DelTaskId = 92;

	@Override
	public void refresh(int taskId, Object obj) {
		// Loading is hidden for every result; Commit shows it again when called from here.
		hideLoading();
		if (taskId == UploadFileTaskId) {
			// Commit follows the upload even when the result is false; only the toast depends on
			// it.
			Boolean result = (Boolean) obj;
			if (result.booleanValue()) {
				ToastHelper.show(getActivity(), "处理完成!");
			}
			// 上传完成，上传关联JSON数据、
			 Commit();
		
		} else if (taskId == DelTaskId) {
			// On business success the screen returns RESULT_OK to its caller and closes.
			new ResultDispatcher(this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							ToastHelper.show(getActivity(), "处理完成!");
							MOATodoNextStepActivity.this.setResult(RESULT_OK);
							MOATodoNextStepActivity.this.finish();
						}
					}, null, null, null).dispatch();

		} else if (taskId == 3||taskId == 4) {
			// Ids 3 and 4 answer the opinion requests: 3 fills the common list and 4 the personal
			// one. The picker then opens with the parsed result.
			new ResultDispatcher(this, (JsonObject) obj,
					new ResultDispatcher.BusinessSuccessCallback() {
						@Override
						public void deal() {
							List<MOATodoOpinionModel> source=null;
							if(taskId == 3){
								commOpinionLst = moaTodoAction
										.parseOpinionList((JsonObject) obj);
								source=commOpinionLst;
							}else{
								userOpinionLst = moaTodoAction
										.parseOpinionList((JsonObject) obj);
								source=userOpinionLst;
							}
							showAlter(source);
						}

					}, null, null, null).dispatch();
		}
	}
	/**
	 * Receives the chooser's result. The users become parallel name, guid and OU lists for the
	 * row's edit view, and hasCheckedObj replaces the row's map, so choosedPerson holds exactly
	 * what the chooser returned. Rows are found by activity guid, which serves as both the
	 * CheckTag and the edit view's EETTAG.
	 */
	@Override
	public void checkedCallBack(String checkTag,
			ArrayList<MOAUserModel> choosePerson,
			HashMap<String, Object> hasCheckedObj) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> guids = new ArrayList<String>();
		ArrayList<String> ouguids=new ArrayList<String>();
		for (MOAUserModel user : choosePerson) {
			guids.add(user.UserGuid);
			names.add(user.DisplayName);
			ouguids.add(user.OUGuid);
		}
		//查找对应的活动Guid
		for (ChoosePesronViewHolder cpvh : choosePersonLst) {
			if(cpvh.targetModel.ActivityGuid.equals(checkTag)){
				cpvh.choosedPerson=hasCheckedObj;
				cpvh.eetv.setUsers(names, guids, ouguids);
				cpvh.tvChoosedPerson.setText(""+names.size());
			}
		}
	}
	@Override
	public void removeUser(EpointEditTextView eetv) {
		// Called when a person is removed in a row's edit view. The view's remaining guid list is
		// taken as correct, and the map is trimmed to match it.
		for (ChoosePesronViewHolder cpvh : choosePersonLst) {
			if(cpvh.eetv.EETTAG.equals(eetv.EETTAG)){
				cpvh.eetv=eetv;
				cpvh.tvChoosedPerson.setText(""+eetv.getGuidList().size());
				List<String> guidlst=eetv.getGuidList();
				// Built into a new map first, because clearing choosedPerson before copying would
				// lose the values. The existing map object is then refilled in place rather than
				// replaced.
				HashMap<String, Object> newHashUserList=new HashMap<String, Object>();
				for(String guid:guidlst){
					//查询出对应的人员
					if(cpvh.choosedPerson.containsKey(guid)){
						newHashUserList.put(guid, cpvh.choosedPerson.get(guid));
					}
				}
				cpvh.choosedPerson.clear();
				cpvh.choosedPerson.putAll(newHashUserList);
			}
		}
		
	}
}
