package com.evsafen.ui.vo;

/**
 * A row of a main menu. TYPE_ACTIVITY opens the screen class in data; TYPE_INTENT starts the
 * Intent in data.
 */
public class JieMenu {
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_INTENT = 1;

    public int type = TYPE_ACTIVITY;
    public String title = "";
    public String desc = "";
    public Object data = null;
    public String value = "";
    public int icon = 0;
    public int color = 0;

    public JieMenu(int type, String title, String desc, Object data, String value, int icon, int color) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.data = data;
        this.value = value;
        this.icon = icon;
        this.color = color;
    }
}
