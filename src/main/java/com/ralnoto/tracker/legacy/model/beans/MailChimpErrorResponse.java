/*
 * Holds an error response decoded by Gson from the JSON keys code, error, name and status, and
 * turns it into text for display. getErrorMessage checks the specific invalid email case first,
 * then falls back to the raw error text when the status marks an error.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.content.Context;

import androidx.annotation.Nullable;

import app.core.ResourceIds;

import com.google.gson.annotations.SerializedName;

public class MailChimpErrorResponse {

    /**
     * isInvalidEmail needs this name together with ERROR_CODE_INT and ERROR_STATUS; matching only
     * one or two of the three is not enough.
     */
    public static final String ERROR_CODE = "List_RoleEmailMember";
    public static final int ERROR_CODE_INT = -99;
    public static final String ERROR_STATUS = "error";

    @SerializedName("code")
    private int code;
    @SerializedName("error")
    private String error;
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private String status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isError() {
        return ERROR_STATUS.equals(status);
    }

    public boolean isInvalidEmail() {
        return ERROR_STATUS.equals(status) && ERROR_CODE_INT == code && ERROR_CODE.equals(name);
    }

    /**
     * Returns null when status is anything but "error", including null; for status "error" with
     * code 400 the raw error text is returned, and that text may itself be null.
     */
    @Nullable
    public String getErrorMessage(Context context) {
        if (isInvalidEmail()) {
            return context.getString(ResourceIds.invalidEmailError);
        }
        return isError() ? error : null;
    }
}
