// Stand-in for com.google.android.gms.appindexing.Thing of App Indexing (play-services-appindexing),
// which is not on the class path: the indexed item (name, description, URL).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    final String name;
    final String description;
    final Uri url;

    Thing(String name, String description, Uri url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public static class Builder {
        private String mName;
        private String mDescription;
        private Uri mUrl;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            mUrl = url;
            return this;
        }

        public Thing build() {
            return new Thing(mName, mDescription, mUrl);
        }
    }
}
