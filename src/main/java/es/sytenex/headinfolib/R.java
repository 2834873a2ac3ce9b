package es.sytenex.headinfolib;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int colorAccent = 0x7f060045;
    public static final int colorPrimary = 0x7f060046;
    public static final int colorPrimaryDark = 0x7f060047;

    private color() {
    }
  }

  public static final class string {
    public static final int app_name;
    public static final int app_version = 0x7f100025;

    static {
      app_name = 0x7f100023;
    }

    private string() {
    }
  }
}
