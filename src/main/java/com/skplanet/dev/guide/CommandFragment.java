/*
 * Screen for trying in-app purchase commands. Spinners choose the command method and, for
 * change_product_properties, an action. The button validates the choice, builds a JSON request
 * with CommandBuilder and sends it through the IapPlugin obtained in onAttach. The outgoing
 * request, responses with content and errors are all written to the log view through mUiHandler
 * with message code 100, so callbacks can update the UI from any thread. The plugin is released in
 * onDetach.
 */
package com.skplanet.dev.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.R;
import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.pdu.Command;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.regex.Pattern;

public class CommandFragment extends Fragment implements View.OnClickListener {

	private CommandBuilder mBuilder = new CommandBuilder();
	private EditText mPid;
	private EditText mAid;
    private TextView mLog;
    private Spinner mMethod;
    private Spinner mAction;
    private LinearLayout mActionLayout;
    private Button mExecute;

	private String[] mProductIds;
	private String mMethodParam;
	private String mActionParam;
	private String mAppid;
	private IapPlugin mPlugin;

	/**
	 * Handles only message code 100, whose obj becomes the log text; other codes are ignored.
	 */
	private Handler mUiHandler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 100:
				mLog.setText((String)msg.obj);
				break;
			}
		};
	};
	
	/**
	 * 상품 상태변경체크 validation check
	 */
	private boolean checkValidation() {
		boolean check = false;

		// Commands that need no product ids pass at once; the others pass only when the product id
		// string is non-empty.
		if (mMethodParam.equalsIgnoreCase(Command.whole_auth_item.method()) 
		|| mMethodParam.equalsIgnoreCase(Command.request_product_info.method())
		|| mMethodParam.equalsIgnoreCase(Command.request_purchase_history.method())){
			check = true;
		}else {
			String pids = "YOUR_PRODUCT_ID";
			if (TextUtils.isEmpty(pids) == false) {
				check = true;
			}
		}

		if (check) {
	        String pids = "YOUR_PRODUCT_ID";
			if (TextUtils.isEmpty(pids)) {
				mProductIds = null;
			}else {
				// Splits on runs of commas, so A,,B gives A and B.
				mProductIds = Pattern.compile("[,]+").split(pids);
			}
			mAppid = "YOUR_APP_ID".toUpperCase();
		}

		return check;
	}

	/**
	 * 요청전문을 만든다
	 */
	private String makeRequest() {

		// Returns null when mMethodParam matches none of the eight commands; matching here is
		// case-sensitive, unlike in checkValidation.
		String json = null;

		if (Command.request_product_info.method().equals(mMethodParam)) {
			json = mBuilder.requestProductInfo(mAppid);
		}else if (Command.request_purchase_history.method().equals(mMethodParam)) {
			json = mBuilder.requestPurchaseHistory(mAppid, mProductIds);
		}else if (Command.change_product_properties.method().equals(mMethodParam)) {
			// Only this command uses the action chosen in the second spinner.
			json = mBuilder.changeProductProperties(mAppid, mActionParam, mProductIds);
		}else if (Command.check_purchasability.method().equals(mMethodParam)) {
			json = mBuilder.checkPurchasability(mAppid, mProductIds);
		}else if (Command.auth_item.method().equals(mMethodParam)) {
			json = mBuilder.authItem(mAppid, mProductIds);
		}else if (Command.whole_auth_item.method().equals(mMethodParam)) {
			json = mBuilder.wholeAuthItem(mAppid);
		}else if (Command.item_use.method().equals(mMethodParam)) {
			json = mBuilder.itemUse(mAppid, mProductIds);
		}else if (Command.monthly_withdraw.method().equals(mMethodParam)) {
			json = mBuilder.monthlyWithdraw(mAppid, mProductIds);
		}
		
		return json;
	}

	/**
	 * 인터페이스를 통해 dodo에 전문을 request한다
	 */
	private boolean requestCommand() {
		final String request = makeRequest();
		
		mUiHandler.obtainMessage(100, request).sendToTarget();
		
		// The returned Bundle tells whether the request was accepted; the result arrives later
		// through the callback.
		Bundle extra = mPlugin.sendCommandRequest(request, new IapPlugin.RequestCallback() {
			
			@Override
			public void onResponse(IapResponse response) {
				// Responses with no content are ignored and not logged.
				if (response != null && response.getContentLength() != 0) {
					String content = response.getContentToString();
					// Converts the JSON into a Response so the log shows both the raw and the
					// parsed forms.
					Response res = ConverterFactory.getConverter().fromJson(content);

					StringBuffer sb = new StringBuffer();
					sb.append("onResponse() \n");
					sb.append("From:" + response.getContentToString()).append("\n");
					sb.append("To:" + res.toString());
					mUiHandler.obtainMessage(100, sb.toString()).sendToTarget();
				}
			}
			
			@Override
			public void onError(String identifier, String error_code, String error_message) {
				mUiHandler.obtainMessage(100,"onError() identifier:"+identifier+" code:"+error_code+" msg:"+error_message).sendToTarget();
			}
		});
		
		// Success means the plugin returned a non-empty req.id; a null bundle or an empty id
		// counts as failure.
		if (extra != null) {
			String id = extra.getString("req.id");
			if (id != null && id.length() != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query, container, false);

		mLog = (TextView) view.findViewById(R.id.logview);
		mMethod = (Spinner)view.findViewById(R.id.spinner_method);
		mAction = (Spinner)view.findViewById(R.id.spinner_action);
		mActionLayout = (LinearLayout)view.findViewById(R.id.action_layout);
		mPid = (EditText) view.findViewById(R.id.edit_productids);
		mExecute = (Button) view.findViewById(R.id.btn_request);
		mAid = (EditText) view.findViewById(R.id.edit_appid);
		
		// Both id fields accept only letters, digits and commas.
		mPid.setFilters(new InputFilter[]{filterAlphaNum});
		mAid.setFilters(new InputFilter[]{filterAlphaNum});
		
		mExecute.setOnClickListener(this);
		mMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String value = parent.getSelectedItem().toString();

				// The action spinner is shown only for change_product_properties, compared
				// case-insensitively.
				if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("change_product_properties")){
					mActionLayout.setVisibility(View.VISIBLE);
				}else {
					mActionLayout.setVisibility(View.GONE);
				}
				
				// This value decides which request checkValidation and makeRequest build.
				mMethodParam = value;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String value = parent.getSelectedItem().toString();
				mActionParam = value;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return view;
	}

	/**
	 * Instance initializers run at construction, so this filter is set before onCreateView uses
	 * it, even though it is declared later.
	 */
	private InputFilter filterAlphaNum = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An inserted chunk with any other character is dropped whole by returning empty;
			// returning null keeps the input as typed, so pasting ab-c inserts nothing.
			Pattern ps = Pattern.compile("^[a-zA-Z0-9,]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Creates the plugin in development mode for the host activity; onDetach calls its exit.
		mPlugin = IapPlugin.getPlugin(activity, "development");
	}

	@Override
	public void onClick(View v) {
		// When validation fails, nothing is sent and no toast is shown.
		if (checkValidation()){
			if (requestCommand()) {
				Toast.makeText(getActivity(), "Request Success", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(getActivity(), "Request Failure", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onDetach() {
		super.onDetach();
		mPlugin.exit();
	}
}
