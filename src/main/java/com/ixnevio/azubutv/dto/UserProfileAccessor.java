/*
 * Wraps a UserProfileDTO and overrides its personal and contact getters so that each value is
 * filtered by that field's access-type flag. Every getter uses the same switch. A private flag
 * yields null. A public flag yields the value, with null replaced by an empty string for text
 * fields. Any other flag value returns the stored field unchanged. Callers can therefore tell a
 * hidden field (null) from a public but blank one ("").
 */
package com.ixnevio.azubutv.dto;

import java.util.Date;

/**
 * Service class, that adds some getters to UserProfileDTO. Main purpose - works with Access Type flags of it's fields.
 */
public class UserProfileAccessor extends UserProfileDTO {
    private static final long serialVersionUID = 1L;
    /**
     * These are the flag values compared against each accessType field; any other number falls to
     * the default branch and exposes the raw value.
     */
    private static final int PRIVATE_ACCESS_TYPE = 1;
    private static final int PUBLIC_ACCESS_TYPE = 2;

    /**
     * Wraps the given profile through the superclass constructor that takes a UserProfileDTO.
     */
    public UserProfileAccessor(UserProfileDTO profile) {
        super(profile);
    }

    @Override
    public String getFirstName() {
        String value;
        // Example: flag 2 with firstName null returns "", flag 1 returns null whatever is stored,
        // and flag 0 with firstName null returns null because the raw value passes through.
        switch (accessTypeFirstName) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = firstName != null ? firstName : "";
                break;
            default:
                value = firstName;
        }
        return value;
    }

    @Override
    public String getLastName() {
        String value;
        switch (accessTypeLastName) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = lastName != null ? lastName : "";
                break;
            default:
                value = lastName;
        }
        return value;
    }

    @Override
    public Date getDob() {
        Date value;
        // Dates have no empty substitute, so the public and default branches both return the
        // stored dob, which may be null; only the private flag hides it.
        switch (accessTypeDob) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = this.dob;
                break;
            default:
                value = this.dob;
        }
        return value;
    }

    @Override
    public String getPhoneNumber() {
        String value;
        switch (accessTypePhoneNumber) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = phoneNumber != null ? phoneNumber : "";
                break;
            default:
                value = phoneNumber;
        }
        return value;
    }

    @Override
    public String getSkypeAccount() {
        String value;
        switch (accessTypeSkypeAccount) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = skypeAccount != null ? skypeAccount : "";
                break;
            default:
                value = skypeAccount;
        }
        return value;
    }

    @Override
    public String getTwitterAccount() {
        String value;
        switch (accessTypeTwitterAccount) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = twitterAccount != null ? twitterAccount : "";
                break;
            default:
                value = twitterAccount;
        }
        return value;
    }

    @Override
    public String getFacebookAccount() {
        String value;
        switch (accessTypeFacebookAccount) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = facebookAccount != null ? facebookAccount : "";
                break;
            default:
                value = facebookAccount;
        }
        return value;
    }

    @Override
    public String getWebsite() {
        String value;
        switch (accessTypeWebsite) {
            case PRIVATE_ACCESS_TYPE:
                value = null;
                break;
            case PUBLIC_ACCESS_TYPE:
                value = website != null ? website : "";
                break;
            default:
                value = website;
        }
        return value;
    }
}
