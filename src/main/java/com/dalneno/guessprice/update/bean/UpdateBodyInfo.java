/*
 * Gson target for the update-check reply: a code, a message and a nested result whose update part
 * describes the newest version offered.
 */
package com.dalneno.guessprice.update.bean;

import java.io.Serializable;

/**
 * 更新信息
 */
public class UpdateBodyInfo implements Serializable {

    public int code;
    public String msg;
    public ResultData result;

    public class ResultData implements Serializable {

        public UpdateData update;

        public class UpdateData implements Serializable {

            /**
             * All of these are strings, even versionCode, size and updateForce, so callers must
             * parse them themselves before comparing or testing.
             */
            public String versionCode;
            public String versionName;
            public String updateForce;
            public String updateContent;
            public String fileUrl;
            public String updateTime;
            public String size;
            public String iconUrl;
        }
    }
}
