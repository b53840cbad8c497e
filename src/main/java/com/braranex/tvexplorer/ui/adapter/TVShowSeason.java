package com.braranex.tvexplorer.ui.adapter;

/**
 * One row of a season picker: the tab it belongs to ("All Seasons" or "Season n"), the episode
 * title, its "Season n: Episode m" label and where the episode sits in the show's season list.
 * The "Select One" header row has both indexes at -1.
 */
public class TVShowSeason {

	private String season;
	private String title;
	private String seasonEpisode;
	private int seasonIndex;
	private int episodeIndex;

	public TVShowSeason(String season, String title, String seasonEpisode, int seasonIndex, int episodeIndex) {
		this.season = season;
		this.title = title;
		this.seasonEpisode = seasonEpisode;
		this.seasonIndex = seasonIndex;
		this.episodeIndex = episodeIndex;
	}

	public String getSeason() {
		return season;
	}

	public String getTitle() {
		return title;
	}

	public String getSeasonEpisode() {
		return seasonEpisode;
	}

	public int getSeasonIndex() {
		return seasonIndex;
	}

	public int getEpisodeIndex() {
		return episodeIndex;
	}
}
