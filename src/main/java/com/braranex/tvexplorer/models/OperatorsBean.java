/*
 * Maps the reply that lists TV operators: a response code and message plus a data block holding a
 * timezone offset string and a list of Operators. Each Operators entry has internal and external
 * operator ids, an msoid, a region code and a name. Jackson fills the tree through the setters.
 * Only the Operators class declares ignoreUnknown, so whether extra keys at the outer two levels
 * are accepted depends on the ObjectMapper configuration.
 */
package com.braranex.tvexplorer.models;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

public class OperatorsBean  extends BeanInfo {

	String responsemessage,responsecode;
	Data data;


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

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public static class Data {

		/**
		 * The offset is kept as the raw string from the reply; nothing here parses it into a
		 * number or zone.
		 */
		String timezoneoffset;

		public String getTimezoneoffset() {
			return timezoneoffset;
		}

		public void setTimezoneoffset(String timezoneoffset) {
			this.timezoneoffset = timezoneoffset;
		}

		/**
		 * Null when the JSON has no operators key, and an empty list for an empty array.
		 */
		List<Operators> operators;

		public List<Operators> getOperators() {
			return operators;
		}

		public void setOperators(List<Operators> operators) {
			this.operators = operators;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Operators {
			String internaloperatorid;
			String regioncode;
			String msoid;
			String operatorname;
			String operatorid;

			public String getRegioncode() {
				return regioncode;
			}

			public void setRegioncode(String regioncode) {
				this.regioncode = regioncode;
			}

			public String getOperatorname() {
				return operatorname;
			}

			public void setOperatorname(String operatorname) {
				this.operatorname = operatorname;
			}

			public String getMsoid() {
				return msoid;
			}

			public void setMsoid(String msoid) {
				this.msoid = msoid;
			}

			public String getOperatorid() {
				return operatorid;
			}

			public void setOperatorid(String operatorid) {
				this.operatorid = operatorid;
			}

			public String getInternaloperatorid() {
				return internaloperatorid;
			}

			public void setInternaloperatorid(String internaloperatorid) {
				this.internaloperatorid = internaloperatorid;
			}
		}
	}
}
