// Stand-in for the Facebook SDK's Profile (the logged-in user's public profile; none until a login result sets it).
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            ProfileTracker.notifyTrackers(old, profile);
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
