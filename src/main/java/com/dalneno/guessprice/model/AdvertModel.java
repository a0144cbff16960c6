/*
 * Advert response: an error code that defaults to 0, a message, and one nested advert entry.
 */
package com.dalneno.guessprice.model;

import java.io.Serializable;

/**
 * 文件描述：广告数据model
 */
public class AdvertModel implements Serializable {

    public int errcode = 0;
    public DataModel data;
    public String message;

    public class DataModel implements Serializable {
        public int genre;
        public int goodsId;
        public String picture;
        public String url;
        public String name;
    }
}
