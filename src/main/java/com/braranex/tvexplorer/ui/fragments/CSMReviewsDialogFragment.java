/*
 * Shows Common Sense Media reviews for one show in a frameless, translucent dialog. onCreateView
 * inflates the layout, looks up its views and calls requestData. requestData issues one review
 * request for each "commonsense" entry of the show, and registers this fragment as the HTTP
 * listener. Each response reaches dataReceived, which stores the parsed bean in
 * commonSenseMediaBean and posts populateCommonSenseMediaReviews to fill the views. Connection
 * failures replace the loading bar with an error text instead. imageDownloader is set in onAttach,
 * which the fragment lifecycle runs before onCreateView, so it is ready when the logo and grid
 * icons are downloaded.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.CommonSenseMediaBean;
import com.braranex.tvexplorer.models.ShowDetailBean;
import com.braranex.tvexplorer.net.DataParser;
import com.braranex.tvexplorer.net.ScreenBeeHttpManager;
import com.braranex.tvexplorer.net.ScreenBeeProtocols;
import com.braranex.tvexplorer.ui.interfaces.DialogCallBackListener;
import com.braranex.tvexplorer.ui.interfaces.UICallFlow;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class CSMReviewsDialogFragment extends BaseDialogFragment implements
		UICallFlow, DialogCallBackListener, HttpManagerListener,
		OnCommandReceivedListener, View.OnClickListener {

	private static final String TAG = CSMReviewsDialogFragment.class
			.getSimpleName();
	private View root;
	private ProgressBar loadingBar;
	private TextView title;
	private TextView content;
	private TextView summary;
	private ImageView logo;
	private GridView itemsView;
	private ShowDetailBean showDetailBean;
	private TextView griddescription;
	private TextView gridtitle;
	private ImageView close;
	/**
	 * Holds the most recently parsed review response; it is written in dataReceived and read later
	 * by the populate runnable, so each new response replaces the one before.
	 */
	private CommonSenseMediaBean commonSenseMediaBean;
	/**
	 * Created lazily in requestData, so repeated calls reuse one manager whose listener is this
	 * fragment.
	 */
	private ScreenBeeHttpManager screenBeeHttpManager;
	private ImageDownloader imageDownloader;

	private TextView reviewsemptyView;

	public CSMReviewsDialogFragment() {

	}

	/**
	 * The only way showDetailBean gets set; a fragment built with the no-argument constructor
	 * keeps it null, and requestData then shows the empty view.
	 */
	public CSMReviewsDialogFragment(ShowDetailBean showDetailBean) {
		this.showDetailBean = showDetailBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// style 2: no frame
		setStyle(2, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.common_sense_popup, container, false);
		// Views must be bound before requestData, because its early exit and the later callbacks
		// write to loadingBar and reviewsemptyView.
		getUiControls(root);
		requestData();
		return root;
	}

	@Override
	public void getUiControls(View root) {
		this.loadingBar = (ProgressBar) root.findViewById(R.id.loading_bar);
		this.title = (TextView) root.findViewById(R.id.title);
		this.content = (TextView) root.findViewById(R.id.content);
		this.summary = (TextView) root.findViewById(R.id.summary);
		this.logo = (ImageView) root.findViewById(R.id.logo);
		this.itemsView = (GridView) root.findViewById(R.id.itemsview);
		this.gridtitle = (TextView) root.findViewById(R.id.gridtitle);
		this.griddescription = (TextView) root
				.findViewById(R.id.griddescription);
		this.close = (ImageView) root.findViewById(R.id.close);
		// The close icon is the only view that gets this fragment as click listener, so onClick
		// only ever has to handle its id.
		this.close.setOnClickListener(this);
		this.reviewsemptyView = (TextView) root
				.findViewById(R.id.reviewsemptyView);
	}

	@Override
	public void initialize() {

	}

	@Override
	public void bindCallbacks() {

	}

	@Override
	public void requestData() {
		if (this.screenBeeHttpManager == null) {
			this.screenBeeHttpManager = new ScreenBeeHttpManager(getActivity()
					.getApplicationContext(), ScreenBeeProtocols
					.getInstance(getActivity()), this);
		}

		// A fragment recreated through the no-argument constructor has no bean to request for.
		if (this.showDetailBean == null) {
			loadingBar.setVisibility(View.GONE);
			reviewsemptyView.setVisibility(View.VISIBLE);
			return;
		}
		// When the first program has no reviews, the method returns without sending a request and
		// without changing the loading bar or empty view.
		if (this.showDetailBean.getData().getPrograms().get(0).getReviews() == null
				|| this.showDetailBean.getData().getPrograms().get(0)
						.getReviews().size() <= 0) {
			return;
		}
		// request Common Sense Media reviews for every "commonsense" provider entry
		for (int i = 0; i < this.showDetailBean.getData().getShowDetailList()
				.get(0).getReviews().size(); i++) {
			JsonNode temp = this.showDetailBean.getData().getShowDetailList()
					.get(0).getReviews().get(i);
			if (temp != null) {
				try {
					// Each review entry is a Jackson JsonNode; serialising it and re-parsing it as
					// a JSONObject lets getString read "provider" and "prid". getString throws
					// when a key is missing, and the catch below then skips only that entry, so
					// the loop goes on with the next one.
					ObjectMapper mapper = new ObjectMapper();
					String json = mapper.writeValueAsString(temp);
					JSONObject jobj = new JSONObject(json);
					String provider = jobj.getString("provider");
					// Only entries whose provider equals "commonsense" in any letter case and that
					// have a non-empty prid start a request; each such entry sends its own request
					// with the first show's title and show id.
					if (provider.equalsIgnoreCase("commonsense")
							&& !TextUtils.isEmpty(jobj.getString("prid")))
						screenBeeHttpManager
								.getCommonSenseMediaReviews(this.showDetailBean
										.getData().getShowDetailList().get(0)
										.getTitle(),
										this.showDetailBean.getData()
												.getShowDetailList().get(0)
												.getShowid(),
										String.valueOf(jobj.getString("prid")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Renders only the first review in the response. A text view is set only when its source value
	 * is non-empty, so views whose value is missing keep whatever text they already had. If the
	 * response has no usable first review, the empty view is shown instead.
	 */
	Runnable populateCommonSenseMediaReviews = new Runnable() {

		@Override
		public void run() {
			if (commonSenseMediaBean != null
					&& commonSenseMediaBean.getData() != null
					&& commonSenseMediaBean.getData().getCommonSenseReviews() != null
					&& commonSenseMediaBean.getData().getCommonSenseReviews()
							.size() > 0
					&& commonSenseMediaBean.getData().getCommonSenseReviews()
							.get(0) != null) {
				loadingBar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getTitle())) {
					title.setText(commonSenseMediaBean.getData()
							.getCommonSenseReviews().get(0).getTitle());
				}

				if (!TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getReview()
						.getContent())) {
					// The review text is put into the commonsense_media string resource by
					// String.format, which fills the resource's placeholder with the content.
					String completecontent = String.format(
							getString(R.string.commonsense_media),
							commonSenseMediaBean.getData()
									.getCommonSenseReviews().get(0).getReview()
									.getContent());
					content.setText(completecontent);
				}
				if (!TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getReview()
						.getSummary())) {
					summary.setText(commonSenseMediaBean.getData()
							.getCommonSenseReviews().get(0).getReview()
							.getSummary());
				}
				if (!TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getReview()
						.getProviderlogo())) {
					// The logo is downloaded asynchronously; the listener sets the bitmap only
					// when one came back, so a failed download leaves the logo as it was.
					imageDownloader.downloadImage(commonSenseMediaBean
							.getData().getCommonSenseReviews().get(0)
							.getReview().getProviderlogo(), logo,
							new ImageDownloader.ImageDownloadListener() {

								@Override
								public void imageDownloaded(Bitmap image) {
									if (image != null) {
										logo.setImageBitmap(image);
									}

								}
							});
				}

				if (commonSenseMediaBean.getData().getCommonSenseReviews()
						.get(0).getContentGrid() != null
						&& !TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getContentGrid()
						.getGriddesc())) {
					griddescription.setText(commonSenseMediaBean.getData()
							.getCommonSenseReviews().get(0).getContentGrid()
							.getGriddesc());
				}
				if (commonSenseMediaBean.getData().getCommonSenseReviews()
						.get(0).getContentGrid() != null
						&& !TextUtils.isEmpty(commonSenseMediaBean.getData()
						.getCommonSenseReviews().get(0).getContentGrid()
						.getGridtitle())) {
					gridtitle.setText(commonSenseMediaBean.getData()
							.getCommonSenseReviews().get(0).getContentGrid()
							.getGridtitle());
				}
				// With no content grid, or a grid with no items, the grid view is hidden and the
				// method returns here; that is why the adapter is only created when there is at
				// least one item.
				if (commonSenseMediaBean.getData().getCommonSenseReviews()
						.get(0).getContentGrid() == null
						|| commonSenseMediaBean.getData()
								.getCommonSenseReviews().get(0)
								.getContentGrid().getContentGridItems() == null
						|| commonSenseMediaBean.getData()
								.getCommonSenseReviews().get(0).getContentGrid()
								.getContentGridItems().size() <= 0) {
					itemsView.setVisibility(View.GONE);
					return;
				}
				itemsView.setVisibility(View.VISIBLE);
				itemsView.setAdapter(new ContentGridAdapter(getActivity(),
						commonSenseMediaBean.getData().getCommonSenseReviews()
								.get(0).getContentGrid().getContentGridItems()));

			} else {
				// no reviews available
				loadingBar.setVisibility(View.GONE);
				reviewsemptyView.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void dialogOk() {

	}

	@Override
	public void dialogCancel() {

	}

	@Override
	public void connectionError() {
		// The error callbacks swap the loading bar for reviewsemptyView with an error text,
		// replacing whatever the empty view said before.
		runOnUiThread(new Runnable() {
			public void run() {
				loadingBar.setVisibility(View.GONE);
				reviewsemptyView.setText(getString(R.string.NOT_REACHABLE));
				reviewsemptyView.setVisibility(View.VISIBLE);
			}

		});

	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingBar.setVisibility(View.GONE);
				reviewsemptyView.setText(getString(R.string.network_error));
				reviewsemptyView.setVisibility(View.VISIBLE);
			}

		});

	}

	@Override
	public void dataReceived(Message msg) {
		BeanInfo beanInfo = null;

		if (msg != null) {
			// parseBean runs for every message, but only the Common Sense Media request id is
			// acted on; results for any other id are dropped by the default branch.
			beanInfo = DataParser.getInstance().parseBean(msg);
			switch (msg.arg1) {

			// Common Sense Media reviews response
			case ScreenBeeProtocols.REQ_ID_COMMON_SENSE_MEDIA_INFO:
				// The cast relies on the parser returning a CommonSenseMediaBean for this request
				// id; the bean is stored before the runnable is posted so the runnable reads this
				// response.
				commonSenseMediaBean = (CommonSenseMediaBean) beanInfo;
				runOnUiThread(populateCommonSenseMediaReviews);
				break;

			default:
				break;
			}

		}

	}

	@Override
	public void receiveCommand(Command command) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the application context, so the downloader obtained here is not tied to the
		// activity the dialog is attached to.
		imageDownloader = ImageDownloader.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Feeds the content-grid items of the first review into itemsView, one cell per item, with its
	 * title, icon and rating image.
	 */
	class ContentGridAdapter extends BaseAdapter {
		private Context context;

		ArrayList<CommonSenseMediaBean.Data.CommonSenseReview.ContentGrid.ContentGridItem> contentGridItems;
		LayoutInflater inflater;
		/**
		 * Reassigned on every getView call from the bound view's tag, so it always refers to the
		 * holder of the cell currently being filled.
		 */
		ViewHolder viewHolder;

		public ContentGridAdapter(
				Context context,
				ArrayList<CommonSenseMediaBean.Data.CommonSenseReview.ContentGrid.ContentGridItem> contentGridItems) {
			this.context = context;
			this.contentGridItems = contentGridItems;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Throws if the list is null, but the populate runnable only creates this adapter with
			// a non-empty list.
			return this.contentGridItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled cell already carries its ViewHolder as tag; only a freshly inflated cell
			// needs its child views looked up and stored.
			if (view == null) {
				view = this.inflater.inflate(R.layout.csm_review_grid_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.setIcon((ImageView) view.findViewById(R.id.icon));
				viewHolder.setIcontitle((TextView) view
						.findViewById(R.id.icontitle));
				viewHolder
						.setRating((ImageView) view.findViewById(R.id.rating));
				view.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) view.getTag();
			viewHolder.getIcontitle().setText(
					this.contentGridItems.get(position).getIcontitle());
			final ImageView icon = viewHolder.getIcon();
			// The icon is downloaded again each time a cell is bound; the final local keeps the
			// callback pointed at this cell's ImageView.
			imageDownloader.downloadImage(this.contentGridItems.get(position)
					.getIconurl(), icon,
					new ImageDownloader.ImageDownloadListener() {

						@Override
						public void imageDownloaded(Bitmap image) {
							if (image != null) {
								icon.setImageBitmap(image);
							}

						}
					});

			// Ratings 1 to 5 pick the matching drawable and green title text; 0 and any other
			// value fall back to rating0 with gray text. For example, a rating of 3 shows rating3
			// in green, while a rating of 7 shows rating0 in gray.
			switch (this.contentGridItems.get(position).getRating()) {
			case 0:
				viewHolder.getRating().setImageResource(R.drawable.rating0);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.gray));
				break;
			case 1:
				viewHolder.getRating().setImageResource(R.drawable.rating1);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.green));
				break;
			case 2:
				viewHolder.getRating().setImageResource(R.drawable.rating2);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.green));
				break;
			case 3:
				viewHolder.getRating().setImageResource(R.drawable.rating3);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.green));
				break;
			case 4:
				viewHolder.getRating().setImageResource(R.drawable.rating4);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.green));
				break;
			case 5:
				viewHolder.getRating().setImageResource(R.drawable.rating5);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.green));
				break;
			default:
				viewHolder.getRating().setImageResource(R.drawable.rating0);
				viewHolder.getIcontitle().setTextColor(
						getResources().getColor(R.color.gray));
				break;
			}

			return view;
		}

		/**
		 * Caches a cell's icon, rating and title views, so findViewById runs once per inflated
		 * cell instead of on every bind.
		 */
		class ViewHolder {
			ImageView icon;
			ImageView rating;
			TextView icontitle;

			public TextView getIcontitle() {
				return icontitle;
			}

			public void setIcontitle(TextView icontitle) {
				this.icontitle = icontitle;
			}

			public ImageView getIcon() {
				return icon;
			}

			public void setIcon(ImageView icon) {
				this.icon = icon;
			}

			public ImageView getRating() {
				return rating;
			}

			public void setRating(ImageView rating) {
				this.rating = rating;
			}
		}
	}
}
