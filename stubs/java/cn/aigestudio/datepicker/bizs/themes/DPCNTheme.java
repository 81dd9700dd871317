/*
 * Stand-in for the AigeStudio DatePicker library (cn.aigestudio.datepicker), which no registry
 * serves: only the members this app calls. The colours of the date picker; a theme overrides them.
 */
package cn.aigestudio.datepicker.bizs.themes;

public class DPCNTheme {

    public int colorBG() {
        return 0xFFFFFFFF;
    }

    public int colorBGCircle() {
        return 0x44000000;
    }

    public int colorTitleBG() {
        return 0xFFF37B7A;
    }

    public int colorTitle() {
        return 0xEEFFFFFF;
    }

    public int colorToday() {
        return 0x88F37B7A;
    }

    public int colorG() {
        return 0xEE333333;
    }

    public int colorF() {
        return 0xEEC08AA4;
    }

    public int colorWeekend() {
        return 0xEEF78082;
    }

    public int colorHoliday() {
        return 0x80FED6D6;
    }

    public int colorL() {
        return 0xEE888888;
    }

    public int colorDeferred() {
        return 0x50B48172;
    }
}
