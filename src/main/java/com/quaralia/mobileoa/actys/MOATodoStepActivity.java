package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.datetime.DateUtil;
import com.quaralia.mobileoa.action.TodoAction;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;

public class MOATodoStepActivity extends MOABaseActivity {

	@InjectView(R.id.webStep)
	WebView webStep;

	int StepSize;

	TodoAction moaTodoAction;

	String htmlpage = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "    <head>        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "        <title>时间轴 </title>"
			+ "        <script src=\"file:///android_asset/js/modernizr.custom.js\"></script>"
			+ "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/default.css\" />        <!--必要样式-->        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/component.css\" />    </head>"
			+ "    <body>        <div class=\"container\">             <div class=\"main\">                 <ul id=\"ul\" class=\"cbp_tmtimeline\"> %s                </ul>             </div>         </div>     </body> "
			+ "</html>";

	/**
	 * Takes five %s values in order: the datetime attribute, the date span, the time span, the h2
	 * heading and the paragraph text.
	 */
	String StepItem = "<li style=\"margin-bottom:5em;\"><time class=\"cbp_tmtime\" datetime=\"%s\"><span>%s</span><span>%s</span></time>"
			+ "<div class=\"cbp_tmicon cbp_tmicon-screen\"></div>"
			+ "<div class=\"cbp_tmlabel\"><h2>%s</h2><p style=\"font-size: 2.5em;"
			+ "margin-bottom: -0.2em;margin-top: -0.8em;\""
			+ ">%s</p></div></li>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		moaTodoAction = new TodoAction(this);

		setLayout(R.layout.moa_todo_step);

		getNbBar().setNBTitle("");

		// Settings and the filled page must both be ready before loadDataWithBaseURL, so
		// setWebView and setStepView run first.
		setWebView();

		setStepView();

		webStep.loadDataWithBaseURL(null, htmlpage, "text/html", "utf-8", null);

	}

	public void setStepView() {
		if (TodoAction.flowInfoList != null) {

			// This local hides the StepSize field and holds the last index. An empty list gives
			// -1, so the loop is skipped and the page gets an empty item list.
			int StepSize = TodoAction.flowInfoList.size() - 1;

			String StepContent = "";
			// Walk the flow steps from the last one to the first
			for (int i = StepSize; i >= 0; i--) {
				MOAFlowInfoModel moaFlowInfoModel = TodoAction.flowInfoList.get(i);
				// The raw date-time string, encoded, goes into the datetime attribute. A null
				// value stays null and String.format prints it as "null".
				String HandleTime = htmlText(moaFlowInfoModel.HandleDateTime);
				String Date = TextUtils.isEmpty(moaFlowInfoModel.HandleDateTime) ? "" : DateUtil.getRelativeDayLabel(moaFlowInfoModel.HandleDateTime);
				// Keeps only the text before the first space. An empty Date still splits into one
				// empty element, so index 0 always exists.
				Date = Date.split(" ")[0];
				String Time = TextUtils.isEmpty(moaFlowInfoModel.HandleDateTime) ? "" : DateUtil.toHourMinute(moaFlowInfoModel.HandleDateTime);
				String Content = htmlText(moaFlowInfoModel.Opinion);
				// Produces "name[activity]", for example "U[Review]". It fills the paragraph,
				// while the opinion fills the h2 heading.
				String Handler = htmlText(moaFlowInfoModel.HandleUserName) + "[" + htmlText(moaFlowInfoModel.ActivityName)
						+ "]";
				StepContent += String.format(StepItem, HandleTime, htmlText(Date), htmlText(Time), Content, Handler);
			}
			// The joined items are passed as an argument, not as the format string, so a % inside
			// step text is not treated as a format specifier.
			htmlpage = String.format(htmlpage, StepContent);
			htmlpage = htmlpage.replace("\n", "");

		}

	}

	/**
	 * Escapes HTML special characters so step text cannot change the page markup. Null passes
	 * through unchanged.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public void setWebView() {
		WebSettings webSettings = webStep.getSettings();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// 240, 160 and 120 are Android's high, medium and low densityDpi values. Any other density
		// keeps the WebView's default zoom.
		if (mDensity == 240) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		} else if (mDensity == 160) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		} else if (mDensity == 120) {

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		}

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// shouldOverrideUrlLoading loads every clicked URL in this same WebView and returns true,
		// so the link stays in the app.
		webStep.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

}
