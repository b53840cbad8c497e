/*
 * Holds the parsed season-and-episode listing. The envelope carries a code and message plus a Data
 * with a list of SeasonDetail entries, each holding its season number and an ArrayList of Episode
 * records. An Episode holds display text, typed flags and counters, and a Channelinfo. Channelinfo
 * splits the viewing options into a LINEAR list of broadcast airings and a VOD list of on-demand
 * offers. Jackson builds the tree top-down through setters and annotated fields. No method
 * computes anything, so any list or nested object is null when its key is missing, and each
 * primitive keeps its default.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The envelope has no ignore-unknown annotation, and neither do Data, SeasonDetail, Channelinfo,
 * Linear and Vod. Only Episode declares one, so tolerance of extra keys elsewhere depends on the
 * mapper's configuration.
 */
public class SeasonEpisodeBean extends BeanInfo {

    /**
     * data is null when the reply lacks it. The response code and message arrive as text, and
     * nothing here checks them before data is read.
     */
    @JsonProperty("data")
    Data data;
    @JsonProperty("responsecode")
    String responsecode;
    @JsonProperty("responsemessage")
    String responsemessage;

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
         * Declared as List, which Jackson fills with an ArrayList by default. It is null when
         * "seasons" is absent, so callers iterating it must check first.
         */
        @JsonProperty("seasons")
        List<SeasonDetail> seasons;

        public List<SeasonDetail> getSeasons() {
            return seasons;
        }

        public void setSeasons(List<SeasonDetail> seasons) {
            this.seasons = seasons;
        }

        /**
         * One season: its number and its episodes. Nothing sorts or deduplicates the episodes, so
         * the list keeps the order of the JSON array.
         */
        public static class SeasonDetail {

            private ArrayList<Episode> episodes;
            /**
             * Primitive int, so a missing "season" key reads as 0, the same as an explicit season
             * 0.
             */
            private int season;

            /**
             * Returns the stored list itself, not a copy, so adding or removing episodes through
             * it changes this bean.
             */
            public ArrayList<Episode> getEpisodes() {
                return episodes;
            }

            public void setEpisodes(ArrayList<Episode> episodes) {
                this.episodes = episodes;
            }

            public int getSeason() {
                return season;
            }

            public void setSeason(int season) {
                this.season = season;
            }


            /**
             * Episode skips keys it has no property for, so server additions do not break parsing
             * of this level. Unlike ReminderDetail.Property, many fields here are typed: counters,
             * price and episode numbers are ints, and the availability and reminder flags are
             * booleans.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Episode {
                /**
                 * rating is a String while ratingcount is an int, so these two neighbouring values
                 * arrive in different forms.
                 */
                private String rating;
                private String episodeid;
                private String smallimage;
                private String largeimage;
                /**
                 * Episode's resolution and channellogo sit beside the per-entry resolution and
                 * channellogo in Linear and Vod. Nothing here keeps the two levels consistent.
                 */
                private String resolution;
                private String channellogo;
                /**
                 * islinear and isvod are primitive booleans, so an absent key reads false, the
                 * same as an explicit false. Their getters isIslinear and isIsvod use the
                 * is-prefix, from which Jackson derives the property names islinear and isvod.
                 */
                private boolean islinear;
                private boolean isvod;
                private String thumbnailurl;
                private String originalreleasedate;
                /**
                 * channelnumber is kept as text, so any formatting in the JSON, such as leading
                 * zeros, survives unchanged.
                 */
                private String channelnumber;
                private String airingtime;
                /**
                 * Binds the "channelinfo" object. It is null when absent, so reaching getLINEAR or
                 * getVOD needs a null check on this first.
                 */
                @JsonProperty("channelinfo")
                private Channelinfo channelinfo;
                private String overview;
                /**
                 * seasonsequence, ratingcount, price and episodenumber are ints here but Strings
                 * in ReminderDetail.Property. A missing key leaves 0. A number too large for int,
                 * or text that is not a number, makes binding fail instead of being kept as text.
                 */
                private int seasonsequence;
                private int ratingcount;
                /**
                 * video and genres are string lists taken as-is. Each is null, not empty, when its
                 * key is missing.
                 */
                private ArrayList<String> video;
                private ArrayList<String> genres;
                /**
                 * duration, the airing times and the date fields stay raw text. Nothing in this
                 * class parses or converts them.
                 */
                private String duration;
                private String airingtimeutc;
                private String programlanguage;
                private String originalairdate;
                /**
                 * isfavourite and enablereminder are booleans that read false when absent. Linear
                 * and Vod keep enablereminder as a String, so moving the flag between levels needs
                 * a conversion by the caller.
                 */
                private boolean isfavourite;
                private int price;
                private boolean isFeatured;
                private String episodetitle;
                private int episodenumber;
                private boolean enablereminder;
                /**
                 * Episode has one reminderid of its own, while each Linear and Vod entry carries a
                 * separate reminderid. A caller must choose which level to read.
                 */
                private String reminderid;

                public String getReminderid() {
                    return reminderid;
                }

                public void setReminderid(String reminderid) {
                    this.reminderid = reminderid;
                }

                public String getAiringtime() {
                    return airingtime;
                }

                public void setAiringtime(String airingtime) {
                    this.airingtime = airingtime;
                }

                public Channelinfo getChannelinfo() {
                    return channelinfo;
                }

                public void setChannelinfo(Channelinfo channelinfo) {
                    this.channelinfo = channelinfo;
                }

                public String getChannelnumber() {
                    return channelnumber;
                }

                public void setChannelnumber(String channelnumber) {
                    this.channelnumber = channelnumber;
                }

                public String getOriginalreleasedate() {
                    return originalreleasedate;
                }

                public void setOriginalreleasedate(String originalreleasedate) {
                    this.originalreleasedate = originalreleasedate;
                }

                public boolean isIslinear() {
                    return islinear;
                }

                public void setIslinear(boolean islinear) {
                    this.islinear = islinear;
                }

                public boolean isIsvod() {
                    return isvod;
                }

                public void setIsvod(boolean isvod) {
                    this.isvod = isvod;
                }

                public String getChannellogo() {
                    return channellogo;
                }

                public void setChannellogo(String channellogo) {
                    this.channellogo = channellogo;
                }

                public String getResolution() {
                    return resolution;
                }

                public void setResolution(String resolution) {
                    this.resolution = resolution;
                }

                public String getOverview() {
                    return overview;
                }

                public void setOverview(String overview) {
                    this.overview = overview;
                }

                public int getRatingcount() {
                    return ratingcount;
                }

                public void setRatingcount(int ratingcount) {
                    this.ratingcount = ratingcount;
                }

                public ArrayList<String> getVideo() {
                    return video;
                }

                public void setVideo(ArrayList<String> video) {
                    this.video = video;
                }

                public String getRating() {
                    return rating;
                }

                public void setRating(String rating) {
                    this.rating = rating;
                }

                public int getSeasonsequence() {
                    return seasonsequence;
                }

                public void setSeasonsequence(int seasonsequence) {
                    this.seasonsequence = seasonsequence;
                }

                public String getEpisodeid() {
                    return episodeid;
                }

                public void setEpisodeid(String episodeid) {
                    this.episodeid = episodeid;
                }

                public String getThumbnailurl() {
                    return thumbnailurl;
                }

                public void setThumbnailurl(String thumbnailurl) {
                    this.thumbnailurl = thumbnailurl;
                }

                public String getSmallimage() {
                    return smallimage;
                }

                public void setSmallimage(String smallimage) {
                    this.smallimage = smallimage;
                }

                public String getLargeimage() {
                    return largeimage;
                }

                public void setLargeimage(String largeimage) {
                    this.largeimage = largeimage;
                }

                public int getPrice() {
                    return price;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getEpisodetitle() {
                    return episodetitle;
                }

                public void setEpisodetitle(String episodetitle) {
                    this.episodetitle = episodetitle;
                }

                public boolean isEnablereminder() {
                    return enablereminder;
                }

                public void setEnablereminder(boolean enablereminder) {
                    this.enablereminder = enablereminder;
                }

                public boolean isIsfavourite() {
                    return isfavourite;
                }

                public void setIsfavourite(boolean isfavourite) {
                    this.isfavourite = isfavourite;
                }

                public boolean isFeatured() {
                    return isFeatured;
                }

                public void setFeatured(boolean featured) {
                    isFeatured = featured;
                }

                public String getAiringtimeutc() {
                    return airingtimeutc;
                }

                public void setAiringtimeutc(String airingtimeutc) {
                    this.airingtimeutc = airingtimeutc;
                }

                public int getEpisodenumber() {
                    return episodenumber;
                }

                public void setEpisodenumber(int episodenumber) {
                    this.episodenumber = episodenumber;
                }

                public ArrayList<String> getGenres() {
                    return genres;
                }

                public void setGenres(ArrayList<String> genres) {
                    this.genres = genres;
                }

                public String getProgramlanguage() {
                    return programlanguage;
                }

                public void setProgramlanguage(String programlanguage) {
                    this.programlanguage = programlanguage;
                }

                public String getOriginalairdate() {
                    return originalairdate;
                }

                public void setOriginalairdate(String originalairdate) {
                    this.originalairdate = originalairdate;
                }

                /**
                 * Groups the viewing options under the upper-case keys "LINEAR" and "VOD", and the
                 * annotations are what tie those keys to the fields. Either list is null when its
                 * key is missing, and empty when the JSON array is empty.
                 */
                public static class Channelinfo {

                    @JsonProperty("LINEAR")
                    ArrayList<Linear> LINEAR;
                    @JsonProperty("VOD")
                    ArrayList<Vod> VOD;

                    /**
                     * Returns the stored list itself, so a caller that changes it changes this
                     * bean.
                     */
                    public ArrayList<Linear> getLINEAR() {
                        return LINEAR;
                    }

                    public void setLINEAR(ArrayList<Linear> LINEAR) {
                        this.LINEAR = LINEAR;
                    }

                    public ArrayList<Vod> getVOD() {
                        return VOD;
                    }

                    public void setVOD(ArrayList<Vod> VOD) {
                        this.VOD = VOD;
                    }

                    /**
                     * One broadcast airing. All ten fields are package-private Strings filled
                     * through the setters. That includes alertbefore and enablereminder, which are
                     * an int and a boolean elsewhere in these models.
                     */
                    public static class Linear {
                        String channelname;
                        /**
                         * number is kept as text, so its formatting in the JSON is preserved and
                         * numeric comparisons need parsing.
                         */
                        String number;
                        String resolution;
                        String reminderid;
                        String airingtimeutc;
                        String status;
                        String channellogo;
                        String airingtime;
                        String enablereminder;
                        String alertbefore;

                        public String getAlertbefore() {
                            return alertbefore;
                        }

                        public void setAlertbefore(String alertbefore) {
                            this.alertbefore = alertbefore;
                        }

                        public String getReminderid() {
                            return reminderid;
                        }

                        public void setReminderid(String reminderid) {
                            this.reminderid = reminderid;
                        }

                        public String getAiringtimeutc() {
                            return airingtimeutc;
                        }

                        public void setAiringtimeutc(String airingtimeutc) {
                            this.airingtimeutc = airingtimeutc;
                        }

                        public String getStatus() {
                            return status;
                        }

                        public void setStatus(String status) {
                            this.status = status;
                        }

                        public String getEnablereminder() {
                            return enablereminder;
                        }

                        public void setEnablereminder(String enablereminder) {
                            this.enablereminder = enablereminder;
                        }

                        public String getAiringtime() {
                            return airingtime;
                        }

                        public void setAiringtime(String airingtime) {
                            this.airingtime = airingtime;
                        }

                        public String getChannellogo() {
                            return channellogo;
                        }

                        public void setChannellogo(String channellogo) {
                            this.channellogo = channellogo;
                        }

                        public String getChannelname() {
                            return channelname;
                        }

                        public void setChannelname(String channelname) {
                            this.channelname = channelname;
                        }

                        public String getNumber() {
                            return number;
                        }

                        public void setNumber(String number) {
                            this.number = number;
                        }

                        public String getResolution() {
                            return resolution;
                        }

                        public void setResolution(String resolution) {
                            this.resolution = resolution;
                        }
                    }

                    /**
                     * One on-demand offer. It repeats the Linear fields and adds a price and a
                     * licence window. Price is a String here but an int on Episode.
                     */
                    public static class Vod {
                        String channelname;
                        String number;
                        String resolution;
                        String price;
                        /**
                         * The licence window bounds are primitive longs, so each reads 0 when
                         * absent. No code here checks that start precedes end, or converts them.
                         */
                        long licensewindowstart;
                        long licensewindowend;
                        String channellogo;
                        String status;
                        String reminderid;
                        String airingtimeutc;
                        String airingtime;
                        String enablereminder;
                        /**
                         * alertbefore is text here, while ReminderDetail.Data keeps a field of the
                         * same name as an int, so values passed between the two models need
                         * parsing.
                         */
                        String alertbefore;

                        public String getAlertbefore() {
                            return alertbefore;
                        }

                        public void setAlertbefore(String alertbefore) {
                            this.alertbefore = alertbefore;
                        }

                        public String getAiringtime() {
                            return airingtime;
                        }

                        public void setAiringtime(String airingtime) {
                            this.airingtime = airingtime;
                        }

                        public String getStatus() {
                            return status;
                        }

                        public void setStatus(String status) {
                            this.status = status;
                        }

                        public String getReminderid() {
                            return reminderid;
                        }

                        public void setReminderid(String reminderid) {
                            this.reminderid = reminderid;
                        }

                        public String getAiringtimeutc() {
                            return airingtimeutc;
                        }

                        public void setAiringtimeutc(String airingtimeutc) {
                            this.airingtimeutc = airingtimeutc;
                        }

                        public String getEnablereminder() {
                            return enablereminder;
                        }

                        public void setEnablereminder(String enablereminder) {
                            this.enablereminder = enablereminder;
                        }

                        public String getChannellogo() {
                            return channellogo;
                        }

                        public void setChannellogo(String channellogo) {
                            this.channellogo = channellogo;
                        }

                        public String getChannelname() {
                            return channelname;
                        }

                        public void setChannelname(String channelname) {
                            this.channelname = channelname;
                        }

                        public String getPrice() {
                            return price;
                        }

                        public void setPrice(String price) {
                            this.price = price;
                        }

                        public long getLicensewindowstart() {
                            return licensewindowstart;
                        }

                        public void setLicensewindowstart(long licensewindowstart) {
                            this.licensewindowstart = licensewindowstart;
                        }

                        public long getLicensewindowend() {
                            return licensewindowend;
                        }

                        public void setLicensewindowend(long licensewindowend) {
                            this.licensewindowend = licensewindowend;
                        }

                        public String getNumber() {
                            return number;
                        }

                        public void setNumber(String number) {
                            this.number = number;
                        }

                        public String getResolution() {
                            return resolution;
                        }

                        public void setResolution(String resolution) {
                            this.resolution = resolution;
                        }
                    }

                }
            }

        }
    }
}
