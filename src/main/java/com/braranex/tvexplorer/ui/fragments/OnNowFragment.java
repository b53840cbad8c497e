/*
 * Hosts the on-now TV listing screen: it swaps a grid child fragment and a guide child fragment
 * inside center_panel, keeps the header in step with whichever child is visible, and shows a
 * details panel for a tapped guide program. Child fragments report taps and header changes back
 * through the listener interfaces, and incoming commands are forwarded to both children. Opening
 * the panel either reuses the cached show-detail response or requests a new one, and dataReceived
 * routes replies by request id to runnables that fill the panel or update favourite state. The
 * fields programbean, channel, showDetailBean and isPannelOpened are shared by the panel,
 * favourite and command paths, so changes to one path must keep them in step.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.CommandSender;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.application.MainApplication;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.EPGBean;
import com.braranex.tvexplorer.models.EPGFilterBean;
import com.braranex.tvexplorer.models.FavoriteAddBean;
import com.braranex.tvexplorer.models.FavoriteRemoveBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.models.WhatsOnBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.HomeScreen;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.OnNowHeaderListener;
import com.braranex.tvexplorer.ui.interfaces.OnNowItemClickListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;
import com.braranex.tvexplorer.utils.AndroidUtils;
import com.braranex.tvexplorer.utils.PreferenceUtils;
import com.localytics.android.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Callbacks reach this class from the HTTP manager, the image downloader, the child fragments and
 * the command channel; most view work in them is handed to runOnUiThread.
 */
public class OnNowFragment extends BaseFragment implements UICallFlow,
		View.OnClickListener, OnCommandReceivedListener, OnNowItemClickListener,
		HttpManagerListener, ImageDownloader.ImageDownloadListener, OnNowHeaderListener {

	private static final String TAG = OnNowFragment.class.getSimpleName();

	private View root;

	private FragmentActivity activity;

	FragmentManager fragmentManager;

	private CommandSender commandSender;

	/**
	 * Static and public, so it holds the view of the most recently bound instance; getUiControls
	 * reassigns it on each view creation.
	 */
	public static TextView whats_on_day;

	ImageView dropDownArrow;

	private ImageView gridSwitch;

	public RelativeLayout epgDetailsPanel;

	private TextView episodeTitle, episodeDescription, noImageText;

	private Button goToShowDetails;

	private LinearLayout addToFavourites, gridresolutionswitch,
			guideresolutionswitch;

	private TextView originalDate, showTime_Detail, channelNameNumber,
			showTitle;

	private ScreenBeeHttpManager screenBeeHttpManager;

	private ImageView showimagedetail, hdGridSwitch, hdGuideSwitch;

	/**
	 * Last show-detail response: set in dataReceived, read by the favourite code to pick the show
	 * id, and cleared by hideEPGCellDetails so the next panel open sends a fresh request.
	 */
	private ShowDetailBean showDetailBean;

	/**
	 * True while the guide details panel should be shown; the favourite-command path and
	 * onUpdateHeader redraw the panel only when it is set.
	 */
	private boolean isPannelOpened;

	PopupWindow filterPopupWindow;

	private ListView epgFilterListView;
	private ArrayList<EPGFilterBean> epgFilterList;
	RelativeLayout epgFilterTabLayout;
	TextView selected_filter_title;
	ImageView selected_filter_icon;
	private ImageView close;
	private OnNowGuideFragment onNowGuideFragment;
	private OnNowGridFragment onNowGridFragment;
	/**
	 * Program and channel last shown in the details panel, kept so the panel can be redrawn after
	 * a favourite change or when the guide view returns.
	 */
	private EPGBean.Data.Channels.Channel channel;
	private EPGBean.Data.Channels.Programs programbean;
	private EPGFilterAdapter filterAdapter;
	/**
	 * Index into epgFilterList, so it must stay within 0 to 2; 0 is the All entry, which every
	 * reset path restores.
	 */
	private int filterPosition;

	/**
	 * Tags of child fragments added to center_panel; showFragment and hideFragment walk only this
	 * list, so a child missing from it is never shown or hidden by them.
	 */
	public ArrayList<String> fragmentTagList;

	/**
	 * Decides which child initialize shows; only onUpdateHeader changes it, from the child that is
	 * actually visible.
	 */
	private boolean isGuideView = false;
	/**
	 * Values handed to the grid child's setResolution; isGridHD picks between them.
	 */
	private static final int GRID_SD_RESOLUTION = 1, GRID_HD_RESOLUTION = 2;
	private boolean isGridHD = false;

	/**
	 * Values handed to the guide child's setResolution; isGuideHD picks between them.
	 */
	private static final int GUIDE_ALL_RESOLUTION = 1, GUIDE_HD_RESOLUTION = 2;
	private boolean isGuideHD = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, not onCreateView, so the list and the child manager outlive a
		// rebuild of only the view.
		fragmentTagList = new ArrayList<String>();
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.on_now_fragment_layout, container,
				false);

		// Views must be bound before initialize, because the child setup and the callbacks it
		// enables use the views found here.
		getUiControls(root);

		initialize();
		return root;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void getUiControls(View root) {

		gridSwitch = (ImageView) root.findViewById(R.id.gridSwitch);
		gridSwitch.setOnClickListener(this);

		epgFilterTabLayout = (RelativeLayout) root
				.findViewById(R.id.epg_filter_tab);
		epgFilterTabLayout.setOnClickListener(this);
		selected_filter_title = (TextView) root.findViewById(R.id.filter_title);
		selected_filter_icon = (ImageView) root
				.findViewById(R.id.filter_title_icon);
		dropDownArrow = (ImageView) root.findViewById(R.id.filter_arrow);
		whats_on_day = (TextView) root.findViewById(R.id.whatsonday);

		epgDetailsPanel = (RelativeLayout) root.findViewById(R.id.epgDetails);

		noImageText = (TextView) root.findViewById(R.id.noImageText);

		episodeTitle = (TextView) root.findViewById(R.id.episodeTitle);
		episodeDescription = (TextView) root
				.findViewById(R.id.episodeDescription);
		goToShowDetails = (Button) root.findViewById(R.id.goToShowDetails);
		goToShowDetails.setOnClickListener(this);
		addToFavourites = (LinearLayout) root.findViewById(R.id.addToFavourites);
		addToFavourites.setOnClickListener(this);
		originalDate = (TextView) root.findViewById(R.id.originalDate);

		showTime_Detail = (TextView) root.findViewById(R.id.showTime);
		channelNameNumber = (TextView) root.findViewById(R.id.channelNameNumber);
		showTitle = (TextView) root.findViewById(R.id.showTitle);

		close = (ImageView) root.findViewById(R.id.closePanel);
		noImageText = (TextView) root.findViewById(R.id.noImageText);
		showimagedetail = (ImageView) root.findViewById(R.id.showimagedetail);
		close = (ImageView) root.findViewById(R.id.closePanel);
		close.setOnClickListener(this);

		gridresolutionswitch = (LinearLayout) root
				.findViewById(R.id.gridresolutionswitch);
		guideresolutionswitch = (LinearLayout) root
				.findViewById(R.id.guideresolutionswitch);

		hdGridSwitch = (ImageView) root.findViewById(R.id.hdGridSwitch);
		hdGridSwitch.setOnClickListener(this);
		hdGuideSwitch = (ImageView) root.findViewById(R.id.hdGuideSwitch);
		hdGuideSwitch.setOnClickListener(this);

	}

	@Override
	public void initialize() {
		// The manager is built once and reused; activity is set in onAttach, which runs before
		// onCreateView, so it is non-null here.
		if (screenBeeHttpManager == null)
			screenBeeHttpManager = new ScreenBeeHttpManager(activity
					.getApplicationContext(), ScreenBeeProtocols
					.getInstance(activity), this);
		// After a recreate the child manager can already hold the grid and guide fragments while
		// fragmentTagList starts empty, so their tags are re-added before any show or hide.
		addRestoredFragmentTags();
		if (isGuideView) {
			showOnNowGuideFragment();
		} else {
			showOnNowGridFragment();
		}
		// Runs on every view creation, not only the first.
		doUserRegistration();
	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Closing clears the selection flag on the shown program; the host is cast to HomeScreen,
		// so this fragment must live in that activity.
		case R.id.closePanel:
			isPannelOpened = false;
			hideEPGCellDetails();
			if (programbean != null) {
				programbean.setSelected(false);
				((HomeScreen) activity).removeFansTab(true);
				((HomeScreen) activity).setSliderTabs(false, -1);
			}
			break;
		case R.id.addToFavourites:
			addOrRemoveFavourites();
			break;
		case R.id.goToShowDetails:
			goToShowDetails();
			break;
		case R.id.epg_filter_tab:
			// filterPopupWindow is built only by initEPGFilterPopupWindow when the guide child
			// becomes visible, which is also when this tab is made visible; in grid mode the tab
			// is INVISIBLE.
			filterPopupWindow.showAsDropDown(epgFilterTabLayout);
			dropDownArrow.setSelected(true);
			break;
		case R.id.gridSwitch:
			// Only the child is swapped here; isGuideView itself changes later, in onUpdateHeader.
			if (isGuideView) {
				showOnNowGridFragment();
			} else {
				showOnNowGuideFragment();
			}
			break;
		case R.id.hdGridSwitch:

			// Flips the grid HD flag, then applies it.
			if (isGridHD == true)
				isGridHD = false;
			else
				isGridHD = true;

			toggleGridResolution(isGridHD);
			break;
		case R.id.hdGuideSwitch:

			if (isGuideHD == true)
				isGuideHD = false;
			else
				isGuideHD = true;

			toggleGuideResolution(isGuideHD);
			break;
		}
	}

	/**
	 * Sets the icon and resolution on the grid child, logs the choice, then reloads the grid with
	 * refreshData; the guide version below calls filterEPG instead.
	 */
	private void toggleGridResolution(boolean bool) {
		if (bool) {
			hdGridSwitch.setImageResource(R.drawable.grid_hd);
			onNowGridFragment.setResolution(GRID_HD_RESOLUTION);
			Analytics.epgRecomendationClick("hd");
		} else {
			hdGridSwitch.setImageResource(R.drawable.grid_sd);
			onNowGridFragment.setResolution(GRID_SD_RESOLUTION);
			Analytics.epgRecomendationClick("sd");
		}
		if (onNowGridFragment != null) {
			onNowGridFragment.refreshData();
		}

	}

	private void toggleGuideResolution(boolean bool) {
		if (bool) {
			hdGuideSwitch.setImageResource(R.drawable.guide_hd);
			onNowGuideFragment.setResolution(GUIDE_HD_RESOLUTION);
			Analytics.epgFilterClick("hd");
		} else {
			hdGuideSwitch.setImageResource(R.drawable.guide_all);
			onNowGuideFragment.setResolution(GUIDE_ALL_RESOLUTION);
			Analytics.epgFilterClick("all");
		}
		if (onNowGuideFragment != null) {
			onNowGuideFragment.filterEPG();
		}

	}

	/**
	 * The contains check keeps tags unique, so calling this on every initialize adds nothing
	 * twice.
	 */
	private void addRestoredFragmentTags() {
		String[] tags = { "OnNowGridFragment", "OnNowGuideFragment" };
		for (String tag : tags) {
			if (!fragmentTagList.contains(tag)
					&& fragmentManager.findFragmentByTag(tag) != null)
				fragmentTagList.add(tag);
		}
	}

	/**
	 * Reuses the grid child when the child manager already has it, setting both listeners again on
	 * the found instance; otherwise adds a new child, which is visible on add, and hides every
	 * other listed child.
	 */
	private void showOnNowGridFragment() {

		onNowGridFragment = (OnNowGridFragment) fragmentManager
				.findFragmentByTag("OnNowGridFragment");
		if (onNowGridFragment == null) {

			onNowGridFragment = new OnNowGridFragment();
			onNowGridFragment.setOnNowItemClickListener(this);
			onNowGridFragment.setOnNowHeaderListener(this);
			fragmentManager.beginTransaction()
					.add(R.id.center_panel, onNowGridFragment,
							"OnNowGridFragment").commitAllowingStateLoss();
			// Registered so later showFragment and hideFragment calls can reach it.
			fragmentTagList.add("OnNowGridFragment");
			hideFragment(onNowGridFragment, "OnNowGridFragment");

		} else {
			onNowGridFragment.setOnNowItemClickListener(this);
			onNowGridFragment.setOnNowHeaderListener(this);
			showFragment(onNowGridFragment, "OnNowGridFragment");
		}
	}

	/**
	 * Same pattern as showOnNowGridFragment, for the guide child.
	 */
	private void showOnNowGuideFragment() {

		onNowGuideFragment = (OnNowGuideFragment) fragmentManager
				.findFragmentByTag("OnNowGuideFragment");
		if (onNowGuideFragment == null) {
			onNowGuideFragment = new OnNowGuideFragment();
			onNowGuideFragment.setOnNowItemClickListener(this);
			onNowGuideFragment.setOnNowHeaderListener(this);
			fragmentManager.beginTransaction()
					.add(R.id.center_panel, onNowGuideFragment,
							"OnNowGuideFragment").commitAllowingStateLoss();
			fragmentTagList.add("OnNowGuideFragment");
			hideFragment(onNowGuideFragment, "OnNowGuideFragment");
		} else {
			onNowGuideFragment.setOnNowItemClickListener(this);
			onNowGuideFragment.setOnNowHeaderListener(this);
			showFragment(onNowGuideFragment, "OnNowGuideFragment");
		}
	}

	/**
	 * Does nothing unless a guide program is stored. The detail fragment goes into realtabcontent
	 * through this fragment's own manager, not the child manager, and onto the back stack so Back
	 * removes it.
	 */
	private void goToShowDetails() {

		if (programbean != null) {
			if (activity != null)
				AndroidUtils.showProgressDialog(activity);
			ShowDetailBaseFragment fragment = new ShowDetailBaseFragment(
					programbean, "whatson/epg");
			Bundle fragBundle = new Bundle();
			fragBundle.putString("Fragment", "Whats On");
			fragment.setArguments(fragBundle);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.realtabcontent, fragment, "ShowDetailBaseFragment");
			ft.addToBackStack(null);
			ft.commit();

			// Only the first genre is logged here, while onGridItemClick joins them all.
			String genString = null;
			if (programbean.getGenre() != null
					&& programbean.getGenre().size() > 0) {

				genString = programbean.getGenre().get(0);

			}

			// Logging needs a cached response whose first program has a show id, title and friends
			// list, plus a friends list on programbean; the logged values themselves come from
			// programbean.
			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getPrograms() != null
					&& showDetailBean.getData().getPrograms().size() > 0
					&& showDetailBean.getData().getPrograms().get(0)
							.getShowid() != null
					&& showDetailBean.getData().getPrograms().get(0).getTitle() != null
					&& showDetailBean.getData().getPrograms().get(0)
							.getFriendslikelist() != null
					&& programbean.getFriendslikelist() != null) {

				Analytics.showsView(programbean.getShowid(),
						programbean.getTitle(), genString,
						String.valueOf(programbean.isIsfavourite()),
						String.valueOf(programbean.getFriendslikelist().size()),
						"epg quick view");
			}
		}
	}

	/**
	 * Walks every registered tag: the matching child is shown and each other one hidden, each in
	 * its own commitAllowingStateLoss transaction. Example: list [grid, guide] with tag guide
	 * hides grid and shows guide.
	 */
	public void showFragment(Fragment fragment, String tag) {
		for (int i = 0; i < fragmentTagList.size(); i++) {
			if (fragmentTagList.get(i).equals(tag)) {
				fragmentManager.beginTransaction().show(fragment)
						.commitAllowingStateLoss();
			} else {
				Fragment frag = fragmentManager
						.findFragmentByTag(fragmentTagList.get(i));
				fragmentManager.beginTransaction().hide(frag)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Hides every registered child except the one with this tag, which keeps its current
	 * visibility; for a child just added that means it stays shown.
	 */
	public void hideFragment(Fragment fragment, String tag) {
		for (int i = 0; i < fragmentTagList.size(); i++) {
			if (!fragmentTagList.get(i).equals(tag)) {
				Fragment frag = fragmentManager
						.findFragmentByTag(fragmentTagList.get(i));
				fragmentManager.beginTransaction().hide(frag)
						.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void receiveCommand(final Command command) {

		// All handling is posted through runOnUiThread because it touches views and child
		// fragments.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A zip-code change, LogoutFromFacebook or elapsed time closes the panel and
				// resets the filter to its first entry; the list-view check skips the reset until
				// the popup has been built.
				if (command.getCommandType() == Command.CommandType.ZipCodeModified
						|| command.getCommandType() == Command.CommandType.LogoutFromFacebook
						|| command.getCommandType() == Command.CommandType.TimeElapsed) {
					hideEPGCellDetails();
					if (epgFilterListView != null && filterAdapter != null) {
						filterPosition = 0;
						resetfilter(filterPosition);
						EPGFilterBean temp = (EPGFilterBean) epgFilterListView
								.getItemAtPosition(filterPosition);
						if (temp != null) {
							selected_filter_title.setText(temp
									.getTitle());
							selected_filter_icon.setImageResource(temp
									.getSelectedDrawable());
						}
					}
				} else if (command.getCommandType() == Command.CommandType.FavoritesModified) {
					// The bundle carries the keys isFavorite and showId; the stored program's flag
					// changes only when showId is non-empty and matches its show id ignoring case.
					Bundle bundle = command.getBundle();
					if (bundle != null) {
						final boolean isFavorite = bundle.getBoolean("isFavorite");
						final String showId = bundle.getString("showId");

						if (!TextUtils.isEmpty(showId) && programbean != null&&
								programbean.getShowid() != null&& 
								programbean.getShowid().equalsIgnoreCase(showId))
							programbean.setIsfavourite(isFavorite);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Any exception here is printed, and the panel is not redrawn.
								try {
									if (showDetailBean != null
											&& showDetailBean.getData() != null
											&& showDetailBean.getData().getPrograms() != null
											&& showDetailBean.getData().getPrograms().size() > 0
											&& showDetailBean.getData().getPrograms().get(0) != null
											&& showDetailBean.getData().getPrograms().get(0).getShowid() != null
											&& showId != null && showDetailBean.getData().getPrograms().get(0).getShowid().equalsIgnoreCase(showId))
										showDetailBean.getData().getPrograms().get(0).setIsfavourite(isFavorite);

									// The redraw reads programbean.isIsfavourite for the favourite
									// button, so the flag set above shows at once.
									if (isPannelOpened)
										showEPGCellDeatils(programbean, channel);

								} catch (Exception e) {

									e.printStackTrace();
								}

							}
						});
					}
				}

				// Every command, including those handled above, is forwarded to both children,
				// looked up by tag so restored instances are reached too.
				OnNowGridFragment onNowGridFragment = (OnNowGridFragment) fragmentManager
						.findFragmentByTag("OnNowGridFragment");
				if (onNowGridFragment != null)
					onNowGridFragment.receiveCommand(command);

				OnNowGuideFragment onNowGuideFragment = (OnNowGuideFragment) fragmentManager
						.findFragmentByTag("OnNowGuideFragment");
				if (onNowGuideFragment != null)
					onNowGuideFragment.receiveCommand(command);
			}
		});

	}

	/**
	 * The popup is built only once, keyed on epgFilterList being null; later calls just copy the
	 * current filter's title and icon to the tab.
	 */
	private void initEPGFilterPopupWindow() {
		if (epgFilterList == null) {
			filterPopupWindow = new PopupWindow(activity);
			filterPopupWindow.setFocusable(true);
			// Width is a fraction of the device width in thousandths: a resource value of 400 on a
			// 1080-pixel screen gives 432.
			filterPopupWindow
					.setWidth((int) (AndroidUtils.deviceWidth * ((float) getResources()
							.getInteger(R.integer.epg_filter_dropdown_width) / 1000f)));
			filterPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.epg_filter_view, null);
			epgFilterListView = (ListView) view.findViewById(R.id.epg_filter_list);
			filterPopupWindow.setContentView(view);
			filterPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.whats_on_active));
			// The order of these three entries fixes what each filterPosition value means and the
			// index sent to sortEPG.
			epgFilterList = new ArrayList<EPGFilterBean>();

			epgFilterList
					.add(new EPGFilterBean("All", R.drawable.all_shows_normal,
							R.drawable.all_shows_active, false));
			epgFilterList.add(new EPGFilterBean("My Favorites",
					R.drawable.my_fav_normal, R.drawable.my_fav_active, false));
			epgFilterList.add(new EPGFilterBean("Friends",
					R.drawable.friends_icon_normal,
					R.drawable.user_icon_active, false));

			// filterPosition may already be non-zero here, so the initial selection mark follows
			// it.
			epgFilterList.get(filterPosition).setSelected(true);
			filterAdapter = new EPGFilterAdapter(epgFilterList);
			epgFilterListView.setAdapter(filterAdapter);
			epgFilterListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View convertView, int position, long id) {

							// The position is stored and marked before sortEPG, whose cancel path
							// can set it back to 0.
							if (filterPopupWindow.isShowing())
								filterPopupWindow.dismiss();
							filterPosition = position;
							resetfilter(position);
							dropDownArrow.setSelected(false);
							EPGFilterBean temp = (EPGFilterBean) parent
									.getItemAtPosition(position);
							selected_filter_title.setText(temp.getTitle());
							selected_filter_icon.setImageResource(temp
									.getSelectedDrawable());
							sortEPG(filterPosition);
						}
					});
			// Resets the arrow however the popup closes, by a pick or otherwise.
			filterPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							dropDownArrow.setSelected(false);
						}
					});
		} else {
			selected_filter_title.setText(epgFilterList.get(filterPosition)
					.getTitle());
			selected_filter_icon.setImageResource(epgFilterList.get(
					filterPosition).getSelectedDrawable());
		}
	}

	/**
	 * Marks only the entry at select, then gives the list back to the adapter to redraw;
	 * filterAdapter is created with the list, so it is non-null whenever the list is.
	 */
	private void resetfilter(int select) {
		if (epgFilterList != null && epgFilterList.size() > 0) {
			for (int i = 0; i < epgFilterList.size(); i++) {
				if (select == i)
					epgFilterList.get(i).setSelected(true);
				else
					epgFilterList.get(i).setSelected(false);
			}
			filterAdapter.updateFilter(epgFilterList);
		}
	}

	/**
	 * With an access token the filter index goes straight to the guide child. Without one a
	 * DetailsShareFragment dialog is shown: OK calls sortEPG again, which rechecks the token, and
	 * cancel falls back to filter 0 and redraws the tab.
	 */
	private void sortEPG(final int filter) {
		if (!TextUtils.isEmpty(AndroidUtils.getAccessToken())) {

			OnNowGuideFragment onNowGuideFragment = (OnNowGuideFragment) fragmentManager
					.findFragmentByTag("OnNowGuideFragment");
			if (onNowGuideFragment != null)
				onNowGuideFragment.sortEPG(filter);

		} else {
			DetailsShareFragment fragment = new DetailsShareFragment("");
			fragment.setDialogListener(new DialogCallBackListener() {

				@Override
				public void dialogOk() {
					sortEPG(filter);
				}

				@Override
				public void dialogCancel() {
					filterPosition = 0;

					// This reads the field, not the tag lookup in the other branch, which is out
					// of scope here.
					if (onNowGuideFragment != null)
						onNowGuideFragment.sortEPG(filterPosition);

					if (epgFilterListView != null && filterAdapter != null) {
						resetfilter(filterPosition);
						EPGFilterBean temp = (EPGFilterBean) epgFilterListView
								.getItemAtPosition(filterPosition);
						if (temp != null) {
							selected_filter_title.setText(temp.getTitle());
							selected_filter_icon.setImageResource(temp
									.getSelectedDrawable());
						}
					}
				}
			});
			fragment.show(getFragmentManager(), "DetailsShareFragment");
		}
	}

	/**
	 * Rows come from filterlist; updateFilter swaps the list and calls notifyDataSetChanged to
	 * redraw.
	 */
	private class EPGFilterAdapter extends BaseAdapter {

		ArrayList<EPGFilterBean> filterlist;

		public EPGFilterAdapter(ArrayList<EPGFilterBean> filterlist) {
			this.filterlist = filterlist;
		}

		@Override
		public int getCount() {
			return filterlist.size();
		}

		public void updateFilter(ArrayList<EPGFilterBean> filters) {
			this.filterlist = filters;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return filterlist.get(position);
		}

		/**
		 * Every row reports id 0; the click handler works from the position instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call, sized to full width and the height from dimens.
			View view = LayoutInflater.from(activity).inflate(
					R.layout.epg_filter_list_item, null);
			view.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							R.dimen.epg_filter_list_item_height)));
			TextView title = (TextView) view.findViewById(R.id.title);
			ImageView icon = (ImageView) view.findViewById(R.id.title_icon);
			title.setText(filterlist.get(position)
					.getTitle());
			icon.setImageResource(filterlist.get(position).getNormalDrawable());
			// The selected row gets white text and its selected icon; other rows keep the default
			// text colour and normal icon.
			if (filterlist.get(position)
					.isSelected()) {
				title.setTextColor(getResources().getColor(R.color.white));
				icon.setImageResource(filterlist.get(position)
						.getSelectedDrawable());
			}
			return view;
		}

	}

	@Override
	public void onGridItemClick(WhatsOnBean.Data.Programs programbean) {
		ShowDetailBaseFragment fragment = new ShowDetailBaseFragment(
				programbean, "whatson");
		Bundle fragBundle = new Bundle();
		fragBundle.putString("Fragment", "Whats On");
		fragBundle.putString("OLD_URL", programbean.getThumbnail());
		MainApplication.current_showid = programbean.getShowid();
		MainApplication.current_prid = String.valueOf(programbean.getPrid());
		fragment.setArguments(fragBundle);
		if (!programbean.isEnableDetail()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
					R.anim.slide_in_left, R.anim.slide_out_right);
			ft.add(R.id.realtabcontent, fragment, "ShowDetailBaseFragment");
			ft.addToBackStack(null);
			ft.commit();
			AndroidUtils.showProgressDialog(activity);
		} else {
			AndroidUtils.displayCommonDialog(activity, null,
					"https://" + programbean.getDetailurl());

		}
		// Genres are joined with comma and space, none after the last: [Drama, Comedy] gives
		// Drama, Comedy.
		String genString = "";
		if (programbean.getGenre() != null && programbean.getGenre().size() > 0) {
			for (int i = 0; i < programbean.getGenre().size(); i++) {
				if (i == programbean.getGenre().size() - 1)
					genString = genString + programbean.getGenre().get(i);
				else
					genString = genString + programbean.getGenre().get(i) + ", ";
			}

		}
		if (programbean.getShowid() != null && programbean.getTitle() != null
				&& programbean.getIsfavourite() != null
				&& programbean.getFriendslikelist() != null)
			Analytics.showsView(programbean.getShowid(),
					programbean.getTitle(), genString,
					programbean.getIsfavourite(),
					String.valueOf(programbean.getFriendslikelist().size()),
					"epg grid");
		// getType must be non-null, since equals is called on it; a website tile also logs a
		// custom-tile event.
		if (programbean.getType().equals("website")) {
			Analytics.epgClickCustomTile("grid",
					String.valueOf(programbean.getPrid()),
					programbean.getTitle(), "URL");
		}
	}

	@Override
	public void onGuideItemClick(EPGBean.Data.Channels.Programs programbean,
			EPGBean.Data.Channels.Channel channel) {
		// showEPGCellDeatils clears this flag again when the program or channel is null.
		isPannelOpened = true;
		showEPGCellDeatils(programbean, channel);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Both error callbacks dismiss the spinner before showing a dialog with the error text and app
	 * title.
	 */
	@Override
	public void connectionError() {
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.NOT_REACHABLE),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			public void run() {
				AndroidUtils.dismissSpinnerDialog();
				AndroidUtils.showCustomDialog(activity,
						getString(R.string.network_error),
						getString(R.string.tv_explorer), false);
			}
		});
	}

	/**
	 * A null message, or one that does not parse, only stops the loading bar. Otherwise msg.arg1
	 * picks the handler: the parsed bean is stored in a field first and then a runnable reads it;
	 * ids other than these three are ignored.
	 */
	@Override
	public void dataReceived(final Message msg) {

		if (msg != null) {
			BeanInfo bean = DataParser.getInstance().parseBean(msg);
			if (bean == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AndroidUtils.stopLoadingBar();
					}
				});
			} else {
				// Request ids: 6 = EPG show details, 18 = add favorite, 21 = remove favorite
				switch (msg.arg1) {
				case ScreenBeeProtocols.REQ_ID_GET_SHOW_DETAILS:
					showDetailBean = (ShowDetailBean) bean;
					// The panel is filled only when the response code is S000, but any reply is
					// still kept in showDetailBean.
					if (showDetailBean != null
							&& showDetailBean.getResponsecode() != null
							&& showDetailBean.getResponsecode().equalsIgnoreCase(
									"S000")) {
						runOnUiThread(populateEpisdoeDetails);
					}

					break;

				case ScreenBeeProtocols.REQ_ID_FAVORITE_ADD:
					favoriteAddBean = (FavoriteAddBean) bean;
					runOnUiThread(addFavorite);
					break;

				case ScreenBeeProtocols.REQ_ID_FAVORITE_REMOVE:
					favoriteRemoveBean = (FavoriteRemoveBean) bean;
					runOnUiThread(removeFavorite);
					break;
				}
			}
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AndroidUtils.stopLoadingBar();
				}
			});
		}
	}

	/**
	 * Fills the panel from the first detail entry, hiding the title or description view when its
	 * text is empty, and starts the thumbnail download into showimagedetail with imageDownloaded
	 * as the listener.
	 */
	Runnable populateEpisdoeDetails = new Runnable() {

		@Override
		public void run() {

			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null
					&& showDetailBean.getData().getShowDetailList().size() > 0) {

				if (!TextUtils.isEmpty(showDetailBean.getData()
						.getShowDetailList().get(0).getEpisodetitle())) {
					episodeTitle.setVisibility(View.VISIBLE);
					episodeTitle.setText(showDetailBean.getData()
							.getShowDetailList().get(0).getEpisodetitle());
				} else
					episodeTitle.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(showDetailBean.getData()
						.getShowDetailList().get(0).getDesc())) {
					episodeDescription.setVisibility(View.VISIBLE);
					episodeDescription.setText(showDetailBean.getData()
							.getShowDetailList().get(0).getDesc());
				} else
					episodeDescription.setVisibility(View.GONE);
				showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String baseUrl = showDetailBean.getData().getShowDetailList()
						.get(0).getThumbnailurl();
				if (!TextUtils.isEmpty(baseUrl))
					new ImageDownloader(activity).downloadImage(baseUrl,
							showimagedetail, OnNowFragment.this);
			}
		}
	};

	/**
	 * Blanks the panel text and shows the default image while a new detail request is pending.
	 */
	Runnable clearShowDetails = new Runnable() {

		@Override
		public void run() {

			episodeTitle.setText("");
			episodeDescription.setText("");
			showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			showimagedetail.setImageResource(R.drawable.detail_default);
		}
	};

	private void showEPGCellDeatils(
			final EPGBean.Data.Channels.Programs programbean,
			EPGBean.Data.Channels.Channel channel) {

		// A missing program or channel marks the panel closed but leaves its visibility as it was.
		if (programbean == null || channel == null) {
			isPannelOpened = false;
		} else {
			// Stored so favourite changes and header updates can redraw this same program.
			this.programbean = programbean;
			this.channel = channel;
			epgDetailsPanel.setVisibility(View.VISIBLE);
			isPannelOpened = true;
			noImageText.setVisibility(View.GONE);
			// Duration is treated as minutes: 90 gives 1HR 30MIN, 120 gives 2HR with no minutes,
			// and 60 stays 60MIN because only values above 60 are split.
			int duration = Integer.valueOf(programbean.getDuration());
			String timeStr;
			if (duration > 60) {
				timeStr = String.valueOf(duration / 60) + "HR ";
				if (duration % 60 > 0)
					timeStr += String.valueOf(duration % 60) + "MIN";
			} else
				timeStr = String.valueOf(duration) + "MIN";
			// The same string fills both the time line and the Original Airdate line.
			String foramattedAirDate = getFormattedAirDate(programbean
					.getAiringtime()) + ", " + timeStr;
			showTitle.setText(programbean.getTitle());
			channelNameNumber.setText(channel.getNumber() + " "
					+ channel.getName());
			showTime_Detail.setText(foramattedAirDate);
			originalDate.setText("Original Airdate: " + foramattedAirDate);
			// The button label and icon follow the program's own favourite flag, so it must be
			// updated before any redraw.
			if (programbean.isIsfavourite()) {
				((TextView) addToFavourites.findViewById(R.id.addToFavourites_text))
						.setText(R.string.remove_from_favorites);
				((ImageView) addToFavourites
						.findViewById(R.id.addToFavourites_image))
						.setImageResource(R.drawable.fav_orange);
			} else {
				((TextView) addToFavourites.findViewById(R.id.addToFavourites_text))
						.setText(R.string.add_to_favorites);
				((ImageView) addToFavourites
						.findViewById(R.id.addToFavourites_image))
						.setImageResource(R.drawable.fav_small_icon_normal);
			}
			showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The cached detail response is reused only when its first detail entry has the same
			// showid as the tapped program and its first program has the same prid. Otherwise
			// the old text is cleared and a fresh request
			// is sent, and its reply fills the panel through dataReceived case 6 and
			// populateEpisdoeDetails. programbean.getShowid() must be non-null here, because
			// equals is called on it.
			if (showDetailBean != null && showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null
					&& showDetailBean.getData().getShowDetailList().size() > 0
					&& programbean.getShowid().equals(
							showDetailBean.getData().getShowDetailList()
									.get(0).getShowid())
					&& showDetailBean.getData().getPrograms() != null
					&& showDetailBean.getData().getPrograms().size() > 0
					&& String.valueOf(programbean.getPrid()).equals(
							String.valueOf(showDetailBean.getData()
									.getPrograms().get(0).getPrid()))
					) {

				if (!TextUtils.isEmpty(showDetailBean.getData()
						.getShowDetailList().get(0).getEpisodetitle())) {
					episodeTitle.setVisibility(View.VISIBLE);
					episodeTitle.setText(showDetailBean.getData()
							.getShowDetailList().get(0).getEpisodetitle());
				} else
					episodeTitle.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(showDetailBean.getData()
						.getShowDetailList().get(0).getDesc())) {
					episodeDescription.setVisibility(View.VISIBLE);
					episodeDescription.setText(showDetailBean.getData()
							.getShowDetailList().get(0).getDesc());
				} else
					episodeDescription.setVisibility(View.GONE);
				String baseUrl = showDetailBean.getData().getShowDetailList()
						.get(0).getThumbnailurl();
				// No target view is passed here; this fragment is the listener, and
				// imageDownloaded puts any bitmap it receives on showimagedetail.
				if (!TextUtils.isEmpty(baseUrl))
					new ImageDownloader(activity)
							.downloadImage(baseUrl, null, OnNowFragment.this);
			} else {
				runOnUiThread(clearShowDetails);
				// The manager is created here if still null; the reply comes back through
				// dataReceived.
				if (screenBeeHttpManager == null)
					screenBeeHttpManager = new ScreenBeeHttpManager(activity
							.getApplicationContext(), ScreenBeeProtocols
							.getInstance(activity), this);
				if (programbean != null)
					screenBeeHttpManager.getEPGShowDetailList(PreferenceUtils
							.getUserName(),
							String.valueOf(programbean.getPrid()),
							programbean.getShowid(), "programs",
							PreferenceUtils.getOperatorID(),
							AndroidUtils.getAccessToken(), false);
			}

		}
	}

	/**
	 * Dropping showDetailBean makes the next panel open request details again; the guide child's
	 * removeSelector is called too. isPannelOpened is left as it is.
	 */
	private void hideEPGCellDetails() {
		epgDetailsPanel.setVisibility(View.GONE);
		showDetailBean = null;
		if (onNowGuideFragment != null)
			onNowGuideFragment.removeSelector();
	}

	/**
	 * Airing time is in seconds and the guide start time already in milliseconds; both get the
	 * guide offset, in minutes, added, and all formatting is in UTC so the offset is the only
	 * shift. Example: time 3600 with offset 330 gives 3,600,000 + 19,800,000 ms.
	 * onNowGuideFragment must be set.
	 */
	public String getFormattedAirDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, h:mm aa");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date airingDate = new Date(time * 1000
				+ (onNowGuideFragment.getTimeoffset() * 60 * 1000));

		Date today = new Date(onNowGuideFragment.getEPGStartTime()
				+ (onNowGuideFragment.getTimeoffset() * 60 * 1000));

		Calendar airingCalendar = GregorianCalendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		airingCalendar.setTime(airingDate);

		Calendar todayCalendar = GregorianCalendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		todayCalendar.setTime(today);

		int day = airingCalendar.get(Calendar.DAY_OF_MONTH);
		int today_day = todayCalendar.get(Calendar.DAY_OF_MONTH);

		// When the day of month matches the guide start date, only the clock time is shown with a
		// Today prefix, such as Today, 7:30 PM; otherwise the full date and time.
		if (day == today_day) {
			sdf = new SimpleDateFormat("h:mm aa");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return "Today, " + sdf.format(airingDate);
		} else
			return sdf.format(airingDate);

	}

	/**
	 * Success needs both the S000 code and the exact message success. The button switches to
	 * remove, then the cached first program, the stored program and the guide child's map are all
	 * marked favourite so later redraws agree.
	 */
	Runnable addFavorite = new Runnable() {

		@Override
		public void run() {
			if (favoriteAddBean != null
					&& favoriteAddBean.getResponsecode() != null
					&& favoriteAddBean.getResponsecode().equals("S000")
					&& favoriteAddBean.getResponsemessage() != null
					&& favoriteAddBean.getResponsemessage().equals("success")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((TextView) addToFavourites
								.findViewById(R.id.addToFavourites_text))
								.setText(R.string.remove_from_favorites);
						((ImageView) addToFavourites
								.findViewById(R.id.addToFavourites_image))
								.setImageResource(R.drawable.fav_orange);
						if (showDetailBean != null
								&& showDetailBean.getData() != null
								&& showDetailBean.getData().getPrograms() != null
								&& showDetailBean.getData().getPrograms()
										.size() > 0) {

							showDetailBean.getData().getPrograms().get(0)
									.setIsfavourite(true);
							if (programbean != null)
								programbean.setIsfavourite(true);
							// Any exception here, including with no guide child set, is ignored,
							// so the map update is skipped silently.
							try {
								onNowGuideFragment.updateProgramsMap(
										showDetailBean.getData().getPrograms()
												.get(0).getPrid(),
										showDetailBean.getData().getPrograms()
												.get(0).getShowid(), true);
							} catch (Exception e) {
							}
						}
						// The analytics event is logged only when the cached first program has a
						// show id, title and friends list.
						if (showDetailBean != null
								&& showDetailBean.getData() != null
								&& showDetailBean.getData().getPrograms() != null
								&& showDetailBean.getData().getPrograms()
										.size() > 0
								&& showDetailBean.getData().getPrograms().get(0)
								.getShowid() != null
								&& showDetailBean.getData().getPrograms()
										.get(0).getTitle() != null
								&& showDetailBean.getData().getPrograms()
										.get(0).getFriendslikelist() != null) {
							Analytics
									.favoriteSet(
											showDetailBean.getData().getPrograms()
													.get(0).getShowid(),
											showDetailBean.getData().getPrograms()
													.get(0).getTitle(),
											"epg-quickview",
											String.valueOf(showDetailBean.getData()
													.getPrograms().get(0)
													.getFriendslikelist().size()));
						}
					}
				});

			} else {
				// On any failed reply only the loading bar is stopped; the button and flags keep
				// their old state.
				runOnUiThread(new Runnable() {
					public void run() {
						AndroidUtils.stopLoadingBar();
					}
				});

			}
		}
	};

	/**
	 * Same steps as addFavorite with the message compared ignoring case; on success the loading
	 * bar stops and every copy of the flag is cleared.
	 */
	Runnable removeFavorite = new Runnable() {

		@Override
		public void run() {
			if (favoriteRemoveBean != null
					&& favoriteRemoveBean.getResponsecode() != null
					&& favoriteRemoveBean.getResponsecode().equals("S000")
					&& favoriteRemoveBean.getResponsemessage() != null
					&& favoriteRemoveBean.getResponsemessage().equalsIgnoreCase(
							"success")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AndroidUtils.stopLoadingBar();
						((TextView) addToFavourites
								.findViewById(R.id.addToFavourites_text))
								.setText(R.string.add_to_favorites);
						((ImageView) addToFavourites
								.findViewById(R.id.addToFavourites_image))
								.setImageResource(R.drawable.fav_small_icon_normal);

						if (showDetailBean != null
								&& showDetailBean.getData() != null
								&& showDetailBean.getData().getPrograms() != null
								&& showDetailBean.getData().getPrograms()
										.size() > 0) {
							showDetailBean.getData().getPrograms().get(0)
									.setIsfavourite(false);
							if (programbean != null)
								programbean.setIsfavourite(false);
							try {
								onNowGuideFragment.updateProgramsMap(
										showDetailBean.getData().getPrograms()
												.get(0).getPrid(),
										showDetailBean.getData().getPrograms()
												.get(0).getShowid(), false);
							} catch (Exception e) {
							}
						}

						if (programbean != null)
							programbean.setIsfavourite(false);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						AndroidUtils.stopLoadingBar();
					}
				});
			}
		}
	};

	/**
	 * Both reply beans are set in dataReceived just before the matching runnable is posted, and
	 * that runnable reads them.
	 */
	private FavoriteAddBean favoriteAddBean;

	private FavoriteRemoveBean favoriteRemoveBean;

	/**
	 * A null bitmap shows the default image and the no-image text.
	 */
	@Override
	public void imageDownloaded(Bitmap bitmap) {
		if (bitmap == null) {
			showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			showimagedetail.setImageResource(R.drawable.detail_default);
			noImageText.setVisibility(View.VISIBLE);
		} else {
			noImageText.setVisibility(View.GONE);
			// Portrait images keep their aspect ratio; others are stretched to fill. Example: 300
			// by 400 uses FIT_CENTER, 400 by 300 uses FIT_XY.
			if (bitmap.getWidth() < bitmap.getHeight())
				showimagedetail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				showimagedetail.setScaleType(ImageView.ScaleType.FIT_XY);
			showimagedetail.setImageBitmap(bitmap);
		}
	}

	/**
	 * Add or remove is chosen from the shown program's favourite flag, or without one from the
	 * cached response's first detail entry.
	 * If no response is cached, the else branch runs, and its guard sends nothing.
	 */
	private void addOrRemoveFavourites() {
		// Favourite changes need an access token; without one a DetailsShareFragment dialog is
		// shown, where OK shows a progress dialog and retries this method and cancel does nothing.
		if (!TextUtils.isEmpty(AndroidUtils.getAccessToken())) {
			if (screenBeeHttpManager == null)
				screenBeeHttpManager = new ScreenBeeHttpManager(activity
						.getApplicationContext(), ScreenBeeProtocols
						.getInstance(activity), this);
			if (showDetailBean != null && !(programbean != null ? programbean
					.isIsfavourite() : isFavouriteShow())) {
				if (showDetailBean != null
						&& showDetailBean.getData() != null
						&& showDetailBean.getData().getShowDetailList() != null
						&& showDetailBean.getData().getShowDetailList().size() > 0) {

					// The title is URL-encoded before sending, and the show id comes from the
					// cached first detail entry, not from programbean.
					String title = AndroidUtils
							.getURLEncodedString(showDetailBean.getData()
									.getShowDetailList().get(0).getTitle());
					screenBeeHttpManager.addFavorite(showDetailBean.getData()
							.getShowDetailList().get(0).getShowid(), title,
							"public", PreferenceUtils.getUserName());
				}

			} else {
				// Update server
				if (showDetailBean != null
						&& showDetailBean.getData() != null
						&& showDetailBean.getData().getShowDetailList() != null
						&& showDetailBean.getData().getShowDetailList().size() > 0) {

					screenBeeHttpManager.removeFavorite(showDetailBean
							.getData().getShowDetailList().get(0).getShowid(),
							PreferenceUtils.getUserName());
				}

			}
		} else {
			DetailsShareFragment loginFragment = new DetailsShareFragment("");
			loginFragment.setDialogListener(new DialogCallBackListener() {

				@Override
				public void dialogOk() {
					AndroidUtils.showProgressDialog(activity);
					addOrRemoveFavourites();
				}

				@Override
				public void dialogCancel() {

				}
			});
			loginFragment.show(getFragmentManager(), "login");
		}
	}

	/**
	 * False when no response is cached or it has no detail entries; otherwise the first entry's
	 * own flag.
	 */
	private boolean isFavouriteShow() {
		ShowDetailBean.Data.ShowDetail showDetail = null;
		boolean isShowFavourite = false;
		if (showDetailBean != null) {
			if (showDetailBean.getData() != null
					&& showDetailBean.getData().getShowDetailList() != null
					&& showDetailBean.getData().getShowDetailList().size() > 0)
				showDetail = showDetailBean.getData().getShowDetailList()
						.get(0);
			if (showDetail != null)
				if (showDetail.isIsfavourite())
					isShowFavourite = true;
				else
					isShowFavourite = false;
		}

		return isShowFavourite;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for views, dialogs and managers throughout; the cast means the host must be a
		// FragmentActivity.
		this.activity = (FragmentActivity) activity;

		// A host that is not a CommandSender leaves commandSender null, since the failed cast is
		// ignored.
		try {
			commandSender = (CommandSender) activity;
		} catch (Exception e) {
		}
	}

	/**
	 * Skipped for the guest user; otherwise a separate manager sends the registration with the
	 * user name as both first arguments, and any exception is ignored.
	 */
	private void doUserRegistration() {
		if (!PreferenceUtils.getUserName().equals("guest")) {
			try {
				ScreenBeeHttpManager http = new ScreenBeeHttpManager(activity,
						ScreenBeeProtocols.getInstance(activity), this);
				http.doUserRegistration(PreferenceUtils.getUserName(),
						PreferenceUtils.getUserName(), "facebook",
						AndroidUtils.getAccessToken(),
						PreferenceUtils.getProfileName(), "");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Syncs the header with whichever child is visible: grid mode hides the filter tab while
	 * keeping its space, shows the grid resolution switch and closes the panel; guide mode shows
	 * the filter tab, builds the popup and restores the panel.
	 */
	@Override
	public void onUpdateHeader() {

		if (onNowGridFragment != null && onNowGridFragment.isVisible()) {

			isGuideView = false;

			if (isGridHD)
				hdGridSwitch.setImageResource(R.drawable.grid_hd);
			else
				hdGridSwitch.setImageResource(R.drawable.grid_sd);

			gridSwitch.setImageResource(R.drawable.grid);
			epgFilterTabLayout.setVisibility(View.INVISIBLE);
			gridresolutionswitch.setVisibility(View.VISIBLE);
			guideresolutionswitch.setVisibility(View.GONE);
			hideEPGCellDetails();
		}
		if (onNowGuideFragment != null && onNowGuideFragment.isVisible()) {

			isGuideView = true;

			if (isGuideHD)
				hdGuideSwitch.setImageResource(R.drawable.guide_hd);
			else
				hdGuideSwitch.setImageResource(R.drawable.guide_all);

			gridSwitch.setImageResource(R.drawable.guide);
			epgFilterTabLayout.setVisibility(View.VISIBLE);
			gridresolutionswitch.setVisibility(View.GONE);
			guideresolutionswitch.setVisibility(View.VISIBLE);
			initEPGFilterPopupWindow();
			// isPannelOpened is not cleared by hideEPGCellDetails, so a panel open before grid
			// mode comes back when the guide is shown again, with details requested afresh.
			if (isPannelOpened && programbean != null && channel != null) {
				showEPGCellDeatils(programbean, channel);
			}
		}
	}

}
