/*
 * Shows a month calendar grid with lunar labels and a list of the schedules for the selected day.
 * The selected day lives in selectedDate and is mirrored in the title's tag. The text watcher,
 * grid clicks and back-to-today either move the selection or rebuild the grid through initCalData,
 * which queues a delayed fetch covering the grid's whole date range. refresh handles both list and
 * delete results: it updates monthScheduleData, re-marks the grid days and re-filters
 * dayScheduleData. Swipe menus delete entries, and list taps open the edit screen, whose OK result
 * triggers a refetch.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.async.DownloadCallbacks;
import com.quaralia.mobileoa.adapter.ScheduleCalendarAdapter;
import com.quaralia.mobileoa.adapter.ScheduleAdapter;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.action.ScheduleUtil;
import com.quaralia.mobileoa.request.DeleteScheduleTask;
import com.quaralia.mobileoa.request.ScheduleListTask;
import com.quaralia.mobileoa.model.MOAScheduleCalendarModel;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.utils.ChineseCalendar;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 日程
public class MOAScheduleActivity extends MOABaseActivity implements View.OnClickListener,
	DownloadCallbacks.DownloadListener {
    /**
     * Holds one cell per grid day, including leading and trailing days of the neighbouring months;
     * initCalData rebuilds it in place, and it is passed to calAdapter.
     */
    private List<MOAScheduleCalendarModel> calData = new ArrayList<MOAScheduleCalendarModel>();
    private ScheduleCalendarAdapter calAdapter;
    private List<MOAScheduleModel> monthScheduleData = new ArrayList<MOAScheduleModel>();// 这个月里所有的日程
    private List<MOAScheduleModel> dayScheduleData = new ArrayList<MOAScheduleModel>();// 这天里所有的日程
    private ScheduleAdapter lvAdapter;
    /**
     * Remembered when a delete starts so that refresh can remove that same object from
     * monthScheduleData once the delete succeeds.
     */
    private MOAScheduleModel prepareDeleteModel;

    /**
     * Task ids are passed to each task and switched on in refresh to tell list results from delete
     * results.
     */
    private final int ScheduleGetListTask_ID = 0;
    private final int ScheduleDeleteTask_ID = 1;
    /**
     * Used for both add and edit launches; onActivityResult refetches only for this code together
     * with RESULT_OK.
     */
    private final int Edit_RequestCode = 2;

    @InjectView(R.id.gvCalendar)
    GridView gvCalendar;
    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    TextView tvCurrentDate;
    NbImageView ivAdd, ivBacktoday;
    private String selectedDate;// 当前选中的日期yyyy-MM-dd

    /**
     * 删除日程
     */
    private void deleteSchedule(String activityId) {
	DeleteScheduleTask task = new DeleteScheduleTask(ScheduleDeleteTask_ID,
		this);
	task.activityId = activityId;
	task.start();
    }

    /**
     * 得到每个日期的阴历显示
     */
    private void getChineseDate() {
	// A non-empty solar-term name takes priority over the lunar day. On the first lunar day, the
	// first two characters of the month-day text are shown instead, so each cell gets one short
	// label.
	for (MOAScheduleCalendarModel m : calData) {
	    ChineseCalendar cc = new ChineseCalendar(m.dateStr);
	    String day = "";
	    if (!"".equals(cc.getSolartem())) {
		day = cc.getSolartem();
	    } else {
		day = cc.getChineseDay();
		if ("初一".equals(day)) {
		    day = cc.getChineseMouthDay().substring(0, 2);
		}
	    }
	    m.chineseDay = day;
	}

	calAdapter.notifyDataSetChanged();
    }

    /**
     * 得到日程列表
     */
    private void getListTask(String startDate, String endDate) {
	ScheduleListTask task = new ScheduleListTask(ScheduleGetListTask_ID,
		this);
	task.fromDateTime = startDate;
	task.toDateTime = endDate;
	task.start();
    }

    private void initData() {
	// The tag is set before the text, so the text watcher sees selectedDate already equal to the
	// tag and returns early; initCalData below does the rebuild.
	selectedDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
	tvCurrentDate.setTag(selectedDate);
	tvCurrentDate.setText(DateUtil.formatDate(new Date(), "yyyy年MM月"));
	// New adapters are created on every call, including back-to-today, each bound to the same data
	// lists.
	calAdapter = new ScheduleCalendarAdapter(getContext(), calData);
	gvCalendar.setAdapter(calAdapter);
	lvAdapter = new ScheduleAdapter(getContext(), dayScheduleData);
	lv.setAdapter(lvAdapter);

	initCalData();
    }

    private void initViews() {
	View navbar = LayoutInflater.from(this).inflate(R.layout.moa_schedule_navbar, null);
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	params.setMargins(50, 0, 0, 0);
	getNbBar().nbCustomLayout.setLayoutParams(params);
	getNbBar().addNBCustomView(navbar);
	tvCurrentDate = (TextView) navbar.findViewById(R.id.title);
	ivAdd = (NbImageView) navbar.findViewById(R.id.rightAdd);
	ivBacktoday = (NbImageView) navbar.findViewById(R.id.rightBacktoday);
	tvCurrentDate.setOnClickListener(this);
	tvCurrentDate.addTextChangedListener(textWatcher);
	ivAdd.setOnClickListener(this);
	ivBacktoday.setOnClickListener(this);

	// 滑动删除
	// create a MenuCreator
	SwipeMenuCreator creator = new SwipeMenuCreator() {

	    @Override
	    public void create(SwipeMenu menu) {
		// A single red delete button, 90 dp converted to pixels; as the only item, it arrives as
		// index 0 in the click listener.
		SwipeMenuItem deleteItem = new SwipeMenuItem(
			MOAScheduleActivity.this.getActivity().getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
			0x25)));
		deleteItem.setWidth(NetDiskAction.dpToPx(90, MOAScheduleActivity.this.getContext()));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	    }
	};
	lv.setMenuCreator(creator);
	lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	    @Override
	    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
		    showLoading();
		    // position is looked up in dayScheduleData, the list given to lvAdapter, and the same
		    // model is kept for refresh.
		    deleteSchedule(dayScheduleData.get(position).ActivityID);
		    prepareDeleteModel = dayScheduleData.get(position);
		    break;
		}
	    }
	});

	// A swipe is found by comparing the x at ACTION_DOWN with the x at ACTION_UP; a gap over 50 px
	// changes the month, e.g. down at 300 and up at 200 is a left swipe and passes true.
	gvCalendar.setOnTouchListener(new View.OnTouchListener() {
	    private float x1 = 0;
	    private float x2 = 0;

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    x1 = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
		    x2 = event.getX();
		    // 左滑
		    if (x1 - x2 > 50) {
			ScheduleUtil.shiftMonth(tvCurrentDate, selectedDate, true);
		    }
		    // 右滑
		    else if (x2 - x1 > 50) {
			ScheduleUtil.shiftMonth(tvCurrentDate, selectedDate, false);
		    }
		}
		// Returning false leaves the event unconsumed, so the grid still delivers item clicks.
		return false;
	    }
	});
    }

    private void updateCalAdapter() {
	// 重置所有hasSchedule标志
	for (MOAScheduleCalendarModel m : calData) {
	    m.hasSchedule = "0";
	    for (MOAScheduleModel mm : monthScheduleData) {
		if (ScheduleUtil.isDateInRange(mm.FromDateTime,
			mm.ToDateTime, m.dateStr)) {
		    m.hasSchedule = "1";
		    break;
		}
	    }
	}
	calAdapter.notifyDataSetChanged();
    }

    private void updateLvAdapter() {
	// Cleared and refilled rather than replaced, so the list object given to lvAdapter stays the
	// one shown.
	dayScheduleData.clear();
	dayScheduleData.addAll(ScheduleUtil.filterSchedules(monthScheduleData,
		selectedDate));
	lvAdapter.notifyDataSetChanged();
    }

    /**
     * 得到当前月日历中显示的日期（含前后补齐的整周）
     */
    public void initCalData() {
	Calendar cal = Calendar.getInstance();
	cal.setTime(DateUtil.parseDate(selectedDate, "yyyy-MM-dd"));

	// firstWeekDay counts the leading cells before the 1st, with Sunday as 0; lastWeekDay counts
	// the cells after the last day up to Saturday.
	cal.set(Calendar.DAY_OF_MONTH, 1);
	int currentMonth = cal.get(Calendar.MONTH);
	int maxDay = DateUtil.getDaysInMonth(cal.get(Calendar.YEAR),
		currentMonth + 1);
	int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

	cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
	int lastWeekDay = 7 - cal.get(Calendar.DAY_OF_WEEK);

	calData.clear();
	// 开始日期往前移
	cal.add(Calendar.DAY_OF_MONTH, -(maxDay + firstWeekDay));
	for (int i = 0; i < maxDay + firstWeekDay + lastWeekDay; ++i) {
	    cal.add(Calendar.DAY_OF_MONTH, 1);
	    MOAScheduleCalendarModel m = new MOAScheduleCalendarModel();
	    m.dateStr = DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd");
	    String[] strs = m.dateStr.split("-");
	    String dayofmonth = strs[2];
	    // Strips one leading zero, e.g. 05 becomes 5.
	    if (dayofmonth.startsWith("0")) {
		dayofmonth = dayofmonth.substring(1);
	    }
	    m.dayofmonth = dayofmonth;

	    // In the example above, indexes 0-2 and 33-34 belong to the neighbouring months.
	    if ((i >= (maxDay + firstWeekDay))
		    || (i < firstWeekDay)) {
		m.isShowMonth = "0";// 上月的或下月的日期
	    }
	    // 标记今天
	    if (DateUtil.getCurrentDateTime().contains(
		    DateUtil.formatDate(cal.getTime(), "yyyy-MM-dd"))) {
		m.isToday = "1";
		m.dayofmonth = "今天";
	    }
	    // 标记当前选中日期
	    if (i == Integer.parseInt(selectedDate.split("-")[2]) + firstWeekDay
		    - 1) {
		m.isSelected = "1";
	    }
	    calData.add(m);
	}

	getChineseDate();

	// Any pending fetch is cancelled and a new one is queued 500 ms out, so quick month changes
	// produce one request for the final grid.
	handler.removeMessages(0);
	handler.sendEmptyMessageDelayed(0, 500);// 延迟一段时间再请求，防止一直左右滚
    }

    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    showLoading();
	    // Fetches from the first to the last grid cell, so neighbouring-month days also get
	    // schedule marks.
	    getListTask(calData.get(0).dateStr,
		    calData.get(calData.size() - 1).dateStr);
	}

    };

    TextWatcher textWatcher = new TextWatcher() {

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {
	    // 只有选择了日期，才会触发此方法
	    if (tvCurrentDate.getTag() == null)
		return;
	    // The yyyy-MM prefix of the tag decides whether the grid can be reused: the same month
	    // only moves isSelected, while a different month rebuilds and refetches.
	    String text = tvCurrentDate.getTag().toString();
	    // 日期没有变化时
	    if (selectedDate.equals(text))
		return;
	    // 选的日期在同年月
	    if (selectedDate.startsWith(text.substring(0, 7))) {
		selectedDate = text;
		// 刷新现有data
		for (MOAScheduleCalendarModel m : calData) {
		    m.isSelected = m.dateStr.equals(selectedDate) ? "1" : "0";
		}
		calAdapter.notifyDataSetChanged();
	    }
	    // 年月不同，重新生成日历
	    else {
		selectedDate = text;
		initCalData();
	    }
	    // Runs in both branches using whatever monthScheduleData holds now; refresh filters again
	    // when a new fetch returns.
	    updateLvAdapter();
	}
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// 编辑返回
	if (requestCode == Edit_RequestCode && resultCode == RESULT_OK) {
	    // Refetches the whole current grid range so that changes anywhere in it are re-marked.
	    getListTask(calData.get(0).dateStr,
		    calData.get(calData.size() - 1).dateStr);
	}
    }

    @Override
    public void onClick(View v) {
	// 选择年月
	if (v == tvCurrentDate) {
	    ScheduleUtil.showDatePicker(getContext(), tvCurrentDate,
		    DateUtil.parseDate(selectedDate, "yyyy-MM-dd"));
	}
	// 添加日程
	else if (v == ivAdd) {
	    Intent intent = new Intent(getActivity(),
		    MOAScheduleEditActivity.class);
	    intent.putExtra("viewtitle", "添加日程");
	    intent.putExtra("date",
		    selectedDate + " " + DateUtil.getCurrentHourMinute());
	    MOAScheduleActivity.this.startActivityForResult(intent,
		    Edit_RequestCode);
	}
	// 回到今天
	else if (v == ivBacktoday) {
	    // initData resets everything to today, and its queued fetch later hides the loading
	    // indicator through refresh.
	    showLoading();
	    initData();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setLayout(R.layout.moa_schedule_layout);
	// initViews must run before initData, because initData uses tvCurrentDate, which initViews
	// finds in the navbar.
	initViews();
	initData();
    }

    @OnItemClick(R.id.gvCalendar)
    public void onGVItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// selectedDate is set first, so the watcher fired by setText sees no change and returns;
	// initCalData then rebuilds the grid for that month, and the day list fills when the fetch
	// returns.
	selectedDate = calData.get(position).dateStr;
	// 点选了上个月或下个月的日期
	if ("0".equals(calData.get(position).isShowMonth)) {
	    String[] strs = selectedDate.split("-");
	    tvCurrentDate.setTag(selectedDate);
	    tvCurrentDate.setText(strs[0] + "年" + strs[1] + "月");
	    initCalData();
	} else {
	    // Within the same month only the selection flag moves, and the day list is filtered
	    // locally without a request.
	    for (MOAScheduleCalendarModel m : calData) {
		if ("1".equals(m.isSelected)) {
		    m.isSelected = "0";
		}
	    }
	    calData.get(position).isSelected = "1";
	    calAdapter.notifyDataSetChanged();
	    updateLvAdapter();
	}
    }

    @OnItemClick(R.id.lv)
    public void onLVItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	Intent intent = new Intent(getActivity(), MOAScheduleEditActivity.class);
	intent.putExtra("viewtitle", "修改日程");
	// Putting the model in the extra requires MOAScheduleModel to be Serializable or Parcelable.
	intent.putExtra("scheduleModel", dayScheduleData.get(position));
	MOAScheduleActivity.this.startActivityForResult(intent, Edit_RequestCode);
    }

    @Override
    public void refresh(int id, Object obj) {
	// Hidden before the response check, so a failed response also clears the indicator.
	hideLoading();
	if (RequestUtil.checkResponse(obj, true, getActivity())) {
	    switch (id) {
	    case ScheduleGetListTask_ID:
		monthScheduleData.clear();
		monthScheduleData.addAll(ScheduleUtil.parseScheduleList(obj));
		updateCalAdapter();
		updateLvAdapter();
		break;
	    case ScheduleDeleteTask_ID:
		// The delete is applied locally by removing the remembered model, with no refetch.
		monthScheduleData.remove(prepareDeleteModel);
		updateCalAdapter();
		updateLvAdapter();
		prepareDeleteModel = null;
		break;
	    }
	}
    }
}
