/*
 * Runs a payment screen for a monthly plan charged at 5 per month, with one tab that activates
 * from an account balance and one that activates by phone bill, plus a recharge flow for a balance
 * that is too low. On creation it binds the views, registers with the application's session
 * manager for several response codes and sends a payment-info query. The reply sets the balance,
 * payment items and tips. The spinner's month count, that balance and the selected payment item
 * then drive the suggested recharge amount, the displayed total and whether the submit button
 * activates or recharges. All four requests go through the shared request sender, and only the
 * reply whose id matches pendingRequest is handled. A successful recharge order opens a web view
 * whose result triggers a fresh query.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.bean.Group;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.item.Tip;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.adapter.MonthAdapter;
import pelmezo.mobilemusic.ui.adapter.PaymentItemAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click, spinner-selection and HTTP-response listener for its own views and requests, so
 * one instance handles all three event kinds and tells sources apart by comparing the view or the
 * message code.
 */
public class MusicPrivilegeOnlineMusicPayActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener, HttpResponseListener {
    private AppComponent eventCenter;
    private TextView priceText;
    /**
     * Tip entries from the 5069 reply; replaced by an empty list when the reply has none, and
     * shown in a dialog only when it holds at least one entry.
     */
    private List tipList;
    private TextView payHintText;
    private Button tipButton;
    private TextView discountText;
    ScrollView contentScroll;
    private LinearLayout accountLayout;
    LinearLayout rechargeLayout;
    private LinearLayout centerLayout;
    ImageView tipImage;
    private ImageView payImage;
    /**
     * Upper bound for the amount typed into countInput; onClick rejects amounts below 2 or above
     * this before any order is sent.
     */
    private int maxCount = 200;
    RequestSender requestSender;
    PaymentItemAdapter paymentAdapter;
    /**
     * Payment items from the 5069 reply, each with an mSel flag; the first item with mSel set
     * supplies the rate for the total and the payid for the order.
     */
    ArrayList paymentItems;
    CommonNothingOrNetErrorView emptyView;
    CommonNothingOrNetErrorView netErrorView;
    private TitleBarView titleBar;
    private Button tabMiguButton;
    private Button tabMobileButton;
    private TabHost tabHost;
    /**
     * One slot shared by the loading, message and tip dialogs; every opener dismisses the current
     * one first, and a matching response dismisses it before handling.
     */
    Dialog progressDialog;
    private Spinner monthSpinner;
    private TextView accountHintText;
    private TextView balanceText;
    private TextView headerText;
    EditText countInput;
    TextView totalText;
    private GridView payGrid;
    LinearLayout payLayout;
    Button submitButton;
    /**
     * True until the first failed 5069 reply for a user with a valid mdn, which switches to the
     * phone-bill tab once; later failures hide the submit button and tip image instead.
     */
    Boolean firstLoad;
    /**
     * The only request whose reply is handled; sending another request replaces it, so replies to
     * earlier ones are ignored. It is cleared after its reply and cancelled through the sender on
     * destroy.
     */
    HttpResponse2 pendingRequest;
    /**
     * Balance parsed from the 5069 field "acount"; it stays 0 until then, so before the reply
     * every month count compares as unaffordable.
     */
    private float accountBalance = 0.0f;
    /**
     * Watches the amount field; it is attached in onCreate and detached in onDestroy.
     */
    private TextWatcher countWatcher = new CountTextWatcher(this);
    /**
     * Handed to each loading dialog opened by this screen.
     */
    private OnClickListener dialogClickListener = new LoadingCancelListener(this);

    /**
     * Starts with every view and helper unset and firstLoad true; views are bound in onCreate, and
     * the sender is fetched there from the session manager.
     */
    public MusicPrivilegeOnlineMusicPayActivity() {
        tabHost = null;
        submitButton = null;
        firstLoad = Boolean.valueOf(true);
        progressDialog = null;
        headerText = null;
        monthSpinner = null;
        tipImage = null;
        payImage = null;
        priceText = null;
        tabMiguButton = null;
        eventCenter = null;
        discountText = null;
        contentScroll = null;
        countInput = null;
        totalText = null;
        accountLayout = null;
        pendingRequest = null;
        payGrid = null;
        payLayout = null;
        rechargeLayout = null;
        centerLayout = null;
        tabMobileButton = null;
        balanceText = null;
        titleBar = null;
        accountHintText = null;
        requestSender = null;
        tipList = null;
        tipButton = null;
        payHintText = null;
        emptyView = null;
        netErrorView = null;
        paymentItems = null;
        paymentAdapter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_privilege_migu_pay_activity);
        this.discountText = (TextView) findViewById(R.id.miguPayDiscountText);
        this.headerText = (TextView) findViewById(R.id.miguPayHeaderText);
        this.tabMiguButton = (Button) findViewById(R.id.miguPayTabMigu);
        this.submitButton = (Button) findViewById(R.id.miguPayConfirmButton);
        this.payLayout = (LinearLayout) findViewById(R.id.miguPayPayLayout);
        this.rechargeLayout = (LinearLayout) findViewById(R.id.miguPayRechargeLayout);
        this.centerLayout = (LinearLayout) findViewById(R.id.payAccountCenterLayout);
        this.accountLayout = (LinearLayout) findViewById(R.id.miguPayTabLayout);
        this.totalText = (TextView) findViewById(R.id.miguPayPriceTotalText);
        this.monthSpinner = (Spinner) findViewById(R.id.miguPayMonthSpinner);
        this.countInput = (EditText) findViewById(R.id.miguPayCountEdit);
        this.payGrid = (GridView) findViewById(R.id.miguPayPaymentGrid);
        this.tabMobileButton = (Button) findViewById(R.id.miguPayTabMobile);
        this.balanceText = (TextView) findViewById(R.id.miguPayBalanceText);
        this.priceText = (TextView) findViewById(R.id.miguPayPriceText);
        this.accountHintText = (TextView) findViewById(R.id.miguPayAccountHintText);
        this.titleBar = (TitleBarView) findViewById(R.id.miguPayTitlebar);
        this.emptyView = (CommonNothingOrNetErrorView) findViewById(R.id.miguPayPageEmpty);
        this.netErrorView = (CommonNothingOrNetErrorView) findViewById(R.id.miguPayNetError);
        this.tabHost = (TabHost) findViewById(R.id.miguPayTabHost);
        // setup() must run before addTab because this TabHost is looked up from the layout rather
        // than hosted by a TabActivity.
        this.tabHost.setup();
        // Tab 0 is the account page and tab 1 the phone-bill page; onClick, onItemSelected and the
        // response handler branch on these indices.
        this.tabHost.addTab(this.tabHost.newTabSpec("migu").setIndicator("  乐享账户开通 ").setContent(R.id.miguPageIncludeLayout));
        this.tabHost.addTab(this.tabHost.newTabSpec("mobile").setIndicator("  话费开通").setContent(R.id.phonePayIncludeLayout));
        this.tabHost.setCurrentTab(0);
        this.contentScroll = (ScrollView) findViewById(R.id.miguPayContentScroll);
        this.payImage = (ImageView) findViewById(R.id.miguPayPayIamge);
        this.tipImage = (ImageView) findViewById(R.id.miguPayTipImage);
        this.tipButton = (Button) findViewById(R.id.miguPayTipButton);
        this.payHintText = (TextView) findViewById(R.id.miguPayHintText);
        this.headerText.setText("你正在开通高清在线听5元包月套餐");
        this.titleBar.setTitle("付费页面");
        this.titleBar.setButtons(2);
        this.titleBar.setBackBtnOnClickListner(new BackClickListener(this));
        this.priceText.setText(Html.fromHtml(getString(R.string.miguMusicPay_total_price)));
        this.emptyView.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.tabMiguButton.setOnClickListener(this);
        this.netErrorView.setOnClickListener(this);
        this.tabMobileButton.setOnClickListener(this);
        this.tipButton.setOnClickListener(this);
        this.monthSpinner.setAdapter(new MonthAdapter(this));
        this.monthSpinner.setOnItemSelectedListener(this);
        // Index 2 selects 3 months, so the default price is 3 × 5 = 15, the same figure used as
        // the fallback amount when the balance cannot be parsed.
        this.monthSpinner.setSelection(2);
        // The account tab starts styled as selected; updateTabState below may restyle both
        // buttons.
        this.tabMiguButton.setBackgroundResource(R.drawable.pay_tab_left_selected);
        this.tabMiguButton.setTextColor(getResources().getColor(R.color.txt_color_6CB636));
        this.tabMobileButton.setBackgroundResource(R.drawable.pay_tab_right_normal);
        // -1 is the color int for opaque white.
        this.tabMobileButton.setTextColor(-1);
        // With no current user neither branch runs, and tab 0 stays current.
        if (UserSession.currentUser != null) {
            if (ResultChecker.isValid(UserSession.currentUser.mdn)) {
                this.accountLayout.setVisibility(View.VISIBLE);
                // A user with a valid mdn sees the tab bar and starts on the tab stored by the
                // last confirmed activation in onClick.
                if (SettingsDb.isMiguPay()) {
                    updateTabState(true);
                } else {
                    updateTabState(false);
                }
            } else {
                // Without a valid mdn the tab bar is hidden and the remaining centre layout is
                // centred.
                this.accountLayout.setVisibility(View.GONE);
                this.centerLayout.setGravity(Gravity.CENTER);
            }
        }
        // The session manager supplies the sender and dispatches replies by code; each code
        // registered here is removed again in onDestroy.
        this.eventCenter = ((MobileMusicApplication) getApplication()).getSessionManager();
        this.requestSender = this.eventCenter.getRequestSender();
        this.eventCenter.addListener(3003, this);
        this.eventCenter.addListener(3005, this);
        this.eventCenter.addListener(3004, this);
        this.eventCenter.addListener(3006, this);
        this.eventCenter.addListener(3010, this);
        this.eventCenter.addListener(26, this);
        this.countInput.addTextChangedListener(this.countWatcher);
        this.payGrid.setHorizontalSpacing(0);
        this.payGrid.setVerticalSpacing(10);
        this.payGrid.setOnItemClickListener(new PaymentItemClickListener(this));
        // Sent last, after every view its reply updates has been bound.
        queryPaymentInfo();
    }

    @Override
    public void onClick(View v) {
        if (v == this.submitButton) {
            // The submit label picks the action: "确认开通" sends an activation request for the
            // current tab, and any other label validates the amount and places a recharge order.
            if (this.submitButton.getText().equals("确认开通")) {
                // Phone-bill tab: the choice is stored, then 5037 is sent with the mdn in the
                // calling-line header; the RandKey comes from the mdn and the time string, or from
                // an empty mdn when no user is logged in.
                if (this.tabHost.getCurrentTab() == 1) {
                    SettingsDb.setMiguPay(false);
                    String mdn = "";
                    HttpRequest request = HttpRequestFactory.create(5037);
                    if (UserSession.currentUser != null) {
                        request.addHeader("migu-x-up-calling-line-id", UserSession.currentUser.mdn);
                        mdn = UserSession.currentUser.mdn;
                    }
                    long currentTime = System.currentTimeMillis();
                    // The one formatted time string feeds both the timestep header and the
                    // RandKey, so both come from the same instant.
                    String timeSte = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(currentTime));
                    String randKey = NetworkUtil.generateRandKey(mdn, timeSte);
                    request.addHeader("mode", "android");
                    request.addHeader("timestep", timeSte);
                    request.addHeader("RandKey", randKey);
                    // Dismiss whatever is in the shared dialog slot before the loading dialog
                    // takes it.
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                        this.progressDialog = null;
                    }
                    this.pendingRequest = this.requestSender.send(request);
                    this.progressDialog = DialogUtil.showLoadingDialog(this, getString(R.string.loading), this.dialogClickListener);
                } else {
                    // Account tab: the choice is stored and 5072 is sent with the uid header, the
                    // RandKey here being derived from the uid rather than the mdn.
                    SettingsDb.setMiguPay(true);
                    HttpRequest request2 = HttpRequestFactory.create(5072);
                    if (UserSession.currentUser != null) {
                        request2.addHeader("uid", UserSession.currentUser.uid);
                    }
                    long currentTime2 = System.currentTimeMillis();
                    String timeSte2 = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(currentTime2));
                    String randKey2 = NetworkUtil.generateRandKey(UserSession.currentUser != null ? UserSession.currentUser.uid : "", timeSte2);
                    request2.addHeader("mode", "android");
                    request2.addHeader("timestep", timeSte2);
                    request2.addHeader("RandKey", randKey2);
                    if (this.progressDialog != null) {
                        this.progressDialog.dismiss();
                        this.progressDialog = null;
                    }
                    this.progressDialog = DialogUtil.showLoadingDialog(this, getString(R.string.loading), this.dialogClickListener);
                    // months is the spinner position plus one, e.g. position 2 sends "3".
                    request2.addParam("months", String.valueOf(this.monthSpinner.getSelectedItemPosition() + 1));
                    this.pendingRequest = this.requestSender.send(request2);
                }
            } else {
                // An empty or non-numeric amount leaves count at 0, which takes the first warning
                // below.
                int count = 0;
                try {
                    count = Integer.parseInt(this.countInput.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (count == 0) {
                    ToastUtil.makeText(this, R.string.zhifu_count_null, Toast.LENGTH_LONG).show();
                } else if (count < 2 || count > this.maxCount) {
                    ToastUtil.makeText(this, R.string.zhifu_count_beyond, Toast.LENGTH_LONG).show();
                } else if (count < (this.monthSpinner.getSelectedItemPosition() + 1) * 5 - ((int) this.accountBalance)) {
                    ToastUtil.makeText(this, getString(R.string.zhifu_count_inferiority), Toast.LENGTH_LONG).show();
                } else {
                    // Network type 999 is the case that shows the no-network tip, and then no
                    // order is sent.
                    if (NetworkUtil.getNetworkType() == 999) {
                        ToastUtil.makeText(this, getString(R.string.no_network_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitPaymentOrder();
                }
            }
        } else if (v == this.tabMiguButton) {
            // After updateTabState has set the recharge area, its visibility picks the label.
            // Hidden (8 is View.GONE) gives "确认开通", and shown gives "确认充值".
            updateTabState(true);
            if (this.rechargeLayout.getVisibility() == 8) {
                this.submitButton.setText("确认开通");
            } else {
                this.submitButton.setText("确认充值");
            }
        } else if (v == this.tabMobileButton) {
            updateTabState(false);
            this.submitButton.setText("确认开通");
            // Hides any soft keyboard; flag 2 is HIDE_NOT_ALWAYS, and the null checks skip the
            // call when the service, focus or window token is absent.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (!(imm == null || getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        } else if (v == this.emptyView || v == this.netErrorView) {
            // Both placeholder views act as retry buttons for the payment-info query.
            queryPaymentInfo();
        } else if (v == this.tipButton) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            // The tip dialog takes the shared slot; with no tips nothing opens and the slot stays
            // empty.
            if (this.tipList != null && this.tipList.size() > 0) {
                this.progressDialog = DialogUtil.showTipList(this, getString(R.string.singleMusic_tip_title), this.tipList, "知道了", new TipDialogListener(this));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        String priceText2;
        // Position p means p + 1 months at 5 each; when the balance covers that, the plan can be
        // activated directly and the recharge area is hidden.
        if (this.accountBalance >= ((float) (position + 1)) * 5.0f) {
            this.accountHintText.setVisibility(View.GONE);
            this.payImage.setVisibility(View.VISIBLE);
            this.payHintText.setVisibility(View.VISIBLE);
            this.rechargeLayout.setVisibility(View.GONE);
            this.submitButton.setText("确认开通");
        } else {
            // Without enough balance the recharge area appears, and the label reads "确认充值" on the
            // account tab but stays "确认开通" on the phone-bill tab.
            this.accountHintText.setVisibility(View.VISIBLE);
            this.payImage.setVisibility(View.GONE);
            this.payHintText.setVisibility(View.GONE);
            this.rechargeLayout.setVisibility(View.VISIBLE);
            if (this.tabHost.getCurrentTab() != 1) {
                this.submitButton.setText("确认充值");
            } else {
                this.submitButton.setText("确认开通");
            }
        }
        // The discount text shows the full price as a double, e.g. 15.0 for position 2.
        String discoutString = getString(R.string.miguMusicPay_privilege_discount, new Object[]{Double.valueOf(5.0d * ((double) (position + 1)))});
        this.discountText.setText(Html.fromHtml(discoutString));
        // Amount and total are refilled only after the 5069 reply has loaded items, so earlier
        // selections change just the labels.
        if (this.paymentItems != null && this.paymentItems.size() > 0) {
            // Suggest the amount still missing for the selected months, never less than 2
            if ((5 * (position + 1)) - ((int) this.accountBalance) < 2) {
                // Example: 3 months with balance 14.0 give 15 − 14 = 1, below 2, so the field
                // becomes 1 + 15 − 14 = 2.
                this.countInput.setText(String.valueOf((1 + 5 * (position + 1)) - ((int) this.accountBalance)));
            } else {
                this.countInput.setText(String.valueOf((5 * (position + 1)) - ((int) this.accountBalance)));
            }
            // Puts the cursor after the new amount.
            this.countInput.setSelection(this.countInput.length());
            priceText2 = discoutString;
            // Total is the suggested amount times the selected item's offreason parsed as a
            // double; e.g. amount 6 and offreason 0.9 give 5.4. With no item selected, the
            // discount text is shown in its place.
            for (int i = 0; i < this.paymentItems.size(); i++) {
                if (((UserCenterModePaymentItem) this.paymentItems.get(i)).mSel) {
                    if ((5 * (position + 1)) - ((int) this.accountBalance) < 2) {
                        priceText2 = getString(R.string.miguMusicPay_total_price_text, new Object[]{Double.valueOf((1.0d + 5.0d * (position + 1) - ((double) ((int) this.accountBalance))) * Double.parseDouble(((UserCenterModePaymentItem) this.paymentItems.get(i)).offreason))});
                    } else {
                        priceText2 = getString(R.string.miguMusicPay_total_price_text, new Object[]{Double.valueOf((5.0d * (position + 1) - ((double) ((int) this.accountBalance))) * Double.parseDouble(((UserCenterModePaymentItem) this.paymentItems.get(i)).offreason))});
                    }
                    break;
                }
            }
            this.totalText.setText(Html.fromHtml(priceText2));
        }
        // The hint restates the price of the selected months as a float, e.g. 10.0 for position 1.
        this.payHintText.setText(Html.fromHtml(getString(R.string.miguMusicPay_privilege_my_money, new Object[]{Float.valueOf(((float) (position + 1)) * 5.0f)})));
    }

    /**
     * No selection leaves the previous labels and amount in place.
     */
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }
        if (this.tabHost != null) {
            this.tabHost.clearAllTabs();
            this.tabHost = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // The pending request is cancelled through the sender while that sender is still
        // referenced, since requestSender is nulled a few lines later.
        if (this.pendingRequest != null) {
            this.requestSender.cancel(this.pendingRequest);
            this.pendingRequest = null;
        }
        if (this.countInput != null) {
            // The watcher is detached while countInput is still referenced.
            this.countInput.removeTextChangedListener(this.countWatcher);
            this.countInput = null;
        }
        this.submitButton = null;
        this.headerText = null;
        this.monthSpinner = null;
        this.tipImage = null;
        this.payImage = null;
        this.priceText = null;
        this.tabMiguButton = null;
        this.discountText = null;
        this.contentScroll = null;
        this.totalText = null;
        this.payGrid = null;
        this.payLayout = null;
        this.rechargeLayout = null;
        this.tabMobileButton = null;
        this.balanceText = null;
        this.accountHintText = null;
        this.requestSender = null;
        this.tipButton = null;
        this.payHintText = null;
        this.paymentAdapter = null;
        if (this.tipList != null) {
            this.tipList.clear();
            this.tipList = null;
        }
        if (this.emptyView != null) {
            this.emptyView.setOnClickListener(null);
            this.emptyView = null;
        }
        if (this.netErrorView != null) {
            this.netErrorView.setOnClickListener(null);
            this.netErrorView = null;
        }
        if (this.paymentItems != null) {
            this.paymentItems.clear();
            this.paymentItems = null;
        }
        // Mirrors onCreate: each code registered there is removed before the session manager
        // reference is dropped.
        this.eventCenter.removeListener(3003, this);
        this.eventCenter.removeListener(3005, this);
        this.eventCenter.removeListener(3004, this);
        this.eventCenter.removeListener(3006, this);
        this.eventCenter.removeListener(3010, this);
        this.eventCenter.removeListener(26, this);
        this.eventCenter = null;
    }

    final void updateTabState(boolean isMigu) {
        if (isMigu) {
            this.tabMiguButton.setBackgroundResource(R.drawable.pay_tab_left_selected);
            this.tabMiguButton.setTextColor(getResources().getColor(R.color.txt_color_6CB636));
            this.tabMobileButton.setBackgroundResource(R.drawable.pay_tab_right_normal);
            this.tabMobileButton.setTextColor(-1);
            this.tabHost.setCurrentTab(0);
            // 8 is View.GONE. With no network-error view shown, the payment views appear, and the
            // recharge area appears only when the balance is below 5 per selected month. While the
            // error view is shown, the submit button, tip image and both payment areas are hidden.
            if (this.netErrorView.getVisibility() == 8) {
                this.submitButton.setVisibility(View.VISIBLE);
                this.tipImage.setVisibility(View.VISIBLE);
                this.payLayout.setVisibility(View.VISIBLE);
                if (this.accountBalance >= 5.0f * ((float) (this.monthSpinner.getSelectedItemPosition() + 1))) {
                    this.rechargeLayout.setVisibility(View.GONE);
                    return;
                } else {
                    this.rechargeLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            this.submitButton.setVisibility(View.GONE);
            this.tipImage.setVisibility(View.GONE);
            this.payLayout.setVisibility(View.GONE);
            this.rechargeLayout.setVisibility(View.GONE);
            return;
        }
        // Phone-bill tab: the label is set to "确认开通" and only the submit button and tip image are
        // made visible; the payment and recharge areas keep their current state.
        this.tabMiguButton.setBackgroundResource(R.drawable.pay_tab_left_normal);
        this.tabMiguButton.setTextColor(-1);
        this.tabMobileButton.setBackgroundResource(R.drawable.pay_tab_right_selected);
        this.tabMobileButton.setTextColor(getResources().getColor(R.color.txt_color_6CB636));
        this.tabHost.setCurrentTab(1);
        this.submitButton.setText("确认开通");
        this.submitButton.setVisibility(View.VISIBLE);
        this.tipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onHttpResponse(Message msg) {
        HttpResponse2 response = (HttpResponse2) msg.obj;
        // Only the reply to pendingRequest is handled; a null reply or one to a replaced request
        // is ignored without touching the dialog.
        if (response != null && this.pendingRequest != null && response.getRequestId() == this.pendingRequest.getRequestId()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            // 3003 parses the body; 3004, 3006 and 3010 pass their own code to
            // NetworkUtil.showErrorDialog; any other code only clears pendingRequest below.
            switch (msg.what) {
                case 3003:
                    // The originating request's code selects which success handler runs.
                    int responseCode = response.getRequest().getCode();
                    byte[] responseBody = response.getBody();
                    new String(responseBody);
                    ResponseParser responseParser = new ResponseParser(responseBody);
                    if (ResultChecker.isSuccess(responseParser)) {
                        // Any successful reply restores the content and hides both placeholder
                        // views.
                        this.emptyView.setVisibility(View.GONE);
                        this.netErrorView.setVisibility(View.GONE);
                        this.contentScroll.setVisibility(View.VISIBLE);
                        this.payLayout.setVisibility(View.VISIBLE);
                        this.tipImage.setVisibility(View.VISIBLE);
                        this.submitButton.setVisibility(View.VISIBLE);
                        switch (responseCode) {
                            case 5037:
                            case 5072:
                                if (ResultChecker.isSuccess(responseParser)) {
                                    // Marks the current user as ordered; the dialog then shows the
                                    // server's info text.
                                    UserSession.currentUser.order = 1;
                                }
                                this.progressDialog = DialogUtil.showMessageDialog(this, getString(R.string.dialog_title_remind), responseParser.getValue("info"), getString(R.string.btn_confirm), new PaySuccessDialogListener(this));
                                break;
                            case 5069:
                                String str;
                                // Items go into a fresh Group, replacing any earlier list; the
                                // adapter is rebuilt only when the reply lists at least one item.
                                this.paymentItems = new Group();
                                List payList = responseParser.getList("payment", UserCenterModePaymentItem.class);
                                try {
                                    // If "acount" is missing or not a number the parse throws, the
                                    // balance keeps its previous value, and the amount falls back
                                    // to 15, the 3-month default.
                                    float accountBalanceTemp = Float.parseFloat(responseParser.getValue("acount"));
                                    this.accountBalance = accountBalanceTemp;
                                    if (this.accountBalance >= ((float) (this.monthSpinner.getSelectedItemPosition() + 1)) * 5.0f) {
                                        this.accountHintText.setVisibility(View.GONE);
                                        this.payImage.setVisibility(View.VISIBLE);
                                        this.payHintText.setVisibility(View.VISIBLE);
                                        this.rechargeLayout.setVisibility(View.GONE);
                                        this.submitButton.setText("确认开通");
                                    } else {
                                        // Same amount rule as onItemSelected, applied only when
                                        // the balance is short.
                                        if ((5 * (this.monthSpinner.getSelectedItemPosition() + 1)) - ((int) this.accountBalance) < 2) {
                                            this.countInput.setText(String.valueOf((1 + 5 * (this.monthSpinner.getSelectedItemPosition() + 1)) - ((int) this.accountBalance)));
                                        } else {
                                            this.countInput.setText(String.valueOf((5 * (this.monthSpinner.getSelectedItemPosition() + 1)) - ((int) this.accountBalance)));
                                        }
                                        this.accountHintText.setVisibility(View.VISIBLE);
                                        this.payImage.setVisibility(View.GONE);
                                        this.payHintText.setVisibility(View.GONE);
                                        this.rechargeLayout.setVisibility(View.VISIBLE);
                                        if (this.tabHost.getCurrentTab() != 1) {
                                            this.submitButton.setText("确认充值");
                                        } else {
                                            this.submitButton.setText("确认开通");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    this.countInput.setText("15");
                                }
                                // Tips are reloaded with every successful query so the tip dialog
                                // reflects the latest reply.
                                this.tipList = responseParser.getList("item", Tip.class);
                                if (this.tipList == null) {
                                    this.tipList = new ArrayList();
                                }
                                // The first item is selected by default, so its offreason sets the
                                // initial total; e.g. 3 months, balance 12 and offreason 1 give 3
                                // × 1 = 3.0.
                                if (!(payList == null || payList.size() <= 0 || this.paymentItems == null)) {
                                    for (int i = 0; i < payList.size(); i++) {
                                        this.paymentItems.add((UserCenterModePaymentItem) payList.get(i));
                                    }
                                    this.paymentAdapter = new PaymentItemAdapter(this);
                                    ((UserCenterModePaymentItem) this.paymentItems.get(0)).mSel = true;
                                    this.paymentAdapter.setItems(this.paymentItems);
                                    this.payGrid.setAdapter(this.paymentAdapter);
                                    String priceTotal = "";
                                    if ((5 * (this.monthSpinner.getSelectedItemPosition() + 1)) - ((int) this.accountBalance) < 2) {
                                        str = priceTotal + getString(R.string.miguMusicPay_total_price_text, new Object[]{Double.valueOf((1.0d + ((double) (5 * (this.monthSpinner.getSelectedItemPosition() + 1))) - ((double) ((int) this.accountBalance))) * Double.parseDouble(((UserCenterModePaymentItem) this.paymentItems.get(0)).offreason))});
                                    } else {
                                        str = priceTotal + getString(R.string.miguMusicPay_total_price_text, new Object[]{Double.valueOf((((double) (5 * (this.monthSpinner.getSelectedItemPosition() + 1))) - ((double) ((int) this.accountBalance))) * Double.parseDouble(((UserCenterModePaymentItem) this.paymentItems.get(0)).offreason))});
                                    }
                                    this.totalText.setText(Html.fromHtml(str));
                                    this.payHintText.setText(Html.fromHtml(getString(R.string.miguMusicPay_privilege_my_money, new Object[]{Float.valueOf(5.0f * ((float) (this.monthSpinner.getSelectedItemPosition() + 1)))})));
                                }
                                TextView textView = this.balanceText;
                                // The balance label gets 元 appended and is set even when parsing
                                // failed, then showing the earlier balance.
                                StringBuilder append = new StringBuilder(String.valueOf(getString(R.string.miguMusicPay_user_balance, new Object[]{Float.valueOf(this.accountBalance)}))).append("元");
                                textView.setText(append.toString());
                                break;
                            case 5071:
                                // A successful order returns a payment URL opened in the web view;
                                // request code 888 routes its result to onActivityResult.
                                String url = responseParser.getValue("payment_url");
                                Intent intent = new Intent(this, MobileMusicWebViewActiviy.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", getString(R.string.mobile_phone_pay));
                                intent.putExtra("IS_USER_CENTER", true);
                                startActivityForResult(intent, 888);
                                break;
                            default:
                                break;
                        }
                    } else if (responseParser.getValue("info") != null) {
                        this.progressDialog = DialogUtil.showMessageDialog(this, getString(R.string.dialog_title_remind), responseParser.getValue("info"), getString(R.string.btn_confirm), new PayFailDialogListener(this));
                    }
                    break;
                case 3004:
                    NetworkUtil.showErrorDialog(this, 3004);
                    // Error codes reshape the page only for the 5069 query and only with a current
                    // user. With a valid mdn, the error view is shown over the content and the
                    // payment areas are hidden. Otherwise the empty view replaces the content.
                    if (5069 == response.getRequest().getCode() && UserSession.currentUser != null) {
                        if (ResultChecker.isValid(UserSession.currentUser.mdn)) {
                            this.emptyView.setVisibility(View.GONE);
                            this.contentScroll.setVisibility(View.VISIBLE);
                            this.netErrorView.setVisibility(View.VISIBLE);
                            this.payLayout.setVisibility(View.GONE);
                            this.rechargeLayout.setVisibility(View.GONE);
                            // The first such failure switches to the phone-bill tab; later ones
                            // hide the submit button and tip image instead.
                            if (this.firstLoad.booleanValue()) {
                                updateTabState(false);
                                this.firstLoad = Boolean.valueOf(false);
                                break;
                            }
                            this.submitButton.setVisibility(View.GONE);
                            this.tipImage.setVisibility(View.GONE);
                            break;
                        }
                        this.contentScroll.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                case 3006:
                    NetworkUtil.showErrorDialog(this, 3006);
                    // Same handling as 3004, with 3006 passed to the error dialog.
                    if (5069 == response.getRequest().getCode() && UserSession.currentUser != null) {
                        if (ResultChecker.isValid(UserSession.currentUser.mdn)) {
                            this.emptyView.setVisibility(View.GONE);
                            this.contentScroll.setVisibility(View.VISIBLE);
                            this.netErrorView.setVisibility(View.VISIBLE);
                            this.payLayout.setVisibility(View.GONE);
                            this.rechargeLayout.setVisibility(View.GONE);
                            if (this.firstLoad.booleanValue()) {
                                updateTabState(false);
                                this.firstLoad = Boolean.valueOf(false);
                                break;
                            }
                            this.submitButton.setVisibility(View.GONE);
                            this.tipImage.setVisibility(View.GONE);
                            break;
                        }
                        this.contentScroll.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                case 3010:
                    NetworkUtil.showErrorDialog(this, 3010);
                    // Same handling as 3004, with 3010 passed to the error dialog.
                    if (5069 == response.getRequest().getCode() && UserSession.currentUser != null) {
                        if (ResultChecker.isValid(UserSession.currentUser.mdn)) {
                            this.emptyView.setVisibility(View.GONE);
                            this.contentScroll.setVisibility(View.VISIBLE);
                            this.netErrorView.setVisibility(View.VISIBLE);
                            this.payLayout.setVisibility(View.GONE);
                            this.rechargeLayout.setVisibility(View.GONE);
                            if (this.firstLoad.booleanValue()) {
                                updateTabState(false);
                                this.firstLoad = Boolean.valueOf(false);
                                break;
                            }
                            this.submitButton.setVisibility(View.GONE);
                            this.tipImage.setVisibility(View.GONE);
                            break;
                        }
                        this.contentScroll.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
            }
            // Clearing after handling means a second reply with the same id is ignored.
            if (this.pendingRequest != null) {
                this.pendingRequest = null;
            }
        }
    }

    /**
     * Builds the 5069 query with the uid header and a RandKey from the mdn and time, using an
     * empty mdn when no user is logged in. The loading dialog opens before sending, and
     * onHttpResponse processes the reply.
     */
    private void queryPaymentInfo() {
        HttpRequest request = HttpRequestFactory.create(5069);
        String mdn = "";
        if (UserSession.currentUser != null) {
            mdn = UserSession.currentUser.mdn;
            request.addHeader("uid", UserSession.currentUser.uid);
        }
        long currentTime = System.currentTimeMillis();
        String timeSte = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(currentTime));
        String lyUID = NetworkUtil.generateRandKey(mdn, timeSte);
        request.addHeader("mode", "android");
        request.addHeader("timestep", timeSte);
        request.addHeader("RandKey", lyUID);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = DialogUtil.showLoadingDialog(this, getString(R.string.loading), this.dialogClickListener);
        this.pendingRequest = this.requestSender.send(request);
    }

    /**
     * Sends the 5071 recharge order with the amount from countInput as "acount" and an empty pid;
     * onClick has already checked that amount against the limits.
     */
    private void submitPaymentOrder() {
        HttpRequest request = HttpRequestFactory.create(5071);
        String mdn = "";
        if (UserSession.currentUser != null) {
            mdn = UserSession.currentUser.mdn;
            request.addHeader("uid", UserSession.currentUser.uid);
        }
        long currentTime = System.currentTimeMillis();
        String timeSte = new SimpleDateFormat("yyyyMMddhhmmss").format(Long.valueOf(currentTime));
        String lyUID = NetworkUtil.generateRandKey(mdn, timeSte);
        request.addHeader("mode", "android");
        request.addHeader("timestep", timeSte);
        request.addHeader("RandKey", lyUID);
        request.addParam("pid", "");
        request.addParam("acount", this.countInput.getText().toString());
        // Only the first selected item is sent as payid and also stored in SettingsDb; with none
        // selected, no payid is added.
        if (this.paymentItems != null) {
            for (int i = 0; i < this.paymentItems.size(); i++) {
                if (((UserCenterModePaymentItem) this.paymentItems.get(i)).mSel) {
                    request.addParam("payid", ((UserCenterModePaymentItem) this.paymentItems.get(i)).payid);
                    SettingsDb.setPayId(((UserCenterModePaymentItem) this.paymentItems.get(i)).payid);
                    break;
                }
            }
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.pendingRequest = this.requestSender.send(request);
        this.progressDialog = DialogUtil.showLoadingDialog(this, getString(R.string.loading), this.dialogClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from the payment web view fetches balance and items again; other results
        // leave the page unchanged.
        if (requestCode == 888 && resultCode == 1) {
            queryPaymentInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
