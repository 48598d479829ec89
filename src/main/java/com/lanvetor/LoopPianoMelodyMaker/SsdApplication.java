/*
 * Application subclass that sets up a framework before any instance exists. Its static initializer
 * passes a JSON configuration string and two integration classes to Framework.init when the class
 * loads, so that setup runs before attachBaseContext and onCreate. attachBaseContext then installs
 * MultiDex, and onCreate registers activity-lifecycle and component callbacks on the application.
 */
package com.lanvetor.LoopPianoMelodyMaker;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.obrinex.bemetrics.BeMetrics;
import com.obrinex.framework.Framework;
import com.obrinex.gdpr.GDPRManager;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Wrapper;

public class SsdApplication extends App {

    /**
     * Framework.init reads this string once, in the static block, so edits take effect only on the
     * next class load.
     */
    static String appJson = "{\"orientation\":\"landscape\",\"inner_id\":\"android.576442.google-play\",\"build_name\":\"1.1.0\",\"platform\":\"android\",\"gdpr_support\":\"default\",\"auth_gdpr\":false,\"company_id\":37,\"public_api_key\":\"YOUR_PUBLIC_API_KEY\",\"main_privacy_domain\":\"https://privacy0.company.example/api/v3/privacy/\",\"reserve_privacy_domain\":\"https://privacy1.company.example/api/v3/privacy/\",\"build_tech_version\":16,\"main_analytics_domain\":\"https://bh0.company.example/receiver/api/v2/events\",\"reserve_analytics_domain\":\"https://bh1.company.example/receiver/api/v2/events\",\"versions\":{\"rxbase\":\"2.6.0\",\"sadmanager\":\"5.4.5\",\"acsconfig\":\"1.2.6\",\"adfactory\":\"2.4.1\",\"crosspromovideo\":\"2.1.4\",\"crosspromofs\":\"3.1.0\",\"crosspromonative\":\"2.3.0\",\"crosspromohtml\":\"1.0.0\",\"standardbannerbase\":\"2.2.6\",\"crosspromobanner\":\"2.1.5\",\"launchscreen\":\"6.0.4\",\"internalfs\":\"1.2.0\",\"analytic-base\":\"3.4.2\",\"bemetrics\":\"3.4.1\",\"framework-full\":\"5.6.3\",\"gdpr\":\"3.1.8-nounity-SNAPSHOT-nounity-SNAPSHOT\",\"sadpurchase-google\":\"3.2.2\"},\"InnerID\":\"android.576442.google-play\",\"project_type\":\"native\"}";
    /**
     * The raw array is an unchecked conversion, so every entry must extend Wrapper to match the
     * declared type.
     */
    static Class<? extends Wrapper>[] integrationClass = new Class[]{BeMetrics.class, GDPRManager.class};

    static {
        Framework.init(appJson, integrationClass);
    }

    @Override
    public void onCreate() {
        // Superclass setup finishes before the callbacks are registered.
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityCallback());
        registerComponentCallbacks(new ComponentCallback());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex needs the base context attached first, and it must run before classes in
        // secondary dex files load.
        MultiDex.install(this);
    }
}
