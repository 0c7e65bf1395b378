/*
 * Keeps process-wide licensing state in static fields: the license type, edition text, expiry
 * details, a usage counter and several flags. applyLicenseKey acts only on its first call. It
 * moves the type from community to trial, and then to subscription or licensed if the supplied
 * code matches a checksum built from the key, company and name. checkLicense reads that state and
 * the count raised by incrementUsage. It returns a short reason when use should stop, or null, and
 * prints the longer message to both console streams.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

final class Initializer {

    /**
     * Integer codes stored in type. COMMUNITY holds until applyLicenseKey runs, and isLicensed
     * treats only LICENSED and SUBSCRIPTION as licensed.
     */
    private final static class LicenseType {
        public final static int COMMUNITY = 1;
        public final static int TRIAL = 2;
        public final static int LICENSED = 3;
        public final static int SUBSCRIPTION = 4;
    }
    
    /**
     * Set the first time checkLicense prints the trial warning, so that warning appears at most
     * once per process.
     */
    private static boolean trialWarningMade = false;
    
    /**
     * Makes applyLicenseKey take effect only on its first call, whatever that call's outcome was.
     */
    private static boolean licenseKeyApplied = false;
    /**
     * Set only when an accepted subscription or perpetual key contains "Non Commercial", and read
     * back through isNonCommercial.
     */
    private static boolean ltCharLibrary = false;
    
    private static String edition = "Free Community Edition";
    
    /**
     * Raised by incrementUsage. In community mode, checkLicense reports an error once it exceeds
     * 25, that is, from the 26th increment on.
     */
    private static int usageCount = 0;
    private static String trialExpiryText = "";
    /**
     * For trial and subscription keys this records whether today is past the key's date. For other
     * outcomes it is set directly.
     */
    private static boolean isTrialExpired = false;
    private static boolean tampered = false;
    private static int type = LicenseType.COMMUNITY;
    
    static boolean isLicensed() {
        return type == LicenseType.LICENSED || type == LicenseType.SUBSCRIPTION;
    }
    
    static boolean isNonCommercial() {
        return ltCharLibrary;
    }
    
    static String getEdition() {
        return edition;
    }
    
    static void incrementUsage() {        
        usageCount ++;
    }
    
    /**
     * Reports the flag that markVerified sets. It starts false and nothing here clears it again.
     */
    static boolean isVerified() {
        return tampered;
    }
    
    static void markVerified() {
        tampered = true;
    }
    
    /**
     * Any call, even with empty arguments, leaves the type at TRIAL or higher, so the community
     * usage limit stops applying. The expired-trial defaults set first are what remain whenever a
     * later step returns early or throws.
     */
    static void applyLicenseKey(String name, String key, String company, String code) {
        if (licenseKeyApplied) {
            return;    
        }
        
        licenseKeyApplied = true;
        type = LicenseType.TRIAL;
        
        isTrialExpired = true;
        trialExpiryText = "";
        edition = "UNLICENSED TRIAL VERSION FOR EVALUATION USE ONLY";
        
        if (key == null || key.length() == 0 || company == null || company.length() == 0 || code == null || code.length() == 0) {
            return;
        }
        
        try {
            // Characters 16 to 23 of code are mixed into the hashed text together with key,
            // company, name and a fixed phrase. A null name is concatenated as the text "null",
            // and a code shorter than 24 characters throws into the catch.
            final String expectedCode = key + company + name + code.substring(16, 24) + "Content model must be deterministic";
            
            String check = "";
            
            final MD5 md5Class = new MD5();
            md5Class.Update(expectedCode, null);
            
            final byte [] sigBytes = md5Class.Final();
            
            final String keyCharString = "0123456789ABCDEFGHJKLMNPQRTUVWXY";
            
            // Each of the 16 digest bytes, taken unsigned, is reduced modulo 32 to pick one of the
            // 32 characters. For example, byte 0xC5 (197) gives 197 % 32 = 5, which picks '5'.
            for (int i = 0; i < 16; i += 1) {
                check = check + keyCharString.charAt((sigBytes[i] & 0xFF) % 32);   
            }
            
            // Only the first 16 characters of code are compared. A mismatch keeps the
            // expired-trial defaults set above.
            if (!check.equals(code.substring(0, 16))) {
                return;
            }
            
            // Trial keys carry their date at fixed positions: day at 6–7, month at 9–10 and year
            // at 12–15.
            if (key.length() >= 15 && key.substring(0, 5).equalsIgnoreCase("Trial") ) {
                // GregorianCalendar months are zero-based, hence the minus one. A non-numeric
                // field throws, and the catch restores the trial defaults.
                final GregorianCalendar expiryDate = new GregorianCalendar(Integer.parseInt(key.substring(12, 16)), Integer.parseInt(key.substring(9, 11)) - 1, Integer.parseInt(key.substring(6, 8)));
                final GregorianCalendar today = new GregorianCalendar();
                
                // The expiry calendar is set to midnight at the start of that day, so the trial
                // counts as expired from the first moment of the listed day.
                isTrialExpired = today.after(expiryDate);
                
                SimpleDateFormat dateFormater = new SimpleDateFormat ("dd MMMMM yyyy");
                trialExpiryText = dateFormater.format(expiryDate.getTime());
                // Trial keys return here with type still TRIAL and the trial edition text, so the
                // Non Commercial check below never applies to them.
                return;
            }
            else if (key.length() >= 22 && key.substring(0, 12).equalsIgnoreCase("Subscription")) {
                type = LicenseType.SUBSCRIPTION;
  
                final GregorianCalendar expiryDate = new GregorianCalendar(Integer.parseInt(key.substring(19, 23)), Integer.parseInt(key.substring(16, 18)) - 1, Integer.parseInt(key.substring(13, 15)));
                final GregorianCalendar today = new GregorianCalendar();
                
                isTrialExpired = today.after(expiryDate);
                
                SimpleDateFormat dateFormater = new SimpleDateFormat ("dd MMMMM yyyy");
                trialExpiryText = dateFormater.format(expiryDate.getTime());
                
                edition = key.substring(24);
            }
            else {
                // Any other key with a matching code is a perpetual license: it has no expiry, and
                // the whole key becomes the edition text.
                type = LicenseType.LICENSED;
                
                isTrialExpired = false;
                trialExpiryText = "";
                edition = key;
            }
            
            if (key.indexOf("Non Commercial") >= 0) {
                ltCharLibrary = true;
            }
        } catch(Exception ex) {
            type = LicenseType.TRIAL;
            
            isTrialExpired = true;
            trialExpiryText = "";
            edition = "UNLICENSED TRIAL VERSION FOR EVALUATION USE ONLY";
        }
    }
    
    /**
     * Returns null when use may continue, otherwise a short reason for the caller to act on. The
     * body itself throws nothing.
     */
    static String checkLicense() throws LtException {
        String msg = null;
        
        if (type == LicenseType.COMMUNITY) {
            // The limit applies only while no key has been applied.
            if (usageCount > 25) {
                final String errMsg = "\n-----------------ERROR: Community Edition Limit Exceeded-----------------\nLiquid XML Data Binder - Community Edition Limit Exceeded Error\nPlease purchase a license from www.vendor.example.\nIf you have already purchased a license, please register your license key in the Wizard and regenerate this library.";
                printToConsole(errMsg);
                msg = "Community Edition Limit Exceeded";
            }
        }
        else if (type == LicenseType.TRIAL) {
            if (isTrialExpired) {
                final String errMsg = "\n-----------------ERROR: Trial License Expired-----------------\nLiquid XML Data Binder - Trial License Expired Error\nPlease purchase a license from www.vendor.example.\nIf you have already purchased a license, please register your license key in the Wizard and regenerate this library.";
                printToConsole(errMsg);
                msg = "Trial License Expired";
            }
            else if (!trialWarningMade) {
                // The warning is printed, but msg stays null, so an unexpired trial never blocks.
                final String errMsg = String. format("\n-----------------WARNING: Trial License-----------------\nLiquid XML Data Binder - You are using an evaluation license for non-commercial use only, it will expire on %s.", trialExpiryText);
                trialWarningMade = true;
                
                printToConsole(errMsg);
            }
        }
        else {
            if (isTrialExpired) {
                final String errMsg = "\n-----------------ERROR: Subscription Expired-----------------\nLiquid XML Data Binder - Subscription Expired Error\nPlease renew your subscription from www.vendor.example.\nIf you have already renewed your subscription, please register your license key in the Wizard and regenerate this library.";
                
                printToConsole(errMsg);
                msg = "Subscription Expired";
            }
        }
        
        return msg;
    }
    
    /**
     * Writes each message to both standard output and standard error.
     */
    private static void printToConsole(String message) {
       System.out.println(message);
       System.err.println(message);
    }
}
