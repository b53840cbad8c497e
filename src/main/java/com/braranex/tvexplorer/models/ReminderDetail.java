/*
 * Holds the parsed reply to a reminder request. The reply has a response code and message, plus a
 * Data object describing one alert: its id, time, date, lead time, user name and message. Data in
 * turn nests a Property object for the programme the alert refers to. Jackson fills the tree from
 * the top down through the setters. No method computes anything, so data or property stay null
 * when the reply leaves them out, and callers read every value straight through the getters.
 */
package com.braranex.tvexplorer.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The envelope has no ignore-unknown annotation, unlike Data and Property. Whether extra top-level
 * keys are tolerated therefore depends on how the mapper is configured.
 */
public class ReminderDetail extends BeanInfo {

       /**
        * The response message and code are kept as plain text. Nothing here interprets the code,
        * so callers compare it as a string.
        */
       private String responsemessage;
       private String responsecode;
       /**
        * Stays null when the reply has no "data" key, so callers must check getData before
        * descending to getProperty.
        */
       private Data data;
    public String getResponsemessage() {
        return responsemessage;
    }
    public void setResponsemessage(String responsemessage) {
        this.responsemessage = responsemessage;
    }
    public String getResponsecode() {
        return responsecode;
    }
    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }
    /**
     * Returns the stored Data reference itself, so changes made through it alter this bean.
     */
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * With ignoreUnknown, Jackson skips keys in the data object that have no matching property, so
     * new server fields do not stop parsing at this level.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        private String title;
        /**
         * id and alertbefore are primitive ints. When either key is missing it keeps 0, so a real
         * 0 cannot be told apart from an absent value.
         */
        private int id;
        /**
         * The alert time and date are stored as two separate raw strings. Nothing here parses,
         * validates or combines them.
         */
        private String alerttime;
        private String alertdate;
        private String username;
        private int alertbefore;
        private String message;
        /**
         * The programme this reminder points at; null when the key is absent.
         */
        private Property property;
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getAlerttime() {
            return alerttime;
        }
        public void setAlerttime(String alerttime) {
            this.alerttime = alerttime;
        }
        public String getAlertdate() {
            return alertdate;
        }
        public void setAlertdate(String alertdate) {
            this.alertdate = alertdate;
        }
        public String getUsername() {
            return username;
        }
        public void setUsername(String username) {
            this.username = username;
        }
        public int getAlertbefore() {
            return alertbefore;
        }
        public void setAlertbefore(int alertbefore) {
            this.alertbefore = alertbefore;
        }
        public String getMessage() {
            return message;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public Property getProperty() {
            return property;
        }
        public void setProperty(Property property) {
            this.property = property;
        }

        /**
         * Property also skips unknown keys. Every field is a String, including price, duration,
         * rating count and flag-like values such as isfavourite, enablereminder and newepisode.
         * Jackson stores JSON numbers and booleans here as their text, and callers must parse
         * them.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Property{
            private String prid;
            private String showid;
            private String title;
            private String episodetitle;
            private String episodeid;
            /**
             * thumbnailurl, smallimage and largeimage are three independent image references. None
             * of them falls back to another when empty or null.
             */
            private String thumbnailurl;
            private String smallimage;
            private String largeimage;
            /**
             * reminderid is text here, while the enclosing Data keeps its own id as an int, so
             * comparing the two needs a conversion.
             */
            private String reminderid;
            private String duration;
            private String releaseDate;
            private String price;
            private String isFeatured;
            private String isfavourite;
            private String enablereminder;
            private String seasonsequence;
            private String episodenumber;
            private String programlanguage;
            private String ratingcount;
            private String newepisode;
            private String overview;
            private String channelname;
            /**
             * airingtimeutc and airingtime are both kept as raw text. Nothing in this class
             * converts one into the other.
             */
            private String airingtimeutc;
            /**
             * The reply uses the capitalised key "Status", unlike every other key here, and this
             * annotation ties that key to the field. Renaming the field or dropping the annotation
             * changes which key is read.
             */
            @JsonProperty("Status")
            private String Status;
            private String airingtime;
            private String serviceid;
            private String channelid;

            public String getPrid() {
                return prid;
            }

            public void setPrid(String prid) {
                this.prid = prid;
            }

            public String getSeasonsequence() {
                return seasonsequence;
            }

            public void setSeasonsequence(String seasonsequence) {
                this.seasonsequence = seasonsequence;
            }

            public String getEpisodenumber() {
                return episodenumber;
            }

            public void setEpisodenumber(String episodenumber) {
                this.episodenumber = episodenumber;
            }

            public String getSmallimage() {
                return smallimage;
            }

            public void setSmallimage(String smallimage) {
                this.smallimage = smallimage;
            }

            public String getProgramlanguage() {
                return programlanguage;
            }

            public void setProgramlanguage(String programlanguage) {
                this.programlanguage = programlanguage;
            }

            public String getShowid() {
                return showid;
            }

            public void setShowid(String showid) {
                this.showid = showid;
            }

            public String getReminderid() {
                return reminderid;
            }

            public void setReminderid(String reminderid) {
                this.reminderid = reminderid;
            }

            public String getChannelname() {
                return channelname;
            }

            public void setChannelname(String channelname) {
                this.channelname = channelname;
            }

            public String getAiringtimeutc() {
                return airingtimeutc;
            }

            public void setAiringtimeutc(String airingtimeutc) {
                this.airingtimeutc = airingtimeutc;
            }

            public String getIsFeatured() {
                return isFeatured;
            }

            public void setIsFeatured(String isFeatured) {
                this.isFeatured = isFeatured;
            }

            public String getLargeimage() {
                return largeimage;
            }

            public void setLargeimage(String largeimage) {
                this.largeimage = largeimage;
            }

            public String getAiringtime() {
                return airingtime;
            }

            public void setAiringtime(String airingtime) {
                this.airingtime = airingtime;
            }

            public String getServiceid() {
                return serviceid;
            }

            public void setServiceid(String serviceid) {
                this.serviceid = serviceid;
            }

            public String getChannelid() {
                return channelid;
            }

            public void setChannelid(String channelid) {
                this.channelid = channelid;
            }

            public String getStatus() {
                return Status;
            }

            /**
             * The field name is capitalised and the parameter is lower-case, so the plain
             * assignment needs no "this." qualifier.
             */
            public void setStatus(String status) {
                Status = status;
            }

            public String getEpisodeid() {
                return episodeid;
            }

            public void setEpisodeid(String episodeid) {
                this.episodeid = episodeid;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getReleaseDate() {
                return releaseDate;
            }

            public void setReleaseDate(String releaseDate) {
                this.releaseDate = releaseDate;
            }

            public String getOverview() {
                return overview;
            }

            public void setOverview(String overview) {
                this.overview = overview;
            }

            public String getThumbnailurl() {
                return thumbnailurl;
            }

            public void setThumbnailurl(String thumbnailurl) {
                this.thumbnailurl = thumbnailurl;
            }

            public String getEpisodetitle() {
                return episodetitle;
            }

            public void setEpisodetitle(String episodetitle) {
                this.episodetitle = episodetitle;
            }

            public String getRatingcount() {
                return ratingcount;
            }

            public void setRatingcount(String ratingcount) {
                this.ratingcount = ratingcount;
            }

            public String getEnablereminder() {
                return enablereminder;
            }

            public void setEnablereminder(String enablereminder) {
                this.enablereminder = enablereminder;
            }

            public String getNewepisode() {
                return newepisode;
            }

            public void setNewepisode(String newepisode) {
                this.newepisode = newepisode;
            }

            public String getIsfavourite() {
                return isfavourite;
            }

            public void setIsfavourite(String isfavourite) {
                this.isfavourite = isfavourite;
            }

        }
    }
}
