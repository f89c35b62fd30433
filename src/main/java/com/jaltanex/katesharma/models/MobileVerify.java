package com.jaltanex.katesharma.models;

/**
 * Body of the OTP verification calls: the e-mail or mobile number the OTP was sent to, what it
 * is for ("login" or "verify") and the OTP.
 */
public class MobileVerify {

    public String type;
    public String email;
    public String mobile_code;
    public String mobile;
    public String action;
    public int otp;

    // type "email" or "mobile", with the e-mail or the mobile number as value
    public MobileVerify(String type, String value, String action, int otp) {
        this.type = type;
        if ("email".equals(type)) {
            this.email = value;
        } else {
            this.mobile = value;
        }
        this.action = action;
        this.otp = otp;
    }

    public MobileVerify(String type, String mobile_code, String mobile, String action, int otp) {
        this.type = type;
        this.mobile_code = mobile_code;
        this.mobile = mobile;
        this.action = action;
        this.otp = otp;
    }
}
