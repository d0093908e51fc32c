/*
 * Holds a token response parsed by Gson, whose SerializedName annotations map the snake_case JSON
 * keys onto the fields. TokenResultBuilder, whose method names follow those keys, lets code
 * assemble one directly.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class TokenResult {
    @SerializedName("access_token") private String accessToken;
    @SerializedName("expires_in") private Integer expires_in;
    @SerializedName("refresh_token") private String refreshToken;
    @SerializedName("token_type") private String tokentType;

    /**
     * Each method writes into one shared instance and build returns it, so later calls still
     * change a result already returned.
     */
    public static class TokenResultBuilder {
        private TokenResult toBuild = new TokenResult();

        public TokenResult build() {
            return this.toBuild;
        }

        public TokenResultBuilder access_token(String accessToken) {
            this.toBuild.accessToken = accessToken;
            return this;
        }

        public TokenResultBuilder expires_in(Integer expires_in) {
            this.toBuild.expires_in = expires_in;
            return this;
        }

        public TokenResultBuilder refresh_token(String refreshtoken) {
            this.toBuild.refreshToken = refreshtoken;
            return this;
        }

        public TokenResultBuilder token_type(String tokentype) {
            this.toBuild.tokentType = tokentype;
            return this;
        }
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Passes 0 to CommonUtils.firstNonNull as the fallback for a missing expires_in. toString, by
     * contrast, prints the raw field, which may be null.
     */
    public Integer getExpiresIn() {
        return (Integer) CommonUtils.firstNonNull(this.expires_in, Integer.valueOf(0));
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public String getTokenType() {
        return this.tokentType;
    }

    public String toString() {
        return "TokenResult{accessToken='" + this.accessToken + '\'' + ", expires_in=" + this.expires_in + ", refreshToken='" + this.refreshToken + '\'' + ", tokentType='" + this.tokentType + '\'' + '}';
    }
}
