/*
 * Maps a critic-review reply into a three-level tree. The envelope carries the response code and
 * message. Its Data holder turns the "reviews" array into a list of RottenTomatoesReview
 * summaries, and each summary holds a "topcritics" array of Critics entries. Jackson fills
 * everything through annotated fields and setters, and there is no logic: scores and counts arrive
 * as text, and lists stay null when their keys are absent.
 */
package com.braranex.tvexplorer.models;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Only this outer class declares ignoreUnknown. The nested Data, RottenTomatoesReview and Critics
 * classes carry no such annotation, so tolerance of extra keys inside them rests on the mapper's
 * own settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RottenTomatoesReviewsBean extends BeanInfo {

    @JsonProperty("responsemessage")
    String responsemessage;
    @JsonProperty("responsecode")
    String responsecode;
    @JsonProperty("data")
    Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The JSON key is "reviews" while the Java name differs, so this annotation carries the
         * mapping. The list is null when the key is missing.
         */
        @JsonProperty("reviews")
        ArrayList<RottenTomatoesReview> rottenTomatoesReview;

        public ArrayList<RottenTomatoesReview> getRottenTomatoesReview() {
            return rottenTomatoesReview;
        }

        public void setRottenTomatoesReview(ArrayList<RottenTomatoesReview> rottenTomatoesReview) {
            this.rottenTomatoesReview = rottenTomatoesReview;
        }

        public static class RottenTomatoesReview {
            /**
             * Fresh count, rotten count, critics score, total count and average rating are all
             * Strings. Any arithmetic, such as fresh against total, needs the caller to parse them
             * and to handle empty or non-numeric text.
             */
            private String freshcount;
            private String rottencount;
            private String criticsscore;
            private String totalcount;
            private String avgrating;

            public String getTotalcount() {
                return totalcount;
            }

            public void setTotalcount(String totalcount) {
                this.totalcount = totalcount;
            }

            public String getFreshcount() {
                return freshcount;
            }

            public void setFreshcount(String freshcount) {
                this.freshcount = freshcount;
            }

            public String getRottencount() {
                return rottencount;
            }

            public void setRottencount(String rottencount) {
                this.rottencount = rottencount;
            }

            public String getAvgrating() {
                return avgrating;
            }

            public void setAvgrating(String avgrating) {
                this.avgrating = avgrating;
            }

            public String getCriticsscore() {
                return criticsscore;
            }

            public void setCriticsscore(String criticsscore) {
                this.criticsscore = criticsscore;
            }

            public ArrayList<Critics> getCritics() {
                return critics;
            }

            public void setCritics(ArrayList<Critics> critics) {
                this.critics = critics;
            }

            /**
             * Declared after its accessors but bound the same way: the annotation maps the
             * "topcritics" array onto this field, and an absent key leaves it null.
             */
            @JsonProperty("topcritics")
            ArrayList<Critics> critics;

            /**
             * A single critic entry holding three text values. Nothing here validates or
             * interprets them.
             */
            public static class Critics {
                private String criticimage;
                private String critictype;
                private String criticdesc;

                public String getCriticdesc() {
                    return criticdesc;
                }

                public void setCriticdesc(String criticdesc) {
                    this.criticdesc = criticdesc;
                }

                public String getCritictype() {
                    return critictype;
                }

                public void setCritictype(String critictype) {
                    this.critictype = critictype;
                }

                public String getCriticimage() {
                    return criticimage;
                }

                public void setCriticimage(String criticimage) {
                    this.criticimage = criticimage;
                }

            }


        }
    }
}
