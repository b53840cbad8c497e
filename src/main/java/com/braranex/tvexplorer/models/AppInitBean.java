/*
 * Maps the JSON reply of an app start-up call onto nested beans: a response code and message at
 * the top, then data.application holding an icon and a version block with latest and required
 * versions, upgrade messages and a link. Jackson fills each level through its setters. Every class
 * here ignores keys it does not know, so extra fields in the reply don't break parsing. Callers
 * reach the version by walking getData().getApplication().getVersion(). Any level absent from the
 * JSON stays null.
 */
package com.braranex.tvexplorer.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInitBean extends BeanInfo {

	/**
	 * Both are held as strings, and the response code is not parsed into a number here.
	 */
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

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		Application application;

		public Application getApplication() {
			return application;
		}

		public void setApplication(Application application) {
			this.application = application;
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		public static class Application {

			Version version;
			String icon;

			public String getIcon() {
				return icon;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public Version getVersion() {
				return version;
			}

			public void setVersion(Version version) {
				this.version = version;
			}

			@JsonIgnoreProperties(ignoreUnknown = true)
			public static class Version {

				/**
				 * All five are raw strings, and this class does no parsing or comparison of latest
				 * against required.
				 */
				private String upgradeReqMsg;
				private String upgradeAvailMsg;
				private String latest;
				private String required;
				private String link;

				public String getLink() {
					return link;
				}

				public void setLink(String link) {
					this.link = link;
				}

				public String getUpgradeAvailMsg() {
					return upgradeAvailMsg;
				}

				public void setUpgradeAvailMsg(String upgradeAvailMsg) {
					this.upgradeAvailMsg = upgradeAvailMsg;
				}

				public String getUpgradeReqMsg() {
					return upgradeReqMsg;
				}

				public void setUpgradeReqMsg(String upgradeReqMsg) {
					this.upgradeReqMsg = upgradeReqMsg;
				}

				public String getLatest() {
					return latest;
				}

				public void setLatest(String latest) {
					this.latest = latest;
				}

				public String getRequired() {
					return required;
				}

				public void setRequired(String required) {
					this.required = required;
				}
			}
		}
	}

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}
}
