/*
 * The signed-in user's profile as plain properties with getters and setters. languageId is
 * write-only here: it has a setter but no getter.
 */
package obnero.com.nevroniptv.model;

/**
 * The signed-in user and the account its statistics belong to.
 */
public class User {
    private int id;
    /**
     * Kept apart from id. Statistics belong to this account, and when sign-out clears the stored
     * user, id goes back to 0 while accountId, name and email stay.
     */
    private int accountId;
    private String name;
    private String email;
    private String role;
    private boolean adult;
    private boolean enabled;
    private int languageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }
}
