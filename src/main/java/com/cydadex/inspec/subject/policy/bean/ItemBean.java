/*
 * Name and id pair shown as one popup row; the id is matched against the selected id.
 */
package com.cydadex.inspec.subject.policy.bean;

//列表项bean
public class ItemBean {
    public String name;
    public String id;

    public ItemBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
