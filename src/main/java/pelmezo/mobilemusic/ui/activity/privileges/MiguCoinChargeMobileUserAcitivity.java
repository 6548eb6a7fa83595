/*
 * Runs a payment screen for one song with two tabs: paying from an account balance, or sending a
 * ready-made request from the intent. On the account tab, startCharge asks chargeController for
 * the balance. A successful result with task 5069 stores the balance and payment items and then
 * sends songPriceTask. A successful 5040 result sets servicePrice, and refreshView then shows
 * either a pay-from-balance hint or a recharge panel. The confirm button pays, recharges or sends
 * the intent's request, and a successful 5041 or 5039 result adds the returned DownloadTask to the
 * download list and ends the activity. Every handler shares the single progressDialog slot, and
 * most close whatever dialog it holds before opening another.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.TaskManager;
import pelmezo.mobilemusic.bean.Song;
import pelmezo.mobilemusic.bean.UserCenterModePaymentItem;
import pelmezo.mobilemusic.db.SettingsDb;
import pelmezo.mobilemusic.download.DownloadDao;
import pelmezo.mobilemusic.download.DownloadResult;
import pelmezo.mobilemusic.download.DownloadTask;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.item.DownloadInfo;
import pelmezo.mobilemusic.http.item.MiguAcountItem;
import pelmezo.mobilemusic.http.item.PolicyItem;
import pelmezo.mobilemusic.ui.adapter.PaymentItemAdapter;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.activity.order.OrderCallback;
import pelmezo.mobilemusic.ui.activity.order.OrderHelper;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.util.Iterator;
import java.util.List;

public class MiguCoinChargeMobileUserAcitivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnTabChangeListener, OrderCallback {

    /**
     * Read from the "song" intent extra; combined with the first policy to build the purchase
     * request when the balance covers the price.
     */
    private Song song;

    /**
     * Starts at -1 until a 5069 result supplies the real balance; compared against servicePrice to
     * choose between paying and recharging.
     */
    private float balance = -1;

    /**
     * Starts from the "serviceprice" extra and is replaced by the first policy price divided by
     * 100 when a 5040 result parses.
     */
    private float servicePrice;

    /**
     * Taken from the "moblietask" extra and sent unchanged when confirm is tapped while the second
     * tab is current.
     */
    private HttpRequest accountTask;

    private DownloadDao downloadDao;

    /**
     * Taken from the "migusongpricetask" extra; sent through orderHelper only after the 5069
     * result arrives.
     */
    private HttpRequest songPriceTask;

    /**
     * Set from a successful 5040 result; its first policy supplies both the price and the purchase
     * request.
     */
    DownloadInfo downloadInfo;

    private MiguAcountItem accountItem;

    /**
     * Filled from the 5069 result with UserCenterModePaymentItem entries; refreshView, onItemClick
     * and the confirm handler all index into it, and refreshView reads index 0 when no saved pay
     * id matches.
     */
    private List paymentItems;

    /**
     * Tag of the first tab; onClick compares currentTabTag with it to tell the two payment paths
     * apart.
     */
    private String accountTabId = "migu";

    private String mobileTabId = "mobile";

    private TabHost tabHost;

    private TitleBarView titleBar;

    /**
     * Exclusive upper bound for a recharge amount in checkAmount.
     */
    private int maxAmount = 200;

    private GridView paymentGrid = null;

    EditText amountInput = null;

    TextView totalText = null;

    private CommonNothingOrNetErrorView errorView;

    /**
     * Main content view; on the first tab, switchTab shows the recharge icon and confirm button
     * only while this view is visible.
     */
    private View contentView3;

    /**
     * Set only by onTabChanged and null until a tab change is reported; onClick treats null like
     * the first tab.
     */
    private String currentTabTag;

    /**
     * Holds at most one dialog; the 5041/5039 branch reads whether it is null to decide between
     * finishing now and waiting for the user.
     */
    Dialog progressDialog;

    private PaymentItemAdapter paymentAdapter;

    private TextWatcher amountWatcher = new AmountTextWatcher(this);

    ChargeController chargeController;

    OrderHelper orderHelper;

    TextView chargeTitleText;

    TextView infoText;

    TextView balanceText;

    TextView servicePriceText;

    ImageView balanceIcon;

    TextView payHintText;

    ImageView rechargeIcon;

    View accountPanel;

    Button confirmButton;

    int defaultScale = 12;

    TextView hintText;

    TextView tipText;

    Button rechargeButton;

    TextView infoLabel;

    View paymentPanel;

    /**
     * Multiplier parsed from the selected item's offreason; onItemClick shows the amount times
     * this value, so amount 2 with offreason "0.9" shows 1.8.
     */
    float selectedRatio = 1;

    TextView priceText;

    TextView discountText;

    Button accountTabButton;

    Button callTabButton;

    /**
     * Set by startCharge so that the first-tab button starts the balance query only once; the
     * error view click restarts it regardless.
     */
    boolean chargeStarted = false;

    OrderHelper payOrderHelper;

    /**
     * Clears any progress dialog before toasting, which leaves progressDialog null so the
     * 5041/5039 branch finishes the activity right away.
     */
    private void showToast(int msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ToastUtil.makeText(this, this.getText(msg), Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the current dialog with a cancellable progress dialog, then hands the request to
     * chargeController; the answer comes back through onRequestResult.
     */
    private void payWithTask(HttpRequest task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = DialogUtil.showProgressDialog(this, this.getString(R.string.loading_data),
                new PayTaskCancelListener(this));
        chargeController.sendOrderRequest(task);
    }

    /**
     * Tab 0 is the balance tab and tab 1 the second tab. Only on tab 0 with balance below
     * servicePrice does confirm read as a charge; with balance still -1 and servicePrice 2, tab 0
     * shows the charge label.
     */
    private void switchTab(boolean showTab1) {
        if (showTab1) {
            accountTabButton.setBackgroundResource(R.drawable.charge_tab_left_selected);
            callTabButton.setBackgroundResource(R.drawable.charge_tab_right_normal);
            tabHost.setCurrentTab(0);
            if (contentView3.getVisibility() != View.VISIBLE) {
                rechargeIcon.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            } else {
                rechargeIcon.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            }
            // Places the cursor after the current amount text.
            amountInput.setSelection(amountInput.getText().length());
        } else {
            accountTabButton.setBackgroundResource(R.drawable.charge_tab_left_normal);
            callTabButton.setBackgroundResource(R.drawable.charge_tab_right_selected);
            tabHost.setCurrentTab(1);
            rechargeIcon.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (balance < servicePrice && showTab1) {
            confirmButton.setText(this.getString(R.string.string_charge_confirm));
        } else {
            confirmButton.setText(this.getString(R.string.string_pay_confirm));
        }
    }

    /**
     * Hides the content and confirm button until the balance answer arrives, so the user cannot
     * confirm with stale numbers.
     */
    private void startCharge() {
        contentView3.setVisibility(View.GONE);
        rechargeIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        chargeStarted = true;
        progressDialog = DialogUtil.showProgressDialog(this, this.getString(R.string.loading_data), new ChargeCancelListener(this));
        chargeController.queryBalance();
    }

    /**
     * Runs once a price is known. If the balance covers the price, it shows a hint with that
     * price. Otherwise it builds the payment grid, but only the first time, because the
     * paymentAdapter null check stops a later refresh from reselecting items or resetting the
     * amount.
     */
    private void refreshView() {
        balanceText.setText(this.getString(R.string.string_amount,
                balance));
        if (servicePrice == 0) {
            servicePriceText.setText(R.string.common_free);
        } else {
            servicePriceText.setText(this.getString(R.string.string_amount,
                    servicePrice));
        }
        // Optional "info" extra; it is shown only when it is present and non-empty.
        String infoStr = this.getIntent().getStringExtra("info");
        rechargeIcon.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        if (!(infoStr == null) && !infoStr.equals("")) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(infoStr);
        }

        String payHintStr = null;

        if (balance >= servicePrice) {
            hintText.setVisibility(View.GONE);
            paymentPanel.setVisibility(View.GONE);
            balanceIcon.setVisibility(View.VISIBLE);
            payHintText.setVisibility(View.VISIBLE);
            payHintStr = this.getString(R.string.string_migu_charge_song_real_price_under_acount_enough, servicePrice);
            Spanned sp = Html.fromHtml(payHintStr);
            payHintText.setText(sp);
            confirmButton.setText(this.getString(R.string.string_pay_confirm));
        } else if (paymentAdapter == null) {
            hintText.setVisibility(View.VISIBLE);
            paymentGrid.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            rechargeButton.setVisibility(View.VISIBLE);
            paymentPanel.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.VISIBLE);
            paymentAdapter = new PaymentItemAdapter(this);
            boolean payidFound = false;
            // Prefers the pay id saved by SettingsDb; the first matching item becomes selected and
            // sets the ratio.
            String payid = SettingsDb.getLastPayId();
            if (payid != null && !"".equals(payid)) {
                Iterator iter = paymentItems.iterator();
                while (iter.hasNext()) {
                    UserCenterModePaymentItem item = (UserCenterModePaymentItem) iter
                            .next();
                    if (payid.equals(item.payid)) {
                        item.mSel = true;
                        selectedRatio = Float.parseFloat(item.offreason);
                        payidFound = true;
                        break;
                    }
                }
            }
            // With no saved id or no match, the first payment item is chosen.
            if (!payidFound) {
                ((UserCenterModePaymentItem) paymentItems.get(0)).mSel = true;
                selectedRatio = Float.parseFloat(((UserCenterModePaymentItem) paymentItems
                        .get(0)).offreason);
            }
            // The default amount equals the smallest value checkAmount accepts.
            amountInput.setText("2");
            paymentAdapter.setItems(paymentItems);
            paymentGrid.setAdapter(paymentAdapter);
            paymentGrid.setOnItemClickListener(this);
            paymentGrid.setHorizontalSpacing(0);
            paymentGrid.setVerticalSpacing(10);
        }
    }

    /**
     * Returns true only for a parsable amount within range; any parse failure becomes -1 and gets
     * the zero-amount message.
     */
    private boolean checkAmount() {
        float amount = -1;
        try {
            amount = Float.parseFloat(amountInput.getText().toString());
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
            amount = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
            amount = -1;
        }
        if (amount <= 0) {
            ToastUtil.makeText(this, R.string.user_center_pull_zero_yuan_msg, Toast.LENGTH_LONG)
                    .show();
            return false;
        } else if (!(amount >= servicePrice - balance
                && amount < maxAmount
                && amount >= 2)) {
            ToastUtil.makeText(this, this.getString(R.string.user_center_pull_recharge_range),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Hides the content and shows the error view, which retries when clicked. The closing
     * switchTab(false) moves to the second tab and makes the icon and confirm button visible again
     * there.
     */
    final void showLoadError() {
        contentView3.setVisibility(View.GONE);
        errorView.setType(0);
        errorView.setVisibility(View.VISIBLE);
        rechargeIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        switchTab(false);
    }

    @Override
    public final void showNetworkError() {
        // Clears any open dialog before showing the error state.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        showLoadError();
    }

    @Override
    public final void onRequestResult(int status, Object object, int task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Results 5069 and 5039 leave the content view as it is; every other task makes it
        // visible.
        if (task != 5069 && task != 5039) {
            contentView3.setVisibility(View.VISIBLE);
        }
        switch (task) {
            case 5069:
                if (status == 0) {
                    accountItem = (MiguAcountItem) object;
                    balance = accountItem.getAcount();
                    paymentItems = accountItem.getLstData();
                    balanceText.setText(this.getString(R.string.string_amount,
                            balance));
                    // This dialog was already cleared at the top, so the check finds it null; a
                    // new dialog then covers the price request.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = DialogUtil.showProgressDialog(
                            this,
                            this.getString(R.string.loading_data),
                            new AccountCancelListener(this));
                    // Chains the price request after the account data so that refreshView has both
                    // balance and items.
                    orderHelper.request(songPriceTask);
                } else {
                    ToastUtil.makeText(this, (String) object, Toast.LENGTH_LONG)
                            .show();
                    showLoadError();
                }
                break;
            // Opens the web view on the returned URL; the result for request code 1024 is handled
            // in onActivityResult.
            case 5071:
                Intent intent = new Intent(this,
                        MobileMusicWebViewActiviy.class);
                intent.putExtra("url", (String) object);
                intent.putExtra("title", this.getString(R.string.user_center_recharge_title));
                intent.putExtra("IS_USER_CENTER", true);
                startActivityForResult(intent, 1024);
                break;
            case 5040:
                if (status == 0) {
                    downloadInfo = (DownloadInfo) object;
                    // A null result, missing policies or an empty policy list all count as a parse
                    // failure.
                    if (null == downloadInfo
                            || null == downloadInfo.policies
                            || 0 == downloadInfo.policies.size()) {
                        ToastUtil.makeText(this,
                                this.getString(R.string.fail_to_parse_xml_common),
                                Toast.LENGTH_LONG).show();
                        showLoadError();
                    } else {
                        String price = ((PolicyItem) downloadInfo.policies.get(0)).price;
                        float realPrice = -1.0f;
                        try {
                            // The price string is divided by 100, so "350" becomes 3.5; -1 marks a
                            // string that failed to parse.
                            realPrice = Float.parseFloat(price) / 100;
                        } catch (java.lang.NumberFormatException ex) {
                            ex.printStackTrace();
                            realPrice = -1.0f;
                        }

                        if (realPrice != -1.0f) {
                            servicePrice = realPrice;
                            refreshView();
                        } else {
                            ToastUtil
                                    .makeText(this,
                                            this.getString(R.string.fail_to_parse_xml_common),
                                            Toast.LENGTH_LONG).show();
                            showLoadError();
                        }
                    }
                } else {
                    ToastUtil.makeText(this, (String) object, Toast.LENGTH_LONG)
                            .show();
                    showLoadError();
                }
                break;
            case 5041:
            case 5039:
                if (status == 0) {
                    // Saves which path succeeded, so the next launch opens the same tab and, for
                    // 5041, starts the balance query at once.
                    if (task == 5041) {
                        SettingsDb.setPayWithAccount(true);
                    } else {
                        SettingsDb.setPayWithAccount(false);
                    }
                    DownloadTask downTask = (DownloadTask) object;
                    // A size of 0 is stored as -1000.
                    if (downTask.getFileSize() == 0) {
                        downTask.setFileSize(-1000);
                    }
                    // With no queued tasks, the task goes through downloadDao.submit; code -5
                    // means already present, -2 means not enough space, and any other failure code
                    // gets a generic error dialog.
                    if (TaskManager.getInstance().isTaskListEmpty()) {
                        DownloadResult dr = new DownloadResult(downTask);
                        if (!downloadDao.submit(dr)) {
                            if (dr.getCode() == -5) {
                                showToast(R.string.downloadsong_exist);
                            } else if (dr.getCode() == -2) {
                                progressDialog = DialogUtil.showMessageDialog(this, getText(R.string.title_information_common),
                                        getText(R.string.space_not_enough_common),
                                        getText(R.string.ok),
                                        new ConfirmTopUpListener(this));
                            } else {
                                progressDialog = DialogUtil.showMessageDialog(this, getText(R.string.title_information_common),
                                        getText(R.string.unknow_error_common),
                                        getText(R.string.ok),
                                        new RetryOrderListener(this));
                            }
                        } else {
                            // After a successful submit, the task is inserted only when the code
                            // is not -6.
                            if (dr.getCode() != -6) {
                                downloadDao.insert(downTask);
                            }
                            showToast(R.string.add_2_download_list_success);
                        }
                    } else {
                        // With tasks queued, an existing task stops the add. A task with no stored
                        // match is inserted with state 2. A stored task in state 1 is left alone.
                        // Any other stored task is reset to state 2, and a state-4 task first
                        // takes the new URL, path, format and size.
                        if (downloadDao.exists(downTask)) {
                            showToast(R.string.downloadsong_exist);
                        } else {
                            DownloadTask oldTask = downloadDao.find(downTask);
                            if (oldTask == null) {
                                downTask.setState(2);
                                downloadDao.insert(downTask);
                                showToast(R.string.add_2_download_list_success);
                            } else if (oldTask.getState() == 1) {
                                showToast(R.string.downloadsong_is_downloading);
                            } else {
                                if (oldTask.getState() == 4) {
                                    oldTask.setUrl(downTask.getUrl());
                                    oldTask.setFilePath(downTask.getFilePath());
                                    oldTask.setFormat(downTask.getFormat());
                                    oldTask.setFileSize(downTask.getFileSize());
                                }
                                oldTask.setState(2);
                                downloadDao.update(oldTask);
                                showToast(R.string.add_2_download_list_success);
                            }
                        }
                    }
                    // Every status-0 outcome above ends the activity with RESULT_OK; one that
                    // shows a message ends it when its OK button is tapped.
                    this.setResult(RESULT_OK);
                    if (progressDialog == null) {
                        this.finish();
                    }
                } else {
                    ToastUtil.makeText(this, (String) object, Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    /**
     * Handles the web view opened for 5071. Result 1 restarts the balance query and result 2 shows
     * a failure toast; any other code does nothing extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1024) {
            switch (resultCode) {
                case 1:
                    startCharge();
                    break;
                case 2:
                    ToastUtil.makeText(this, R.string.string_charge_failed, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Tab buttons switch tabs; the first-tab button also starts the balance query unless it
        // has already been started.
        switch (v.getId()) {
            case R.id.btn_tab_recharge:
                switchTab(true);
                if (!chargeStarted)
                    startCharge();
                break;
            case R.id.btn_tab_upay:
                switchTab(false);
                break;
            case R.id.bt_right:
                // Any tab other than the first sends the intent's request unchanged.
                if (currentTabTag != null
                        && !accountTabId.equals(currentTabTag)) {
                    payWithTask(accountTask);
                    break;
                }
                // When the balance falls short, a valid amount is recharged with the pay id of the
                // selected item. The loop keeps the last selected id, and the id stays empty if
                // none is selected.
                if (balance < servicePrice) {
                    if (checkAmount()) {
                        String parentid = "";
                        Iterator iter = paymentItems.iterator();
                        while (iter.hasNext()) {
                            UserCenterModePaymentItem item = (UserCenterModePaymentItem) iter
                                    .next();
                            if (item.mSel) {
                                parentid = item.payid;
                            }
                        }
                        String amount = amountInput.getText().toString();
                        progressDialog = DialogUtil.showProgressDialog(this, this.getString(R.string.loading_data),
                                new PaymentCancelListener(this));
                        chargeController.recharge(parentid, amount);
                    }
                } else {
                    // When the balance covers the price, the purchase is built from the first
                    // policy, which a successful 5040 result has already guaranteed to exist.
                    payWithTask(OrderHelper.createPurchaseRequest(song, (PolicyItem) downloadInfo.policies.get(0)));
                }
                break;
            // Tapping the error view hides it and retries from the balance query.
            case R.id.error_view:
                errorView.setVisibility(View.GONE);
                startCharge();
                break;
            case R.id.btn_pay_ways:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Shows the tips carried by the account item, so it depends on a 5069 result
                // having arrived.
                progressDialog = DialogUtil.showMessageDialog(this,
                        this.getString(R.string.string_migu_charge_tips),
                        accountItem.getMtips(), "知道了",
                        new TipDismissListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadDao = ((MobileMusicApplication) this.getApplication())
                .getSessionManager().getDownloadDao();
        payOrderHelper = new OrderHelper(((MobileMusicApplication) this.getApplication())
                .getSessionManager(), this, this);
        setContentView(R.layout.activity_migu_coin_charge_mobile_user);
        titleBar = (TitleBarView) findViewById(R.id.relativeLayout_base_title_bar);
        titleBar.setButtons(2);
        titleBar.setTitle(R.string.title_my_migu_purse);
        titleBar.setBackBtnOnClickListner(new BackButtonListener(this));
        chargeTitleText = (TextView) findViewById(R.id.tv_charge_title);
        accountPanel = findViewById(R.id.ll_tab_account);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        confirmButton = (Button) findViewById(R.id.bt_right);
        confirmButton.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.tv_real_price);
        discountText = (TextView) findViewById(R.id.tv_discount_info);
        paymentGrid = (GridView) findViewById(R.id.gv_available_paymemntways);
        amountInput = (EditText) findViewById(R.id.et_recharge_amount);
        amountInput.addTextChangedListener(amountWatcher);
        totalText = (TextView) findViewById(R.id.tv_charge_amount);
        errorView = (CommonNothingOrNetErrorView) findViewById(R.id.error_view);
        errorView.setOnClickListener(this);
        contentView3 = findViewById(R.id.content_view3);
        tabHost = (TabHost) findViewById(R.id.tabhost);
        hintText = (TextView) findViewById(R.id.tv_select_payment);
        tipText = (TextView) findViewById(R.id.tv_tip);
        rechargeButton = (Button) findViewById(R.id.btn_pay_ways);
        paymentPanel = findViewById(R.id.ll_available_paymemntways);
        infoLabel = (TextView) findViewById(R.id.tv_info_label);
        accountTabButton = (Button) findViewById(R.id.btn_tab_recharge);
        callTabButton = (Button) findViewById(R.id.btn_tab_upay);
        balanceIcon = (ImageView) findViewById(R.id.tv_balance_icon);
        payHintText = (TextView) findViewById(R.id.tv_usable_balance_pay);
        rechargeIcon = (ImageView) findViewById(R.id.tv_recharge_icon);
        servicePriceText = (TextView) findViewById(R.id.tv_migu_count);
        infoText = (TextView) findViewById(R.id.tv_recharge_attention);

        chargeController = new ChargeController(((MobileMusicApplication) this.getApplication())
                .getSessionManager(), this, this);
        orderHelper = new OrderHelper(((MobileMusicApplication) this.getApplication())
                .getSessionManager(), this, this);
        // Copies the song, both requests and the display values out of the intent.
        song = (Song) this.getIntent().getParcelableExtra("song");

        accountTask = (HttpRequest) this.getIntent().getSerializableExtra("moblietask");
        songPriceTask = (HttpRequest) this.getIntent().getSerializableExtra("migusongpricetask");
        servicePrice = this.getIntent().getFloatExtra("serviceprice", 0);
        String htmlContent = this.getString(R.string.string_migu_charge_contnet, this.getIntent().getStringExtra("chargetitle"));
        Spanned sp = Html.fromHtml(htmlContent);
        chargeTitleText.setText(sp);
        float price = this.getIntent().getFloatExtra("realprice", 0);
        htmlContent = this.getString(R.string.string_migu_charge_song_real_price, price);
        sp = Html.fromHtml(htmlContent);
        priceText.setText(sp);
        // TabHost.setup must run before addTab when the host is found by id rather than hosted by
        // a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec(accountTabId).setIndicator(
                "示例账户支付 ").setContent(
                R.id.ll_tab_account));
        tabHost.addTab(tabHost.newTabSpec(mobileTabId).setIndicator(
                "话费支付").setContent(
                R.id.ll_tab_upay));
        tabHost.setOnTabChangedListener(this);
        accountTabButton.setOnClickListener(this);
        callTabButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        String discountvalue = this.getIntent().getStringExtra("discountinfo");
        // The discount line appears only when the "discountinfo" extra is non-empty.
        if (!(discountvalue == null) && !discountvalue.equals("")) {
            discountText.setText(discountvalue);
            discountText.setVisibility(View.VISIBLE);
        }

        switchTab(SettingsDb.isPayWithAccount());
        if (SettingsDb.isPayWithAccount()) {
            startCharge();
        }
        // Keeps the soft keyboard hidden on entry even though the screen has an amount field.
        getWindow()
                .setSoftInputMode(
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        downloadDao = null;
        titleBar.release();
        titleBar = null;
        chargeController.release();
        chargeController = null;
        orderHelper.release();
        orderHelper = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selectedRatio = Float
                .parseFloat(((UserCenterModePaymentItem) paymentItems.get(position)).offreason);
        String realAmount = amountInput.getText().toString();
        // An empty or unparsable amount leaves the total text unchanged, but the selection still
        // moves.
        if (!(realAmount == null) && !realAmount.equals("")) {
            try {
                Float realRechargePrice = Float.parseFloat(realAmount);
                realRechargePrice *= selectedRatio;
                String str = this.getString(R.string.string_migu_charge_song_real_price,
                        realRechargePrice);
                Spanned text = Html.fromHtml(str);
                totalText.setText(text);
            } catch (java.lang.NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        for (int i = 0; i < paymentItems.size(); i++) {
            ((UserCenterModePaymentItem) paymentItems.get(i)).mSel = false;
        }
        ((UserCenterModePaymentItem) paymentItems.get(position)).mSel = true;
        paymentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabChanged(String tabId) {
        currentTabTag = tabId;
    }


}
