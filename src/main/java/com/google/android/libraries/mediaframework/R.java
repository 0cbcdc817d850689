package com.google.android.libraries.mediaframework;

public final class R {
    public static final class drawable {
        public static final int ic_action_full_screen = 2130837752;
        public static final int ic_action_overflow = 2130837753;
        public static final int ic_action_pause = 2130837754;
        public static final int ic_action_pause_large = 2130837755;
        public static final int ic_action_play = 2130837756;
        public static final int ic_action_play_large = 2130837757;
        public static final int ic_action_return_from_full_screen = 2130837758;
        public static final int ic_launcher = 2130837852;
        public static final int gmf_icon = 2130837746;
    }

    public static final class id {
        public static final int actions_container = 2131624784;
        public static final int bottom_chrome = 2131624786;
        public static final int fullscreen = 2131624790;
        public static final int logo_image = 2131624782;
        public static final int mediacontroller_progress = 2131624788;
        public static final int middle_section = 2131624780;
        public static final int pause = 2131624785;
        public static final int subtitles = 2131624811;
        public static final int surface_view = 2131624823;
        public static final int time_current = 2131624787;
        public static final int time_duration = 2131624789;
        public static final int top_chrome = 2131624781;
        public static final int video_title = 2131624783;
    }

    public static final class layout {
        public static final int playback_control_layer = 2130903303;
        public static final int subtitle_layer = 2130903324;
        public static final int video_surface_layer = 2130903338;
    }

    public static final class string {
        public static final int fullscreen_button = 2131166187;
        public static final int logo_image = 2131166212;
        public static final int overflow = 2131166245;
        public static final int pause = 2131166466;
        public static final int seekbar = 2131166526;
        public static final int select_an_action = 2131166527;
        public static final int time_current = 2131166542;
        public static final int time_duration = 2131166543;
    }
}
