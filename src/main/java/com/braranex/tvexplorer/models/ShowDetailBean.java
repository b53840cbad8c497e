/*
 * Maps a show-detail JSON response onto nested Java objects through Jackson 1.x data binding, with
 * no logic beyond getters and setters. ShowDetailBean is the outer envelope, holding a response
 * code, a response message and a Data block. Data wraps the list of ShowDetail program records.
 * Each ShowDetail holds program metadata, media lists, raw review trees and a Channelinfo that
 * splits listings into Linear and Vod entries. A caller deserializes into ShowDetailBean and walks
 * getData().getPrograms(), then getChannelinfo().getLINEAR() or getVOD() for each program,
 * checking each level for null because an absent JSON key leaves that field unset.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Outer envelope of the response. Jackson fills the three annotated fields from the keys
 * responsecode, data and responsemessage, and any of them stays null when its key is absent.
 * Callers reach the programs through getData().getPrograms(), so a response without a data key
 * must be caught with a null check on getData() first.
 */
public class ShowDetailBean extends BeanInfo {
    /**
     * Held as a String, so any check of the code against an expected value is a string comparison,
     * not a numeric one.
     */
    @JsonProperty("responsecode")
    String responsecode;
    /**
     * Nested object carrying the program list; bound from the "data" key.
     */
    @JsonProperty("data")
    Data data;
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

    /**
     * Static, so Jackson can build it through its implicit no-argument constructor without an
     * enclosing ShowDetailBean instance. A non-static inner class could not be created that way
     * during deserialization.
     */
    public static class Data  {
        /**
         * Bound from the "programs" key. It stays null, not an empty list, when the key is
         * missing, so iterating it needs a null check.
         */
        @JsonProperty("programs")
        List<ShowDetail> programs;

        /**
         * Returns the same list reference as getPrograms, so both names see identical contents and
         * a change through either shows in both. Jackson auto-detects public getters, so
         * serializing a Data also writes this list under a second key, showDetailList.
         */
        public List<ShowDetail> getShowDetailList() {
            return programs;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later edits to that list are
         * visible through both getters.
         */
        public void setPrograms(List<ShowDetail> showDetailList) {
            this.programs = showDetailList;
        }

        public List<ShowDetail> getPrograms() {
            return programs;
        }

        /**
         * One program record. Jackson binds each JSON key to the public setter whose derived name
         * matches, for example the key "showid" to setShowid. A key that is absent leaves the Java
         * default in place: null for every String and list, false for the eight booleans, and 0
         * for the two int counters.
         */
        public static class ShowDetail {
            private String episodetitle;
            private List<CastBean> cast;
            private List<Photo> photo;
            /**
             * The star and movie ratings, like the release year, runtime, season and channel
             * numbers below, are Strings. They keep the text exactly as sent, so a caller that
             * needs arithmetic must parse it and handle null or non-numeric text.
             */
            private String starrating;
            private String movierating;
            private String subtitled;
            private String dataavailabilityflags;
            private String showstatus;
            private String releaseyear;
            /**
             * Jackson derives this property's name from isIsmovie and setIsmovie by dropping the
             * prefix and lowering the leading capital: isIsmovie gives Ismovie, which gives
             * ismovie, matching the JSON key. Renaming these accessors changes the key they bind.
             */
            private boolean ismovie;
            /**
             * The annotation pins the JSON key to "genre", so the field still binds even if its
             * accessors are renamed.
             */
            @JsonProperty("genre")
            private String genre;
            private boolean isfavourite;
            private boolean enableepisode;
            private String tvrating;
            private String showid;
            private String runtime;
            private String seriesid;
            private String season;
            private String title;
            /**
             * Reads 0 both when the key is missing and when the server sends zero, so this object
             * cannot tell those two cases apart.
             */
            private int totalepisodes;
            private String color;
            private String category;
            private String posterimg;
            private boolean enablecast;
            private String thumbnailurl;
            private String subcategory;
            private String originalairdate;
            private String prid;
            private boolean enableclip;

            /**
             * The annotation pins this field to the "channelinfo" key; the field is null when the
             * response has no channel information.
             */
            @JsonProperty("channelinfo")
            private Channelinfo channelinfo;

            public String getTwitterhandle() {
                return twitterhandle;
            }

            public void setTwitterhandle(String twitterhandle) {
                this.twitterhandle = twitterhandle;
            }

            /**
             * Package-private, unlike its private neighbours. Jackson still binds it through the
             * public setter above, and other code in this package can also read or write the field
             * directly.
             */
            String twitterhandle;
            private String desc;
            private String channelorder;
            private String programlanguage;
            private String facebookpageid;
            /**
             * The news, video, Twitter-hash, friends-like and season lists are typed as
             * ArrayList<String>, so Jackson binds each to a JSON array of scalar values.
             */
            private ArrayList<String> news;
            private ArrayList<String> video;
            private ArrayList<String> twitterhash;
            private ArrayList<String> friendslikelist;
            private ArrayList<String> showseasons;
            private String id;
            /**
             * Element binding depends on EpisodesBean. Like the other lists here, it is null
             * rather than empty when the key is absent.
             */
            private List<EpisodesBean> episodes;
            private boolean issinglevideo;
            /**
             * Nothing here keeps totalseasons equal to showseasons.size() or totalepisodes equal
             * to episodes.size(). Each value reflects only what the server sent.
             */
            private int totalseasons;
            /**
             * Reviews are kept as raw JsonNode trees instead of a typed class, so any review shape
             * is accepted. Callers read fields through the JsonNode API and must handle fields
             * that are missing.
             */
            ArrayList<JsonNode> reviews;
            private boolean enablefavorite;
            private boolean enabledetail;
            private String programtype;
            private String channelname;
            private String channelno;
            private String channelid;

            /**
             * Public and also exposed through getClip and setClip. Direct assignment and the
             * setter change the same reference, so callers may use either.
             */
            public ArrayList<Clip> clip;

            public ArrayList<Clip> getClip() {
                return clip;
            }

            public void setClip(ArrayList<Clip> clip) {
                this.clip = clip;
            }


            /**
             * Returns null when channelinfo was absent, so a caller must check it before calling
             * getLINEAR or getVOD.
             */
            public Channelinfo getChannelinfo() {
                return channelinfo;
            }

            public void setChannelinfo(Channelinfo channelinfo) {
                this.channelinfo = channelinfo;
            }

            public String getMovierating() {
                return movierating;
            }

            public void setMovierating(String movierating) {
                this.movierating = movierating;
            }

            public List<CastBean> getCast() {
                return cast;
            }

            public void setCast(List<CastBean> cast) {
                this.cast = cast;
            }


            public List<Photo> getPhoto() {
                return photo;
            }

            public void setPhoto(List<Photo> photo) {
                this.photo = photo;
            }


            public boolean isIsmovie() {
                return ismovie;
            }

            public void setIsmovie(boolean ismovie) {
                this.ismovie = ismovie;
            }


            public boolean isIsfavourite() {
                return isfavourite;
            }

            public void setIsfavourite(boolean isfavourite) {
                this.isfavourite = isfavourite;
            }

            public boolean isEnableepisode() {
                return enableepisode;
            }

            public void setEnableepisode(boolean enableepisode) {
                this.enableepisode = enableepisode;
            }

            public boolean isEnablecast() {
                return enablecast;
            }

            public void setEnablecast(boolean enablecast) {
                this.enablecast = enablecast;
            }

            public boolean isEnableclip() {
                return enableclip;
            }

            public void setEnableclip(boolean enableclip) {
                this.enableclip = enableclip;
            }

            public boolean isIssinglevideo() {
                return issinglevideo;
            }

            public void setIssinglevideo(boolean issinglevideo) {
                this.issinglevideo = issinglevideo;
            }

            public boolean isEnablefavorite() {
                return enablefavorite;
            }

            public void setEnablefavorite(boolean enablefavorite) {
                this.enablefavorite = enablefavorite;
            }

            public boolean isEnabledetail() {
                return enabledetail;
            }

            public void setEnabledetail(boolean enabledetail) {
                this.enabledetail = enabledetail;
            }

            public int getTotalepisodes() {
                return totalepisodes;
            }

            public void setTotalepisodes(int totalepisodes) {
                this.totalepisodes = totalepisodes;
            }


            public int getTotalseasons() {
                return totalseasons;
            }

            public void setTotalseasons(int totalseasons) {
                this.totalseasons = totalseasons;
            }


            public ArrayList<String> getShowseasons() {
                return showseasons;
            }

            public void setShowseasons(ArrayList<String> showseasons) {
                this.showseasons = showseasons;
            }

            public ArrayList<String> getNews() {
                return news;
            }

            public void setNews(ArrayList<String> news) {
                this.news = news;
            }

            public ArrayList<String> getVideo() {
                return video;
            }

            public void setVideo(ArrayList<String> video) {
                this.video = video;
            }

            public ArrayList<String> getTwitterhash() {
                return twitterhash;
            }

            public void setTwitterhash(ArrayList<String> twitterhash) {
                this.twitterhash = twitterhash;
            }

            public ArrayList<String> getFriendslikelist() {
                return friendslikelist;
            }

            public void setFriendslikelist(ArrayList<String> friendslikelist) {
                this.friendslikelist = friendslikelist;
            }

            public List<EpisodesBean> getEpisodes() {
                return episodes;
            }

            public void setEpisodes(List<EpisodesBean> episodes) {
                this.episodes = episodes;
            }

            public String getProgramlanguage() {
                return programlanguage;
            }

            public void setProgramlanguage(String programlanguage) {
                this.programlanguage = programlanguage;
            }

            public String getProgramtype() {
                return programtype;
            }

            public void setProgramtype(String programtype) {
                this.programtype = programtype;
            }

            public String getShowid() {
                return showid;
            }

            public void setShowid(String showid) {
                this.showid = showid;
            }

            public String getChannelname() {
                return channelname;
            }

            public void setChannelname(String channelname) {
                this.channelname = channelname;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getSeriesid() {
                return seriesid;
            }

            public void setSeriesid(String seriesid) {
                this.seriesid = seriesid;
            }

            public String getRuntime() {
                return runtime;
            }

            public void setRuntime(String runtime) {
                this.runtime = runtime;
            }

            public String getTvrating() {
                return tvrating;
            }

            public void setTvrating(String tvrating) {
                this.tvrating = tvrating;
            }

            public String getChannelid() {
                return channelid;
            }

            public void setChannelid(String channelid) {
                this.channelid = channelid;
            }

            public String getShowstatus() {
                return showstatus;
            }

            public void setShowstatus(String showstatus) {
                this.showstatus = showstatus;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            public String getThumbnailurl() {
                return thumbnailurl;
            }

            public void setThumbnailurl(String thumbnailurl) {
                this.thumbnailurl = thumbnailurl;
            }

            public String getStarrating() {
                return starrating;
            }

            public void setStarrating(String starrating) {
                this.starrating = starrating;
            }

            public String getFacebookpageid() {
                return facebookpageid;
            }

            public void setFacebookpageid(String facebookpageid) {
                this.facebookpageid = facebookpageid;
            }

            public String getOriginalairdate() {
                return originalairdate;
            }

            public void setOriginalairdate(String originalairdate) {
                this.originalairdate = originalairdate;
            }

            public String getChannelno() {
                return channelno;
            }

            public void setChannelno(String channelno) {
                this.channelno = channelno;
            }


            public String getPosterimg() {
                return posterimg;
            }

            public void setPosterimg(String posterimg) {
                this.posterimg = posterimg;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getSeason() {
                return season;
            }

            public void setSeason(String season) {
                this.season = season;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getReleaseyear() {
                return releaseyear;
            }

            public void setReleaseyear(String releaseyear) {
                this.releaseyear = releaseyear;
            }

            public String getDataavailabilityflags() {
                return dataavailabilityflags;
            }

            public void setDataavailabilityflags(String dataavailabilityflags) {
                this.dataavailabilityflags = dataavailabilityflags;
            }

            public String getSubcategory() {
                return subcategory;
            }

            public void setSubcategory(String subcategory) {
                this.subcategory = subcategory;
            }

            public String getSubtitled() {
                return subtitled;
            }

            public void setSubtitled(String subtitled) {
                this.subtitled = subtitled;
            }

            public String getChannelorder() {
                return channelorder;
            }

            public void setChannelorder(String channelorder) {
                this.channelorder = channelorder;
            }

            public String getPrid() {
                return prid;
            }

            public void setPrid(String prid) {
                this.prid = prid;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGenre() {
                return genre;
            }

            public void setGenre(String genre) {
                this.genre = genre;
            }

            /**
             * Returns the stored list itself; each element is a JsonNode tree taken as-is from the
             * response.
             */
            public ArrayList<JsonNode> getReviews() {
                return reviews;
            }

            public void setReviews(ArrayList<JsonNode> reviews) {
                this.reviews = reviews;
            }

            public String getEpisodetitle() {
                return episodetitle;
            }

            public void setEpisodetitle(String episodetitle) {
                this.episodetitle = episodetitle;
            }


            /**
             * Pairs a clip's provider with its prid. Both strings are null when their keys are
             * absent, and the class is static so Jackson can create it on its own.
             */
            public static class Clip{
                private String provider;
                private String prid;

                public String getProvider() {
                    return provider;
                }

                public void setProvider(String provider) {
                    this.provider = provider;
                }

                public String getPrid() {
                    return prid;
                }

                public void setPrid(String prid) {
                    this.prid = prid;
                }
            }

            /**
             * Groups a program's listings into two arrays under the uppercase keys LINEAR and VOD.
             * Either array is null when its key is absent.
             */
            public static class Channelinfo {

                /**
                 * The annotation fixes the all-uppercase key. Jackson's default naming lowercases
                 * the leading capitals of an accessor name such as getLINEAR, so that name alone
                 * would not bind the key "LINEAR".
                 */
                @JsonProperty("LINEAR")
                ArrayList<Linear> LINEAR;

                public ArrayList<Vod> getVOD() {
                    return VOD;
                }

                public void setVOD(ArrayList<Vod> VOD) {
                    this.VOD = VOD;
                }

                /**
                 * The annotation plays the same role as on LINEAR, binding the uppercase "VOD"
                 * key.
                 */
                @JsonProperty("VOD")
                ArrayList<Vod> VOD;

                public ArrayList<Linear> getLINEAR() {
                    return LINEAR;
                }

                public void setLINEAR(ArrayList<Linear> LINEAR) {
                    this.LINEAR = LINEAR;
                }


                /**
                 * One linear listing. Its fields are package-private, and Jackson fills them
                 * through the public setters, so every JSON key here must match a setter name.
                 */
                public static class Linear {
                    String channelname;
                    String reminderid;
                    /**
                     * airingtimeutc and airingtime are separate Strings with no conversion between
                     * them here; each holds only what the response supplied.
                     */
                    String airingtimeutc;
                    String channelicon;
                    String number;
                    String resolution;
                    /**
                     * Held as text, not a boolean, so callers test the string's value; it is null
                     * when the key is absent.
                     */
                    String enablereminder;
                    String status;
                    String alertbefore;

                    public String getAlertbefore() {
                        return alertbefore;
                    }

                    public void setAlertbefore(String alertbefore) {
                        this.alertbefore = alertbefore;
                    }

                    public String getStatus() {
                        return status;
                    }

                    public void setStatus(String status) {
                        this.status = status;
                    }

                    public String getChannelname() {
                        return channelname;
                    }

                    public void setChannelname(String channelname) {
                        this.channelname = channelname;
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

                    public String getChannelicon() {
                        return channelicon;
                    }

                    public void setChannelicon(String channelicon) {
                        this.channelicon = channelicon;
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

                    public String getAiringtime() {
                        return airingtime;
                    }

                    public void setAiringtime(String airingtime) {
                        this.airingtime = airingtime;
                    }

                    public String getEnablereminder() {
                        return enablereminder;
                    }

                    public void setEnablereminder(String enablereminder) {
                        this.enablereminder = enablereminder;
                    }

                    /**
                     * Declared after its accessors but belongs to Linear like the fields above;
                     * Jackson binds it through setAiringtime.
                     */
                    String airingtime;

                }

                /**
                 * One on-demand listing. It repeats the Linear fields and adds a price and a
                 * license window. The two classes share no supertype, so a field meant for both
                 * must be added to each by hand.
                 */
                public static class Vod{
                    String channelname;
                    String reminderid;
                    /**
                     * Price is kept as the text sent, so any numeric use requires parsing and a
                     * null check.
                     */
                    String price;
                    /**
                     * The license window bounds are longs, so values beyond the int range still
                     * fit. Each is 0 when its key is absent, and nothing here checks that start is
                     * not after end.
                     */
                    long licensewindowstart;
                    long licensewindowend;
                    String airingtimeutc;
                    String channelicon;
                    String number;
                    String resolution;
                    String enablereminder;
                    String airingtime;
                    String status;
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

                    public String getChannelicon() {
                        return channelicon;
                    }

                    public void setChannelicon(String channelicon) {
                        this.channelicon = channelicon;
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

                    public String getEnablereminder() {
                        return enablereminder;
                    }

                    public void setEnablereminder(String enablereminder) {
                        this.enablereminder = enablereminder;
                    }
                }

            }



            /**
             * Package-private, so code outside this package receives List<Photo> from the public
             * getPhoto but cannot name the element type. It is static so Jackson can instantiate
             * it without an enclosing instance.
             */
            static class Photo {

                /**
                 * Bound from the "imageurl" key through setImageurl; it is null when the key is
                 * missing from a photo entry.
                 */
                private String imageurl;

                public String getImageurl() {
                    return imageurl;
                }

                public void setImageurl(String imageurl) {
                    this.imageurl = imageurl;
                }
            }
        }
    }
}
