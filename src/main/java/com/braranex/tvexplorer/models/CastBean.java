/*
 * Holds one cast member as read from JSON: actor and character names, ids, a thumbnail, biography,
 * external link and an optional wiki data block typed as CastDetailWiki.Data. Unknown keys are
 * skipped, and a selection flag is kept alongside the parsed values.
 */
package com.braranex.tvexplorer.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CastBean {

	private String thumbnailurl;
	private String personid;
	private String actorbiography;
	private String character;
	private String actor;
	private String nameid;
	private String externallink;
	/**
	 * Bound to the JSON key wiki_data, which comes from the accessor names, and stays null when
	 * the key is missing.
	 */
	private CastDetailWiki.Data wiki_data;
	/**
	 * Defaults to false; Jackson names this property seleted, after the isSeleted/setSeleted
	 * accessor pair.
	 */
	private boolean isSeleted;

	public CastDetailWiki.Data getWiki_data() {
		return wiki_data;
	}

	public void setWiki_data(CastDetailWiki.Data wiki_data) {
		this.wiki_data = wiki_data;
	}

	public String getPersonid() {
		return personid;
	}

	public void setPersonid(String personid) {
		this.personid = personid;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}

	public String getActorbiography() {
		return actorbiography;
	}

	public void setActorbiography(String actorbiography) {
		this.actorbiography = actorbiography;
	}

	public String getNameid() {
		return nameid;
	}

	public void setNameid(String nameid) {
		this.nameid = nameid;
	}

	public String getExternallink() {
		return externallink;
	}

	public void setExternallink(String externallink) {
		this.externallink = externallink;
	}
}
