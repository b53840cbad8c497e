package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.model.GraphObject: a Graph answer over its JSON.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	/** Wraps Graph JSON as a GraphObject or GraphUser. */
	final class Factory {

		private Factory() {
		}

		public static GraphUser create(final JSONObject json) {
			return new GraphUser() {
				public JSONObject getInnerJSONObject() {
					return json;
				}

				public String getId() {
					return json.optString("id", null);
				}

				public String getName() {
					return json.optString("name", null);
				}

				public String getFirstName() {
					return json.optString("first_name", null);
				}
			};
		}
	}
}
