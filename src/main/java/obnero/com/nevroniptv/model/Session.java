/*
 * Holds a login's bearer token, token type and expiry, with field names that match the server's
 * snake_case JSON keys, plus the base URL of the server the token belongs to. expires_at is
 * derived only in updateExpiresAt, so setting expires_in on its own leaves expires_at unchanged.
 */
package obnero.com.nevroniptv.model;

import java.util.Date;

/**
 * The bearer token of a login, its expiry and the server it belongs to.
 */
public class Session {
    private String access_token;
    private String token_type;
    private long expires_in;
    private Date expires_at;
    private String baseUrl;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public Date getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(Date expires_at) {
        this.expires_at = expires_at;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * expires_in counts seconds from now.
     */
    public void updateExpiresAt() {
        // Example: expires_in 60 puts expires_at 60 000 ms after now. expires_in is a long, so the
        // multiplication runs in long arithmetic.
        expires_at = new Date(new Date().getTime() + expires_in * 1000);
    }
}
