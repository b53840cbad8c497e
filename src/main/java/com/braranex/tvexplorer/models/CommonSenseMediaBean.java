/*
 * Holds a parsed Common Sense Media response as plain beans that Jackson fills through their
 * setters. The top level carries the response code, message and a Data object; Data holds the list
 * of reviews, and each review nests its Review text and an optional ContentGrid of rated items.
 * Each nested class is annotated to ignore unknown keys, so extra fields in the response are
 * skipped rather than failing the parse.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Response for a Common Sense Media request. The dialog shows only the first review.
 */
public class CommonSenseMediaBean extends BeanInfo {

	private String responsecode;

	private String responsemessage;

	/**
	 * Stays null when the response has no "data" key, so callers must check it before reaching the
	 * reviews.
	 */
	private Data data;

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public String getResponsemessage() {
		return responsemessage;
	}

	public void setResponsemessage(String responsemessage) {
		this.responsemessage = responsemessage;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		/**
		 * Jackson matches this to the "commonSenseReviews" key through its setter name, so the
		 * capitalization must match the response. It is null when the key is absent and empty for
		 * an empty array, and showing the first review needs at least one entry.
		 */
		private ArrayList<CommonSenseReview> commonSenseReviews;

		public ArrayList<CommonSenseReview> getCommonSenseReviews() {
			return commonSenseReviews;
		}

		public void setCommonSenseReviews(ArrayList<CommonSenseReview> commonSenseReviews) {
			this.commonSenseReviews = commonSenseReviews;
		}

		/**
		 * One review: its title, the review text itself, and an optional grid of rated topics.
		 */
		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class CommonSenseReview {

			private String title;

			private Review review;

			/**
			 * Null when the review carries no grid, since nothing here creates a default one.
			 */
			private ContentGrid contentGrid;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public Review getReview() {
				return review;
			}

			public void setReview(Review review) {
				this.review = review;
			}

			public ContentGrid getContentGrid() {
				return contentGrid;
			}

			public void setContentGrid(ContentGrid contentGrid) {
				this.contentGrid = contentGrid;
			}

			/**
			 * content goes into the dialog's commonsense_media text; providerlogo is an image
			 * URL.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Review {

				private String content;

				private String summary;

				private String providerlogo;

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getSummary() {
					return summary;
				}

				public void setSummary(String summary) {
					this.summary = summary;
				}

				public String getProviderlogo() {
					return providerlogo;
				}

				public void setProviderlogo(String providerlogo) {
					this.providerlogo = providerlogo;
				}
			}

			/**
			 * gridtitle and griddesc head the grid; each item is one rated topic with its own
			 * icon.
			 */
			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class ContentGrid {

				private String gridtitle;

				private String griddesc;

				private ArrayList<ContentGridItem> contentGridItems;

				public String getGridtitle() {
					return gridtitle;
				}

				public void setGridtitle(String gridtitle) {
					this.gridtitle = gridtitle;
				}

				public String getGriddesc() {
					return griddesc;
				}

				public void setGriddesc(String griddesc) {
					this.griddesc = griddesc;
				}

				public ArrayList<ContentGridItem> getContentGridItems() {
					return contentGridItems;
				}

				public void setContentGridItems(ArrayList<ContentGridItem> contentGridItems) {
					this.contentGridItems = contentGridItems;
				}

				/**
				 * One rated topic. rating runs from 0 to 5 and picks the rating image; any
				 * other value shows as 0.
				 */
				@JsonIgnoreProperties(ignoreUnknown = true)
				public static class ContentGridItem {

					private String icontitle;

					private String iconurl;

					/**
					 * A primitive int, so an absent key leaves it at 0, which picks the 0 rating
					 * image.
					 */
					private int rating;

					public String getIcontitle() {
						return icontitle;
					}

					public void setIcontitle(String icontitle) {
						this.icontitle = icontitle;
					}

					public String getIconurl() {
						return iconurl;
					}

					public void setIconurl(String iconurl) {
						this.iconurl = iconurl;
					}

					public int getRating() {
						return rating;
					}

					public void setRating(int rating) {
						this.rating = rating;
					}
				}
			}
		}
	}
}
