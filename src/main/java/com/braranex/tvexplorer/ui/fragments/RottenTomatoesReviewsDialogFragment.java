/*
 * Shows a translucent, frameless dialog with the Rotten Tomatoes critics score and critic reviews
 * for one show. onAttach obtains the image downloader. onCreateView inflates the layout,
 * getUiControls binds the views, and initialize scans the show's review nodes for the
 * "rottentomatoes" provider. For that provider it sets the score text and clip level, loads the
 * score icon, and requests the reviews through ScreenBeeHttpManager with this fragment as
 * listener. dataReceived parses the reply into a field and posts populateRottenTomatoesReviews to
 * the UI thread, which fills the list and the count and rating texts or shows the empty view;
 * connection failures instead show an error text.
 */
package com.braranex.tvexplorer.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranex.commands.Command;
import com.braranex.commands.OnCommandReceivedListener;
import com.braranex.networking.HttpManagerListener;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.imagedownload.ImageDownloader;
import com.braranex.tvexplorer.models.BeanInfo;
import com.braranex.tvexplorer.models.RottenTomatoesReviewsBean;
import com.braranex.tvexplorer.models.RottenTomatoesReviewsBean.Data.RottenTomatoesReview.Critics;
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

public class RottenTomatoesReviewsDialogFragment extends BaseDialogFragment implements UICallFlow, DialogCallBackListener, HttpManagerListener,OnCommandReceivedListener,OnClickListener {
    private static final String TAG = RottenTomatoesReviewsDialogFragment.class.getSimpleName();
    private TextView  emptyView, reviewsemptyView;
    /**
     * Set only by the one-argument constructor; initialize dereferences it without a null check,
     * so a dialog built with the no-argument constructor fails when its view is created.
     */
    ShowDetailBean showDetailBean;
    /**
     * Written by dataReceived just before populateRottenTomatoesReviews is posted, and read only
     * inside that runnable.
     */
    private RottenTomatoesReviewsBean rottenTomatoesReviewsBean;
    private ProgressBar loadingBar;
    private ImageDownloader imageDownloader;
    /**
     * Created lazily by initialize on the first matching review node and reused for any later
     * matching node, so each such node sends its own request.
     */
    private ScreenBeeHttpManager screenBeeHttpManager;
    View root;
    private ImageView close,scoreicon,scorepercent;
    private TextView movieTitle,score,reviewscount,rating,freshcount;
    private ListView listView;
    
    public RottenTomatoesReviewsDialogFragment() {

    }

    public RottenTomatoesReviewsDialogFragment(ShowDetailBean showDetailBean) {
        this.showDetailBean = showDetailBean;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view exists, so the no-frame translucent style applies when
        // the dialog window is built.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.rotten_tomatoes_popup,
                container, false);
        // getUiControls must run before initialize, because initialize writes into score,
        // scorepercent and scoreicon.
        getUiControls(root);
        initialize(); 
        return root;
    }
    
    

	@Override
	public void getUiControls(View root) {
		loadingBar = (ProgressBar)root.findViewById(R.id.loading_bar);
        emptyView = (TextView) root.findViewById(R.id.emptyView);
        reviewsemptyView=(TextView) root.findViewById(R.id.reviewsemptyView);
        
        close=(ImageView)root.findViewById(R.id.close);
        close.setOnClickListener(this);
        movieTitle=(TextView)root.findViewById(R.id.movietitle);
        score=(TextView)root.findViewById(R.id.score);
        reviewscount=(TextView)root.findViewById(R.id.reviewscount);
        freshcount=(TextView)root.findViewById(R.id.freshcount);
        rating=(TextView)root.findViewById(R.id.rating);
        scoreicon=(ImageView)root.findViewById(R.id.scoreicon);
        scorepercent=(ImageView)root.findViewById(R.id.scorepercent);
        
        
        listView=(ListView)root.findViewById(R.id.reviewslistView);
        
	}

	@Override
	public void initialize() {
		// Skips all review processing when the review list is null or empty, leaving the loading
		// bar and the default texts untouched.
		if (showDetailBean.getData().getPrograms().get(0).getReviews() != null && showDetailBean.getData().getPrograms().get(0).getReviews().size() > 0) {
            //go one by one review object
            for (int k = 0; k < showDetailBean.getData().getShowDetailList().get(0).getReviews().size(); k++) {
                JsonNode jsonNode = showDetailBean.getData().getShowDetailList().get(0).getReviews().get(k);
                if (jsonNode != null) {
                    try {
                        ObjectMapper om = new ObjectMapper();
                        // Serializes the Jackson node to a string and re-parses it as an org.json
                        // JSONObject so that getString and getInt can be used; a missing key makes
                        // these throw, and the catch below then abandons the rest of this node.
                        JSONObject jsonObj = new JSONObject(om.writeValueAsString(jsonNode));
                        if (jsonObj.getString("provider").equalsIgnoreCase("rottentomatoes")) {
                            if (jsonObj.getString("criticsscore") != null) {
                                // For a criticsscore of 85 the text becomes "85%" and the clip
                                // level below becomes 8500, revealing 85% of the bar drawable.
                                score.setText(jsonObj.getInt("criticsscore") + "%");
                                int scorenow = jsonObj.getInt("criticsscore");
                                // The cast requires the scorepercent ImageView in the layout to
                                // hold a ClipDrawable.
                                ClipDrawable  d = (ClipDrawable) scorepercent.getDrawable();
                                // clip levels run from 0 to 10000, so a percentage is scaled by 100
                                d.setLevel(scorenow * 100); 
                            }
                            
                            if (jsonObj.getString("criticsimage") != null) {
                                // No listener is passed here, unlike the adapter rows, which set
                                // the bitmap themselves in a callback.
                                imageDownloader.downloadImage(jsonObj.getString("criticsimage"), scoreicon, null);
                            }
                            
                            
                            
                            // The review request is sent only when the node carries a non-empty
                            // prid, together with the show's title and show id.
                            if (!TextUtils.isEmpty(jsonObj.getString("prid"))) {
                                if (screenBeeHttpManager == null) {
                                    screenBeeHttpManager = new ScreenBeeHttpManager(getActivity().getApplicationContext(),
                                    ScreenBeeProtocols.getInstance(getActivity()), this);
                                }
                                screenBeeHttpManager.getRottenTomatoesReviews(showDetailBean.getData().getShowDetailList().get(0).getTitle(),
                                                showDetailBean.getData().getShowDetailList().get(0).getShowid(), String.valueOf(jsonObj.getString("prid")));
                                
                                
                            }
                            
                        }
                    }

                    catch (Exception e) {
                        // Any failure in parsing, drawing or requesting for this node is logged,
                        // and the loop moves on to the next node.
                        e.printStackTrace();
                    }
                }
            }
        }
	}

	@Override
	public void bindCallbacks() {
		
		
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the downloader is ready for initialize and for the
        // list adapter.
        imageDownloader = ImageDownloader.getInstance(activity.getApplicationContext());
        
    }

	@Override
	public void requestData() {
		
		
	}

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
		
		// Posted to the UI thread because the network callback may arrive on another thread and
		// views may only be changed on the main thread.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                emptyView.setText(getString(R.string.NOT_REACHABLE));
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        
	}

	@Override
	public void networkConnectivityError() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                // Same handling as connectionError, but with the network error message instead of
                // the unreachable message.
                emptyView.setText(getString(R.string.network_error));
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        
	}

	@Override
	public void dataReceived(Message msg) {
		if (msg != null) {
        // The message is parsed before the request id is checked; only REQ_ID_ROTTEN_TOMATOES_INFO
        // is used, and the cast relies on the parser returning a RottenTomatoesReviewsBean for
        // that id.
        BeanInfo dataBean = DataParser.getInstance().parseBean(msg);
        switch (msg.arg1) {
                
            case ScreenBeeProtocols.REQ_ID_ROTTEN_TOMATOES_INFO:
            	rottenTomatoesReviewsBean = (RottenTomatoesReviewsBean) dataBean;
            	runOnUiThread(populateRottenTomatoesReviews);
            	
            break;
                
            default:
            break;
        }
    }

		
	}
	
	/**
	 * Only the first review entry of the bean is shown. If the bean or its review list is missing
	 * or empty, the list is hidden, the reviews empty text is shown, and the count and rating
	 * texts keep their layout defaults.
	 */
	Runnable populateRottenTomatoesReviews = new Runnable() {

        @Override
        public void run() {
            loadingBar.setVisibility(View.GONE);
            if (rottenTomatoesReviewsBean != null && rottenTomatoesReviewsBean.getData() != null && rottenTomatoesReviewsBean.getData().getRottenTomatoesReview() != null && rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().size() > 0) {
                // An entry without critics hides the list, but the total, fresh/rotten and average
                // texts below are still filled from the same entry.
                if(rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0)!=null && rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getCritics()!=null && rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getCritics().size()>0  ){
                ReviewsAdapter adapter=new ReviewsAdapter(getActivity(), rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getCritics());
                listView.setAdapter(adapter);
                }
                else{
                    listView.setVisibility(View.GONE);
                    reviewsemptyView.setVisibility(View.VISIBLE);
                }
                
                if(!TextUtils.isEmpty(rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getTotalcount())){
                    // The string resource supplies the format pattern, and the total count is
                    // inserted as a string argument.
                    String reviewscounts=String.format(getString(R.string.reviews_counted),rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getTotalcount()); 
                    reviewscount.setText(reviewscounts);
                }
                // Both the fresh and the rotten counts must be non-empty; if either is missing,
                // freshcount is left unchanged.
                if(!TextUtils.isEmpty(rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getFreshcount()) && !TextUtils.isEmpty(rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getRottencount())){
                    String freshcounts=String.format(getString(R.string.fresh_rotten),rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getFreshcount(),rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getRottencount()); 
                    freshcount.setText(freshcounts);
                    
                }
                if(!TextUtils.isEmpty(rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getAvgrating())){
                    String ratings=String.format(getString(R.string.average_rating),rottenTomatoesReviewsBean.getData().getRottenTomatoesReview().get(0).getAvgrating());
                    rating.setText(ratings);
                    
                }
                
            } else {
                listView.setVisibility(View.GONE);
                reviewsemptyView.setVisibility(View.VISIBLE);
            }

        }
    };

	@Override
	public void receiveCommand(Command command) {
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close icon is the only view registered with this listener, so it is the only one
		// that dismisses the dialog.
		case R.id.close:
			dismiss();
			break;

		default:
			break;
		}
		
		
	}
	
	
	
	
	/**
	 * Binds each critic of the first review entry to a row holding a bold-prefixed description and
	 * an icon. The viewHolder field is reassigned from the row's tag on every getView call, so it
	 * always refers to the row currently being bound.
	 */
	class ReviewsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private ViewHolder viewHolder;
        private ArrayList<Critics> criticsReviews;

        public ReviewsAdapter(Context context, ArrayList<Critics> criticsReviews) {
            this.context = context;
            this.criticsReviews = criticsReviews;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        
        

        @Override
        public int getCount() {
            
            return criticsReviews.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, and its two child views
                // are looked up once and cached in the tag.
                convertView = inflater.inflate(R.layout.rt_review_list_item, null, false);
                viewHolder = new ViewHolder();

                viewHolder.setDescription(((TextView) convertView.findViewById(R.id.icontitle)));
                viewHolder.setIcon(((ImageView) convertView.findViewById(R.id.icon)));
                convertView.setTag(viewHolder);
                
            }
            // Reads the holder back for both freshly inflated and recycled rows.
            viewHolder = (ViewHolder) convertView.getTag();
            if(!TextUtils.isEmpty(criticsReviews.get(position).getCritictype()) && !TextUtils.isEmpty(criticsReviews.get(position).getCriticdesc())){
                
                // Upper-cases only the first character of the critic type, so "critic" becomes
                // "Critic" and the row reads "Critic: " in bold followed by the description.
                StringBuffer strbuff = new StringBuffer(criticsReviews.get(position).getCritictype());
                strbuff.replace(0, 1, criticsReviews.get(position).getCritictype().substring(0, 1).toUpperCase());
                
                viewHolder.getDescription().setText(getSpanString(strbuff.toString()+": ",criticsReviews.get(position).getCriticdesc()));
                
            } else {
                // Clearing is needed because a recycled row would otherwise keep the previous
                // critic's text.
                viewHolder.getDescription().setText("");
            }
          
            final ImageView rowIcon = viewHolder.getIcon();
            // The download is started on every bind; a null result leaves the icon as it was,
            // which for a recycled row may be the previous critic's image.
            imageDownloader.downloadImage(criticsReviews.get(position).getCriticimage(),rowIcon, new ImageDownloader.ImageDownloadListener() {
                    
                    @Override
                    public void imageDownloaded(Bitmap downloadedImage) {
                        if (downloadedImage != null) {
                            rowIcon.setImageBitmap(downloadedImage);
                        }
                    }
            });
            return convertView;
        }
        
        
        /**
         * Bolds only the key: for the key "Critic: " the span covers characters 0 to 7, and the
         * value after it stays in normal weight.
         */
        private Spannable getSpanString(String key, String value) {
            Spannable recipeTitle = new SpannableString(key+value);
            recipeTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return recipeTitle;
        }
        
        /**
         * Caches the description and icon views of one row so a recycled row needs no findViewById
         * lookups.
         */
        class ViewHolder {
           TextView description;
           ImageView icon;
            public TextView getDescription() {
                return description;
            }
            public void setDescription(TextView description) {
                this.description = description;
            }
            public ImageView getIcon() {
                return icon;
            }
            public void setIcon(ImageView imageView) {
                this.icon = imageView;
            }
            
            
            
        }
    }

}
