/*
 * Shows data-usage figures. Each time the screen comes forward, onResume reads the current and
 * total flow from the ConfigManager singleton, divides the total by 1024 times 1024 and rounds it
 * to two decimals, shows the current figure as returned, and appends MB to both. onCreate only
 * finds the views and wires the back listener.
 */
package pelmezo.mobilemusic.ui.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import pelmezo.mobilemusic.R;
import pelmezo.mobilemusic.ui.activity.BaseActivity;
import pelmezo.mobilemusic.util.ConfigManager;
import pelmezo.mobilemusic.view.TitleBarView;

/**
 * 流量监控界面
 * 
 */
public class SettingFlowControlActivity extends BaseActivity {

	private TitleBarView titleBar;
	private TextView currentFlowText;
	private TextView totalFlowText;
	private ConfigManager flowMonitor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_flow_control_layout);
		this.titleBar = ((TitleBarView) findViewById(R.id.flowcontrol_title));
		this.currentFlowText = ((TextView) findViewById(R.id.traffic_value_view));
		this.totalFlowText = ((TextView) findViewById(R.id.traffic_total_value_view));
		this.titleBar.setTitle(R.string.setting_flow_control_string);
		this.titleBar.setButtons(2);
		this.titleBar.setBackBtnOnClickListner(new FlowControlBackListener(this));
	}

	protected void onDestroy() {
		if (this.titleBar != null) {
			this.titleBar.release();
			this.titleBar = null;
		}
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

		String currentFlow;
		this.flowMonitor = ConfigManager.getInstance(this.getApplicationContext());
		SharedPreferences prefs = this.getSharedPreferences("FlowControlInfo",
				Context.MODE_PRIVATE);
		float sourceCurrentFlow = prefs.getFloat("sourceCurrentFlow", 0.0f);
		float tempCurrentFlow = flowMonitor.getCurrentFlow();

		// Example: a total of 1,234,567 divided by 1,048,576 gives about 1.1774; times 100 that
		// rounds to 118, so the label reads 1.18MB.
		float total = (float) this.flowMonitor.getTotalFlow()
				/ (float) (1024.0f * 1024.0f);
		total = Math.round(total * 100.0f) / 100.0f;
		// 显示流量统计
		totalFlowText.setText(total + "MB");
		// The current flow is not rounded and uses float's default string form.
		currentFlow = tempCurrentFlow + "MB";
		currentFlowText.setText(currentFlow);

	}
}
