/*
 * Shows the cast of one program in a list, whichever of four program types the fragment was built
 * with. initialize requests the show detail with cast. dataReceived then chains the replies: a
 * show-detail reply with cast members triggers a celebrity-detail request for their person ids,
 * and the celebrity reply runs populateList on the UI thread to fill the adapter. Wiki replies
 * arrive through the same ScreenBeeHttpManager that is handed to the adapter, and are written into
 * the adapter's cast entry at its wiki index. A progress dialog opened in initialize is closed by
 * whichever callback ends the chain.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManager;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.CastBean;
import com.braranex.tvexplorer.models.CastDetailWiki;
import com.braranex.tvexplorer.models.CelebrityDetailBean;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.SearchShowsBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.VODBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.adapter.DetailCastAdapter;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.util.ArrayList;
import java.util.List;

public class DetailsCastFragment extends BaseFragment implements UICallFlow,
		HttpManagerListener, OnCommandReceivedListener {
	private static final String TAG = DetailsCastFragment.class.getSimpleName();
	ListView cast_ListView;
	TextView noDataText;
	/**
	 * Each non-default constructor sets exactly one of these four sources; initialize checks them
	 * in declaration order and uses the first non-null one.
	 */
	SearchShowsBean.Data.Programs searchShowsBean;
	WhatsOnBean.Data.Programs whatsOnBean;
	EPGBean.Data.Channels.Programs programbean;
	VODBean.Data.Groups.Categories.Items items;

	/**
	 * With this constructor all four sources stay null, so initialize skips any request and shows
	 * the no-data text right away.
	 */
	public DetailsCastFragment() {
	}

	public DetailsCastFragment(SearchShowsBean.Data.Programs searchShowBean) {
		searchShowsBean = searchShowBean;
	}

	public DetailsCastFragment(WhatsOnBean.Data.Programs whatsOnBean) {
		this.whatsOnBean = whatsOnBean;
	}

	public DetailsCastFragment(EPGBean.Data.Channels.Programs programbean) {
		this.programbean = programbean;
	}

	public DetailsCastFragment(VODBean.Data.Groups.Categories.Items items) {
		this.items = items;
	}

	HttpManager httpManager;
	CelebrityDetailBean celebrityDetailBean;
	ShowDetailBean showDetailBean;
	/**
	 * list_cast is shared state: getNameIdsFromCast and populateList both reassign it from the
	 * first show-detail entry.
	 */
	List<CelebrityDetailBean.Data> list_celebrity;
	List<CastBean> list_cast;
	CommandSender commandSender;
	ScreenBeeHttpManager manager;
	DetailCastAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.details_cast_frag_layout, null,
				false);
		// getUiControls must run before initialize, which reads cast_ListView and noDataText (for
		// example, in the branch with no program set).
		getUiControls(view);
		initialize();
		bindCallbacks();
		requestData();
		return view;
	}

	@Override
	public void getUiControls(View root) {
		cast_ListView = (ListView) root.findViewById(R.id.castlistView1);
		noDataText = (TextView) root.findViewById(R.id.cast_not_available);
	}

	@Override
	public void initialize() {
		if (httpManager == null) {
			httpManager = new HttpManager(ScreenBeeProtocols.getInstance(getActivity()), this);
		}
		// The adapter starts with no list; populateList later fills it through updateList.
		listAdapter = new DetailCastAdapter(getActivity(), null);
		manager = new ScreenBeeHttpManager(getActivity(),
				ScreenBeeProtocols.getInstance(getActivity()
						.getApplicationContext()), this);
		listAdapter.setScreenBeeHttpManager(manager);
		// Dismissed below when no program is set, otherwise later by the show-detail, celebrity,
		// wiki or error callbacks.
		AndroidUtils.showProgressDialog(this.getActivity());
		if (searchShowsBean != null) {
			manager.getShowDetailList(PreferenceUtils.getUserName(), searchShowsBean.getPrid(), searchShowsBean.getShowid(), "cast", "", "");

		} else if (whatsOnBean != null) {
			manager.getShowDetailList(PreferenceUtils.getUserName(), String.valueOf(whatsOnBean.getPrid()), whatsOnBean.getShowid(), "cast", "", "");

		} else if (programbean != null) {
			manager.getShowDetailList(PreferenceUtils.getUserName(), String.valueOf(programbean.getPrid()), programbean.getShowid(), "cast", "", "");

		} else if (items != null) {
			// Only VOD items send the operator id and access token; the other three sources send
			// empty strings for both.
			manager.getShowDetailList(PreferenceUtils.getUserName(), String.valueOf(items.getPrid()), items.getShowid(), "cast", PreferenceUtils.getOperatorID(), AndroidUtils.getAccessToken());

		} else {
			AndroidUtils.dismissSpinnerDialog();
			noDataText.setVisibility(View.VISIBLE);
		}
		// The adapter is attached in every branch, including the no-data one, so it is in place
		// before any reply arrives.
		cast_ListView.setAdapter(listAdapter);
		
	}

	@Override
	public void bindCallbacks() {
	}

	@Override
	public void requestData() {
		
	}

	/**
	 * Runs only after a celebrity-detail reply, and reads entry 0 of the show-detail list. The
	 * analytics cast count is the list size as a string: five members give "5", and an empty or
	 * null cast gives "0". For an empty cast of a movie, the no-data text switches to the movie
	 * message.
	 */
	Runnable populateList = new Runnable() {

		@Override
		public void run() {
			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null) {
				int castsize = 0;
				list_cast = showDetailBean.getData().getShowDetailList().get(0)
						.getCast();
				// Celebrity data reaches the adapter before updateList refreshes it with the cast,
				// show id and title.
				if (celebrityDetailBean != null) {
					list_celebrity = celebrityDetailBean.getData();
					listAdapter.setCelebrityData(list_celebrity);
				}
				listAdapter.updateList(list_cast, showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle());
				if (list_cast != null && list_cast.size() > 0) {
					castsize = list_cast.size();
					cast_ListView.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				} else {
					cast_ListView.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
					if (showDetailBean.getData().getShowDetailList().get(0).isIsmovie()) {
						noDataText.setText(getResources().getString(R.string.no_cast_msg_movie));
					} 
				}
				Analytics.showsCast(showDetailBean.getData().getShowDetailList().get(0).getShowid(), showDetailBean.getData().getShowDetailList().get(0).getTitle(), String.valueOf(castsize));
				
			} else {
				cast_ListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public void connectionError() {
		// Network callbacks touch views and dialogs, so the work is posted to the UI thread; the
		// spinner is closed before the error dialog opens.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(getActivity(),
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}

		});
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(
						getActivity(),
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	@Override
	public void dataReceived(Message msg) {
		// Replies that arrive while the fragment is detached (getActivity() is null) are dropped.
		if (msg == null || getActivity() == null) {
			return;
		}
		// The reply is parsed once here; each case below casts it to the bean type that its
		// request id implies.
		BeanInfo bean=DataParser.getInstance().parseBean(msg);
		switch (msg.arg1) {

		// show detail with cast list
		case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
			showDetailBean = (ShowDetailBean) bean;
			// Only a reply with code "S000" whose first entry has a non-null cast list continues
			// the chain; any other reply shows the no-data text.
			if (showDetailBean != null && showDetailBean.getResponsecode().equals("S000") && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null
					&& !showDetailBean.getData().getShowDetailList().isEmpty()
					&& showDetailBean.getData().getShowDetailList().get(0) != null
					&& showDetailBean.getData().getShowDetailList().get(0).getCast() != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// An empty cast ends the chain here without a celebrity request, so the
						// spinner is dismissed in this branch.
						if (showDetailBean.getData().getShowDetailList().get(0).getCast().size() > 0) {
							ArrayList<String> temp_list = getNameIdsFromCast();
							// The ids keep cast order: three cast members give three person ids,
							// with the first member's id first.
							if (temp_list != null) {
								manager.getCelebrityDetails(temp_list);
							}
						} else {
							AndroidUtils.dismissSpinnerDialog();
							noDataText.setVisibility(View.VISIBLE);
							if (showDetailBean.getData().getShowDetailList().get(0).isIsmovie()) {
								noDataText.setText(getResources().getString(R.string.no_cast_msg_movie));
							}
						}
					}

				});

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						noDataText.setVisibility(View.VISIBLE);
						AndroidUtils.dismissSpinnerDialog();
					}
				});

			}
			break;

		// celebrity details for the cast members
		case ScreenBeeProtocols.REQ_ID_GET_CELEBRITY_DETAIL:
			// The spinner closes even when parsing gave null; in that case populateList does not
			// run and the list stays as it was.
			AndroidUtils.dismissSpinnerDialog();
			celebrityDetailBean = (CelebrityDetailBean) bean;

			if (celebrityDetailBean != null) {
				runOnUiThread(populateList);
			}
			break;
		// wiki details for the selected cast member
		case ScreenBeeProtocols.REQ_ID_CAST_DETAIL_WIKI:
			CastDetailWiki castDetailWiki =  (CastDetailWiki) bean;
			if (castDetailWiki != null && castDetailWiki.getResponsecode().equalsIgnoreCase("S000")) {
				// The wiki text is stored on the cast entry the adapter marks with its wiki index.
				// This write happens on the calling thread, and only the refresh is posted to the
				// UI thread.
				listAdapter.getList_cast().get(listAdapter.getWiki_index()).setWiki_data(castDetailWiki.getData());

				runOnUiThread(new Runnable() {
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						listAdapter.notifyDataSetChanged();
					}
				});
			} else {

				// On a failed or unparsed wiki reply the entry's wiki data is cleared, and a toast
				// reports that no more info is available.
				listAdapter.getList_cast().get(listAdapter.getWiki_index()).setWiki_data(null);
				runOnUiThread(new Runnable() {
					public void run() {
						AndroidUtils.dismissSpinnerDialog();
						AndroidUtils.showToast(getString(R.string.no_more_info_available));
						listAdapter.notifyDataSetChanged();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds person ids in cast order from entry 0 of the show-detail list, and also reassigns
	 * list_cast. It returns null when the bean, its data, the show-detail list or the cast is
	 * missing.
	 */
	private ArrayList<String> getNameIdsFromCast() {
		ArrayList<String> list_nameIds = null;
		if (showDetailBean != null && showDetailBean.getData() != null
				&& showDetailBean.getData().getShowDetailList() != null) {

			list_cast = showDetailBean.getData().getShowDetailList().get(0)
					.getCast();

			if (list_cast != null) {
				list_nameIds = new ArrayList<String>();
				for (int i = 0; i < list_cast.size(); i++) {
					list_nameIds.add(list_cast.get(i).getPersonid());
				}
				return list_nameIds;
			}

		}
		return list_nameIds;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement CommandSender, the cast exception is swallowed and
		// commandSender stays null.
		try {
			commandSender = (CommandSender) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void receiveCommand(Command command) {

	}

	@Override
	public String getFragmentTag() {
		// The tag is the simple class name, "DetailsCastFragment".
		return TAG;
	}

}
