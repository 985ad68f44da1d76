package com.google.android.gms.appindexing;

import android.net.Uri;

/** Stand-in for Google app indexing (not served by any reachable registry): the indexed item. */
public class Thing {
    public String name;
    public Uri url;

    public static class Builder {
        private final Thing thing = new Thing();

        public Builder setName(String name) {
            thing.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            thing.url = url;
            return this;
        }

        public Thing build() {
            return thing;
        }
    }
}
