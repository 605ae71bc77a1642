package com.albeno.security;

public final class R {
    public static final class string {
        public static final int av_malicious_behaviors = 2131099965;
        public static final int av_malicious_behavior_ads;
        public static final int av_malicious_behavior_bkd;
        public static final int av_malicious_behavior_exp;
        public static final int av_malicious_behavior_fra;
        public static final int av_malicious_behavior_pay;
        public static final int av_malicious_behavior_prv;
        public static final int av_malicious_behavior_rmt;
        public static final int av_malicious_behavior_rog;
        public static final int av_malicious_behavior_rtt;
        public static final int av_malicious_behavior_sms;
        public static final int av_malicious_behavior_spr;
        public static final int av_malicious_behavior_spy;
        public static final int av_malicious_behavior_sys;
        public static final int av_type_ad = 2131099966;
        public static final int av_type_avtest = 2131100272;
        public static final int av_type_g = 2131099967;
        public static final int av_type_malware = 2131100273;
        public static final int av_type_pay = 2131099968;
        public static final int av_type_porn = 2131099969;
        public static final int av_type_risk_ware = 2131099970;
        public static final int av_type_tool = 2131099971;
        public static final int av_type_trojan = 2131099972;
        public static final int av_type_virus = 2131099973;
        public static final int av_type_worm = 2131099974;

        static {
            av_malicious_behavior_ads = 2131099952;
            av_malicious_behavior_bkd = 2131099953;
            av_malicious_behavior_exp = 2131099954;
            av_malicious_behavior_fra = 2131099955;
            av_malicious_behavior_pay = 2131099956;
            av_malicious_behavior_prv = 2131099957;
            av_malicious_behavior_rmt = 2131099958;
            av_malicious_behavior_rog = 2131099959;
            av_malicious_behavior_rtt = 2131099960;
            av_malicious_behavior_sms = 2131099961;
            av_malicious_behavior_spr = 2131099962;
            av_malicious_behavior_spy = 2131099963;
            av_malicious_behavior_sys = 2131099964;
        }

        private string() {
        }
    }

}
