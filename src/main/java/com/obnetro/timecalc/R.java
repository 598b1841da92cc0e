package com.obnetro.timecalc;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_launcher = 2131165328;

    private drawable() {}
  }

  public static final class id {
    public static int display = 2131230857;
    public static int history = 2131230907;
    public static int historyList = 2131230908;

    private id() {}
  }

  public static final class layout {
    public static int activity_history = 2131427356;
    public static int activity_main = 2131427357;

    private layout() {}
  }

  public static final class string {
    public static int app_name = 2131623964;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131689483;

    private style() {}
  }
}
