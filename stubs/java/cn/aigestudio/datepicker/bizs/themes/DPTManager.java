/*
 * Stand-in for the AigeStudio DatePicker library (cn.aigestudio.datepicker), which no registry
 * serves: only the members this app calls. Holds the theme that date pickers built afterwards use.
 */
package cn.aigestudio.datepicker.bizs.themes;

public class DPTManager {

    private static DPTManager instance;

    private DPCNTheme theme = new DPCNTheme();

    public static DPTManager getInstance() {
        if (instance == null) {
            instance = new DPTManager();
        }
        return instance;
    }

    public void initCalendar(DPCNTheme theme) {
        this.theme = theme;
    }

    public DPCNTheme getTheme() {
        return theme;
    }
}
