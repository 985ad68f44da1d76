/*
 * Nests a parentId and a list of City entries (name, type and code strings) under data, on the
 * shared base class.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class CityBean  extends JsonReceptionBean{
    public Data data;

    public class Data{
        public String parentId;
        public List<City> list;
    }

    public class City{
        public String areaname;
        public String type;
        public String code;
    }
}
