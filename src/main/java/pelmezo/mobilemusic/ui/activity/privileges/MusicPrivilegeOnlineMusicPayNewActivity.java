/*
 * Shows the online music library's monthly subscription payment page. It has two payment tabs: one
 * pays from the account balance and one pays through the phone bill. On creation it registers with
 * the application's session manager for several response message types and requests the account
 * balance (code 5069). onHttpResponse accepts only the reply to currentRequest, then fills in the
 * balance, opens a payment page or reports a purchase result. The month spinner and onItemSelected
 * compare the chosen total with the loaded balance, and the confirm button sends code 5036 or code
 * 5072 depending on the current tab.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.adapter.MonthAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.text.SimpleDateFormat;

/**
 * <b>categories:</b> 在线乐库 包月<br>
 *  <b>功能描述:</b>Description : 用于显示乐库包月页<br>
 */
public class MusicPrivilegeOnlineMusicPayNewActivity extends BaseActivity implements
        OnClickListener, OnItemSelectedListener, HttpResponseListener {
    
    /**
     * Set from the 5069 reply and 0 until then, so a month chosen before the reply arrives is
     * judged unaffordable.
     */
    private float balance = 0;// 账户余额
    /**
     * Holds either the loading dialog or a result message dialog. Each path dismisses and clears
     * the old dialog before storing a new one, so only one dialog is tracked at a time.
     */
    Dialog progressDialog = null;// 进度条窗口
    private AppComponent httpEngine = null;// http引擎管理器对象
    /**
     * The request whose reply is awaited. Replies with another request id are dropped, and null
     * means no reply is wanted, either because it was cancelled or because it was handled.
     */
    HttpResponse2 currentRequest = null;// 当前HTTP Response对象
    private TabHost tabHost = null;
    private Button confirmButton = null;
    private Spinner monthSpinner = null;
    private Button miguTabButton = null;
    private TextView priceText = null;
    private TextView totalText = null;
    ScrollView contentScrollView = null;
    private TextView balanceText = null;
    private Button mobileTabButton = null;
    private TitleBarView titleBar = null;
    private LinearLayout insufficientLayout = null;
    RequestSender requestSender = null;
    private TextView hintText = null;
    CommonNothingOrNetErrorView errorView = null;

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_music_pay_new);

        titleBar = (TitleBarView) findViewById(R.id.music_privilege_pay_titlebar);
        titleBar.setTitle("付费页面");
        // Shows the title bar's back button; the listener below makes it close the page.
        titleBar.setButtons(2);
        titleBar.setBackBtnOnClickListner(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        monthSpinner = (Spinner) findViewById(R.id.music_privilege_pay_spinner_month);
        // The spinner position is the month count minus one; onItemSelected and the 5072 request
        // both rely on this.
        monthSpinner.setAdapter(new MonthAdapter(MusicPrivilegeOnlineMusicPayNewActivity.this));
        monthSpinner.setOnItemSelectedListener(this);
        // Position 2 means three months, so the page opens on a total of 3 × 5 = 15.0.
        monthSpinner.setSelection(2);
        miguTabButton = (Button) findViewById(R.id.music_privilege_pay_method_migu);
        confirmButton = (Button) findViewById(R.id.music_privilege_pay_ok_button);
        mobileTabButton = (Button) findViewById(R.id.music_privilege_pay_method_mobile);
        contentScrollView = (ScrollView)findViewById(R.id.music_privilege_pay_layout);
        totalText = (TextView) findViewById(R.id.music_privilege_pay_total_text);
        balanceText = (TextView) findViewById(R.id.music_privilege_pay_balance_cash_text);
        insufficientLayout = (LinearLayout) findViewById(R.id.music_privilege_pay_insufficient_migu);
        hintText = (TextView) findViewById(R.id.music_privilege_pay_time_left_text);
        errorView = (CommonNothingOrNetErrorView)findViewById(R.id.music_privilege_pay_error_view);
        // The error view works as a retry button; onClick reloads the balance when it is tapped.
        errorView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        miguTabButton.setOnClickListener(this);
        mobileTabButton.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.music_privilege_pay_price_text);
        // The fixed price of 5 per month matches the multiplier used in onItemSelected.
        priceText.setText("5元/月");
        tabHost = (TabHost) findViewById(R.id.music_privilege_pay_tabhost);
        // setup() must run before addTab on a TabHost that is not hosted by a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("migu").setIndicator("咪咕账户开通 ")
                .setContent(R.id.music_privileges_pay_tabhost_layout_migu));
        tabHost.addTab(tabHost.newTabSpec("mobile").setIndicator("话费开通")
                .setContent(R.id.music_privileges_pay_tabhost_layout_mobile));
        tabHost.setCurrentTab(0);

        // The session manager supplies the request sender and dispatches replies to listeners by
        // message type.
        httpEngine = ((MobileMusicApplication) getApplication()).getSessionManager();
        requestSender = httpEngine.getRequestSender();
        // Each registration is undone in onDestroy with the same type and listener, so the manager
        // stops calling into this activity once it is destroyed.
        httpEngine.addListener(3003, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.addListener(3005, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.addListener(3004, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.addListener(3006, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.addListener(3010, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.addListener(26, this);
        // With no current user the tab buttons keep their layout visibility. With a user, they
        // show only when the mdn passes ResultChecker.isValid.
        if(UserSession.currentUser != null ) {
	        if (ResultChecker.isValid( UserSession.currentUser.mdn)) {
	            miguTabButton.setVisibility(View.VISIBLE);
	            mobileTabButton.setVisibility(View.VISIBLE);
	        } else {
	            miguTabButton.setVisibility(View.GONE);
	            mobileTabButton.setVisibility(View.GONE);
	        }
        }
        loadPayInfo();
    }
    
    /**
     * load resources
     */
    private void loadPayInfo() {
        String mdn = "";
        // Code 5069 fetches account details; its reply carries the balance read in onHttpResponse.
        HttpRequest request = HttpRequestFactory.create(5069);
        if(UserSession.currentUser != null ) {
	        mdn = UserSession.currentUser.mdn;
	        // Without a logged-in user no uid parameter is added.
	        request.addParam("uid",UserSession.currentUser.uid);
        }
        // One formatted stamp is sent as timestep and also fed into generateRandKey together with
        // the mdn, so the two parameters must come from the same value.
        long timeStemp = System.currentTimeMillis();
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddhhmmss");
        String stemp = sim.format(timeStemp);
        String randKey = NetworkUtil.generateRandKey(mdn, stemp);
        request.addParam("mode", "android");
        request.addParam("timestep", stemp);
        request.addParam("RandKey", randKey);
        
        // Closes any open dialog before showing the loading one, so the field never loses track of
        // a visible dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = DialogUtil
                .showProgressDialog(MusicPrivilegeOnlineMusicPayNewActivity.this, getString(R.string.loading_data),
                        cancelListener);
        // Stored so that onHttpResponse accepts only the reply to this send.
        currentRequest = requestSender.send(request);
    }
    
    /**
     * Shared cancel handler for the loading dialogs.
     */
    private OnClickListener cancelListener = new OnClickListener() {

        public void onClick(View v) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Clearing currentRequest makes onHttpResponse ignore the reply when it arrives. The
            // request itself is not stopped here.
            currentRequest = null;
        }

    };

    @Override
    public final void onHttpResponse(Message msg) {

        // The message type is in msg.what and the reply object is in msg.obj.
        HttpResponse2 response = (HttpResponse2) msg.obj;
        // 只处理当前请求的响应
        if (response == null || currentRequest == null
                || response.getRequestId() != currentRequest.getRequestId()) {
            return;
        }

        // Dismissed before the switch so that a branch can store a message dialog in the same
        // field.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Type 3003 parses the body, and types 3004, 3006 and 3010 each show their error dialog.
        // Other registered types fall to default and only clear currentRequest.
        switch (msg.what) {
        case 3003:

            HttpRequest psd = response.getRequest();
            // The code of the original request tells which call this body answers.
            int code = psd.getCode();
            byte[] buff = response.getBody();
            String string = new String(buff);
            
            ResponseParser parse = new ResponseParser(buff);
            if (ResultChecker.isSuccess(parse)) {
                switch (code) {
                case 5069:    // 获取账户详情接口 返回余额
                    try {
                        // A missing or non-numeric value throws here. The exception is caught and
                        // leaves balance and its label unchanged. Only the label is refreshed; the
                        // insufficient-balance panel changes only when onItemSelected runs again.
                        balance = Float.valueOf(parse.getValue("acount"));
                        balanceText.setText(String.valueOf(balance) + "元");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5071:        // 返回支付地址
                    String url = parse.getValue("payment_url");
           
                    // Opens the returned payment address in the app's web view, titled as a
                    // recharge page.
                    Intent intent = new Intent(this, MobileMusicWebViewActiviy.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", getString(R.string.user_center_recharge_title));
                    intent.putExtra("IS_USER_CENTER", true);
                    startActivity(intent);
                    break;
                // Both purchase paths are handled the same way: mark the user as subscribed, show
                // the server's info text, and finish the page once the user confirms.
                case 5036:
                case 5072:
                    if (ResultChecker.isSuccess(parse)) {
                        UserSession.currentUser.order = 1;
                    }
                    progressDialog = DialogUtil.showMessageDialog(
                            MusicPrivilegeOnlineMusicPayNewActivity.this,
                            getString(R.string.dialog_title_remind), parse.getValue("info"),
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dia, int paramInt) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    finish();
                                }
                            });
                    break;
                default:
                    break;
                }
            } else {
                // On failure a dialog appears only if the server sent an info text. Confirming it
                // closes the dialog but keeps the page open.
                if (parse.getValue("info") != null) {
                    progressDialog = DialogUtil.showMessageDialog(
                    		MusicPrivilegeOnlineMusicPayNewActivity.this, getString(R.string.dialog_title_remind), parse.getValue("info"),
                    		getString(R.string.ok), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dia, int paramInt) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            
                        }
                    });
                }
            }
            // Any parsed reply, successful or not, shows the content and hides the retry view.
            contentScrollView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            break;
        case 3004:
            NetworkUtil.showErrorDialog(this, 3004);
            // Only a failed balance load swaps the content for the retry view. A failed purchase
            // keeps the page and just shows the error dialog. The same check repeats for 3006 and
            // 3010.
            if (5069 == response
                    .getRequest().getCode()) {
                contentScrollView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            break;
        case 3006:
            NetworkUtil.showErrorDialog(this, 3006);
            if (5069 == response
                    .getRequest().getCode()) {
                contentScrollView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            break;
        case 3010:
            NetworkUtil.showErrorDialog(this, 3010);
            if (5069 == response
                    .getRequest().getCode()) {
                contentScrollView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }

        // Marks the exchange as finished, so a repeated reply for the same request is ignored.
        if (currentRequest != null) {
            // 连接结束
            currentRequest = null;
        }

    }

    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }
        // Removes the same six registrations that onCreate added.
        httpEngine.removeListener(3003, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.removeListener(3005, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.removeListener(3004, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.removeListener(3006, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.removeListener(3010, MusicPrivilegeOnlineMusicPayNewActivity.this);
        httpEngine.removeListener(26, this);
    }



    /*
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int position,
            long paramLong) {

        // Cost is 5 per month, where the month count is position + 1. For example, position 2
        // costs 15: a balance of 12 shows the insufficient panel and hides the hint, while a
        // balance of 20 does the opposite.
        if (balance >= 5 * (position + 1)) {
            insufficientLayout.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        } else {
            insufficientLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }
        // Both strings take the total as a format argument and are rendered as HTML.
        String string = getString(R.string.string_migu_charge_online_music_real_price, (5.0 * (position + 1)));
        totalText.setText(Html.fromHtml(string));
        String hintString = getString(R.string.string_migu_charge_song_real_price_enough, (5.0F * (position + 1)));
        hintText.setText(Html.fromHtml(hintString));
    }

    /*
     * @see
     * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
     * .widget.AdapterView)
     */
    public void onNothingSelected(AdapterView<?> paramAdapterView) {

    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        HttpRequest httpp = null;
        switch (view.getId()) {
        case R.id.music_privilege_pay_ok_button:    // 购买哟
            // Tab 1 is the phone-bill tab, and tab 0 is the account-balance tab.
            if (tabHost.getCurrentTab() == 1) { // 话费包月
                // Code 5036 carries only the calling-line id: no uid, stamp or month count. Here
                // the loading dialog is shown after the request is sent.
                httpp = HttpRequestFactory.create(5036);
                if (UserSession.currentUser != null) {
                    httpp.addParam("migu-x-up-calling-line-id", UserSession.callingLineId);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                currentRequest = requestSender.send(httpp);
                progressDialog = DialogUtil.showProgressDialog(MusicPrivilegeOnlineMusicPayNewActivity.this, getString(R.string.loading_data), cancelListener);
            } else {                            // 账户消费包月
                String mdn = "";
                // Code 5072 pays from the account balance and uses the same uid, stamp and key
                // scheme as loadPayInfo.
                httpp = HttpRequestFactory.create(5072);
                if (UserSession.currentUser != null ) {
                    mdn = UserSession.currentUser.mdn;
                    httpp.addParam("uid",UserSession.currentUser.uid);
                }

                long timeStemp = System.currentTimeMillis();
                SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddhhmmss");
                String stemp = sim.format(timeStemp);
                String randKey = NetworkUtil.generateRandKey(mdn, stemp);
                httpp.addParam("mode", "android");
                httpp.addParam("timestep", stemp);
                httpp.addParam("RandKey", randKey);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = DialogUtil.showProgressDialog(MusicPrivilegeOnlineMusicPayNewActivity.this,
                        getString(R.string.loading_data),
                        cancelListener);
                // 包月的月数，1=1个月；12=12个月
                httpp.addPostParam("months", String.valueOf(monthSpinner.getSelectedItemPosition() + 1));
                // Stored so that onHttpResponse can match the purchase reply against it.
                currentRequest = requestSender.send(httpp);
            }
            break;
        case R.id.music_privilege_pay_method_migu:  // 咪咕tab
            // Each tab button swaps both background drawables before switching the TabHost page.
            miguTabButton.setBackgroundResource(R.drawable.pay_tab_left_normal);
            mobileTabButton.setBackgroundResource(R.drawable.pay_tab_right_selected);
            tabHost.setCurrentTab(0);
            break;
        case R.id.music_privilege_pay_method_mobile: // 话费tab
            miguTabButton.setBackgroundResource(R.drawable.pay_tab_left_selected);
            mobileTabButton.setBackgroundResource(R.drawable.pay_tab_right_normal);
            tabHost.setCurrentTab(1);
            // Switching to the phone-bill tab also hides the soft keyboard from the focused
            // window.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.music_privilege_pay_error_view:
            // Tapping the retry view sends the balance request again, with a fresh stamp and key.
            loadPayInfo();
            break;
        default:
            break;
        }
    }

}
