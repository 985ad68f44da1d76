/*
 * build() returns the same Action the setters filled, so later setter calls still change it.
 */
package com.google.android.gms.appindexing;

/** Stand-in for Google app indexing (not served by any reachable registry): a user action. */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    public String type;
    public Thing object;
    public String status;

    public static class Builder {
        private final Action action = new Action();

        public Builder(String type) {
            action.type = type;
        }

        public Builder setObject(Thing object) {
            action.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            action.status = status;
            return this;
        }

        public Action build() {
            return action;
        }
    }
}
