package cloud.renbevo.free.music.player.app.beans;

import java.util.List;

/**
 * An online artist page: the artist's name and picture and the sections of the page in order.
 * The sections are read from JSON with Gson, so their field names follow the JSON keys.
 */
public class OnlineArtistBean {
    private String id;
    private String _id;
    private String userId;
    private String name;
    private String artistName;
    private String imageUrl;
    private List<ItemsBeanX> items;

    public void setId(String id) {
        this.id = id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /**
     * One section of the page. type is "playlist", "divider", "music", "carousel" or "general",
     * and only the part of that name is set.
     */
    public static class ItemsBeanX {
        private String type;
        private Playlist playlist;
        private Divider divider;
        private Music music;
        private Carousel carousel;
        private General general;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Playlist getPlaylist() {
            return playlist;
        }

        public void setPlaylist(Playlist playlist) {
            this.playlist = playlist;
        }

        public Divider getDivider() {
            return divider;
        }

        public void setDivider(Divider divider) {
            this.divider = divider;
        }

        public Music getMusic() {
            return music;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public Carousel getCarousel() {
            return carousel;
        }

        public void setCarousel(Carousel carousel) {
            this.carousel = carousel;
        }

        public General getGeneral() {
            return general;
        }

        public void setGeneral(General general) {
            this.general = general;
        }

        /**
         * A playlist of the artist; ref is its playlist id and size its song count.
         */
        public static class Playlist {
            private String title;
            private String thumbnail;
            private String thumbnailHQ;
            private String ref;
            private int size;

            public String getTitle() {
                return title;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getThumbnailHQ() {
                return thumbnailHQ;
            }

            public String getRef() {
                return ref;
            }

            public int getSize() {
                return size;
            }
        }

        /**
         * A heading between sections.
         */
        public static class Divider {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * A song: tt is its title, f its video id and tmStr its length as "minutes:seconds".
         */
        public static class Music {
            private String tt;
            private String f;
            private String tmStr;

            public String getTt() {
                return tt;
            }

            public String getF() {
                return f;
            }

            public String getTmStr() {
                return tmStr;
            }
        }

        /**
         * A strip of similar artists; each entry's ref is the artist id to open.
         */
        public static class Carousel {
            private String title;
            private List<ItemsBean> items;

            public String getTitle() {
                return title;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String title;
                private String thumbnail;
                private String ref;

                public String getTitle() {
                    return title;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getRef() {
                    return ref;
                }
            }
        }

        /**
         * The "more" footer: views.footer.links holds the link titles.
         */
        public static class General {
            private Views views;

            public Views getViews() {
                return views;
            }

            public static class Views {
                private Footer footer;

                public Footer getFooter() {
                    return footer;
                }
            }

            public static class Footer {
                private List<Link> links;

                public List<Link> getLinks() {
                    return links;
                }
            }

            public static class Link {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
