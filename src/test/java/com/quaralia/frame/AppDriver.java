package com.quaralia.frame;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's hands and eyes on the app running in Robolectric: starts activities as the system would,
 * follows the ones the app starts, and taps, types, reads the screen. Used by the start (AppHost) and the tests.
 */
public class AppDriver {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<IntentForResult> external = new ArrayList<>();
    /** the intent each started activity was asked for with, as the asking activity recorded it (implicit ones unresolved) */
    final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();
    final java.util.Map<android.webkit.WebView, String> pages = new java.util.WeakHashMap<>();
    android.widget.Toast lastToast;
    /** the callback port of the latest bridge call (js), numbered as the page's ejs.js numbers them */
    public int port;
    int notificationsSeen;
    public final StringBuilder log = new StringBuilder();

    /** A new Application per test: the app's process-wide singletons start afresh, as in a new process. */
    public AppDriver() {
        try {
            reset("com.quaralia.frame.core.app.EpointBaseApplication", "instance", RuntimeEnvironment.getApplication());
            for (String c : new String[] {"com.quaralia.frame.core.db.DatabaseHelper", "com.quaralia.mobileim.database.ImDatabaseHelper",
                    "com.quaralia.frame.core.download.FileTransferManager", "com.quaralia.easeim.EaseImHelper"}) {
                reset(c, "instance", null);
            }
            for (com.quaralia.frame.core.controls.tab.TabItem tab : com.quaralia.mobileoa.frgs.FrmMainTabbarFragment.tabModels) {
                tab.fragment = tab.fragment.getClass().getDeclaredConstructor().newInstance();
            }
            com.quaralia.mobileoa.frgs.FrmMainTabbarFragment.index = 1;
            Media.paths.clear();
            Robolectric.buildContentProvider(Media.class).create("media");
            Object mqtt = field("com.quaralia.mqtt.MqttConnection", "instance").get(null);
            if (mqtt != null) {
                mqtt.getClass().getMethod("disconnectNow").invoke(mqtt);
                reset("com.quaralia.mqtt.MqttConnection", "instance", null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static java.lang.reflect.Field field(String cls, String name) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void reset(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        push(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
        waitIdle();
        return current();
    }

    /**
     * Logs in through the OA login screen against the stand-in servers, the platform address set as
     * MOASetPlatform saves it; returns on the main screen.
     */
    public Activity login(String loginId, String password) throws Exception {
        com.quaralia.frame.core.config.store.ConfigStore.setValue("MOA_PLATFORM_ADDRESS", StandIns.get().url + "/MobilePlatform6");
        launch(com.quaralia.mobileoa.actys.MOALoginActivity.class, null);
        if (current() instanceof com.quaralia.mobileoa.actys.MOAIntroActivity) {
            back();
        }
        type("etLoginId", loginId);
        type("etPsw", password);
        tap("btLogin");
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    void push(Class<? extends Activity> cls, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Starts what the app asked to start, finishes what it finished; repeats until nothing changes. */
    @SuppressWarnings("unchecked")
    void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            if (top == null) {
                return;
            }
            List<IntentForResult> started = new ArrayList<>();
            IntentForResult next;
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the same starts, listed a second time by Robolectric
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // the system starts the service the app asked for
                try {
                    Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName()), service)
                            .create().startCommand(0, 0);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (IntentForResult s : started) {
                Class<? extends Activity> cls = appActivity(s.intent);
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(s.intent.getAction())) {
                    // the user allows: the system grants and answers the activity
                    String[] names = s.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                    log("(allowed: " + String.join(", ", names) + ")");
                    top.onRequestPermissionsResult(s.requestCode, names, new int[names.length]);
                    changed = true;
                } else if (cls == null) {
                    external.add(s);
                    log("(asks another app: " + describe(s.intent) + ")");
                } else {
                    push(cls, parcelled(s.intent));
                    requests.put(current(), s.intent);
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    boolean wasTop = i == stack.size();
                    if (!a.isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                        Intent resultIntent = shadowOf(a).getResultIntent();
                        below.restart().resume();
                        if (requests.containsKey(a)) {
                            // only the activity that started it gets its result
                            shadowOf(below.get()).receiveResult(requests.get(a), shadowOf(a).getResultCode(), resultIntent);
                        }
                    }
                    changed = true;
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            finishPages();
        }
    }

    /** A WebView here has no engine: each page it is asked to load is reported started and finished, as a WebView does. */
    void finishPages() {
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            collectHidden(root, views);
            for (View v : views) {
                if (v instanceof android.webkit.WebView) {
                    android.webkit.WebView wv = (android.webkit.WebView) v;
                    String url = shadowOf(wv).getLastLoadedUrl();
                    if (url != null && !url.equals(pages.get(wv)) && shadowOf(wv).getWebViewClient() != null) {
                        pages.put(wv, url);
                        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
                        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
                    }
                }
            }
        }
    }

    static void collectHidden(View v, List<View> out) {
        if (v instanceof android.webkit.WebView && !v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectHidden(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** what the started activity gets: a copy that went through a Parcel, as between activities on a device */
    static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @SuppressWarnings("unchecked")
    Class<? extends Activity> appActivity(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return null;
            }
            name = info.activityInfo.name;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static String describe(Intent intent) {
        return intent.getAction() + (intent.getType() == null ? "" : " " + intent.getType())
                + (intent.getData() == null ? "" : " " + intent.getData());
    }

    /** Runs the main looper and lets background work finish (network calls to the stand-ins). */
    public void waitIdle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || workersBusy();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static boolean workersBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && (t.getName().startsWith("Thread-") || t.getName().startsWith("uil-pool")) && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** The user waits: the clock moves on (splash screens, delayed starts), then background work finishes. */
    public void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        waitIdle();
    }

    // ---- what the user sees ----

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = current();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        for (Dialog d : dialogs()) {
            roots.add(d.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        return roots;
    }

    /** the dialogs showing over the current activity (a dialog of an activity below it is not seen) */
    List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || c == current())) {
                shown.add(d);
            }
        }
        return shown;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    static void collect(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public String screen() {
        waitIdle();
        StringBuilder sb = new StringBuilder();
        Activity top = current();
        if (log.length() > 0) {
            sb.append(log);
            log.setLength(0);
        }
        sb.append("activity: ").append(top == null ? "(none)" : top.getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int r = 0; r < roots.size(); r++) {
            if (r > 0) {
                sb.append(roots.get(r).getRootView() == roots.get(r) ? "dialog:\n" : "popup:\n");
            }
            List<View> views = new ArrayList<>();
            collect(roots.get(r), views);
            for (View v : views) {
                String line = describe(v);
                if (line != null) {
                    sb.append("  ").append(line).append('\n');
                }
            }
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            sb.append("toast: ").append(text == null && toast.getView() != null ? texts(toast.getView()) : text).append('\n');
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (int i = notificationsSeen; i < all.size(); i++) {
            Notification n = all.get(i);
            sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        notificationsSeen = all.size();
        for (IntentForResult s : external) {
            sb.append("pending request to another app: ").append(describe(s.intent)).append('\n');
        }
        return sb.toString();
    }

    /** a page loaded as data: the stylesheets it links, and its text without the tags */
    static String dataPage(String html) {
        StringBuilder sb = new StringBuilder("(data:");
        java.util.regex.Matcher css = java.util.regex.Pattern.compile("<link[^>]*href=[\"']([^\"']*\\.css)[\"']").matcher(html);
        while (css.find()) {
            sb.append(' ').append(css.group(1).replace("file:///android_asset/", ""));
        }
        String body = html.replaceAll("(?is)<head>.*?</head>|<script.*?</script>|<style.*?</style>", " ");
        String text = android.text.Html.fromHtml(body, android.text.Html.FROM_HTML_MODE_LEGACY).toString();
        return sb.append(") ").append(text.replaceAll("[\\s\u00a0\ufffc]+", " ").trim()).toString();
    }

    /** the texts in a view, shown or not (a toast's own view is not attached) */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return sb.toString();
    }

    static String describe(View v) {
        String id = idName(v);
        if (v instanceof android.webkit.WebView) {
            android.webkit.WebView wv = (android.webkit.WebView) v;
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL withBase = shadowOf(wv).getLastLoadDataWithBaseURL();
            org.robolectric.shadows.ShadowWebView.LoadData data = shadowOf(wv).getLastLoadData();
            String html = wv.getUrl() != null ? null : withBase != null ? withBase.data : data != null ? data.data : null;
            return id + ": " + (html == null ? "(page " + wv.getUrl() + ")" : dataPage(html));
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            return id + ": \"" + e.getText() + "\"" + (e.getHint() == null ? "" : " (" + e.getHint() + ")");
        }
        // a switch or toggle, with or without text: its state
        String state = v instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) v).isChecked() ? "[x]" : "[ ]")
                : v instanceof com.zcw.togglebutton.ToggleButton ? (toggleOn(v) ? "[x]" : "[ ]") : null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.toString().trim().isEmpty()) {
                return state == null ? null : id + ": " + state;
            }
            return (id.isEmpty() ? "" : id + ": ") + t.toString().replace('\n', ' ') + (state == null ? "" : " " + state);
        }
        if (state != null) {
            return id + ": " + state;
        }
        if (v instanceof ImageView && !id.isEmpty() && v.isClickable()) {
            return id + ": (image)";
        }
        if (v instanceof ImageView && v.getContentDescription() != null) {
            return "(image " + v.getContentDescription() + ")";
        }
        return null;
    }

    /** the toggle's state as it draws it (the stand-in's callers set it and hear it, none reads it) */
    static boolean toggleOn(View toggle) {
        try {
            return field("com.zcw.togglebutton.ToggleButton", "toggleOn").getBoolean(toggle);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the user's hands ----

    /** a view by id name or description ("swApp#3": the third view of that id), else by its text */
    View find(String target) {
        View byText = null;
        View byPart = null;
        String id = target.matches(".+#\\d+") ? target.substring(0, target.lastIndexOf('#')) : target;
        int nth = id.equals(target) ? 1 : Integer.parseInt(target.substring(id.length() + 1));
        List<View> roots = roots();
        List<Dialog> open = dialogs();
        if (!open.isEmpty()) {
            // while a dialog is open only it is reached (and a popup over it), as on a phone
            roots = roots.subList(roots.indexOf(open.get(open.size() - 1).getWindow().getDecorView()), roots.size());
        }
        for (View root : reverse(roots)) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View v : views) {
                if ((id.equals(idName(v)) || id.equals(String.valueOf(v.getContentDescription()))) && --nth == 0) {
                    return v;
                }
                if (v instanceof TextView) {
                    String t = ((TextView) v).getText().toString().trim();
                    if (byText == null && t.equals(target)) {
                        byText = v;
                    }
                    if (byPart == null && !t.isEmpty() && t.contains(target)) {
                        byPart = v;
                    }
                }
            }
            if (byText != null || byPart != null) {
                break;
            }
        }
        return byText != null ? byText : byPart;
    }

    static <T> List<T> reverse(List<T> list) {
        List<T> r = new ArrayList<>(list);
        java.util.Collections.reverse(r);
        return r;
    }

    public void tap(String target) {
        View v = find(target);
        if (v == null) {
            if (tapNotification(target)) {
                waitIdle();
                return;
            }
            List<Dialog> open = dialogs();
            if (!open.isEmpty()) {
                // a tap beside the dialog: it closes only if it is one that closes so
                log("(tapped outside the dialog: " + target + " is not on it)");
                long t = SystemClock.uptimeMillis();
                open.get(open.size() - 1).onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
                waitIdle();
                return;
            }
            throw new IllegalStateException("nothing to tap: " + target + "\n" + screen());
        }
        click(v);
        waitIdle();
    }

    static void click(View v) {
        View view = v;
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView && !(view.isClickable() && view.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.isClickable() || view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        v.performClick();
    }

    /** Swipes the list row showing this text to the right, as a finger does, and lets it settle. */
    public void swipe(String target) {
        View row = find(target);
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new IllegalStateException("no list row: " + target + "\n" + screen());
        }
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.9f, y, 0));
        pass(2000);
    }

    boolean tapNotification(String target) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text.contains(target) && n.contentIntent != null) {
                Intent intent = shadowOf(n.contentIntent).getSavedIntent();
                Class<? extends Activity> cls = appActivity(intent);
                if (cls != null) {
                    push(cls, intent);
                    return true;
                }
            }
        }
        return false;
    }

    public void type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no text field: " + target + "\n" + screen());
        }
        ((EditText) v).setText(text);
        waitIdle();
    }

    public void back() {
        Activity top = current();
        for (Dialog d : reverse(dialogs())) {
            d.onBackPressed();
            waitIdle();
            return;
        }
        top.onBackPressed();
        waitIdle();
    }

    /**
     * A page's bridge call, as its ejs.js makes it (the driver runs no JavaScript): prompt("EpointJSBridge://api:port/method?params")
     * through the shown web view's onJsPrompt, the api being the one the container registered that method under.
     * Returns the {code, msg, result} the page gets back, or null while it has none.
     */
    @SuppressWarnings("unchecked")
    public String js(String method, String params) throws Exception {
        android.webkit.WebView wv = null;
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (View v : views) {
                wv = wv == null && v instanceof android.webkit.WebView ? (android.webkit.WebView) v : wv;
            }
        }
        if (wv == null) {
            throw new IllegalStateException("no web page\n" + screen());
        }
        String api = "epoint_bridge";
        for (java.util.Map.Entry<String, java.util.Map<String, ?>> e : ((java.util.Map<String, java.util.Map<String, ?>>)
                field("com.quaralia.webloader.jsbridge.JSBridge", "exposedMethods").get(null)).entrySet()) {
            api = e.getValue().containsKey(method) ? e.getKey() : api;
        }
        shadowOf(wv).getWebChromeClient().onJsPrompt(wv, wv.getUrl(), "EpointJSBridge://" + api + ":" + ++port + "/" + method + "?" + params, "",
                new android.webkit.JsPromptResult(r -> { }));
        waitIdle();
        return answer(wv, port);
    }

    /** the {code, msg, result} the page got last, when that is the answer to its call on that port (else null) */
    public static String answer(android.webkit.WebView wv, int port) {
        String url = shadowOf(wv).getLastLoadedUrl();
        return url.startsWith("javascript:JSBridge.onComplete('" + port + "', ") ? url.substring(url.indexOf(", ") + 2, url.length() - 2) : null;
    }

    /** Answers the latest request to another app (camera, album, file picker) with this file. */
    public void answer(File file) throws Exception {
        IntentForResult request = external.remove(external.size() - 1);
        Intent data = new Intent();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("com.android.camera.action.CROP".equals(request.intent.getAction())) {
            // a crop app asked to return data answers with the picture cropped to outputX x outputY in "data"
            try (InputStream in = new java.io.FileInputStream(file)) {
                Bitmap picture = android.graphics.BitmapFactory.decodeStream(in);
                data.putExtra("data", Bitmap.createScaledBitmap(picture, request.intent.getIntExtra("outputX", picture.getWidth()),
                        request.intent.getIntExtra("outputY", picture.getHeight()), true));
            }
        } else if (output != null) {
            copy(file, new File("media".equals(output.getAuthority()) ? Media.path(output) : output.getPath()));
        } else {
            data.setData(Media.add(file.getPath()));
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        shadowOf(top.get()).receiveResult(request.intent, Activity.RESULT_OK, data);
        waitIdle();
    }

    /**
     * The device's media store as far as the camera and album requests use it: files get content://media URIs
     * (the framework turns a camera's file:// output into one), which give their path back as _data.
     */
    public static class Media extends android.content.ContentProvider {
        static final List<String> paths = new ArrayList<>();

        static Uri add(String path) {
            paths.add(path);
            return Uri.parse("content://media/external/images/media/" + paths.size());
        }

        static String path(Uri uri) {
            return paths.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
            return out;
        }

        /** one item, or the whole collection (the album's folders and pictures) */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection == null ? new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA} : projection;
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            boolean one = uri.getLastPathSegment().matches("\\d+");
            int last = one ? Integer.parseInt(uri.getLastPathSegment()) : paths.size();
            for (int n = one ? last : 1; n <= last; n++) {
                File file = new File(paths.get(n - 1));
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String c = columns[i];
                    row[i] = c.equals(MediaStore.MediaColumns._ID) ? n : c.equals(MediaStore.MediaColumns.DATA) ? file.getPath()
                            : c.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? file.getName()
                            : c.equals(MediaStore.MediaColumns.SIZE) ? file.length()
                            : c.equals(MediaStore.Images.Media.BUCKET_ID) ? file.getParent().hashCode()
                            : c.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? file.getParentFile().getName() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }

    public void shot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void log(String s) {
        log.append(s).append('\n');
    }
}
