/*
 * Runs a two-page calculator screen. Page one is a keypad that builds an infix expression,
 * evaluates it and stores each valid result in a history list. Page two shows that history and
 * lets the user chain picked results with operator keys. Key presses go to onClick and taps on
 * history rows go to onItemClick; each edits the StringBuilder for its page, redraws the matching
 * text view and resizes its font. Evaluation goes through evaluate, a recursive-descent parser
 * over the same × ÷ % characters the keys insert. History lives in historyRecords, newest first
 * and capped at 50, is saved as a JSON array in shared preferences under "gsonStr" and is reloaded
 * in onCreate, while startup also compares a remote version number with the installed one to
 * choose between an update dialog and a rating prompt.
 */
package com.app.droid.calculator.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.client.AnalyticsAgent;
import com.app.droid.calculator.R;
import com.app.droid.calculator.adapter.FormulaAdapter;
import com.app.droid.calculator.adapter.ViewPagerAdapter;
import com.app.droid.calculator.bean.Formula;
import com.app.droid.calculator.util.MarketLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the one click listener for every key on both pages and the item listener of the
 * history list, so all input is told apart by view id in onClick and by row position in
 * onItemClick.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the "version" key of the JSON returned by AnalyticsAgent.getConfig(); stays 1 when
     * that text cannot be parsed or lacks the key.
     */
    private int remoteVersionCode;
    private SharedPreferences prefs;
    private int currentVersionCode;
    /**
     * Launch counter persisted under "isComment"; the rating prompt is shown only while the stored
     * value is 1 to 3.
     */
    private int commentCount;
    /**
     * Persisted under "isHasComment"; set to true by either answer in the rating prompt, after
     * which the prompt is not shown again.
     */
    private boolean hasCommented;
    /**
     * Holds whichever of the update, rating or exit dialogs was built last; every button listener
     * in those dialogs dismisses through this field.
     */
    private AlertDialog dialog;

    /**
     * Page-one input. After "=" it holds the formatted result, or ERROR, followed by a trailing
     * "=", which appendDigit, appendOperator and the negate key treat as the finished-result
     * marker.
     */
    private StringBuilder expression;//数字 +-x/ 组成的表达式
    /**
     * Usually assigned the same builder object as expression rather than a copy, so later edits
     * show through it; on "=" it keeps the evaluated input after expression is replaced by the
     * result, and it is shown in resultText.
     */
    private StringBuilder lastExpression;//上一次的表达式
    private TextView resultText;
    private CustomerTypefaceTextView inputText;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * True while the last operand is not wrapped as "(-n)"; the negate key wraps when true and
     * unwraps when false, and digit, operator, equals and clear keys set it back to true.
     */
    private boolean operandNotNegated;//当前数字尚未被取反
    /**
     * Scratch value written by isOperandTooLong and the negate key: the text after the last +, -,
     * × or ÷.
     */
    private String currentOperand;//表达式中最后一组数字
    private Gson gson;
    private Handler handler;
    /**
     * Set in onPause so onResume can tell a return from the background apart from the first resume
     * after onCreate, when it is still false.
     */
    private boolean paused;

    private View page1View;
    private View page2View;
    //view of page 1
    private TextView btn0;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private TextView btn5;
    private TextView btn6;
    private TextView btn7;
    private TextView btn8;
    private TextView btn9;
    private TextView btnPlus;
    private TextView btnMinus;
    private TextView btnMultiply;
    private ImageView btnDivide;
    private TextView btnEquals;
    private TextView btnDot;
    private TextView btnNegate;
    private TextView btnPercent;
    private TextView btnClear;
    //view of page 2
    private ImageView btnPlus2;
    private ImageView btnMinus2;
    private ImageView btnMultiply2;
    private ImageView btnDivide2;
    private ImageView btnEquals2;
    private ImageView historyClean;//清空历史记录
    private ImageView btnDelete2;
    private ListView historyList;//the list of calculator formula

    /**
     * Page-two input, changed only by the page-two operator, delete and equals keys and by picking
     * history rows; unlike page one it is never replaced by its result.
     */
    private StringBuilder expression2;//第二页的表达式
    CustomerTypefaceTextView inputText2;
    /**
     * Newest entry first, at most 50 entries; the adapter, the saved JSON and onItemClick all read
     * this list, and clearing history swaps in a new instance.
     */
    private ArrayList<Formula> historyRecords;
    private FormulaAdapter historyAdapter;

    /**
     * Posted from onResume after a pause; calls showInterstitial on the main thread.
     */
    private Runnable interstitialRunnable = new Runnable() {
        @Override
        public void run() {
            showInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        AnalyticsAgent.init(this);

        handler = new Handler();

        // Fresh page-one state: both expression builders empty and the negate key ready to wrap
        // the next operand.
        operandNotNegated = true;
        expression = new StringBuilder();
        lastExpression = new StringBuilder();

        String versionJson = AnalyticsAgent.getConfig();
        // Both codes default to 1. If getPackageInfo throws, they stay equal and the rating path
        // below runs; if only the JSON parse fails, remoteVersionCode stays 1 and is compared with
        // the real installed code.
        currentVersionCode = 1;
        remoteVersionCode = 1;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            JSONObject jsonObject = new JSONObject(versionJson);
            remoteVersionCode = jsonObject.getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs = getSharedPreferences("calculator", Context.MODE_PRIVATE);
        // The update dialog and the rating prompt are exclusive for one launch; on the update path
        // the launch counter is neither read nor increased.
        if (remoteVersionCode > currentVersionCode) {
            showUpdateDialog();
        } else {
            commentCount = prefs.getInt("isComment", 0);
            hasCommented = prefs.getBoolean("isHasComment", false);
            Log.e("cxcc", "==" + commentCount);
            // Example: on a first launch the stored count is 0, so nothing is shown and 1 is
            // saved. Launches that read 1, 2 and 3 show the prompt unless it was answered. A
            // launch reading 4 or more shows nothing.
            if (commentCount > 0 && commentCount <= 3 && !hasCommented) {
                showCommentDialog();
            }
            // The counter grows on every non-update launch, even after the prompt has been
            // answered, and commit writes it synchronously.
            commentCount++;
            prefs.edit().putInt("isComment", commentCount).commit();
        }
        //主页面启动次数
        AnalyticsAgent.logEvent("主页面", "启动次数", "", 1);

        //根据布局文件的id找到该view
        tabLayout = findViewById(R.id.toolbar_tab);
        viewPager = findViewById(R.id.main_vp_container);

        // The pages must be inflated before initViews and setClickListeners run: initViews reads
        // their child views into the button fields, and setClickListeners then dereferences those
        // fields to attach this activity.
        LayoutInflater inflater = getLayoutInflater();
        page1View = inflater.inflate(R.layout.fragment_page, null);
        page2View = inflater.inflate(R.layout.fragment_page2, null);

        //初始化控件
        initViews();
        //设置点击事件监听
        setClickListeners();

        List<View> list = new ArrayList<>();
        list.add(page1View);
        list.add(page2View);
        // Both pages are plain views handed to ViewPagerAdapter in order, so page one is index 0
        // and the history page is index 1.
        ViewPagerAdapter adapter = new ViewPagerAdapter(list);
        viewPager.setAdapter(adapter);
        //ViewPager滚动触发TabLayout滚动
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Together with the page-change listener above, this keeps tab selection and pager
        // position in sync in both directions.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        //gsonStr里面保存的是list内容，保存的方式是json字符串
        String strByJson = prefs.getString("gsonStr", null);
        //表达式的记录
        historyRecords = new ArrayList<>();
        // The same Gson instance later serialises historyRecords after each valid result.
        gson = new Gson();
        // The key is absent before the first valid result and after history is cleared, since
        // writing null to it removes it; the list then starts empty.
        if (strByJson != null) {
            JsonParser parser = new JsonParser();
            Log.e("chfq", "==strByJson==" + strByJson);
            // The stored text is the JSON array written by gson.toJson(historyRecords), so element
            // order is newest first, matching the list.
            JsonArray Jarray = parser.parse(strByJson).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                //gson的fromJson方法可以得到单独的对象，用此对象建立bean，存入list
                Formula historyBean = gson.fromJson(obj, Formula.class);//返回一个bean对象
                historyRecords.add(historyBean);
            }
        }
        // The adapter receives this list instance; later replacements of the list are passed on
        // through setFormulas.
        historyAdapter = new FormulaAdapter(this, historyRecords);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * 评价对话框
     **/
    @SuppressLint("NewApi")
    private void showCommentDialog() {
        // Builds a full-screen rating prompt. The positive and negative choices both store
        // "isHasComment" as true, so the prompt stays away on later launches; the close icon only
        // dismisses and leaves the prompt eligible next time.
        View dialogView = View.inflate(this, R.layout.dialog_rotate, null);
        TextView tvGoodComment = dialogView.findViewById(R.id.security_good_tit);
        TextView tvBadComment = dialogView.findViewById(R.id.security_bad_tit);
        tvGoodComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("isHasComment", true).commit();
                // Only the positive choice calls AnalyticsAgent.openRating before dismissing.
                AnalyticsAgent.openRating();
                dialog.dismiss();
            }
        });
        tvBadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("isHasComment", true).commit();
                dialog.dismiss();
            }
        });
        View ivQuit = dialogView.findViewById(R.id.iv_comment_quit);
        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before its window attributes and content are changed below. The
        // window is then sized to the real display metrics, which include the areas taken by
        // system bars, so it covers the whole screen.
        dialog = new AlertDialog.Builder(MainActivity.this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        int flags;
        // Both flag sets hide the navigation bar and lay the content out behind the system bars.
        // API 19 and up add sticky immersive mode, and older versions use low-profile mode
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
        dialog.getWindow().setAttributes(lp);
        // The inflated custom layout becomes the window's content view, so its buttons are the
        // only controls the dialog offers.
        dialog.getWindow().setContentView(dialogView);
    }

    @SuppressLint("NewApi")
    private void showUpdateDialog() {
        // Same full-screen setup as showCommentDialog. The yes button opens the store page for
        // this package through MarketLauncher and then dismisses; the no button and the close icon
        // only dismiss. No preference is written, so the dialog returns on every launch while the
        // remote version stays higher.
        View view = View.inflate(this, R.layout.update_remind_layout, null);
        TextView btnYes = view.findViewById(R.id.btn_update_yes);
        TextView btnNo = view.findViewById(R.id.tv_update_no);
        ImageView ivQuit = view.findViewById(R.id.iv_update_quit);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketLauncher.openMarket(MainActivity.this, getPackageName());
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(MainActivity.this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(view);
    }

    private void initViews() {
        // Page-one keys and displays come from page1View and page-two ones from page2View. An id
        // missing from the matching layout leaves its field null, and setClickListeners then
        // throws on it.
        btn0 = page1View.findViewById(R.id.iv_0);
        btn1 = page1View.findViewById(R.id.iv_1);
        btn2 = page1View.findViewById(R.id.iv_2);
        btn3 = page1View.findViewById(R.id.iv_3);
        btn4 = page1View.findViewById(R.id.iv_4);
        btn5 = page1View.findViewById(R.id.iv_5);
        btn6 = page1View.findViewById(R.id.iv_6);
        btn7 = page1View.findViewById(R.id.iv_7);
        btn8 = page1View.findViewById(R.id.iv_8);
        btn9 = page1View.findViewById(R.id.iv_9);

        btnPlus = page1View.findViewById(R.id.iv_jia);
        btnMinus = page1View.findViewById(R.id.iv_jian);
        btnMultiply = page1View.findViewById(R.id.iv_cheng);
        btnDivide = page1View.findViewById(R.id.iv_chu);

        btnNegate = page1View.findViewById(R.id.iv_fu);
        btnPercent = page1View.findViewById(R.id.iv_baifen);
        btnDot = page1View.findViewById(R.id.iv_dian);
        btnClear = page1View.findViewById(R.id.iv_c);

        btnEquals = page1View.findViewById(R.id.iv_deng);

        inputText = page1View.findViewById(R.id.edit_input);
        resultText = page1View.findViewById(R.id.result);

        historyList = page2View.findViewById(R.id.history_listview);
        inputText2 = page2View.findViewById(R.id.edit_input2);
        btnPlus2 = page2View.findViewById(R.id.iv_jia2);
        btnMinus2 = page2View.findViewById(R.id.iv_jian2);
        btnMultiply2 = page2View.findViewById(R.id.iv_cheng2);
        btnDivide2 = page2View.findViewById(R.id.iv_chu2);
        btnEquals2 = page2View.findViewById(R.id.iv_deng2);
        historyClean = page2View.findViewById(R.id.history_clean);
        btnDelete2 = page2View.findViewById(R.id.iv_delete2);

        // expression2 is created here rather than next to the page-one builders in onCreate; the
        // page-two keys and onItemClick rely on it being non-null.
        expression2 = new StringBuilder();
    }

    /**
     * 设置点击事件监听
     */
    private void setClickListeners() {
        // Every key shares this activity as its listener and onClick tells them apart by view id,
        // so a new key needs both a registration here and a case there.
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);

        //operate
        btnPlus.setOnClickListener(this);
        btnMinus.setOnClickListener(this);
        btnMultiply.setOnClickListener(this);
        btnDivide.setOnClickListener(this);
        btnEquals.setOnClickListener(this);
        btnDot.setOnClickListener(this);
        btnNegate.setOnClickListener(this);
        btnPercent.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        historyList.setOnItemClickListener(this);

        btnPlus2.setOnClickListener(this);
        btnMinus2.setOnClickListener(this);
        btnMultiply2.setOnClickListener(this);
        btnDivide2.setOnClickListener(this);
        btnEquals2.setOnClickListener(this);
        historyClean.setOnClickListener(this);
        btnDelete2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Haptic feedback fires for every key, with flags that ignore both the global and the
        // per-view feedback settings.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        int id = v.getId();

        switch (id) {
            case R.id.iv_0:
                //避免输入多余的前导0
                if (expression.length() > 1) {
                    for (int i = 0; i < expression.length(); i++) {
                        if ('0' != expression.charAt(i)) {
                            appendDigit("0");
                            return;
                        }
                    }
                } else {
                    if (expression.length() == 0 || '0' != expression.charAt(0)) {
                        appendDigit("0");
                    }
                }
                break;
            case R.id.iv_1:
                appendDigit("1");
                break;
            case R.id.iv_2:
                appendDigit("2");
                break;
            case R.id.iv_3:
                appendDigit("3");
                break;
            case R.id.iv_4:
                appendDigit("4");
                break;
            case R.id.iv_5:
                appendDigit("5");
                break;
            case R.id.iv_6:
                appendDigit("6");
                break;
            case R.id.iv_7:
                appendDigit("7");
                break;
            case R.id.iv_8:
                appendDigit("8");
                break;
            case R.id.iv_9:
                appendDigit("9");
                break;
            case R.id.iv_jia:
                appendOperator("+");
                break;
            case R.id.iv_jian:
                appendOperator("-");
                break;
            case R.id.iv_cheng:
                appendOperator("×");
                break;
            case R.id.iv_chu:
                appendOperator("÷");
                break;
            case R.id.iv_deng:
                // An expression already holding "=" is a shown result, so pressing equals again
                // does nothing.
                if (expression.toString().contains("=")) {
                    return;
                }
                // The negate state resets even when the expression is empty and nothing else
                // happens.
                operandNotNegated = true;

                if (expression.length() == 0) {
                    return;
                }

                // A trailing operator is completed with its identity operand: "5+" is evaluated as
                // "5+0" and "5×" as "5×1", both giving 5.
                if ('+' == expression.charAt(expression.length() - 1) || '-' == expression.charAt(expression.length() - 1)) {
                    expression.append("0");
                } else if ('×' == expression.charAt(expression.length() - 1) || '÷' == expression.charAt(expression.length() - 1)) {
                    expression.append("1");
                }
                // lastExpression is pointed at this builder before expression is replaced by the
                // result below, so resultText later shows the input as typed, including any added
                // 0 or 1.
                lastExpression = expression;

                // Implicit multiplication after a closing bracket: "(-3)4" is rewritten to
                // "(-3)×4" and evaluates to -12.
                String strForm = expression.toString().replace(")0", ")×0").replace(")1", ")×1").replace(")2", ")×2").replace(")3", ")×3").replace(")4", ")×4")
                        .replace(")5", ")×5").replace(")6", ")×6").replace(")7", ")×7").replace(")8", ")×8").replace(")9", ")×9");

                try {
                    String strResult;
                    // If no ")digit" pair was rewritten, the builder itself is parsed. Otherwise a
                    // copy with the inserted × is parsed, while history and resultText keep the
                    // text as typed.
                    if (strForm.equals(expression.toString())) {
                        strResult = evaluate(expression);
                    } else {
                        StringBuilder sb = new StringBuilder(strForm);
                        strResult = evaluate(sb);
                    }
                    // Example: "5÷0" divides to Infinity, formatNumber returns "Infinity" and it
                    // becomes ERROR here, so it never reaches history.
                    if (strResult.equals("Infinity") || strResult.equals("-Infinity") || strResult.equals("NaN")) {
                        strResult = "ERROR";
                    }

                    //结果不正常的没有录入表达式记录
                    if (!"ERROR".equals(strResult)) {
                        //formula加入historyRecords历史记录,超过50条时去除尾部的一条
                        Formula formula = new Formula();
                        formula.setExpression(expression.toString());
                        formula.setResult(strResult);
                        // The newest entry goes to index 0. When this makes 51 entries, the oldest
                        // at the end is dropped, so the list never exceeds 50.
                        historyRecords.add(0, formula);
                        if (historyRecords.size() > 50) {
                            historyRecords.remove(historyRecords.size() - 1);
                        }
                        if (historyAdapter != null) {
                            historyAdapter.setFormulas(historyRecords);
                        }
                        //更新sharedpreferences存储的历史结果
                        String gsonStr = gson.toJson(historyRecords);
                        // The whole list is rewritten as one JSON array on every valid result.
                        prefs.edit().putString("gsonStr", gsonStr).commit();
                    }
                    // An ERROR result also replaces the expression, but it never enters history.
                    expression = new StringBuilder(strResult);
                } catch (Exception e) {
                    // Any exception thrown inside evaluate, such as the parser meeting a character
                    // it does not handle, leaves ERROR as the result.
                    expression = new StringBuilder("ERROR");
                }
                resultText.setText(lastExpression);
                inputText.setText(expression);
                // The "=" is appended only after the text views are set; it marks expression as a
                // finished result for the next key press.
                expression.append("=");

                refreshInputTextSize();

                animateResultSize();
                break;
            case R.id.iv_dian:
                if (expression.length() != 0) {
                    // A dot is accepted only right after a digit, so an empty operand or a
                    // trailing operator, bracket or % never gets one.
                    if ('0' == expression.charAt(expression.length() - 1) || '1' == expression.charAt(expression.length() - 1) || '2' == expression.charAt(expression.length() - 1) || '3' == expression.charAt(expression.length() - 1)
                            || '4' == expression.charAt(expression.length() - 1) || '5' == expression.charAt(expression.length() - 1) || '6' == expression.charAt(expression.length() - 1) || '7' == expression.charAt(expression.length() - 1) || '8' == expression.charAt(expression.length() - 1)
                            || '9' == expression.charAt(expression.length() - 1)) {
                        //保证同一数字只有一个.
                        int lastOperatorPosition = expression.lastIndexOf("+");
                        int minusPosition = expression.lastIndexOf("-");
                        int timesPosition = expression.lastIndexOf("×");
                        int dividePosition = expression.lastIndexOf("÷");
                        int dotPosition = expression.lastIndexOf(".");
                        // The last + is clamped to index 0 at minimum and the other operators only
                        // raise it. A dot is appended when the last dot lies before that operator
                        // or there is none: "1.5+2" has its operator at 3 and dot at 1, so it
                        // becomes "1.5+2.", while "1.5" is unchanged.
                        if (lastOperatorPosition <= 0) {
                            lastOperatorPosition = 0;
                        }
                        if (minusPosition > lastOperatorPosition) {
                            lastOperatorPosition = minusPosition;
                        }
                        if (timesPosition > lastOperatorPosition) {
                            lastOperatorPosition = timesPosition;
                        }
                        if (dividePosition > lastOperatorPosition) {
                            lastOperatorPosition = dividePosition;
                        }
                        if (dotPosition < lastOperatorPosition || dotPosition == -1) {
                            expression.append(".");
                        }
                    }
                    // These display updates run even when no dot was appended, for example when
                    // the operand already has one.
                    lastExpression = expression;
                    inputText.setText(expression);
                    inputText.setSelection(inputText.getText().length());
                    refreshInputTextSize();
                }
                break;
            case R.id.iv_baifen:
                //%只能紧接在数字后面
                if (expression.length() != 0 && ('0' == expression.charAt(expression.length() - 1) || '1' == expression.charAt(expression.length() - 1) || '2' == expression.charAt(expression.length() - 1) || '3' == expression.charAt(expression.length() - 1)
                        || '4' == expression.charAt(expression.length() - 1) || '5' == expression.charAt(expression.length() - 1) || '6' == expression.charAt(expression.length() - 1) || '7' == expression.charAt(expression.length() - 1) || '8' == expression.charAt(expression.length() - 1)
                        || '9' == expression.charAt(expression.length() - 1))) {
                    // % is stored as typed and only becomes ÷100 inside evaluate; appendDigit then
                    // refuses digits after it, though operators may follow.
                    expression.append("%");
                    lastExpression = expression;
                    inputText.setText(expression);
                    inputText.setSelection(inputText.getText().length());
                    refreshInputTextSize();
                }
                break;
            case R.id.iv_c:
                // Clears page one only; history and the page-two expression are untouched.
                operandNotNegated = true;
                expression = new StringBuilder();
                lastExpression = new StringBuilder();
                inputText.setText("");
                resultText.setText("");
                refreshInputTextSize();
                break;
            case R.id.iv_fu:
                // A trailing "=" from a finished result is dropped so the result itself is negated.
                if (expression.length() != 0 && '=' == expression.charAt(expression.length() - 1)) {
                    expression.deleteCharAt(expression.length() - 1);
                }
                // Negation is refused once the last operand has 15 or more characters, the same
                // limit that stops digit input.
                if (isOperandTooLong()) {
                    return;
                }
                //正数转负数
                if (operandNotNegated) {
                    // The last operator is the rightmost of +, -, × and ÷, starting from -1 when
                    // none exists. A minus inside an earlier "(-" also counts.
                    int plusPosition = expression.lastIndexOf("+");
                    int minusPosition = expression.lastIndexOf("-");
                    int timesPosition = expression.lastIndexOf("×");
                    int dividePosition = expression.lastIndexOf("÷");
                    int lastOperatorPosition = -1;
                    if (plusPosition > -1) {
                        lastOperatorPosition = plusPosition;
                    }
                    if (minusPosition > lastOperatorPosition) {
                        lastOperatorPosition = minusPosition;
                    }
                    if (timesPosition > lastOperatorPosition) {
                        lastOperatorPosition = timesPosition;
                    }
                    if (dividePosition > lastOperatorPosition) {
                        lastOperatorPosition = dividePosition;
                    }
                    // Nothing changes when the expression ends in × or ÷. On an empty expression
                    // every position and length - 1 are all -1, so this first branch matches there
                    // too.
                    if (timesPosition == expression.length() - 1 || dividePosition == expression.length() - 1) {
                    } else if (plusPosition == expression.length() - 1) {
                        expression.deleteCharAt(expression.length() - 1);
                        expression.append("-");
                    } else if (minusPosition == expression.length() - 1) {
                        expression.deleteCharAt(expression.length() - 1);
                        expression.append("+");
                    } else {
                        if (expression.length() == 0) {
                        } else {
                            // Example: "12+34" has its last operator at 2, so "34" is cut off and
                            // re-appended as "(-34)", giving "12+(-34)" with the flag now false.
                            currentOperand = expression.substring(lastOperatorPosition + 1, expression.length());
                            expression.delete(lastOperatorPosition + 1, expression.length());
                            expression.append("(-" + currentOperand + ")");
                            operandNotNegated = false;
                        }
                    }
                } else {
                    //负数转正数
                    operandNotNegated = true;
                    // Unwrapping removes the last "(-" and then the last ")": "12+(-34)" loses
                    // "(-" at index 3 to become "12+34)", then loses the ")" at index 5 to become
                    // "12+34".
                    int start = expression.lastIndexOf("(-");
                    int end = start + 2;
                    expression.delete(start, end);
                    start = expression.lastIndexOf(")");
                    end = start + 1;
                    expression.delete(start, end);
                }
                // lastExpression follows the edited builder so resultText logic later sees the
                // same object.
                lastExpression = expression;
                inputText.setText(expression);
                inputText.setSelection(inputText.getText().length());
                refreshInputTextSize();
                break;
            case R.id.history_clean:
                //清空历史记录
                historyRecords = new ArrayList<>();
                historyAdapter.setFormulas(historyRecords);
                prefs.edit().putString("gsonStr", null).commit();//直接清空key对应的数据
                break;
            case R.id.iv_jia2:
                appendSecondaryOperator("+");
                break;
            case R.id.iv_jian2:
                appendSecondaryOperator("-");
                break;
            case R.id.iv_cheng2:
                appendSecondaryOperator("×");
                break;
            case R.id.iv_chu2:
                appendSecondaryOperator("÷");
                break;
            case R.id.iv_delete2:
                backspaceInput2();
                break;
            case R.id.iv_deng2:
                //expression2是字符串，结果存放在inputText2的text属性中
                if (expression2.length() != 0) {
                    // Same trailing-operator completion as page one: "7+" is evaluated as "7+0"
                    // and "7÷" as "7÷1".
                    if ('+' == expression2.charAt(expression2.length() - 1) || '-' == expression2.charAt(expression2.length() - 1)) {
                        expression2.append("0");
                    } else if ('×' == expression2.charAt(expression2.length() - 1) || '÷' == expression2.charAt(expression2.length() - 1)) {
                        expression2.append("1");
                    }
                    // lastExpression now points at the page-two builder instead of the page-one
                    // one.
                    lastExpression = expression2;

                    // The result is shown in inputText2 while expression2 keeps the expression, so
                    // another equals press evaluates the same text again; nothing is added to
                    // history and no "=" marker is written.
                    String str = evaluate(expression2);//递归下降算法进行解析字符串表达式
                    inputText2.setText(str);
                    inputText2.setSelection(inputText2.getText().length());
                    adjustInputTextSize();
                }
                break;
            default:
                break;
        }
    }

    private void backspaceInput2() {
        // Removes the whole last operand rather than one character: it finds the rightmost +, -, ×
        // or ÷ and deletes everything after it.
        int lastOperatorPosition = expression2.lastIndexOf("+");
        int minusPosition = expression2.lastIndexOf("-");
        int timesPosition = expression2.lastIndexOf("×");
        int dividePosition = expression2.lastIndexOf("÷");
        if (lastOperatorPosition <= -1) {
            lastOperatorPosition = -1;
        }
        if (minusPosition > lastOperatorPosition) {
            lastOperatorPosition = minusPosition;
        }
        if (timesPosition > lastOperatorPosition) {
            lastOperatorPosition = timesPosition;
        }
        if (dividePosition > lastOperatorPosition) {
            lastOperatorPosition = dividePosition;
        }
        // Example: "12+34" becomes "12+", and "12+" stays the same. With no operator, or one only
        // at index 0 as in "-5", the whole expression is cleared.
        if (lastOperatorPosition > 0) {
            expression2.delete(lastOperatorPosition + 1, expression2.length());
            inputText2.setText(expression2);
            inputText2.setSelection(inputText2.getText().length());
            adjustInputTextSize();
        } else {
            expression2.delete(0, expression2.length());
            inputText2.setText(expression2);
            inputText2.setSelection(inputText2.getText().length());
            adjustInputTextSize();
        }
    }

    private void appendSecondaryOperator(CharSequence operator) {
        // Operators need something before them, so on an empty page two a history result has to be
        // picked first.
        if (expression2.length() == 0) {
            return;
        }

        // A trailing "=" is dropped before the operator checks, mirroring appendOperator on page
        // one.
        if ('=' == expression2.charAt(expression2.length() - 1)) {
            expression2.deleteCharAt(expression2.length() - 1);
        }

        // A trailing operator, including the full-width minus, is swapped for the new one: "7+"
        // followed by × becomes "7×". This path returns before the closing-bracket step below.
        if ('+' == expression2.charAt(expression2.length() - 1) || '-' == expression2.charAt(expression2.length() - 1) || '－' == expression2.charAt(expression2.length() - 1)
                || '×' == expression2.charAt(expression2.length() - 1) || '÷' == expression2.charAt(expression2.length() - 1)) {
            expression2.deleteCharAt(expression2.length() - 1);
            expression2.append(operator);
            inputText2.setText(expression2);
            return;
        }

        if ('(' == expression2.charAt(expression2.length() - 1)) {
        } else {
            // Each "(" without a matching ")" is closed before the operator: "2×(-3" has one more
            // "(" and becomes "2×(-3)" plus the operator. When the difference is zero or negative,
            // the loop adds nothing.
            int k = countOccurrences(String.valueOf(expression2), "(") - countOccurrences(String.valueOf(expression2), ")");
            for (int p = 0; p < k; p++) {
                expression2.append(")");
            }
        }
        expression2.append(operator);
        inputText2.setText(expression2);
        adjustInputTextSize();
    }

    /**
     * 添加操作符
     */
    private void appendOperator(CharSequence operator) {
        // Setting operandNotNegated even on empty input keeps the negate key ready to wrap the next
        // number.
        operandNotNegated = true;

        // Operators are ignored on empty input, so an expression never starts with one; a negative
        // first number comes from the negate key instead.
        if (expression.length() == 0) {
            return;
        }

        // Dropping the "=" lets a shown result continue as the left operand: "8=" followed by +
        // gives "8+".
        if ('=' == expression.charAt(expression.length() - 1)) {
            expression.deleteCharAt(expression.length() - 1);
        }

        // A trailing operator, including the full-width minus, is replaced: "5+" followed by ×
        // becomes "5×". This path skips the font resize done at the end.
        if ('+' == expression.charAt(expression.length() - 1) || '-' == expression.charAt(expression.length() - 1) || '－' == expression.charAt(expression.length() - 1)
                || '×' == expression.charAt(expression.length() - 1) || '÷' == expression.charAt(expression.length() - 1)) {
            //当表达式结尾为+-x÷操作符时 直接替换最后的操作符
            expression.deleteCharAt(expression.length() - 1);
            expression.append(operator);
            lastExpression = expression;
            inputText.setText(expression);
            return;
        }

        // After "(" nothing is closed. Otherwise every unmatched "(" is closed first, so "(-5"
        // followed by + gives "(-5)+".
        if ('(' == expression.charAt(expression.length() - 1)) {
        } else {
            int k = countOccurrences(String.valueOf(expression), "(") - countOccurrences(String.valueOf(expression), ")");
            for (int p = 0; p < k; p++) {
                expression.append(")");
            }
        }
        expression.append(operator);
        lastExpression = expression;
        inputText.setText(expression);

        refreshInputTextSize();
    }

    public boolean isOperandTooLong() {
        // The length is measured after the rightmost +, -, × or ÷, so for "5+(-123)" the minus
        // inside the bracket wins and the operand is "123)", 4 characters long.
        int lastOperatorPosition = expression.lastIndexOf("+");
        int minusPosition = expression.lastIndexOf("-");
        int timesPosition = expression.lastIndexOf("×");
        int dividePosition = expression.lastIndexOf("÷");
        if (lastOperatorPosition <= -1) {
            lastOperatorPosition = -1;
        }
        if (minusPosition > lastOperatorPosition) {
            lastOperatorPosition = minusPosition;
        }
        if (timesPosition > lastOperatorPosition) {
            lastOperatorPosition = timesPosition;
        }
        if (dividePosition > lastOperatorPosition) {
            lastOperatorPosition = dividePosition;
        }
        // Empty input is never too long. Otherwise 15 or more characters, such as a 15-digit
        // number, block further digits and negation.
        if (expression.length() != 0) {
            currentOperand = expression.substring(lastOperatorPosition + 1, expression.length());
        } else {
            return false;
        }
        return currentOperand.length() >= 15;
    }

    private void animateResultSize() {
        //根据文字长度,设置结果文字大小
        if (expression.length() > 15) {
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
        } else if (expression.length() > 10) {
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_26));
        } else if (expression.length() > 8) {
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
        } else {
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_48));
        }

        // The result line is hidden while the input line shrinks; it reappears only when that
        // first animation ends.
        inputText.setVisibility(View.INVISIBLE);

        int translationDistance = -getResources().getDimensionPixelSize(R.dimen.dp_60);
        // from is the pixel size just set above, so the input line animates from that size to half
        // of it while sliding up by dp_60, both over 200 ms.
        int from = (int) resultText.getTextSize();
        int to = (int) resultText.getTextSize() / 2;
        ValueAnimator textSizeAnim = ValueAnimator.ofInt(from, to);
        textSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
            }
        });
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(resultText, "translationY", 0, translationDistance);
        AnimatorSet animatorSetBig = new AnimatorSet();
        animatorSetBig.play(textSizeAnim).with(objectAnimator1);
        animatorSetBig.setDuration(200);
        animatorSetBig.start();
        animatorSetBig.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the result line becomes visible and scales from half size to full on both
                // axes over 200 ms.
                inputText.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimatorSmallX = ObjectAnimator.ofFloat(inputText, "scaleX", 0.5f, 1);
                ObjectAnimator objectAnimatorSmallY = ObjectAnimator.ofFloat(inputText, "scaleY", 0.5f, 1);
                AnimatorSet animatorSetSmall = new AnimatorSet();
                animatorSetSmall.play(objectAnimatorSmallX).with(objectAnimatorSmallY);
                animatorSetSmall.setDuration(200);
                animatorSetSmall.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 根据文字长度,设置输入框文字大小
     */
    public void refreshInputTextSize() {
        // Thresholds on the displayed length: more than 15 characters gives sp_20, 11 to 15 gives
        // sp_26, 9 or 10 gives sp_38, and 8 or fewer gives sp_50. For example, "123456789+12" has
        // 12 characters and gets sp_26.
        if (inputText.length() > 15) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
        } else if (inputText.length() > 10) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_26));
        } else if (inputText.length() > 8) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
        } else {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_50));
        }
    }

    /**
     * 根据输入的文字数量调整文字大小
     */
    public void adjustInputTextSize() {
        // Uses the same thresholds and sizes as refreshInputTextSize, applied to the same page-one
        // inputText.
        if (inputText.length() > 15) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_20));
        } else if (inputText.length() > 10) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_26));
        } else if (inputText.length() > 8) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_38));
        } else {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_50));
        }
    }

    private void appendDigit(CharSequence digit) {
        // A shown result, marked by "=" in the display or the builder, is dropped when a digit is
        // typed, so the digit starts a new expression instead of extending the result.
        if (inputText.getText().toString().contains("=") || expression.toString().contains("=")) {
            expression = new StringBuilder();
        }
        //%后不再输入数字
        if (expression.length() != 0 && '%' == expression.charAt(expression.length() - 1)) {
            return;
        }
        //数字最多15位
        if (isOperandTooLong()) {
            return;
        }
        //)后输入数字时自动拼×
        if (expression.length() != 0 && ')' == expression.charAt(expression.length() - 1)) {
            expression.append("×");
        }
        // A digit after a negated operand begins a new operand, so the negate key goes back to
        // wrapping.
        operandNotNegated = true;
        expression.append(digit);
        lastExpression = expression;
        inputText.setText(expression);
        //移动光标到结尾
        inputText.setSelection(inputText.getText().length());
        adjustInputTextSize();
    }

    /**
     * Evaluates a calculator expression by recursive descent and returns it formatted. Before
     * parsing, "%" becomes "÷100", so "50%" turns into "50÷100" and "200×50%" into "200×50÷100".
     * "E" becomes "×10^" so that exponent notation in a previous result, such as "1.5E20", parses
     * as 1.5×10^20.
     */
    public String evaluate(final StringBuilder sb) {
        //科学计算的表达式转换
        final String str = sb.toString().replace("%", "÷100").replace("E", "×10^").replace("\n", "");
        Log.e("chfq", "==str==" + str);

        // An anonymous object holds the cursor state: pos is the index of ch, the current
        // character, and ch becomes -1 once pos passes the end.
        return new Object() {
            int pos = -1, ch;

            void advance() {
                // ch is -1 past the end, which matches no token, so every parse loop stops there.
                ch = ++pos < str.length() ? str.charAt(pos) : -1;
            }

            // Skips spaces, then consumes charToEat only if it equals ch; callers use the returned
            // boolean to pick a branch.
            boolean eat(int charToEat) {
                while (ch == ' ') {
                    advance();
                }
                if (ch == charToEat) {
                    advance();
                    return true;
                }
                return false;
            }

            // parse reads the first character, parses one whole expression and requires that it
            // used up the input, so "2+3)" throws at the stray ")".
            String parse() {
                advance();
                double x = parseExpression();
                if (pos < str.length()) {
                    throw new RuntimeException("Unexpected: " + (char) ch);
                }
                return formatNumber(x);
            }

            //整数结果不带小数部分，其余按float输出
            String formatNumber(double x) {
                StringBuilder builder = new StringBuilder();
                // Whole numbers inside the long range print without a decimal part: 8.0 prints as
                // "8". Other values go through float, which drops trailing noise such as
                // 227.700000000001 to 227.7 but also keeps only about 7 significant digits.
                if (x % 1 == 0 && x < Long.MAX_VALUE && x > Long.MIN_VALUE) {
                    long round = (long) x;
                    if (round < 0) {
                        builder.append(round);
                        return builder.toString();
                    } else {
                        return String.valueOf(round);
                    }
                } else {
                    //round off the result ，（227.700000000001...  →  227.7）
                    float xx = (float) x;
                    if (xx < 0) {
                        builder.append(xx);
                        return builder.toString();
                    } else {
                        return String.valueOf(xx);
                    }
                }
            }

            // Grammar:
            // expression = term | expression `+` term | expression `-` term
            // term = factor | term `*` factor | term `/` factor
            // factor = `+` factor | `-` factor | `(` expression `)` | number
            //        | functionName factor | factor `^` factor
            //表达式( expression ), 项( term ), 因子( factor ), 数( number )
            double parseExpression() {
                // Left-associative loop: "10-4-3" parses as (10-4)-3 = 3 because each term is
                // folded into x before the next operator is read.
                double x = parseTerm();
                for (; ; ) {
                    if (eat('+')) {
                        x += parseTerm(); // addition
                    } else if (eat('-')) {
                        x -= parseTerm(); // subtraction
                    } else {
                        return x;
                    }
                }
            }

            // Multiplication and division use the × and ÷ characters the keys insert rather than *
            // and /; they also fold left, so "8÷4÷2" is 1.
            double parseTerm() {
                double x = parseFactor();
                for (; ; ) {
                    if (eat('×')) {
                        x *= parseFactor(); // multiplication
                    } else if (eat('÷')) {
                        x /= parseFactor(); // division
                    } else {
                        return x;
                    }
                }
            }

            // Unary signs recurse before anything else, so "--3" is 3. Because the operand is
            // itself a full factor including ^, "-2^2" is -(2^2) = -4.
            double parseFactor() {
                if (eat('+')) {
                    return parseFactor(); // unary plus
                }
                if (eat('-')) {
                    return -parseFactor(); // unary minus
                }

                double x;
                // startPos records where a number or function name begins, so its substring can be
                // cut once the scan stops.
                int startPos = this.pos;
                if (eat('(')) {// parentheses
                    x = parseExpression();
                    // The closing bracket is consumed when present but not required, so "(2+3"
                    // evaluates to 5.
                    eat(')');
                } else if ((ch >= '0' && ch <= '9') || ch == '.') { // numbers
                    while ((ch >= '0' && ch <= '9') || ch == '.') {
                        advance();
                    }
                    // A run of digits and dots goes to Double.parseDouble as one token, which
                    // throws for text such as "1.2.3".
                    x = Double.parseDouble(str.substring(startPos, this.pos));
                } else if (ch >= 'a' && ch <= 'z') { // functions
                    while (ch >= 'a' && ch <= 'z') {
                        advance();
                    }
                    String func = str.substring(startPos, this.pos);
                    x = parseFactor();
                    if (func.equals("sqrt")) {
                        x = Math.sqrt(x);
                    } else if (func.equals("sin")) {
                        x = Math.sin(Math.toRadians(x));
                    } else if (func.equals("cos")) {
                        x = Math.cos(Math.toRadians(x));
                    } else if (func.equals("tan")) {
                        x = Math.tan(Math.toRadians(x));
                    } else {
                        throw new RuntimeException("Unknown function: " + func);
                    }
                } else {
                    throw new RuntimeException("Unexpected: " + (char) ch);
                }

                // ^ is checked after any kind of factor, and its exponent is parsed as a full
                // factor. So "2^3^2" is 2^(3^2) = 512, and the "10^-4" made from "1.0E-4" reads
                // the unary minus.
                if (eat('^')) {
                    x = Math.pow(x, parseFactor()); // exponentiation
                }

                return x;
            }
        }.parse();
    }

    /**
     * Counts non-overlapping occurrences of needle in haystack. The loop stores the next search
     * start in from, one past each match, and ends when indexOf returns -1, which makes from 0.
     */
    public int countOccurrences(String haystack, String needle) {
        //haystack 含有 needle 的数量
        int from = 0;
        int count = 0;
        do {
            // Example: "(-3)×(-4" with needle "(" matches at indexes 0 and 5, then indexOf returns
            // -1 and the count is 2.
            from = haystack.indexOf(needle, from) + 1;    //“眼光”每次移向下一个needle
            if (from > 0) {
                count++;
            }
        } while (from > 0);
        return count;
    }

    @Override
    public void onBackPressed() {
        // The back key never finishes the activity directly; only the exit dialog's tv_right
        // button calls finish.
        showExitDialog();
    }

    private void showInterstitial() {
        // Requests the ad placement named "inter" from AnalyticsAgent each time the activity
        // returns from a pause.
        AnalyticsAgent.showAd("inter");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    @SuppressLint("NewApi")
    private void showExitDialog() {
        // Same full-screen dialog setup as the other two dialogs. tv_right dismisses and then
        // finishes the activity, while tv_left and the close icon only dismiss.
        View view = View.inflate(this, R.layout.layout_calculator_back, null);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        ImageView ivQuit = view.findViewById(R.id.iv_exit_quit);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(MainActivity.this, R.style.add_dialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
        // An interstitial is requested only on a resume that follows a pause, never on the first
        // resume after onCreate; posting to the handler runs it after onResume has returned.
        if (paused) {
            paused = false;
            handler.post(interstitialRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AnalyticsAgent is told of each start, stop, pause and resume from the matching lifecycle
        // callback.
        AnalyticsAgent.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsAgent.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped history result goes into the page-two expression. It is appended to an empty
        // expression or after a trailing operator, and otherwise it replaces the last operand, so
        // "12+34" with a picked result of 7 becomes "12+7".
        if (expression2.length() == 0) {
            expression2.append(historyRecords.get(position).getResult());
        } else {
            if ('+' == expression2.charAt(expression2.length() - 1) || '-' == expression2.charAt(expression2.length() - 1) || '－' == expression2.charAt(expression2.length() - 1)
                    || '×' == expression2.charAt(expression2.length() - 1) || '÷' == expression2.charAt(expression2.length() - 1)) {
                expression2.append(historyRecords.get(position).getResult());
            } else {
                int lastOperatorPosition = expression2.lastIndexOf("+");
                int minusPosition = expression2.lastIndexOf("-");
                int timesPosition = expression2.lastIndexOf("×");
                int dividePosition = expression2.lastIndexOf("÷");
                if (lastOperatorPosition <= -1) {
                    lastOperatorPosition = -1;
                }
                if (minusPosition > lastOperatorPosition) {
                    lastOperatorPosition = minusPosition;
                }
                if (timesPosition > lastOperatorPosition) {
                    lastOperatorPosition = timesPosition;
                }
                if (dividePosition > lastOperatorPosition) {
                    lastOperatorPosition = dividePosition;
                }
                // With no operator, lastOperatorPosition is -1 and the whole expression is replaced
                // by the chosen result.
                expression2.delete(lastOperatorPosition + 1, expression2.length());
                expression2.append(historyRecords.get(position).getResult());
            }
        }
        // Only the display is updated here; nothing is evaluated until the page-two equals key.
        inputText2.setText(expression2);
        inputText2.setSelection(inputText2.getText().length());
        adjustInputTextSize();
    }
}
