package com.elrezo.cuadrantelocal;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 2130837508;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int widget_bg = 2130968595;
        public static int widget_cell_bg = 2130968596;
        public static int pencil_outline = 2130968597;
    }

    public static final class id {
        private id() {
        }

        public static int w_cell_0 = 2131034200;
        public static int w_cell_1 = 2131034201;
        public static int w_cell_2 = 2131034202;
        public static int w_cell_3 = 2131034203;
        public static int w_cell_4 = 2131034204;
        public static int w_cell_5 = 2131034205;
        public static int w_cell_6 = 2131034206;
        public static int w_day_0 = 2131034207;
        public static int w_day_1 = 2131034208;
        public static int w_day_2 = 2131034209;
        public static int w_day_3 = 2131034210;
        public static int w_day_4 = 2131034211;
        public static int w_day_5 = 2131034212;
        public static int w_day_6 = 2131034213;
        public static int w_shift_0 = 2131034214;
        public static int w_shift_1 = 2131034215;
        public static int w_shift_2 = 2131034216;
        public static int w_shift_3 = 2131034217;
        public static int w_shift_4 = 2131034218;
        public static int w_shift_5 = 2131034219;
        public static int w_shift_6 = 2131034220;
        public static int widget_dfds = 2131034221;
        public static int widget_root = 2131034222;
        public static int widget_title = 2131034223;
        public static int widget_week_strip = 2131034224;
    }

    public static final class layout {
        private layout() {
        }

        public static int widget_cuadrante = 2131165193;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_foreground = 2131230721;
        public static int ic_launcher_round = 2131230722;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131296257;
    }

    public static final class xml {
        private xml() {
        }

        public static int cuadrante_widget_info = 2131492864;
    }
}
