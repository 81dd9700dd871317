/*
 * Stand-in for the AigeStudio DatePicker library (cn.aigestudio.datepicker), which no registry
 * serves: only the members this app calls. How many dates the picker lets one pick.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
