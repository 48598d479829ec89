package com.obrinex.crosspromofs;

public final class R {
    private R() {}

    public static final class attr {
        public static final int backgroundColor = 2130968641;
        public static final int circleProgressBarStyle = 2130968742;
        public static final int progressColor = 2130969239;
        public static final int progressStartDegree = 2130969240;
        public static final int progressStrokeWidth = 2130969241;
        public static final int progressTimerStyle = 2130969242;
        public static final int textColor = 2130969388;
        public static final int widthOfTimerLine = 2130969492;

        private attr() {}
    }

    public static final class drawable {
        public static final int close_btn = 2131230828;
        public static final int progress_bar = 2131230931;
        public static final int rounded_button = 2131230934;
        public static final int round = 2131230933;

        private drawable() {}
    }

    public static final class font {
        public static final int sf_pro_display_regular = 2131296256;

        private font() {}
    }

    public static final class id {
        public static final int activity_player = 2131361861;
        public static final int background_layout = 2131361901;
        public static final int circularProgressbar = 2131361971;
        public static final int close = 2131361976;
        public static final int cr = 2131361986;
        public static final int mywebview = 2131362172;
        public static final int progress = 2131362212;
        public static final int progress_timer = 2131362216;
        public static final int textView = 2131362359;

        private id() {}
    }

    public static final class layout {
        public static final int offer_activity = 2131558519;
        public static final int progress_timer = 2131558522;
        public static final int second_ssd_activity = 2131558523;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820575;
        public static final int progress_timer_description = 2131820652;

        private string() {}
    }

    public static final class style {
        public static final int Widget_CircularProgressBar = 2131886686;
        public static final int Widget_ProgressTimer = 2131886814;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CircularProgressBar = {2130969239, 2130969240, 2130969241};
        public static final int CircularProgressBar_progressColor = 0;
        public static final int CircularProgressBar_progressStartDegree = 1;
        public static final int CircularProgressBar_progressStrokeWidth = 2;
        public static final int[] ProgressTimer = {android.R.attr.textSize, android.R.attr.max, android.R.attr.progress,
                android.R.attr.text, 2130968641, 2130969239, 2130969388, 2130969492};
        public static final int ProgressTimer_android_textSize = 0;
        public static final int ProgressTimer_android_max = 1;
        public static final int ProgressTimer_android_progress = 2;
        public static final int ProgressTimer_android_text = 3;
        public static final int ProgressTimer_backgroundColor = 4;
        public static final int ProgressTimer_progressColor = 5;
        public static final int ProgressTimer_textColor = 6;
        public static final int ProgressTimer_widthOfTimerLine = 7;

        private styleable() { }
    }

}
