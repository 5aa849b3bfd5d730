package com.lanvezo.ott.data.entity.stream;

/**
 * A tab of the home page's tab row (a "page flow" of floors) with its icons for the enabled,
 * selected and focused states.
 */
public class NavPageFlow extends Tab {
    /** Tab type: 0 normal page, 1 mode page (special-mode launcher). */
    private int type;
    private String icon = "";
    private String selectedIcon = "";
    private String unselectedIcon = "";
    /** Number of floor pages of the tab. */
    private int pageCount = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getUnselectedIcon() {
        return unselectedIcon;
    }

    public void setUnselectedIcon(String unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        return "NavPageFlow{code=" + getCode() + ", name=" + getName() + ", type=" + type + ", bgPic=" + getBgPic()
                + ", icon=" + icon + ", selectedIcon=" + selectedIcon + ", unselectedIcon=" + unselectedIcon
                + ", pageCount=" + pageCount + "}";
    }
}
