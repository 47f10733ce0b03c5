/*
 * A write-only login payload of five strings: the user's credentials plus three strings that
 * describe the device and app. It has setters but no getters, so the values are only read by
 * whatever serialises the object.
 */
package obnero.com.nevroniptv.model;

/**
 * Credentials and device description sent on login.
 */
public class LoginRequest {
    private String email;
    private String password;
    private String apk;
    private String firmware;
    private String serialNumber;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
