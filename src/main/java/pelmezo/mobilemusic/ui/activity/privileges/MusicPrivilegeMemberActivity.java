/*
 * Shows the details of one membership grade (title, price, description and a list of rights) and
 * lets the user move to that grade, or send the other change request when already at it. The grade
 * comes from the launching intent. onCreate registers this activity with the application's
 * dispatcher and asks for the grade's info. onHttpResponse parses the replies, stores their fields
 * and calls refreshView, which recomputes upgradeAllowed from the session's member value and
 * restyles the action button. Login can happen through LoginActivity (request code 2) or by
 * waiting for message 26; both paths end in the same grade checks before requestMemberChange, and
 * dialog buttons are handled by static nested listeners that reach the activity through weak
 * references.
 */
package pelmezo.mobilemusic.ui.activity.privileges;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.event.EventListener;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.http.auth.AccountRequester;
import pelmezo.mobilemusic.http.item.MemberInfoRightItem;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.ui.activity.LoginActivity;
import pelmezo.mobilemusic.ui.activity.MobileMusicWebViewActiviy;
import pelmezo.mobilemusic.ui.adapter.RightsAdapter;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.view.CommonNothingOrNetErrorView;
import pelmezo.mobilemusic.view.TitleBarView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 音乐特权会员详情页面
 */
public class MusicPrivilegeMemberActivity extends BaseActivity implements OnClickListener, OnItemClickListener, HttpResponseListener, EventListener
{

    /**
     * Title bar with a back button; onDestroy releases it and sets it to null.
     */
    private TitleBarView titleBar;
    // 会员等级
    private int membershipGrade;
    // 会员标题
    private String title;
    // 会员价格
    private String prices;
    // 会员描述
    private String description;
    // 会员权益列表
    private List rights;
    // 取消提示
    private String cancelPrompt;

    /**
     * Intent for LoginActivity. It is started for a result with request code 2 when no user is
     * logged in and the network type is not 1000.
     */
    private Intent loginIntent = null;
    /**
     * Handle of the request sent last. onHttpResponse compares its request id with each reply and
     * drops any reply that does not match, then clears it, so a second reply for the same request
     * is ignored as well. Each new send overwrites it, so only the latest request's reply is
     * handled.
     */
    private HttpResponse2 pendingResponse = null;

    // HTTP 消息分发器
    private AppComponent httpDispatcher = null;
    /**
     * Sender taken from the dispatcher; every request in this class goes out through it.
     */
    private RequestSender httpClient = null;
    /**
     * Visible from the start and on a 3010 reply (as type 1). Clicking it resends the info
     * request.
     */
    private CommonNothingOrNetErrorView errorView;
    /**
     * Holds the price, description, action button and rights list. It stays hidden until the first
     * successful reply.
     */
    private LinearLayout contentLayout;
    /**
     * Shown while an info request is pending. Any matching reply hides it, whatever its outcome.
     */
    private FrameLayout loadingLayout;
    private TextView priceText;
    private TextView descriptionText;
    private Button actionButton;
    private ListView rightsList;
    /**
     * Rebuilt each time refreshView runs with a non-null rights list.
     */
    private RightsAdapter rightsAdapter;
    // 当前显示的对话框
    Dialog dialog;
    // 升级标识，为 false 时用户已是该等级会员
    boolean upgradeAllowed = true;
    // 升级完成后自动关闭页面标识
    private boolean finishOnUpgrade;

    // 等待登录对话框
    Dialog pendingDialog;
    // 等待登录标识
    boolean waitingForLogin;
    // 登录时自动续订标识
    boolean autoRenewChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_info_page);

        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setButtons(2);
        titleBar.setBackBtnOnClickListner(new BackButtonListener(this));

        // Without extras the grade stays 0 and finishOnUpgrade stays false.
        Bundle args = getIntent().getExtras();
        if (args != null)
        {
            membershipGrade = args.getInt("membership_grade");
            finishOnUpgrade = args.getBoolean("finish", false);
        }

        // Grades 3, 2 and 1 pick the diamond, gold and silver titles. Any other value, including
        // the 0 left when no extras are passed, falls to the generic title. refreshView later
        // replaces this with the title from the server.
        switch (membershipGrade)
        {
        case 3:
            titleBar.setTitle(R.string.musicprivilege_member_diamand);
            break;
        case 2:
            titleBar.setTitle(R.string.musicprivilege_member_gold);
            break;
        case 1:
            titleBar.setTitle(R.string.musicprivilege_member_silver);
            break;
        default:
            titleBar.setTitle(R.string.musicprivilege_member);
            break;
        }

        errorView = (CommonNothingOrNetErrorView) findViewById(R.id.musicprivilege_errorview);
        contentLayout = (LinearLayout) findViewById(R.id.mp_rightlayout);
        loadingLayout = (FrameLayout) findViewById(R.id.musicprivilege_contentloading);
        priceText = (TextView) findViewById(R.id.mp_price);
        descriptionText = (TextView) findViewById(R.id.mp_description);
        actionButton = (Button) findViewById(R.id.mp_level_action);
        rightsList = (ListView) findViewById(R.id.mp_rightlist);

        actionButton.setOnClickListener(this);

        // 获取消息分发器
        httpDispatcher = ((MobileMusicApplication)getApplication()).getSessionManager();
        // 获取请求发送器
        httpClient = httpDispatcher.getRequestSender();
        // 设置消息侦听者
        httpDispatcher.addListener(3003, this);
        // The same six codes are removed in onDestroy, so a code added here needs a matching
        // removal there.
        httpDispatcher.addListener(3005, this);
        httpDispatcher.addListener(3004, this);
        httpDispatcher.addListener(3006, this);
        httpDispatcher.addListener(3010, this);
        httpDispatcher.addListener(26, this);

        // The error view stays shown and the content stays hidden until a successful reply swaps
        // them.
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(this);
        contentLayout.setVisibility(View.GONE);

        requestPrivilegeInfo();
    }

    @Override
    protected void onDestroy()
    {
        // Removes this activity for the six codes registered in onCreate.
        super.onDestroy();

        if (titleBar != null)
        {
            titleBar.release();
            titleBar = null;
        }

        // 注销消息侦听者
        httpDispatcher.removeListener(3003, this);
        httpDispatcher.removeListener(3005, this);
        httpDispatcher.removeListener(3004, this);
        httpDispatcher.removeListener(3006, this);
        httpDispatcher.removeListener(3010, this);
        httpDispatcher.removeListener(26, this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 2, the LoginActivity launch from onClick, is handled.
        // Any other code or result is ignored.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case 2:
                    // Saved before refreshView recomputes upgradeAllowed from the new member
                    // value. If the flag changes, for example from true to false because the
                    // logged-in user already holds this grade, the page reloads its info instead
                    // of sending a change.
                    boolean allowed = upgradeAllowed;
                    // 刷新按钮状态
                    refreshView();

                    // A user who is now at grade 3 closes the page when the caller passed the
                    // finish flag.
                    if(UserSession.currentUser != null && UserSession.currentUser.member == 3 && finishOnUpgrade)
                    {
                        finish();
                    }
                    else if(allowed != upgradeAllowed)
                    {
                        requestPrivilegeInfo();
                    }
                    else if(UserSession.currentUser != null)
                    {
                        if(UserSession.currentUser != null && !ResultChecker.isLoggedIn())
                        {
                            // 本次登陆未成功
                            ToastUtil.makeText(this, this.getString(R.string.access_failed), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else if(UserSession.currentUser.flag == 1)
                        {
                            // A user already at or above this grade only reloads the info. A lower
                            // user sends the change directly when upgradeAllowed is true, or else
                            // gets the renew prompt first. Example: member 1 on a grade 2 page
                            // with the flag true sends 5026 at once.
                            if(UserSession.currentUser.member >= membershipGrade)
                            {
                                requestPrivilegeInfo();
                            }
                            else
                            {
                                if(upgradeAllowed)
                                {
                                    requestMemberChange(upgradeAllowed);
                                }
                                else
                                {
                                    String prompt = getString(R.string.renew_prompt, title);
                                    dialog = DialogUtil.showConfirmDialog(this, this.getText(R.string.digittrade), prompt, true, new ResultConfirmListener(this), null, new ResultCancelListener(this), null);
                                }
                            }
                        }
                        else
                        {
                            // A user whose flag is not 1 gets this toast and no request is sent.
                            ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    // 发送请求，获取会员权益信息
    private void requestPrivilegeInfo()
    {
        // Builds request 5025 with the grade as the member parameter. The calling-line header is
        // added only when someone is logged in, and it uses UserSession.callingLineId rather than
        // the user's mdn.
        HttpRequest request = HttpRequestFactory.create(5025);
        request.addParam("member", membershipGrade + "");
        if(UserSession.currentUser != null)
        {
            request.addHeader("migu-x-up-calling-line-id", UserSession.callingLineId);
        }
        pendingResponse = httpClient.send(request);
        // The loading layout stays up until onHttpResponse receives the matching reply.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 发送请求，修改会员状态
     */
    final void requestMemberChange(boolean isUpgrade)
    {
        // true sends 5026 and false sends 5027. Both carry the grade and the same four headers,
        // and only 5026 for grade 3 adds the info parameter. mdn is read without a null check, so
        // a current user must exist when this runs.
        if(isUpgrade)
        {
            HttpRequest request = HttpRequestFactory.create(5026);
            request.addParam("member", membershipGrade + "");
            if(membershipGrade == 3)
            {
                request.addParam("info", "6");
            }
            String account = UserSession.currentUser.mdn;
            long timeInMills = System.currentTimeMillis();
            // The one timestep string goes both into its own header and into generateRandKey, so
            // the two headers always agree for a request.
            String timestep = new SimpleDateFormat("yyyyMMddhhmmss").format(timeInMills);
            String key = NetworkUtil.generateRandKey(account, timestep);

            request.addHeader("migu-x-up-calling-line-id", account);
            request.addHeader("mode", "android");
            request.addHeader("timestep", timestep);
            request.addHeader("RandKey", key);
            pendingResponse = httpClient.send(request);
        }
        else
        {
            HttpRequest request = HttpRequestFactory.create(5027);
            request.addParam("member", membershipGrade + "");
            String account = UserSession.currentUser.mdn;
            long timeInMills = System.currentTimeMillis();
            String timestep = new SimpleDateFormat("yyyyMMddhhmmss").format(timeInMills);
            String key = NetworkUtil.generateRandKey(account, timestep);

            request.addHeader("migu-x-up-calling-line-id", account);
            request.addHeader("mode", "android");
            request.addHeader("timestep", timestep);
            request.addHeader("RandKey", key);
            pendingResponse = httpClient.send(request);
        }
        // Kept in dialog so the matching reply in onHttpResponse can dismiss it.
        dialog = DialogUtil.showLoadingDialog(this, getString(R.string.processingrequest), null);
    }

    // 刷新 UI 状态
    private void refreshView()
    {
        // Copies the fields from the last 5025 reply into the views, then sets upgradeAllowed and
        // the button from the session's member value.
        titleBar.setTitle(title);
        priceText.setText(prices);
        descriptionText.setText(description);

        if(UserSession.currentUser != null)
        {
            // Example on a grade 2 page: member 3 shows cancelPrompt on a flat, unclickable,
            // left-aligned button, and member 1 or 0 shows the upgrade text; both leave
            // upgradeAllowed true. Member 2 sets it false and gets the same flat cancelPrompt
            // style.
            int nextMember = UserSession.currentUser.member;

            if(nextMember != membershipGrade)
            {
                if(nextMember > membershipGrade)
                {
                    actionButton.setText(cancelPrompt);
                    actionButton.setTextColor(getResources().getColor(R.color.block_text_cmt));
                    actionButton.setTextSize(15);
                    actionButton.setClickable(false);
                    actionButton.setGravity(Gravity.LEFT);
                    actionButton.setBackgroundDrawable(null);
                }
                else
                {
                    actionButton.setText(R.string.upgrade);
                }

                upgradeAllowed = true;
            }
            else
            {
                upgradeAllowed = false;
                actionButton.setText(cancelPrompt);
                actionButton.setTextSize(15);
                actionButton.setTextColor(getResources().getColor(R.color.block_text_cmt));
                actionButton.setBackgroundDrawable(null);
                actionButton.setGravity(Gravity.LEFT);
                actionButton.setClickable(false);
            }
        }
        else
        {
            // With no user the flag keeps its current value, which starts as true.
            actionButton.setText(R.string.upgrade);
        }

        // rights is null until a 5025 reply has been parsed, so the list is left untouched before
        // then.
        if(rights != null)
        {
            rightsAdapter = new RightsAdapter(this, rights, 2);
            rightsList.setAdapter(rightsAdapter);
            rightsList.setOnItemClickListener(this);
            setListViewHeightBasedOnChildren(rightsList);
        }
    }

    /**
     * Sums each row's measured height plus the dividers between rows and sets that as the list
     * height, so every row is laid out at once. Example: three rows of 60 px with 2 px dividers
     * give 180 + 2 × 2 = 184.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null)
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for(int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes the UNSPECIFIED mode for both dimensions, so each row reports
            // its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // The cast needs the parent to supply margin-capable layout params; it then sets 10 px
        // margins on all four sides.
        ViewGroup.MarginLayoutParams layoutParam=(ViewGroup.MarginLayoutParams)params;
        layoutParam.setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    @Override
    public final void onHttpResponse(Message msg)
    {

        // msg.obj carries the reply object, and msg.what tells which kind of outcome arrived.
        HttpResponse2 resp = (HttpResponse2) msg.obj;

        // 响应不存在或者不是当前正在处理的请求
        if(resp == null || pendingResponse == null)
        {
            return;
        }
        if(resp.getRequestId() != pendingResponse.getRequestId())
        {
            return;
        }

        // Dismisses any loading or alert dialog before a new one may be stored below.
        if(dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        loadingLayout.setVisibility(View.GONE);

        if(pendingResponse != null)
        {
            pendingResponse = null;
        }

        switch (msg.what)
        {

        case 3003:

            // The request code of the reply tells an info reply (5025) from a change reply (5026
            // or 5027).
            int type = resp.getRequest().getCode();
            byte[] doc = resp.getBody();
            ResponseParser obj = new ResponseParser(doc);

            // A body that parses to no root shows a retry alert, and its button resends the info
            // request.
            if(obj.getRoot() == null)
            {
                dialog = DialogUtil.showAlertDialog(this, this.getText(R.string.generalerrortitle), this.getText(R.string.handle_failed), this.getText(R.string.retry), new ErrorRetryListener(this));
                return;

            }
            else if(ResultChecker.isSuccess(obj))
            {
                errorView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                switch (type)
                {
                case 5025:
                    title = obj.getValue("title");
                    prices = obj.getValue("prices");
                    description = obj.getValue("description");
                    rights = obj.getList("right", MemberInfoRightItem.class);

                    cancelPrompt = obj.getValue("cancel_prompt");
                    // 刷新显示
                    refreshView();
                    break;
                case 5026:
                case 5027:
                    // The outcome follows upgradeAllowed as it stands now: true stores this grade
                    // as the member value, false stores 0. refreshView then recomputes the flag,
                    // and 5025 reloads the details. Example: after a grade 2 upgrade the member
                    // becomes 2, and refreshView sees equal grades, sets the flag false and shows
                    // cancelPrompt.
                    if(upgradeAllowed)
                    {
                        UserSession.currentUser.member = membershipGrade;
                        ToastUtil.makeImageToast(this, R.drawable.congratulations).show();

                        // 升级到钻石后关闭页面
                        if(membershipGrade == 3 && finishOnUpgrade)
                        {
                            finish();
                        }
                    }
                    else
                    {
                        UserSession.currentUser.member = 0;
                    }

                    // 刷新 UI
                    refreshView();
                    requestPrivilegeInfo();
                    break;
                }
            }
            else
            {
                // 升级请求返回 2016 时同样按升级成功处理
                String code = obj.getValue("code");
                // Only a 5026 reply with code 2016 takes this path. A 5027 reply with the same
                // code still shows the alert.
                if(type == 5026 && (code != null && "2016".equals(code)))
                {
                    UserSession.currentUser.member = membershipGrade;
                    refreshView();
                    requestPrivilegeInfo();
                    return;
                }

                // The server's info text is shown, and the button closes the page through
                // CodeErrorListener.
                dialog = DialogUtil.showAlertDialog(this, this.getString(R.string.digittrade), obj.getValue("info"), this.getString(R.string.retry), new CodeErrorListener(this));
            }

            break;

        case 3004:
            // Both this alert and the 3006 one resend the info request when their button is
            // pressed.
            dialog = DialogUtil.showAlertDialog(this, this.getText(R.string.generalerrortitle), this.getText(R.string.can_not_connect_the_server), this.getText(R.string.retry), new ServerErrorListener(this));
            break;
        case 3010:
            // No dialog here; the error view shows type 1 and can be clicked to retry.
            errorView.setType(1);
            errorView.setVisibility(View.VISIBLE);
            break;
        case 3006:
            dialog = DialogUtil.showAlertDialog(this, this.getText(R.string.generalerrortitle), this.getText(R.string.servererror), this.getText(R.string.retry), new ServerBusyListener(this));
            break;
        }
    }

    @Override
    public final void onMessageReceived(Message msg)
    {
        // Only message 26 is handled. The waiting dialog is dismissed on every such message, but
        // the grade checks run only if this page started the wait and a user now exists.
        switch (msg.what)
        {

        // 登录完成
        case 26:
            // 回收资源
            if(pendingDialog != null)
            {
                pendingDialog.dismiss();
                pendingDialog = null;
            }
            if(waitingForLogin && UserSession.currentUser != null)
            {
                waitingForLogin = false;
                // Same checks as after LoginActivity returns, except that the renew prompt uses
                // the Renew listeners.
                if(UserSession.currentUser.flag == 1)
                {
                    if(UserSession.currentUser.member >= membershipGrade)
                    {
                        requestPrivilegeInfo();
                    }
                    else
                    {
                        if(upgradeAllowed)
                        {
                            requestMemberChange(upgradeAllowed);
                        }
                        else
                        {
                            String prompt = getString(R.string.renew_prompt, title);
                            dialog = DialogUtil.showConfirmDialog(this, this.getText(R.string.digittrade), prompt, true, new RenewConfirmListener(this), null, new RenewCancelListener(this), null);
                        }
                    }
                }
                else
                {
                    ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

        // Clicking the error view retries the info request. There is no guard against a request
        // that is already pending.
        case R.id.musicprivilege_errorview:
            requestPrivilegeInfo();
            break;

        case R.id.mp_level_action:
            if(UserSession.currentUser == null)
            {
                // Network type 1000 waits for message 26 instead of opening LoginActivity.
                if(NetworkUtil.getNetworkType() != 1000)
                {
                    loginIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(loginIntent, 2);
                    overridePendingTransition(R.anim.in_from_down, R.anim.out_from_up);
                }
                else
                {
                    // 显示等待登录对话框
                    if(pendingDialog == null)
                    {
                        // The null check on pendingDialog keeps repeated taps from starting
                        // another wait while one dialog is up.
                        waitingForLogin = true;

                        // Reads the login result into autoRenewChecked and clears the pending flag
                        // on the shared requester before the wait begins.
                        autoRenewChecked = AccountRequester.getInstance().getLoginResult();
                        AccountRequester.getInstance().setLoginPending(false);

                        if(UserSession.currentUser == null)
                        {
                            // If a user appeared in the meantime, no dialog is shown, but
                            // waitingForLogin stays true, so the next message 26 still runs the
                            // checks.
                            pendingDialog = DialogUtil.showLoadingDialog(this, getString(R.string.loading), new LoginWaitCancelListener(this));
                        }
                    }
                }
            }
            else
            {
                // flag 不为 1 的用户不能办理钻石会员
                if(UserSession.currentUser.flag != 1 && membershipGrade == 3)
                {
                    // Inside this branch, a failed login check shows the access-failed toast and
                    // closes the page; otherwise the region toast is shown. The return keeps any
                    // request from being sent.
                    if(UserSession.currentUser != null && !ResultChecker.isLoggedIn())
                    {
                        // 本次登陆未成功
                        ToastUtil.makeText(this, this.getString(R.string.access_failed), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else
                    {
                        ToastUtil.makeText(this, "您所在的区域暂不支持特级会员业务", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // With the flag true the upgrade is sent directly. With it false the renew prompt
                // is shown, and UpgradeConfirmListener then sends 5027.
                if(upgradeAllowed)
                {
                    requestMemberChange(upgradeAllowed);
                }
                else
                {
                    String prompt = getString(R.string.renew_prompt, title);
                    dialog = DialogUtil.showConfirmDialog(this, this.getText(R.string.digittrade), prompt, true, new UpgradeConfirmListener(this), null, new UpgradeCancelListener(this), null);
                }
            }
            break;
        }
    }

    /**
     * Closes the activity if it is still reachable through the weak reference.
     */
    private static class BackButtonListener implements android.view.View.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        BackButtonListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(View v)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.finish();
            }
        }
    }

    /**
     * Retry for the unparsable-body alert. It clears the activity's dialog field so onHttpResponse
     * does not dismiss an already closed dialog, then resends the info request.
     */
    private static class ErrorRetryListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        ErrorRetryListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            dialog.dismiss();

            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog = null;
                activity.requestPrivilegeInfo();
            }
        }
    }

    /**
     * Button of the server-info alert; it closes the page instead of retrying.
     */
    private static class CodeErrorListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        CodeErrorListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            dialog.dismiss();

            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog = null;
                activity.finish();
            }
        }
    }

    /**
     * Retry for the alert shown on 3004; it clears the dialog field and resends the info request.
     */
    private static class ServerErrorListener implements DialogInterface.OnClickListener
    {

        WeakReference<MusicPrivilegeMemberActivity> ref;

        ServerErrorListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            dialog.dismiss();

            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog = null;
                activity.requestPrivilegeInfo();
            }
        }
    }

    /**
     * Retry for the alert shown on 3006, with the same steps as ServerErrorListener.
     */
    private static class ServerBusyListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        ServerBusyListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            dialog.dismiss();

            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog = null;
                activity.requestPrivilegeInfo();
            }
        }
    }

    /**
     * Cancels the wait for message 26 and closes the page. It dismisses the activity's
     * pendingDialog rather than the dialog passed in, and clears waitingForLogin so a later
     * message 26 runs no checks.
     */
    private static class LoginWaitCancelListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        LoginWaitCancelListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.pendingDialog.dismiss();
                activity.pendingDialog = null;
                activity.waitingForLogin = false;
                activity.finish();
            }
        }
    }

    /**
     * Confirm button of the renew prompt shown from onClick. It passes upgradeAllowed as it stands
     * at click time, so 5027 is sent unless the flag changed while the prompt was open.
     */
    private static class UpgradeConfirmListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        UpgradeConfirmListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;

                activity.requestMemberChange(activity.upgradeAllowed);
            }
        }
    }

    /**
     * Cancel of the onClick prompt; it only dismisses, and no request is sent.
     */
    private static class UpgradeCancelListener implements android.content.DialogInterface.OnClickListener
    {

        WeakReference<MusicPrivilegeMemberActivity> ref;

        UpgradeCancelListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
        }
    }

    /**
     * Confirm of the renew prompt shown after message 26; same body as UpgradeConfirmListener.
     */
    private static class RenewConfirmListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        RenewConfirmListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;

                activity.requestMemberChange(activity.upgradeAllowed);
            }
        }
    }

    /**
     * Cancel of the prompt shown after message 26; it only dismisses.
     */
    private static class RenewCancelListener implements android.content.DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        public RenewCancelListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
        }
    }

    /**
     * Confirm of the renew prompt shown when LoginActivity returns; same body as the other confirm
     * listeners.
     */
    private static class ResultConfirmListener implements android.content.DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        ResultConfirmListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;
                activity.requestMemberChange(activity.upgradeAllowed);
            }
        }
    }

    /**
     * Cancel of the prompt shown when LoginActivity returns; it only dismisses.
     */
    private static class ResultCancelListener implements DialogInterface.OnClickListener
    {

        private WeakReference<MusicPrivilegeMemberActivity> ref;

        ResultCancelListener(MusicPrivilegeMemberActivity activity)
        {
            ref = new WeakReference<MusicPrivilegeMemberActivity>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            MusicPrivilegeMemberActivity activity = ref.get();
            if(activity != null)
            {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The size check guards against a position beyond the parsed list. A missing or blank url
        // does nothing, and any other url opens the web view with it as the url extra.
        if (rights != null && rights.size() > position) {
            String url = ((MemberInfoRightItem) rights.get(position)).url;
            if (url == null || "".equals(url.trim())) {
                return;
            }
            Intent i = new Intent(this, MobileMusicWebViewActiviy.class);
            i.putExtra("url", url);
            startActivity(i);
        }
    }
}
