package com.sytenex.ztnr_lib;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131755043;
		public static final int app_version = 2131755045;
		public static final int audioUrlConsumer = 2131755047;
		public static final int defaultEndpoint = 2131755166;
		public static final int fullDateTime = 2131755258;
		public static final int rne_chromecast_audio_consumer = 2131755401;
		public static final int rne_chromecast_audio_key = 2131755402;
		public static final int rne_chromecast_video_consumer = 2131755403;
		public static final int rne_chromecast_video_key = 2131755404;
		public static final int rne_radio_consumer = 2131755405;
		public static final int rne_radio_key = 2131755406;
		public static final int rne_television_consumer = 2131755407;
		public static final int rne_television_key = 2131755408;
		public static final int time = 2131755448;
		public static final int time_zone_error = 2131755449;
		public static final int time_zone_format = 2131755450;
		public static final int url_geo = 2131755473;
		public static final int videoUrlConsumer = 2131755476;
	}

	public static final class color {
		private color() {
		}

		public static final int colorAccent = 2131099717;
		public static final int colorPrimary = 2131099718;
		public static final int colorPrimaryDark = 2131099719;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_ztnr = 2131231262;
	}

	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 2131820551;
		public static final int AppTheme = 2131820552;
	}

	public static final class array {
		private array() {
		}

		public static final int prefs_termination_policy_names = 2130903045;
		public static final int prefs_termination_policy_values = 2130903046;
		public static final int prefs_volume_names = 2130903047;
		public static final int prefs_volume_values = 2130903048;
	}
}
