package com.zentario.jmapandroidsdk.v3.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the values HttpClient sends as request headers. Each constant is the header name its value
 * is sent under.
 */
public class BasicAuthentication implements Parcelable {

    //User name Key
    public static final String USER_KEY = "x-jsapi_user";

    //Passcode Key
    public static final String PASSCODE_KEY = "x-jsapi_passcode";

    //API Key
    public static final String API_KEY = "x-jsapi_key";

    //Language Code Key
    public static final String LANGUAGE_CODE_KEY = "x-lcode";

    //Version Key
    public static final String VERSION = "x-jsapi_version";

    public String userValue;

    public String passcodeValue;

    public String apiValue;

    public String languageCodeValue;

    public String versionValue;

    /**
     * Basic Authentication provides the following parameters.
     * @param userValue name of the authenticating application
     * @param passcodeValue passcode to provide authentication
     * @param apiValue identifier to authenticate with Jms api
     * @param languageCodeValue language preference
     */

    public BasicAuthentication(String userValue, String passcodeValue, String apiValue, String languageCodeValue) {
        // An empty version means no version header is sent, because HttpClient skips a null or
        // empty version.
        this(userValue, passcodeValue, apiValue, languageCodeValue, "");
    }

    /**
     * Basic Authentication provides the following parameters.
     * @param userValue name of the authenticating application
     * @param passcodeValue passcode to provide authentication
     * @param apiValue identifier to authenticate with Jms api
     * @param languageCodeValue language preference
     * @param versionValue api version to request
     */

    public BasicAuthentication(String userValue, String passcodeValue, String apiValue, String languageCodeValue, String versionValue) {
        this.userValue = userValue;
        this.passcodeValue = passcodeValue;
        this.apiValue = apiValue;
        this.languageCodeValue = languageCodeValue;
        this.versionValue = versionValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor reads them back in that
        // same order. Adding or reordering a field must change both places.
        dest.writeString(this.userValue);
        dest.writeString(this.passcodeValue);
        dest.writeString(this.apiValue);
        dest.writeString(this.languageCodeValue);
        dest.writeString(this.versionValue);
    }

    /**
     * Rebuilds an instance from a parcel made by writeToParcel by reading the five strings in the
     * order they were written.
     */
    protected BasicAuthentication(Parcel in) {
        this.userValue = in.readString();
        this.passcodeValue = in.readString();
        this.apiValue = in.readString();
        this.languageCodeValue = in.readString();
        this.versionValue = in.readString();
    }

    public static final Creator<BasicAuthentication> CREATOR = new Creator<BasicAuthentication>() {
        @Override
        public BasicAuthentication createFromParcel(Parcel source) {
            return new BasicAuthentication(source);
        }

        @Override
        public BasicAuthentication[] newArray(int size) {
            return new BasicAuthentication[size];
        }
    };
}
