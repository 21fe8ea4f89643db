/*
 * Immutable snapshot built by AsyncUploadFileList from one row, holding the uploaded image's URL
 * together with what is needed to show its uploader: name, hash, whether they have their own
 * picture and its URL, and the avatar position otherwise used.
 */
package com.mellefen.funnypicngif.model;

/**
 * One row of the Parse class "Images", as MemeEditor writes it.
 */
public class UserSubmittedImage {
    private final String userName;
    private final String hashUsernameEmail;
    private final String url;
    private final boolean userImageUpdated;
    private final String userImageUrl;
    /**
     * Filled from the row's "imageid" column.
     */
    private final int userImagePosition;

    public UserSubmittedImage(String userName, String hashUsernameEmail, String url,
                              boolean userImageUpdated, String userImageUrl, int userImagePosition) {
        this.userName = userName;
        this.hashUsernameEmail = hashUsernameEmail;
        this.url = url;
        this.userImageUpdated = userImageUpdated;
        this.userImageUrl = userImageUrl;
        this.userImagePosition = userImagePosition;
    }

    public String getUserName() {
        return userName;
    }

    public String getHashUsernameEmail() {
        return hashUsernameEmail;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUserImageUpdated() {
        return userImageUpdated;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public int getUserImagePosition() {
        return userImagePosition;
    }
}
