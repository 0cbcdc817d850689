// Stand-in for com.google.android.gms.plus.model.people.Person of Google+ (play-services-plus),
// which is not on the class path: the profile of the signed-in person.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
