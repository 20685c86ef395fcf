package com.belsator.sensorsimulator;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int light_gray = 0x7f05006b;
        public static final int primary = 0x7f0502f9;
        public static final int purple_700 = 0x7f050302;
        public static final int red = 0x7f050303;
        public static final int teal_200 = 0x7f050310;
        public static final int teal_700 = 0x7f050311;
        public static final int white = 0x7f050316;

        private color() {}
    }

    public static final class drawable {
        public static final int error = 0x7f070099;
        public static final int icon = 0x7f0700ae;
        public static final int normal = 0x7f0700ea;

        private drawable() {}
    }

    public static final class id {
        public static final int action_debug = 0x7f08003c;
        public static final int action_environment = 0x7f08003e;
        public static final int action_settings = 0x7f080045;
        public static final int action_snapshot = 0x7f080046;
        public static final int alertBottomLeft = 0x7f08004d;
        public static final int alertBottomRight = 0x7f08004e;
        public static final int alertTopLeft = 0x7f080050;
        public static final int alertTopRight = 0x7f080051;
        public static final int beacon_distance = 0x7f080065;
        public static final int beacon_name = 0x7f080066;
        public static final int beacon_rssi = 0x7f080067;
        public static final int beacon_time = 0x7f080068;
        public static final int btnRefresh = 0x7f080072;
        public static final int btnStopScan = 0x7f080073;
        public static final int container = 0x7f080090;
        public static final int header = 0x7f0800e4;
        public static final int header_title = 0x7f0800e5;
        public static final int info_fragment_container_view = 0x7f0800f8;
        public static final int rv_env_fragment = 0x7f080190;
        public static final int sensor1 = 0x7f0801a8;
        public static final int sensor2 = 0x7f0801a9;
        public static final int sensor3 = 0x7f0801aa;
        public static final int sensor4 = 0x7f0801ab;
        public static final int sensor5 = 0x7f0801ac;
        public static final int sensor_name = 0x7f0801ad;
        public static final int sensor_unit = 0x7f0801ae;
        public static final int sensor_value = 0x7f0801af;
        public static final int snapshot_container = 0x7f0801c0;
        public static final int tvBeaconName = 0x7f080207;
        public static final int tvDistance = 0x7f080208;
        public static final int tvHeaderBeaconName = 0x7f080209;
        public static final int tvHeaderDistance = 0x7f08020a;
        public static final int tvHeaderRssi = 0x7f08020b;
        public static final int tvHeaderTime = 0x7f08020c;
        public static final int tvRssi = 0x7f08020d;
        public static final int tvShowData = 0x7f08020e;
        public static final int tvTime = 0x7f08020f;
        public static final int tv_status_update = 0x7f080210;
        public static final int tvtitle = 0x7f080211;

        private id() {}
    }

    public static final class layout {
        public static final int activity_debug = 0x7f0b001c;
        public static final int activity_instruction = 0x7f0b001d;
        public static final int activity_sensor_simulator = 0x7f0b001e;
        public static final int fragment_environment = 0x7f0b002f;
        public static final int fragment_snapshot = 0x7f0b0030;
        public static final int layout_env_rv_item = 0x7f0b0033;
        public static final int layout_loading_dialog = 0x7f0b0034;
        public static final int layout_rv_header = 0x7f0b0035;
        public static final int sensor_value_row = 0x7f0b0072;
        public static final int snapshot_header = 0x7f0b0073;
        public static final int snapshot_row = 0x7f0b0074;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_sensor_simulator = 0x7f0d0000;
        public static final int menu_sensor_simulator_home = 0x7f0d0001;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;

        private mipmap() {}
    }

    public static final class raw {
        public static final int beep = 0x7f100000;

        private raw() {}
    }

    public static final class string {
        public static final int app_build_date = 0x7f11001c;
        public static final int app_name = 0x7f11001d;
        public static final int app_version = 0x7f11001e;
        public static final int back = 0x7f110020;
        public static final int beacon_records_uploaded = 0x7f110021;
        public static final int btn_refresh = 0x7f110028;
        public static final int debug = 0x7f110048;
        public static final int dummy_beacon_name = 0x7f11004d;
        public static final int dummy_distance = 0x7f11004e;
        public static final int dummy_rssi = 0x7f11004f;
        public static final int dummy_time = 0x7f110050;
        public static final int enter_scenario_id = 0x7f110051;
        public static final int enter_team = 0x7f110052;
        public static final int environment = 0x7f110053;
        public static final int environment_fragment_tag = 0x7f110054;
        public static final int getting_scenario_data = 0x7f11005a;
        public static final int hazmat_sensor_simulator = 0x7f11005b;
        public static final int header_beacon_name = 0x7f11005c;
        public static final int header_distance = 0x7f11005d;
        public static final int header_rssi = 0x7f11005e;
        public static final int header_time = 0x7f11005f;
        public static final int instruction = 0x7f110064;
        public static final int instructions = 0x7f110065;
        public static final int last_beacon_data_upload_fail = 0x7f110067;
        public static final int more = 0x7f11008e;
        public static final int no_address_associated_with_hostname = 0x7f1100d1;
        public static final int pid_dummy_sensor_name = 0x7f1100da;
        public static final int please_check_your_internet_connection = 0x7f1100db;
        public static final int please_enter_scenarioId = 0x7f1100dc;
        public static final int please_enter_valid_scenarioId = 0x7f1100dd;
        public static final int ppm_dummy_sensor_unit = 0x7f1100de;
        public static final int scan_failed_error_code = 0x7f1100e1;
        public static final int scanning_beacon_is_started = 0x7f1100e2;
        public static final int scanning_beacon_is_stopped = 0x7f1100e3;
        public static final int scenario_id = 0x7f1100e4;
        public static final int sensor_simulator = 0x7f1100ea;
        public static final int sensor_simulator_home = 0x7f1100eb;
        public static final int snapshot = 0x7f1100ee;
        public static final int stop_scan = 0x7f1100f0;
        public static final int submit = 0x7f1100f1;
        public static final int unable_to_get_the_scenario_data = 0x7f1100f7;
        public static final int unable_to_verify_scenario_id = 0x7f1100f8;
        public static final int uploaded_record_count = 0x7f1100f9;
        public static final int verifying_scenario_id = 0x7f1100fa;

        private string() {}
    }

    public static final class style {
        public static final int MyOverflowButtonStyle = 0x7f120139;
        public static final int Theme_SensorSimulatorTheme = 0x7f120276;
        public static final int Theme_SensorSimulatorTheme_NoActionBar = 0x7f120277;
        public static final int Theme_SensorSimulator_PopupOverlay = 0x7f120275;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;

        private xml() {}
    }
}
