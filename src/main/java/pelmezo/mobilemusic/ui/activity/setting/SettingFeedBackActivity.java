/*
 * Feedback form: the user types a message and contact details, and a send listener on the title
 * bar receives this activity. sendFeedback posts both fields as a URL-encoded form and keeps the
 * returned handle in pendingRequest. The session manager delivers replies for five codes to
 * onHttpResponse, which acts only on the reply matching that handle. On a successful 3003 reply
 * the server's info text is toasted and the screen finishes; on failure the text is toasted and
 * the form stays open.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.AppComponent;
import pelmezo.mobilemusic.MobileMusicApplication;
import pelmezo.mobilemusic.UserSession;
import pelmezo.mobilemusic.http.HttpRequest;
import pelmezo.mobilemusic.http.HttpRequestFactory;
import pelmezo.mobilemusic.http.HttpResponse2;
import pelmezo.mobilemusic.http.HttpResponseListener;
import pelmezo.mobilemusic.http.RequestSender;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.DialogUtil;
import pelmezo.mobilemusic.util.ResponseParser;
import pelmezo.mobilemusic.util.ResultChecker;
import pelmezo.mobilemusic.util.ToastUtil;
import pelmezo.mobilemusic.util.NetworkUtil;
import pelmezo.mobilemusic.view.TitleBarView;

public class SettingFeedBackActivity extends BaseActivity
  implements HttpResponseListener
{
  private TitleBarView titleBar;
  private Button sendButton;
  EditText messageInput;
  TextView textCountView;
  EditText contactInput;
  /**
   * remainingCount is initialized from maxMessageLength, which works only because maxMessageLength
   * is declared first; swapping the two declarations would start the count at 0.
   */
  int maxMessageLength = 400;
  int remainingCount = this.maxMessageLength;
  Dialog progressDialog;
  private AppComponent httpManager = null;
  RequestSender httpSender = null;
  /**
   * Handle of the last feedback request; onHttpResponse compares its request id with each incoming
   * reply.
   */
  HttpResponse2 pendingRequest = null;
  
  /**
   * Both watchers are built during field initialization, before onCreate runs, and are attached to
   * the inputs only in onCreate.
   */
  private TextWatcher messageWatcher = new FeedBackMessageWatcher(this);

  private TextWatcher contactWatcher = new FeedBackContactWatcher(this);

  // Posts the message and contact info, URL-encoded, as a form and shows a progress dialog
  void sendFeedback()
  {
    HttpRequest request = HttpRequestFactory.create(5059);
    // The caller's number goes into a header only when a user is logged in; otherwise the request
    // is sent without it.
    if (UserSession.currentUser != null)
      request.addHeader("migu-x-up-calling-line-id", UserSession.currentUser.mdn);
    request.setContentType("application/x-www-form-urlencoded");
    StringBuilder body = new StringBuilder();
    // Each value goes through Uri.encode so characters such as & or = in user text cannot split
    // the form; for example a message a b&c becomes message=a%20b%26c.
    body.append("message=" + Uri.encode(this.messageInput.getText().toString()) + "&contactinfo=" + Uri.encode(this.contactInput.getText().toString()));
    request.setBody(body.toString());
    request.setPost();
    this.pendingRequest = this.httpSender.send(request, true);
    // The progress dialog is shown after the request is handed to the sender; onHttpResponse
    // dismisses it.
    this.progressDialog = DialogUtil.showLoadingDialog(this, null, new FeedBackProgressListener(this));
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_feedback_layout);

    // The session manager is reached through getApplication here; the five codes registered below
    // are removed again in onDestroy.
    this.httpManager = ((MobileMusicApplication)getApplication()).getSessionManager();
    this.httpSender = this.httpManager.getRequestSender();
    this.httpManager.addListener(3003, this);
    this.httpManager.addListener(3005, this);
    this.httpManager.addListener(3004, this);
    this.httpManager.addListener(3006, this);
    this.httpManager.addListener(3010, this);

    this.titleBar = ((TitleBarView)findViewById(R.id.feedback_title));
    this.messageInput = ((EditText)findViewById(R.id.feedback_message_input));
    this.textCountView = ((TextView)findViewById(R.id.feedback_text_count));
    this.contactInput = ((EditText)findViewById(R.id.feedback_contact_input));
    this.titleBar.setButtons(4);
    this.sendButton = ((Button)this.titleBar.findViewById(R.id.titlebar_btn_send));
    this.sendButton.setBackgroundResource(R.drawable.titlebar_send_button_bg);
    this.titleBar.setTitle(R.string.setting_feedback_string);
    this.titleBar.setBackBtnOnClickListner(new FeedBackBackListener(this));
    this.titleBar.setSendMsgBtnClickListener(new FeedBackSendListener(this));
    this.messageInput.addTextChangedListener(this.messageWatcher);
    this.contactInput.addTextChangedListener(this.contactWatcher);
  }
  

  protected void onDestroy()
  {
    if (this.titleBar != null)
    {
      this.titleBar.release();
      this.titleBar = null;
    }
    this.httpManager.removeListener(3003, this);
    this.httpManager.removeListener(3005, this);
    this.httpManager.removeListener(3004, this);
    this.httpManager.removeListener(3006, this);
    this.httpManager.removeListener(3010, this);
    super.onDestroy();
  }

  /**
   * Only the reply whose id matches pendingRequest is handled. For code 3003 the body is parsed
   * into a ResponseParser, and ResultChecker decides success.
   */
  @Override
  public final void onHttpResponse(Message msg)
  {
    HttpResponse2 response = (HttpResponse2)msg.obj;
    if ((null == response) || (null == this.pendingRequest) || (response.getRequestId() != this.pendingRequest.getRequestId()))
      return;
    switch (msg.what)
    {
    case 3003:
      int actionId = response.getRequest().getCode();
      byte[] data = response.getBody();
      Log.v("test", data.toString());
      Log.e("A", "data=" + new String(data));
      ResponseParser rp = new ResponseParser(data);
      // Success shows the info value and finishes the screen; failure shows the same key's value
      // and keeps the form open so the user can send again.
      if (ResultChecker.isSuccess(rp))
      {
        switch (actionId)
        {
        case 5059:
            ToastUtil.makeText(this, rp.getValue("info"), Toast.LENGTH_LONG).show();
            if(progressDialog!=null&&progressDialog.isShowing())
            {
            	progressDialog.dismiss();
            }
          break;
        }

        finish();
      }
      else
      {
        ToastUtil.makeText(this, rp.getValue("info"), Toast.LENGTH_LONG).show();
        if(progressDialog!=null&&progressDialog.isShowing())
        {
        	progressDialog.dismiss();
        }
      }
      break;
    // Codes 3010, 3004 and 3006 show NetworkUtil's error dialog for that code, and 3005 has no
    // case.
    case 3010:
      NetworkUtil.showErrorDialog(this, 3010);
      break;
    case 3004:
      NetworkUtil.showErrorDialog(this, 3004);
      break;
    case 3006:
      NetworkUtil.showErrorDialog(this, 3006);
      break;
    }
    // Runs after every matching reply, so the error-dialog cases and 3005 also close the progress
    // dialog.
    if(progressDialog!=null&&progressDialog.isShowing())
    {
    	progressDialog.dismiss();
    	
    }
  }
  
}
