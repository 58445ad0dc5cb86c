/*
 * Builds and runs the signing toolbar shown over a DJContentView document view. It inflates the
 * toolbar layout, copies bundled assets to external storage, and turns taps into integer operation
 * codes sent to the hosting Activity through OperationListener. A second DJContentView, created on
 * the first draw of the writing area, acts as a handwriting pad, and its handler forwards each
 * finished input as code 1, 2 or 3. Menu items behave as a one-of-many switch through
 * updateMenuState, and the back and clean buttons act only while full-screen writing is the
 * selected mode.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltemex.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.utils.DensityHelper;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements View.OnClickListener so one onClick serves every toolbar control; callers only need
 * to place getView() on screen.
 */
public class CaltemexWriteController implements View.OnClickListener {

    /**
     * The host implements this callback: OperType picks the action, and para carries its arguments
     * under keys such as write_nodename, write_nodevalue or node, or is null when the action needs
     * none.
     */
    public static interface OperationListener {
        // 当从点聚控件内按键操作时
        void OperatedjContentView(int OperType, HashMap<String, Object> para);
    }

    /**
     * Makes the pre-draw listener build the handwriting pad and add it to writeAreaLayout once;
     * after that first pass it stays false.
     */
    private boolean firstDraw = true;

    /* 签名类型（键盘码输入，盖章，全屏写字，区域签字等） */
    public static String writeTypes = "";
    public String fontPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fonts/";
    /**
     * sealFile, pfxFile and sealPassword are passed together to pdfView.addSeal when the seal
     * dialog is confirmed.
     */
    String sealFile = "/mnt/sdcard/caltemex/djtest.sel";
    String pfxFile = "/mnt/sdcard/caltemex/djseal.pfx";
    String sealPassword = "1111";
    LinearLayout signTypeLayout, nextPageLayout, prevPageLayout, catLayout, areaWriteLayout, settingLayout, fullScreenWriteLayout, sealLayout, keyCodeLayout;
    public LinearLayout fullWriteBackLayout;
    Button createButton, clearButton, enterButton, spaceButton, deleteButton, backButton, cleanButton;
    LinearLayout writeAreaLayout, operateAreaLayout, operateBtnsLayout;
    public View rootView;
    public String nodeName;
    TextView writeText, catText, settingText;
    ImageView writeIcon, catIcon;
    Context context;
    /**
     * Null until the first pre-draw of writeAreaLayout, so the click branches that touch it depend
     * on that draw having happened.
     */
    private DJContentView contentView = null;
    public OperationListener listener;
    DJContentView pdfView;

    /**
     * Installed on pdfView in the constructor, so pdfView's messages arrive here.
     */
    SealHandler sealHandler = new SealHandler();
    public EditText keyCodeEdit;

    /**
     * Handles messages from the document view; message 10001 turns the seal item into its undo
     * state.
     */
    class SealHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first, so any Runnable or handleMessage logic runs before
            // the switch below.
            super.dispatchMessage(msg);
            int msgint = msg.what;
            switch (msgint) {
                // Re-enables the seal item that updateMenuState disabled and relabels it "撤销", so
                // the next tap on it undoes instead of sealing; setCurrAction(0) moves the
                // document view out of its current action.
                case 10001: {
                    if (sealLayout != null) {
                        sealLayout.setEnabled(true);

                    }
                    TextView tv_sealTV = (TextView) sealLayout.findViewById(R.id.tvgaizhang);
                    tv_sealTV.setText("撤销");
                    pdfView.setCurrAction(0);
                    break;
                }
            }
        }
    }

    /**
     * The context is cast to OperationListener here and to Activity below, so it must be an
     * Activity that implements the interface, or construction fails with ClassCastException.
     */
    public CaltemexWriteController(final Context context, DJContentView pdfView) {
        super();

        this.pdfView = pdfView;

        this.pdfView.setMyhandler(sealHandler);

        listener = (OperationListener) context;

        rootView = LayoutInflater.from(context).inflate(R.layout.moa_todo_caltemex_layout, null);

        this.context = context;
        try {
            // The target folder is created before copying so that saveStreamToFile can open files
            // inside it.
            File file = new File(android.os.Environment.getExternalStorageDirectory()
                    + File.separator + "caltemex");
            if (!file.exists())
                file.mkdirs();

            // All assets under the caltemex folder are copied on every construction, overwriting
            // earlier copies; an IOException is only logged and construction continues.
            String[] files = this.context.getAssets().list("caltemex");
            copyAssets(files);

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("caltemex", "获取assets资源错误！");
        }

        screenHeight = ((Activity) this.context).getWindowManager()
                .getDefaultDisplay().getHeight();
        // One third of the screen height, for example 1920 pixels gives 640.
        thirdHeight = screenHeight / 3;

        // The document view is refreshed after every layout change of the toolbar, such as when
        // panels are shown or hidden.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                CaltemexWriteController.this.pdfView.freshPDF();
            }
        });

        signTypeLayout = (LinearLayout) rootView.findViewById(R.id.lin_signtype);
        nextPageLayout = (LinearLayout) rootView.findViewById(R.id.lin_nextPage);
        prevPageLayout = (LinearLayout) rootView.findViewById(R.id.lin_propage);
        fullWriteBackLayout = (LinearLayout) rootView.findViewById(R.id.linfullwritebackBtn);
        catLayout = (LinearLayout) rootView.findViewById(R.id.linCat);
        areaWriteLayout = (LinearLayout) rootView.findViewById(R.id.linAreaWrite);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.linSetting);
        fullScreenWriteLayout = (LinearLayout) rootView.findViewById(R.id.linfullscrWrite);
        sealLayout = (LinearLayout) rootView.findViewById(R.id.lingaizhang);
        keyCodeLayout = (LinearLayout) rootView.findViewById(R.id.linKeyCode);
        // Items are shown only for the requested modes; the rest keep the visibility set in the
        // layout file.
        if (writeTypes.contains("areawrite")) {
            areaWriteLayout.setVisibility(View.VISIBLE);
        }
        if (writeTypes.contains("fullwrite")) {
            fullScreenWriteLayout.setVisibility(View.VISIBLE);
        }
        if (writeTypes.contains("gaizhang")) {
            sealLayout.setVisibility(View.VISIBLE);
        }
        if (writeTypes.contains("keycodewrite")) {
            keyCodeLayout.setVisibility(View.VISIBLE);
        }
        prevPageLayout.setOnClickListener(this);
        nextPageLayout.setOnClickListener(this);

        backButton = (Button) rootView.findViewById(R.id.btn_back);
        cleanButton = (Button) rootView.findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        writeText = (TextView) rootView.findViewById(R.id.tvWrite);
        catText = (TextView) rootView.findViewById(R.id.tvCat);
        settingText = (TextView) rootView.findViewById(R.id.tvSetting);
        writeIcon = (ImageView) rootView.findViewById(R.id.ivWrite);
        catIcon = (ImageView) rootView.findViewById(R.id.ivCat);
        createButton = (Button) rootView.findViewById(R.id.btncreate);
        clearButton = (Button) rootView.findViewById(R.id.btnClean);
        enterButton = (Button) rootView.findViewById(R.id.btnEnter);
        spaceButton = (Button) rootView.findViewById(R.id.btnSpace);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        keyCodeEdit = (EditText) rootView.findViewById(R.id.et_KeyCode);
        writeAreaLayout = (LinearLayout) rootView.findViewById(R.id.linWriteArea);
        operateAreaLayout = (LinearLayout) rootView.findViewById(R.id.linOperateArea);
        // The operation panel starts hidden and is opened by the area-write, key-code and
        // full-screen choices.
        operateAreaLayout.setVisibility(View.GONE);
        operateBtnsLayout = (LinearLayout) rootView.findViewById(R.id.linOperateBtns);

        clearButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        spaceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        areaWriteLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        catLayout.setOnClickListener(this);
        keyCodeLayout.setOnClickListener(this);
        sealLayout.setOnClickListener(this);
        fullScreenWriteLayout.setOnClickListener(this);
        // Each submit from the keyboard sends the typed text as code 10 under write_nodevalue and
        // then empties the field for the next entry.
        keyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware or soft Enter arrives as a KeyEvent, while the IME Done button can
                // arrive with a null event, so the null check keeps that path from failing.
                if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    String keyCodeValue = keyCodeEdit.getText().toString();
                    // 从键盘输入键盘码后，立即执行键盘码写入操作
                    HashMap<String, Object> para = new HashMap<String, Object>();
                    para.put("write_nodevalue", keyCodeValue);
                    listener.OperatedjContentView(10, para);

                    keyCodeEdit.setText("");
                }
                // Returning false leaves the editor's default handling in place.
                return false;
            }
        });
        // The pad is built on pre-draw rather than in the constructor so that it is created only
        // once the writing area is about to appear.
        writeAreaLayout.getViewTreeObserver().addOnPreDrawListener(

                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (firstDraw) {
                            if (contentView == null) {
                                int width_scr = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                // The pad spans the full screen width and is 200dp tall minus 20
                                // pixels; a zero alpha makes its background fully transparent.
                                contentView = new DJContentView(context, true, width_scr, DensityHelper.dpToPx(CaltemexWriteController.this.context, 200.0F) - 20, 0);
                                contentView.setBackgroundColor(Color.argb(0, 0xFF, 0xFA, 0xE3));
                                contentView.setPenProp(8, 0);
                                try {
                                    // The licence request runs in this draw pass; network or
                                    // protocol errors are printed and the pad is still set up.
                                    String licOK = contentView.getLicOnline(MOABaseInfo.getPlatformURL(), MOABaseInfo.getDJUserId());
                                    System.out.println("licOK:" + licOK);
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Routes the pad's events to contentHandler, which turns them into
                                // operation codes.
                                contentView.setMyhandler(contentHandler);

                                contentView.login(ConfigStore.getValue("MOA_KEY_LoginId"), 2, "");
                            }
                            // Runs only while firstDraw is true, so the pad is added to the layout
                            // exactly once.
                            writeAreaLayout.addView(contentView);
                            firstDraw = false;
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
        if (shouldShowCreate()) {
            createButton.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog has only a positive button; sealing happens only when it is pressed, and
     * dismissing the dialog does nothing.
     */
    private void showConfirmDialog(Context context, String title, String content, String posBtnName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setPositiveButton(posBtnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The seal item is disabled until SealHandler gets 10001, which keeps it from
                // being tapped twice before that.
                updateMenuState(sealLayout);
                pdfView.addSeal(sealFile, pfxFile, sealPassword, 2);
                listener.OperatedjContentView(13, null);

                operateAreaLayout.setVisibility(View.GONE);
            }
        });

        // The message is parsed as HTML, so any markup in content is rendered rather than shown as
        // text.
        builder.setMessage(Html.fromHtml(content));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Always true for now, so the create button is always shown.
     */
    private boolean shouldShowCreate() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The area-write, key-code, catalogue and full-screen branches fall through to
        // updateMenuState; every other branch returns first and leaves the menu state as it is.
        if (v == areaWriteLayout) {
            operateAreaLayout.setVisibility(View.VISIBLE);
            writeAreaLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            operateBtnsLayout.setVisibility(View.VISIBLE);
            fullWriteBackLayout.setVisibility(View.GONE);

            keyCodeEdit.setVisibility(View.GONE);

            // 增加一个节点，节点名按当前时间自动生成
            Date curDate = new Date();
            // The node name is "Hand" plus 14 digits of year, month, day, hour, minute and second,
            // so two taps within the same second produce the same name.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String writeNodeName = "Hand" + format.format(curDate);
            HashMap<String, Object> para = new HashMap<String, Object>();
            para.put("write_nodename", writeNodeName);
            listener.OperatedjContentView(4, para);

        } else if (v == keyCodeLayout) {
            operateAreaLayout.setVisibility(View.VISIBLE);
            writeAreaLayout.setVisibility(View.GONE);
            fullWriteBackLayout.setVisibility(View.GONE);
            operateBtnsLayout.setVisibility(View.GONE);
            keyCodeEdit.setVisibility(View.VISIBLE);
            // Key-code mode hides the pad and shows only the text field; the node name is stored
            // in nodeName, and code 11 asks the host to create it before text arrives as code 10.
            contentView.setVisibility(View.GONE);

            // 增加一个节点，节点名按当前时间自动生成
            Date curDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            nodeName = "Edit" + format.format(curDate);
            HashMap<String, Object> para = new HashMap<String, Object>();
            para.put("write_nodename", nodeName);
            listener.OperatedjContentView(11, para);

            // The document view is refreshed after the panel change so it redraws to fit the
            // reduced space.
            pdfView.freshPDF();
            keyCodeEdit.requestFocus();
        } else if (v == catLayout) {
            operateAreaLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            listener.OperatedjContentView(6, null);
        } else if (v == settingLayout) {
            // Settings open without changing which menu item is selected.
            listener.OperatedjContentView(7, null);
            return;
        } else if (v == createButton) {
            // create a new node
            Date curDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String writeNodeName = "Hand" + format.format(curDate);
            HashMap<String, Object> para = new HashMap<String, Object>();
            para.put("write_nodename", writeNodeName);
            listener.OperatedjContentView(4, para);
            return;
        } else if (v == clearButton) {
            // undo action;
            listener.OperatedjContentView(9, null);
            return;
        } else if (v == deleteButton) {
            listener.OperatedjContentView(5, null);
            return;
        } else if (v == enterButton) {
            listener.OperatedjContentView(3, null);
            return;
        } else if (v == spaceButton) {
            listener.OperatedjContentView(2, null);
            return;
        } else if (v == sealLayout) {
            TextView tv_sealTV = (TextView) sealLayout.findViewById(R.id.tvgaizhang);
            // The seal item's label acts as its state flag: "撤销" means a seal was placed, so the
            // tap undoes it with code 9 and restores the "盖章" label.
            if (tv_sealTV.getText().toString().equals("撤销")) {
                listener.OperatedjContentView(9, null);
                tv_sealTV.setText("盖章");
                return;
            }

            // The pad is hidden at once, while the seal itself is added only when the dialog's
            // button is pressed.
            showConfirmDialog(context, "提示", "请先签批意见,再盖章,否则意见无效!", "知道了");
            contentView.setVisibility(View.GONE);
            return;
        } else if (v == fullScreenWriteLayout) {
            operateAreaLayout.setVisibility(View.VISIBLE);
            fullWriteBackLayout.setVisibility(View.VISIBLE);
            operateBtnsLayout.setVisibility(View.GONE);
            writeAreaLayout.setVisibility(View.GONE);

            keyCodeEdit.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            pdfView.freshPDF();
            // Action 4 is set on the document view only if it is not already active.
            if (pdfView.getCurrAction() != 4) {
                pdfView.setCurrAction(4);
            }
        } else if (v == backButton) {
            // fullScreenWriteLayout is disabled only after full-screen writing was chosen, so back
            // and clean do nothing in any other mode.
            if (fullScreenWriteLayout.isEnabled()) {
                return;
            }
            // The back and clean buttons differ only in the flag passed to undoAll.
            pdfView.undoAll(false);
            return;
        } else if (v == cleanButton) {
            if (fullScreenWriteLayout.isEnabled()) {
                return;
            } else {
                pdfView.undoAll(true);
            }
            return;
        } else if (v == nextPageLayout) {
            listener.OperatedjContentView(14, null);
            return;
        } else if (v == prevPageLayout) {
            listener.OperatedjContentView(15, null);
            return;
        } else {
            return;
        }


        // Reached only by the branches that select a writing mode or the catalogue.
        updateMenuState(v);

    }

    /**
     * Runs on each event from the handwriting pad and maps it to a host operation.
     */
    private Handler contentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The node string is read before undoAll clears the pad, so the order matters: reading
            // it afterwards would lose the input.
            String currentEventNode = contentView.getNodes();
            HashMap<String, Object> para = new HashMap<String, Object>();
            contentView.undoAll(true);
            // "-1" is sent as code 2 and "-2" as code 3, the same codes the space and enter
            // buttons send; any other value is sent as code 1 with the string under the key
            // "node".
            if (currentEventNode.equals("-1")) {
                listener.OperatedjContentView(2, para);
            } else if (currentEventNode.equals("-2")) {
                listener.OperatedjContentView(3, para);
            } else {
                para.put("node", currentEventNode);
                listener.OperatedjContentView(1, para);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Enables all five menu items and then disables only v, so v becomes the single inactive item;
     * for example, choosing key-code leaves area-write, full-screen, seal and catalogue enabled.
     */
    private void updateMenuState(View v) {
        fullScreenWriteLayout.setEnabled(true);
        areaWriteLayout.setEnabled(true);
        keyCodeLayout.setEnabled(true);
        sealLayout.setEnabled(true);
        catLayout.setEnabled(true);
        v.setEnabled(false);
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * The pad is skipped while it is still null before the first draw; the document view always
     * receives the attributes.
     */
    public void setPenAttributes(int lastMode, int currentMode) {
        if (contentView != null)
            contentView.setPenAttr(lastMode, currentMode);

        if (pdfView != null)
            pdfView.setPenAttr(lastMode, currentMode);
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, so a 2500-byte asset
     * is written as 1024, 1024 and then 452 bytes. An existing file is overwritten, and both
     * streams are closed when the copy succeeds.
     */
    public static boolean saveStreamToFile(InputStream in,
                                           String fileName) throws IOException {
        File file = new File(fileName);
        OutputStream output = new FileOutputStream(file);

        byte[] by = new byte[1024];
        while (true) {
            int read = in.read(by);
            if (read == -1) {
                break;
            }
            output.write(by, 0, read);
        }
        output.flush();
        in.close();
        output.close();

        return true;
    }


    /**
     * Each name is opened relative to the caltemex assets folder and written to the same name in
     * the target folder; an empty array copies nothing.
     */
    void copyAssets(String[] files) throws IOException {
        for (String fileName : files) {
            InputStream is = this.context.getAssets().open("caltemex" + File.separator + fileName);
            saveStreamToFile(is, "/mnt/sdcard/caltemex/" + fileName);
        }
    }

    /**
     * Both heights are set once in the constructor from the display size.
     */
    private int screenHeight = 0;
    private int thirdHeight = 0;
}
