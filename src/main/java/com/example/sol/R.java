package com.example.sol;

public final class R {
    private R() {}

    public static final class anim {
        public static int dialog_enter = 0x7f01001c;
        public static int dialog_exit = 0x7f01001d;
        private anim() {}
    }

    public static final class animator {
        public static int button_state_list_animator = 0x7f020000;
        private animator() {}
    }

    public static final class color {
        public static int accent_color = 0x7f060019;
        public static int background_light = 0x7f060020;
        public static int error_color = 0x7f06005b;
        public static int gradient_end = 0x7f060067;
        public static int gradient_start = 0x7f060068;
        public static int primary_color = 0x7f0602dd;
        public static int primary_dark = 0x7f0602de;
        public static int primary_light = 0x7f0602e1;
        public static int secondary_color = 0x7f0602ea;
        public static int success_color = 0x7f0602ef;
        public static int surface_color = 0x7f0602f0;
        public static int tertiary_color = 0x7f0602f7;
        public static int text_primary = 0x7f0602f8;
        public static int text_secondary = 0x7f0602f9;
        public static int text_white = 0x7f0602fa;
        private color() {}
    }

    public static final class drawable {
        public static int ban = 0x7f08007a;
        public static int gradient_background = 0x7f0800d9;
        public static int ic_contact = 0x7f0800e3;
        public static int ic_course = 0x7f0800e4;
        public static int ic_launcher_background = 0x7f0800e6;
        public static int ic_launcher_foreground = 0x7f0800e7;
        public static int ic_live = 0x7f0800e8;
        public static int ic_school = 0x7f0800f0;
        public static int ic_web = 0x7f0800f2;
        public static int img = 0x7f0800f3;
        public static int loading_dialog_background = 0x7f0800f4;
        private drawable() {}
    }

    public static final class id {
        public static int M_exam = 0x7f0a0006;
        public static int Z_line = 0x7f0a000f;
        public static int bannerCard = 0x7f0a005c;
        public static int bannerImageView = 0x7f0a005d;
        public static int btnClassMaterial = 0x7f0a006a;
        public static int btnLiveClass = 0x7f0a006b;
        public static int btnLogin = 0x7f0a006c;
        public static int btnMCQ = 0x7f0a006d;
        public static int btnMaterials = 0x7f0a006e;
        public static int btnQuestions = 0x7f0a006f;
        public static int btnRecordedClass = 0x7f0a0070;
        public static int btnSolSeriesExam = 0x7f0a0071;
        public static int btnStudyMaterial = 0x7f0a0072;
        public static int btnVideoMaterial = 0x7f0a0073;
        public static int button1 = 0x7f0a0074;
        public static int button2 = 0x7f0a0075;
        public static int button3 = 0x7f0a0076;
        public static int button4 = 0x7f0a0077;
        public static int button5 = 0x7f0a0078;
        public static int button_mcqbatch = 0x7f0a007a;
        public static int containerLayout = 0x7f0a0097;
        public static int courseContainer = 0x7f0a009f;
        public static int etPassword = 0x7f0a00cf;
        public static int etUsername = 0x7f0a00d0;
        public static int liveClassesContainer = 0x7f0a0148;
        public static int loadingText = 0x7f0a0149;
        public static int logoCard = 0x7f0a014a;
        public static int logoImageView = 0x7f0a014b;
        public static int materialsContainer = 0x7f0a0165;
        public static int mcqLogin = 0x7f0a0167;
        public static int mcqPassword = 0x7f0a0168;
        public static int mcqTitle = 0x7f0a0169;
        public static int mcqUsername = 0x7f0a016a;
        public static int partsContainer = 0x7f0a01ba;
        public static int player_view = 0x7f0a01c1;
        public static int progressBar = 0x7f0a01c6;
        public static int progressIndicator = 0x7f0a01c7;
        public static int questionsContainer = 0x7f0a01ca;
        public static int rootLayout = 0x7f0a01d4;
        public static int scrollView = 0x7f0a01df;
        public static int sectionContainer = 0x7f0a01eb;
        public static int statusBarSpace = 0x7f0a0211;
        public static int tvCourseName = 0x7f0a0249;
        public static int tvLiveTitle = 0x7f0a024a;
        public static int tvTitle = 0x7f0a024b;
        public static int tvUnitName = 0x7f0a024c;
        public static int unitsContainer = 0x7f0a024f;
        public static int webView = 0x7f0a025f;
        public static int youtube_player_view = 0x7f0a026b;
        private id() {}
    }

    public static final class layout {
        public static int activity_classroom = 0x7f0d001c;
        public static int activity_course_list = 0x7f0d001d;
        public static int activity_course_login = 0x7f0d001e;
        public static int activity_course_sections = 0x7f0d001f;
        public static int activity_exoplayer = 0x7f0d0020;
        public static int activity_liive_dash = 0x7f0d0021;
        public static int activity_live_classes = 0x7f0d0022;
        public static int activity_live_login = 0x7f0d0023;
        public static int activity_live_mcq = 0x7f0d0024;
        public static int activity_live_study_material = 0x7f0d0025;
        public static int activity_main = 0x7f0d0026;
        public static int activity_materials = 0x7f0d0027;
        public static int activity_question = 0x7f0d0028;
        public static int activity_section_material = 0x7f0d0029;
        public static int activity_unit_section = 0x7f0d002a;
        public static int activity_video_parts = 0x7f0d002b;
        public static int activity_webview = 0x7f0d002c;
        public static int activity_youtube_player = 0x7f0d002d;
        public static int dialog_loading = 0x7f0d003e;
        public static int login_activity = 0x7f0d004b;
        public static int mcq_activity_classroom = 0x7f0d005f;
        public static int mcq_activity_question = 0x7f0d0060;
        public static int mcq_login_activity = 0x7f0d0061;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
        public static int log = 0x7f0f0002;
        private mipmap() {}
    }

    public static final class string {
        public static int app_logo = 0x7f12001c;
        public static int app_name = 0x7f12001d;
        public static int app_updated = 0x7f12001e;
        public static int banner_image = 0x7f120020;
        public static int classroom = 0x7f120031;
        public static int contact_us = 0x7f120035;
        public static int live_classes = 0x7f120077;
        public static int loading = 0x7f120078;
        public static int please_wait = 0x7f12011d;
        public static int short_term_courses = 0x7f120125;
        public static int update_available = 0x7f120131;
        public static int visit_website = 0x7f120132;
        private string() {}
    }

    public static final class style {
        public static int ModernButtonOutlineStyle = 0x7f13015b;
        public static int ModernButtonStyle = 0x7f13015c;
        public static int ModernCardStyle = 0x7f13015d;
        public static int Theme_SOL = 0x7f130299;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int file_paths = 0x7f150002;
        private xml() {}
    }

}
