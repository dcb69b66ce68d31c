package com.zennotec.ws.models;

/**
 * The latest-videos feed. Module's field names are the JSON keys that VolleyService writes and
 * LatestVideoFrgm reads back.
 */
public class LatestVideo {

    public static class Module {

        private String video_url;

        private String image_url;

        private String text_description;

        private String vrinda_id;

        public Module(String video_url, String image_url, String text_description, String vrinda_id) {
            this.video_url = video_url;
            this.image_url = image_url;
            this.text_description = text_description;
            this.vrinda_id = vrinda_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
