package com.obrinex.standardbannerbase;

public final class R {

  private R() {
  }

  public static final class string {

    private string() {
    }

    public static final int app_name = 0x7f11001f;

    public static final int progress_timer_description = 0x7f11006c;
  }

  public static final class attr {

    private attr() {
    }

    public static final int backgroundColor = 0x7f040041;

    public static final int circleProgressBarStyle = 0x7f0400a6;

    public static final int progressColor = 0x7f040297;

    public static final int progressStartDegree = 0x7f040298;

    public static final int progressStrokeWidth = 0x7f040299;

    public static final int progressTimerStyle = 0x7f04029a;

    public static final int textColor = 0x7f04032c;

    public static final int widthOfTimerLine = 0x7f040394;
  }

  public static final class drawable {

    private drawable() {
    }

    public static final int close_btn = 0x7f08006c;

    public static final int close_btn2 = 0x7f08006d;

    public static final int progress_bar = 0x7f0800d3;

    public static final int round = 0x7f0800d5;

    public static final int rounded_button = 0x7f0800d6;
  }

  public static final class font {

    private font() {
    }

    public static final int sf_pro_display_regular = 0x7f090000;
  }

  public static final class id {

    private id() {
    }

    public static final int activity_player = 0x7f0a0045;

    public static final int background_layout = 0x7f0a006d;

    public static final int circularProgressbar = 0x7f0a00b3;

    public static final int close = 0x7f0a00b8;

    public static final int cr = 0x7f0a00c2;

    public static final int mywebview = 0x7f0a017c;

    public static final int textView = 0x7f0a0237;
  }

  public static final class layout {

    private layout() {
    }

    public static final int progress_timer = 0x7f0d007a;

    public static final int second_ssd_activity = 0x7f0d007b;
  }

  public static final class style {

    private style() {
    }

    public static final int Widget_CircularProgressBar = 0x7f12025e;

    public static final int Widget_ProgressTimer = 0x7f1202de;
  }

  public static final class styleable {

    private styleable() {
    }

    public static final int[] CircularProgressBar = {0x7f040297, 0x7f040298, 0x7f040299};

    public static final int CircularProgressBar_progressColor = 0;

    public static final int CircularProgressBar_progressStartDegree = 1;

    public static final int CircularProgressBar_progressStrokeWidth = 2;

    public static final int[] ProgressTimer = {0x1010095, 0x1010136, 0x1010137, 0x101014f,
                                               0x7f040041, 0x7f040297, 0x7f04032c, 0x7f040394};

    public static final int ProgressTimer_android_max = 1;

    public static final int ProgressTimer_android_progress = 2;

    public static final int ProgressTimer_android_text = 3;

    public static final int ProgressTimer_android_textSize = 0;

    public static final int ProgressTimer_backgroundColor = 4;

    public static final int ProgressTimer_progressColor = 5;

    public static final int ProgressTimer_textColor = 6;

    public static final int ProgressTimer_widthOfTimerLine = 7;
  }
}
