// Stand-in for the Freshchat SDK's FreshchatUser (no registry serves the SDK): it keeps the
// names the app gives, nothing more.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName;
    private String lastName;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
