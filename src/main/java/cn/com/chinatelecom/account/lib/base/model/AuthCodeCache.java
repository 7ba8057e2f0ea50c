/*
 * Plain holder for one cached auth code with its operator type, phone number, expiry and save
 * times.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class AuthCodeCache {
    public String authCode;

    public String operatorType;
    public String  phoneNumber;
    public long expiredTime = 0;
    public long saveTime = 0;

    @Override
    public String toString() {
        // The labels join the values with no separators.
        return "acode:" + authCode + "operatorType:" + operatorType + "number:" + phoneNumber + "mExpiredTime:" + expiredTime + "mSaveTime:" + saveTime;
    }
}
