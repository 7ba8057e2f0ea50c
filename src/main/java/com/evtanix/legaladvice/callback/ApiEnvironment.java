/*
 * Keeps six fixed server profiles, each an id plus base, user-info, passport, backup passport and
 * pay addresses, along with a volatile pointer to the active profile. Most static getters read the
 * active profile, so callers see a new environment as soon as switchEnvironment replaces the
 * pointer. A few getters ignore the pointer and read the production or test profile, or return a
 * constant. switchEnvironment matches an id against the profiles and falls back to production for
 * an unknown id, and a separate list of domain entries is kept alongside them.
 */
package com.evtanix.legaladvice.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * API环境管理类
 */
public class ApiEnvironment {

    /**
     * Filled once by the static block below and never changed inside this class; getDomains
     * returns this same list object, not a copy.
     */
    private static final List<String> allowedDomains = new ArrayList<>();

    static {
        allowedDomains.add(".portal.example");
        allowedDomains.add(".lookup.example");
        allowedDomains.add(".qa.example");
        allowedDomains.add("api.devhost.example");
        allowedDomains.add(".counsel.example");
    }

    // 环境配置
    private static final ApiEnvironment PRODUCTION;
    private static final ApiEnvironment TEST_WEALTH;
    private static final ApiEnvironment DEVELOPMENT;
    private static final ApiEnvironment PRE_PRODUCTION;
    private static final ApiEnvironment DEMO;
    private static final ApiEnvironment DEMO2;

    static {
        // Each profile gets its own envId from 0 to 5. switchEnvironment looks profiles up only by
        // this id, so if two profiles shared an id, the one tested later in its chain could never
        // be selected.
        PRODUCTION = new ApiEnvironment();
        PRODUCTION.envId = 2;
        PRODUCTION.baseUrl = "https://www.counsel.example";
        PRODUCTION.userInfoUrl = "https://i.portal.example/myWealth/api/v1/user/info";
        PRODUCTION.passportUrl = "https://upass.portal.example";
        PRODUCTION.passportUrlBackup = "https://upass.portal.example";
        PRODUCTION.payUrl = "http://pay.portal.example";

        TEST_WEALTH = new ApiEnvironment();
        TEST_WEALTH.envId = 1;
        TEST_WEALTH.baseUrl = "http://wealth.bankfin-test.portal.example";
        TEST_WEALTH.userInfoUrl = "https://testm.portal.example/myWealth/api/v1/user/info";
        TEST_WEALTH.passportUrl = "https://upass-test.portal.example";
        TEST_WEALTH.passportUrlBackup = "http://upass-test.portal.example";
        TEST_WEALTH.payUrl = "http://testm.portal.example/pay";

        DEVELOPMENT = new ApiEnvironment();
        DEVELOPMENT.envId = 0;
        DEVELOPMENT.baseUrl = "http://api.devhost.example";
        DEVELOPMENT.userInfoUrl = "https://i.portal.example/myWealth/api/v1/user/info"; // 生产
        DEVELOPMENT.passportUrl = "https://upass.portal.example";
        DEVELOPMENT.passportUrlBackup = "https://upass.portal.example";
        // Development uses the production hosts for user info and passport, but the test host for
        // pay.
        DEVELOPMENT.payUrl = "http://testm.portal.example/pay";

        PRE_PRODUCTION = new ApiEnvironment();
        PRE_PRODUCTION.envId = 3;
        PRE_PRODUCTION.baseUrl = "https://pre.counsel.example";
        PRE_PRODUCTION.userInfoUrl = "https://i.portal.example/myWealth/api/v1/user/info";
        PRE_PRODUCTION.passportUrl = "https://upass.portal.example";
        PRE_PRODUCTION.passportUrlBackup = "https://upass.portal.example";
        PRE_PRODUCTION.payUrl = "http://pay.portal.example";

        DEMO = new ApiEnvironment();
        DEMO.envId = 4;
        DEMO.baseUrl = "https://demo.counsel.example";
        DEMO.userInfoUrl = "https://i.portal.example/myWealth/api/v1/user/info";
        DEMO.passportUrl = "https://upass.portal.example";
        DEMO.passportUrlBackup = "https://upass.portal.example";
        DEMO.payUrl = "http://pay.portal.example";

        DEMO2 = new ApiEnvironment();
        DEMO2.envId = 5;
        DEMO2.baseUrl = "https://demo2.counsel.example";
        DEMO2.userInfoUrl = "https://i.portal.example/myWealth/api/v1/user/info";
        DEMO2.passportUrl = "https://upass.portal.example";
        DEMO2.passportUrlBackup = "https://upass.portal.example";
        DEMO2.payUrl = "http://pay.portal.example";
    }

    private int envId;
    private String baseUrl;
    private String userInfoUrl;
    private String passportUrl;
    private String passportUrlBackup;
    private String payUrl;
    /**
     * No profile overrides this, so every environment shares the same API prefix, and getApiPath
     * returns it for whichever profile is active.
     */
    private String apiPath = "/open/law_gpt/v1";
    private String webPath = "/yuqingwebapp/yuqingapp/#/";

    /**
     * Volatile so a switch made on one thread is seen by requests built on others. This line must
     * stay after the static block that builds the profiles: static initializers run in source
     * order, so placed earlier it would read PRODUCTION before assignment and leave current null.
     */
    private static volatile ApiEnvironment current = PRODUCTION;

    /**
     * Private, so the six profiles built in the static block are the only instances.
     */
    private ApiEnvironment() {
    }

    public static String getBaseUrl() {
        return current.baseUrl;
    }

    /**
     * Reads the test profile directly, so the result does not change with switchEnvironment;
     * getProductionBaseUrl below does the same for production.
     */
    public static String getTestBaseUrl() {
        return TEST_WEALTH.baseUrl;
    }

    public static String getPassportUrl() {
        return current.passportUrl;
    }

    public static List<String> getDomains() {
        return allowedDomains;
    }

    public static String getProductionBaseUrl() {
        return PRODUCTION.baseUrl;
    }

    public static String getPassportUrlBackup() {
        return current.passportUrlBackup;
    }

    /**
     * Address the feedback pages sit under, on the current environment's host.
     */
    public static String getFeedbackBaseUrl() {
        return current.baseUrl + "/law/app/feedback";
    }

    public static String getRobotUrl() {
        // A constant address, independent of the active profile.
        return "https://robot.helpdesk.example/saashcswebapp/pc";
    }

    public static String getUserInfoUrl() {
        return current.userInfoUrl;
    }

    public static String getApiPath() {
        return current.apiPath;
    }

    /**
     * 切换环境
     */
    public static void switchEnvironment(int envId) {
        // The ids are compared in a fixed order. For example, switchEnvironment(3) fails the
        // checks for 2, 1 and 0, then matches PRE_PRODUCTION, while switchEnvironment(9) matches
        // nothing and reaches the final else branch.
        if (PRODUCTION.envId == envId) {
            current = PRODUCTION;
        } else if (TEST_WEALTH.envId == envId) {
            current = TEST_WEALTH;
        } else if (DEVELOPMENT.envId == envId) {
            current = DEVELOPMENT;
        } else if (PRE_PRODUCTION.envId == envId) {
            current = PRE_PRODUCTION;
        } else if (DEMO.envId == envId) {
            current = DEMO;
        } else if (DEMO2.envId == envId) {
            current = DEMO2;
        } else {
            current = PRODUCTION; // 默认使用生产环境
        }
    }
}
