/*
 * Shows a grid of programs on air now, fetched through the HTTP manager for the operator and
 * extension IDs stored in preferences. onCreateView finds the views, binds the click listener,
 * creates the manager and then sends the request. The manager answers through dataReceived or one
 * of the error callbacks, and each of these moves to the UI thread to dismiss the spinner and then
 * either fill the adapter or show a dialog. whatsOnBean is shared between dataReceived and the
 * populateGrid runnable: it is reset to null before each request and set from the parsed response.
 * Commands sent from elsewhere (login, logout, zip code or favorites changes, and a tab reclick)
 * start a fresh request.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.braranex.commands.Command;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.logger.Logger;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.WhatsOnGridAdapter;
import com.braranex.tvexplorer.ui.interfaces.OnNowHeaderListener;
import com.braranex.tvexplorer.ui.interfaces.OnNowItemClickListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.facebook.Session;

public class OnNowGridFragment extends BaseFragment implements UICallFlow,
		HttpManagerListener, AdapterView.OnItemClickListener, OnCommandReceivedListener {

	/**
	 * Resolution codes; the chosen one is sent as the last request argument in string form, "1" or
	 * "2".
	 */
	private static final int GRID_SD_RESOLUTION = 1;
	private static final int GRID_HD_RESOLUTION = 2;
	private ScreenBeeHttpManager screenBeeHttpManager;
	private static final String TAG = OnNowGridFragment.class.getSimpleName();
	private FragmentActivity activity;
	private View root;

	private RelativeLayout onNowGridRootLayout;
	private GridView gridview;

	private WhatsOnGridAdapter adapter;

	private OnNowItemClickListener onNowItemClickListener;

	private WhatsOnBean whatsOnBean;

	/**
	 * Starts as SD. setResolution only changes what the next request asks for and does not fetch
	 * again by itself.
	 */
	private int resolution = GRID_SD_RESOLUTION;
	
	private OnNowHeaderListener onNowHeaderListener;
	

	/**
	 * Posted to the UI thread only after an "S000" response. A non-empty program list goes to the
	 * adapter, and an empty list shows the no-operators dialog. A bean without programs logs its
	 * message and shows the no-data dialog for "E000". A null bean swaps the root background.
	 */
	Runnable populateGrid = new Runnable() {
		public void run() {

			AndroidUtils.dismissSpinnerDialog();

			if (whatsOnBean != null && whatsOnBean.getData() != null
					&& whatsOnBean.getData().getPrograms() != null) {

				// An empty list leaves the grid as requestData cleared it and tells the user
				// instead.
				if (whatsOnBean.getData().getPrograms().size() == 0) {
					AndroidUtils.showCustomDialog(activity, getString(R.string.No_operators_available_for_zip_code),
							getString(R.string.tv_explorer),
							false);
				} else {
					adapter.updateList(whatsOnBean.getData().getPrograms());
				}

			} else if (whatsOnBean != null) {

				Logger.log(TAG, whatsOnBean.getResponsemessage());

				if (whatsOnBean.getResponsecode() != null
						&& whatsOnBean.getResponsecode().equals("E000")) {
					AndroidUtils.showCustomDialog(activity,
							getString(R.string.no_data_found),
							getString(R.string.error),
							false);
				}

			} else {
				Logger.log(TAG, "Whats on Bean is null");
				onNowGridRootLayout.setBackgroundResource(R.drawable.main_bg);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.onnow_grid_fragment_layout, container,
				false);

		// Order matters: bindCallbacks needs the gridview that getUiControls finds, and
		// requestData needs the manager that initialize creates, although requestData also creates
		// one if it is missing.
		getUiControls(root);
		bindCallbacks();
		initialize();
		requestData();

		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity or this cast throws. onAttach runs before
		// onCreateView, so the adapter and the manager see a non-null activity.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onPause() {
		super.onPause();

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void getUiControls(View root) {

		onNowGridRootLayout = (RelativeLayout) root.findViewById(R.id.onnow_grid_root_layout);

		gridview = (GridView) root.findViewById(R.id.whats_on_grid);
		
		// The adapter survives view recreation, so a rebuilt view reuses the current list. A new
		// adapter starts with a null list.
		if (adapter == null) {
			adapter = new WhatsOnGridAdapter(activity, null);
		}
		gridview.setAdapter(adapter);

		
	}

	@Override
	public void initialize() {
		if (screenBeeHttpManager == null) {
			screenBeeHttpManager = new ScreenBeeHttpManager(
					activity.getApplicationContext(),
					ScreenBeeProtocols.getInstance(activity),
					this);

		}
	}

	@Override
	public void bindCallbacks() {
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void requestData() {
		// Without both a stored operator ID and a stored extension ID, nothing happens: no spinner
		// appears and the grid keeps its contents.
		if (!TextUtils.isEmpty(PreferenceUtils
				.getOperatorID())
				&& !TextUtils.isEmpty(PreferenceUtils
						.getExtensionID())) {
			// An empty token is sent when there is no active Facebook session.
			String access_token = "";
			if (Session.getActiveSession() != null) {
				access_token = Session.getActiveSession().getAccessToken();
			}

			AndroidUtils.showProgressDialog(activity);

			if (adapter != null) {
				// Clearing the grid and nulling the bean keeps the previous result from showing
				// while the new request is in flight.
				adapter.clear();
			}

			whatsOnBean = null;

			if (screenBeeHttpManager == null) {
				screenBeeHttpManager = new ScreenBeeHttpManager(activity.getApplicationContext(),
						ScreenBeeProtocols.getInstance(activity),
						this);
			}

			// The two calls differ only in the resolution string. Any value other than
			// GRID_HD_RESOLUTION falls to SD; for example, setResolution(5) requests "1".
			if (resolution == GRID_HD_RESOLUTION) {
				screenBeeHttpManager
						.getWhatsOnData(
								PreferenceUtils
										.getOperatorID(),
								PreferenceUtils
										.getExtensionID(),
								access_token,
								PreferenceUtils
										.getUserName(), "2", String.valueOf(GRID_HD_RESOLUTION));
			} else {
				screenBeeHttpManager
						.getWhatsOnData(
								PreferenceUtils
										.getOperatorID(),
								PreferenceUtils
										.getExtensionID(),
								access_token,
								PreferenceUtils
										.getUserName(), "2", String.valueOf(GRID_SD_RESOLUTION));
			}
		}
	}

	@Override
	public void connectionError() {
		// The spinner and the dialog are touched only inside runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer),
						false);

			}
		});

	}

	@Override
	public void networkConnectivityError() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer),
						false);
			}
		});

	}

	@Override
	public void dataReceived(Message msg) {
		Logger.log(TAG, "dataReceived for "+msg.arg1);

		if (msg != null) {
			// The parsed bean is used only for REQ_ID_WHATS_ON, and other request ids are ignored.
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {

			case ScreenBeeProtocols.REQ_ID_WHATS_ON:

				whatsOnBean = (WhatsOnBean) bean;

				// "S000" fills the grid, and "E000" with a message shows the server's own text.
				// Any other code, a null bean or a null code shows the not-reachable dialog.
				if (whatsOnBean != null && whatsOnBean.getResponsecode() != null) {
					if (whatsOnBean.getResponsecode().equals("S000")) {

						runOnUiThread(populateGrid);

					} else if (whatsOnBean.getResponsecode().equals("E000")
							&& whatsOnBean.getResponsemessage() != null) {

						// Copied to a final local so the runnable shows this response's text even
						// if a new request nulls whatsOnBean before it runs.
						final String responseMessage = whatsOnBean.getResponsemessage();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showCustomDialog(
										activity,
										responseMessage,
										getString(R.string.tv_explorer),
										false);
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AndroidUtils.dismissSpinnerDialog();
								AndroidUtils.showCustomDialog(activity,
										getString(R.string.NOT_REACHABLE),
										getString(R.string.tv_explorer),
										false);
							}
						});
					}
				} else {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AndroidUtils.dismissSpinnerDialog();
							AndroidUtils.showCustomDialog(activity,
									getString(R.string.NOT_REACHABLE),
									getString(R.string.tv_explorer),
									false);
						}
					});
				}
				break;
			default:
		
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The item is read from the adapter by position. With no listener set, clicks are dropped.
		WhatsOnBean.Data.Programs programbean = (WhatsOnBean.Data.Programs) gridview
				.getAdapter().getItem(position);
		if (onNowItemClickListener != null) {
			onNowItemClickListener.onGridItemClick(programbean);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Every show or hide resets the header to the whats-on-now text.
		updateHeaderView(getString(R.string.whats_on_now));
	}

	public OnNowItemClickListener getOnNowItemClickListener() {
		return onNowItemClickListener;
	}

	public void setOnNowItemClickListener(
			OnNowItemClickListener onNowItemClickListener) {
		this.onNowItemClickListener = onNowItemClickListener;
	}

	@Override
	public void receiveCommand(Command command) {

		// Four command types refresh unconditionally, a tab reclick refreshes only while this
		// fragment is visible, and all other types are ignored.
		if (command.getCommandType() == Command.CommandType.LoggedIntoFacebook) {
			refreshData();
		} else if (command.getCommandType() == Command.CommandType.ZipCodeModified) {
			refreshData();
		} else if (command.getCommandType() == Command.CommandType.LogoutFromFacebook) {
			refreshData();
		} else if (command.getCommandType() == Command.CommandType.FavoritesModified) {
			refreshData();
		} else if (command.getCommandType() == Command.CommandType.ReclickedLiveTVTab) {
			if (!this.isHidden()) {
				refreshData();
			}
		}

	}

	/**
	 * Same as requestData, so the same stored-ID precondition applies.
	 */
	public void refreshData() {
		requestData();
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	
	public void updateHeaderView(String header){
		if (!this.isHidden()) {
			// The header text in OnNowFragment's static view is written only while this fragment
			// is visible, but the listener below is notified in either case.
			OnNowFragment.whats_on_day.setText(header);
		}
		if(onNowHeaderListener!=null) {
			onNowHeaderListener.onUpdateHeader();
		}
	}

	public OnNowHeaderListener getOnNowHeaderListener() {
		return onNowHeaderListener;
	}

	public void setOnNowHeaderListener(OnNowHeaderListener onNowHeaderListener) {
		this.onNowHeaderListener = onNowHeaderListener;
	}
}
