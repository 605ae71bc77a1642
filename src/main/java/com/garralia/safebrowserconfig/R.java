package com.garralia.safebrowserconfig;

public final class R {
  public static final class string {
    public static final int get_started = 0x7f060507;
    public static final int start_secure_and_traceless_browsing = 0x7f0606b2;
    public static final int safe_browsing_click_clear_traces = 0x7f060639;
    public static final int safe_browsing_description = 0x7f06063a;
    public static final int app_name = 0x7f0602e3;

    private string() {}
  }
}
