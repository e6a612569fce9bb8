/*
 * Represents a user account in both directions of JSON exchange, but the two directions cover
 * different fields. The constructor reads id, email, username, hash, status, the is_follow flag
 * and a nested profile. createJSONObject writes id, email, username, password,
 * social_service_token and profile, each only when set. Parsing and then re-serializing therefore
 * keeps neither hash, status nor follow, and a password set locally is sent but never read back.
 * equals and hashCode cover six scalar fields and ignore the profile, follow flag and social
 * token.
 */
package com.ixnevio.azubutv.dto;

import com.ixnevio.azubutv.utils.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDTO implements Serializable {
    public static final String USER_NAME = "user.username";
    private static final long serialVersionUID = 1L;

    private static final String TAG = UserDTO.class.getSimpleName();
    private static final String ID = "id";
    private static final String EMAIL = "email";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String HASH = "hash";
    private static final String STATUS = "status";
    private static final String SOCIAL_SERVICE_TOKEN = "social_service_token";
    private static final String FOLLOW = "is_follow";
    private static final String PROFILE = "profile";

    private int id;
    private String email;
    private String username;
    private String password;
    private String hash;
    private String status;
    private String socialServiceToken;
    private boolean follow;
    private UserProfileDTO profile;

    public UserDTO() {
    }

    /**
     * A null argument is rejected with an explicit NullPointerException before any lookup. Other
     * absent or JSON-null keys are skipped, leaving id 0, follow false and the strings null.
     */
    public UserDTO(JSONObject json) throws JSONException {
        if (json == null) {
            throw new NullPointerException("Can not create UserDTO from null!");
        }

        if (!json.isNull(ID)) {
            setId(json.getInt(ID));
        }

        if (!json.isNull(EMAIL)) {
            setEmail(json.getString(EMAIL));
        }

        if (!json.isNull(USERNAME)) {
            setUsername(json.getString(USERNAME));
        }

        if (!json.isNull(HASH)) {
            setHash(json.getString(HASH));
        }

        if (!json.isNull(STATUS)) {
            setStatus(json.getString(STATUS));
        }


        // getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
        // throws JSONException and aborts the whole constructor.
        if (!json.isNull(FOLLOW)) {
            setFollow(json.getBoolean(FOLLOW));
        }

        if (!json.isNull(PROFILE)) {
            setProfile(new UserProfileDTO(json.getJSONObject(PROFILE)));
        }
    }

    public JSONObject createJSONObject() {
        JSONObject ret = new JSONObject();

        try {
            // An id of 0, the unset default, is omitted; any other value, including -1, is
            // written.
            if (this.id != 0) {
                ret.put(ID, this.id);
            }

            if (this.email != null) {
                ret.put(EMAIL, this.email);
            }

            if (this.username != null) {
                ret.put(USERNAME, this.username);
            }

            if (this.password != null) {
                ret.put(PASSWORD, this.password);
            }
            if (this.socialServiceToken != null) {
                ret.put(SOCIAL_SERVICE_TOKEN, this.socialServiceToken);
            }
            if (this.profile != null) {
                ret.put(PROFILE, this.profile.createJSONObject());
            }
        } catch (JSONException e) {
            ret = null;
            // The log shows Object's default toString, meaning the class name and hash, since
            // UserDTO does not override it, so no password reaches the log.
            Log.e(TAG, "Failed to serialize object: " + this, e);
        }

        return ret;
    }

    /**
     * Null-safe lookup of the profile's small photo URL. It returns null when the user, its
     * profile or the URL is missing, and the URL otherwise.
     */
    public static String extractPhotoSmall(UserDTO userDTO) {
        if (userDTO != null) {
            UserProfileDTO userProfileDTO = userDTO.getProfile();
            if (userProfileDTO != null) {
                String photoSmall = userProfileDTO.getUrlPhotoSmall();
                if (photoSmall != null) {
                    return photoSmall;
                }
            }
        }

        return null;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance is never equal to a plain
        // UserDTO.
        if (o == null || getClass() != o.getClass()) return false;

        UserDTO userDTO = (UserDTO) o;

        // Two users differing only in profile, follow flag or social token compare equal, since
        // those fields are not checked.
        if (this.id != userDTO.id) {
            return false;
        }
        if (this.email != null ? !this.email.equals(userDTO.email) : userDTO.email != null) {
            return false;
        }
        if (this.hash != null ? !this.hash.equals(userDTO.hash) : userDTO.hash != null) {
            return false;
        }
        if (this.password != null ? !this.password.equals(userDTO.password) : userDTO.password != null) {
            return false;
        }
        if (this.status != null ? !this.status.equals(userDTO.status) : userDTO.status != null) {
            return false;
        }
        if (this.username != null ? !this.username.equals(userDTO.username) : userDTO.username != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals compares, with a 31 multiplier and 0 for nulls, so
        // equal users hash alike. For example, id 2 with all strings null gives 2·31^5 = 57258302.
        int result = this.id;
        result = 31 * result + (this.email != null ? this.email.hashCode() : 0);
        result = 31 * result + (this.username != null ? this.username.hashCode() : 0);
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        result = 31 * result + (this.hash != null ? this.hash.hashCode() : 0);
        result = 31 * result + (this.status != null ? this.status.hashCode() : 0);
        return result;
    }

    public String getSocialServiceToken() {
        return this.socialServiceToken;
    }

    public void setSocialServiceToken(String socialServiceToken) {
        this.socialServiceToken = socialServiceToken;
    }

    public boolean isFollow() {
        return this.follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public UserProfileDTO getProfile() {
        return this.profile;
    }

    public void setProfile(UserProfileDTO profile) {
        this.profile = profile;
    }
}
