package com.download.library;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int download_click_open = 2131755102;

    public static final int download_coming_soon_download = 2131755103;

    public static final int download_current_downloaded_length = 2131755104;

    public static final int download_current_downloading_progress = 2131755105;

    public static final int download_download_fail = 2131755106;

    public static final int download_file_download = 2131755107;

    public static final int download_paused = 2131755108;

    public static final int download_tips = 2131755109;

    public static final int download_trickter = 2131755110;
  }

  public static final class xml {
    private xml() {}

    public static final int download_files_public = 2131951616;
  }
}
